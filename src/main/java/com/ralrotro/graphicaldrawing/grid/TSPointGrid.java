package com.ralrotro.graphicaldrawing.grid;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSBaseTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;

import java.awt.Shape;
import java.util.List;
import java.util.Vector;

/**
 * This class implements a grid using points to denote the grid
 * cells. This grid is drawn using the colors assigned to
 * this grid, depending upon the spacing between the points when
 * represented on the graphics device.
 *
 */
public class TSPointGrid
extends TSGrid
{
	/**
	 * Point grid colors; not used by this class.
	 */
	static final TSEColor[] pointGridColors =
		{ new TSEColor( 0x99, 0x99, 0x99 ),
		  new TSEColor( 0x66, 0xCC, 0xCC ),
		  new TSEColor( 0x00, 0x99, 0x99 ) };
	/**
	 * Gets the cellsPerSubgrid. The number of cells within
	 * each subgrid (both in the X and Y direction) must be
	 * specified. This determines how close to each other
	 * the grid points should be before the next subgrid
	 * is drawn.<br>
	 * @return the cellsPerSubgrid.
	 */
	public int getCellsPerSubgrid( )
	{
		return new TSGridPreferenceTailor( getPreferenceData() ).getCellsPerSubgrid();
	}

	/**
	 * Sets the cellsPerSubgrid to the new value. The number of cells within
	 * each subgrid (both in the X and Y direction) must be
	 * specified. This determines how close to each other
	 * the grid points should be before the next subgrid
	 * is drawn.<br>
	 * @param cellsPerSubgrid The cellsPerSubgrid to set.
	 */
	public void setCellsPerSubgrid( final int cellsPerSubgrid )
	{
		// Values of 1 or less are ignored. draw needs a factor above 1 to grow the spacing, and
		// drawSubgrid takes indices modulo this value, which throws ArithmeticException for 0.
		if( cellsPerSubgrid > 1 )
		{
			new TSGridPreferenceTailor( getPreferenceData() ).setCellsPerSubgrid(cellsPerSubgrid);
		}
	}

	/**
	 * Gets the default value of cellsPerSubgrid i.e the
	 * number of cells within each subgrid. The default is 5 (both in the X and Y direction).
	 * This determines how close to each other the grid points should be before the next subgrid
	 * is drawn.
	 *
	 * @return The default value for cellsPerSubgrid.
	 * @see #setCellsPerSubgrid
	 */
	public int getDefaultCellsPerSubgrid( )
	{
		return 5;
	}

	/**
	 * Gets the dropoutThreshold. A threshold value must
	 * be specified beyond which a grid line will be
	 * dropped. Threshold value is with respect to
	 * the length of a row or a column of a cell with
	 * respect to the graphics device.<br>
	 * @return the dropoutThreshold.
	 */
	public int getDropoutThreshold( )
	{
		return new TSGridPreferenceTailor( getPreferenceData() ).getDropoutThreshold();
	}

	/**
	 * Sets the dropoutThreshold to the given
	 * new value. A threshold value must
	 * be specified beyond which a grid line will be
	 * dropped. Threshold value is with respect to
	 * the length of a row or a column of a cell with
	 * respect to the graphics device.<br>
	 * @param dropoutThreshold The dropoutThreshold to set.
	 */
	public void setDropoutThreshold( final int dropoutThreshold )
	{
		// A threshold of 0 or less is ignored.
		if( dropoutThreshold > 0 )
		{
			new TSGridPreferenceTailor( getPreferenceData() ).setDropoutThreshold(dropoutThreshold);
		}
	}

	/**
	 * Gets the default value of dropoutThreshold.
	 * A threshold value of 8 is specified beyond which a grid
	 * line will be dropped. Threshold value is with respect to
	 * the length of a row or a column of a cell with
	 * respect to the graphics device.
	 *
	 * @return The default value for dropoutThreshold.
	 * @see #setDropoutThreshold
	 */
	public int getDefaultDropoutThreshold( )
	{
		return 8;
	}

	/**
	 * Gets the subgridCount. The number of higher-levels
	 * of subgrids to be drawn should be
	 * specified. For example, the default value of this
	 * variable is 3, which means that 1 lower level
	 * subgrid, 1 same level subgrid and 1 higher level
	 * subgrid will be drawn.<br>
	 * @return the subgridCount.
	 */
	public int getSubgridCount( )
	{
		return new TSGridPreferenceTailor( getPreferenceData() ).getSubgridCount();
	}

	/**
	 * Sets the subgridCount to the new value. The number of higher-levels
	 * of subgrids to be drawn should be
	 * specified. For example, the default value of this
	 * variable is 3, which means that 1 lower level
	 * subgrid, 1 same level subgrid and 1 higher level
	 * subgrid will be drawn.<br>
	 * @param subgridCount The subgridCount to set.
	 */
	public void setSubgridCount( final int subgridCount )
	{
		// Ignoring values below 1 keeps at least one subgrid level drawn.
		if( subgridCount > 0 )
		{
			new TSGridPreferenceTailor( getPreferenceData() ).setSubgridCount(subgridCount);
		}
	}

	/**
	 * Gets the default value of subgridCount.
	 * Number of higher-levels of subgrids to be drawn.
	 * The number of higher-levels of subgrids to be drawn should be
	 * specified. For example, this variable has a default value of 3,
	 * which means that 1 lower level
	 * subgrid, 1 same level subgrid and 1 higher level
	 * subgrid will be drawn.
	 *
	 * @return The default value for subgridCount.
	 * @see #setSubgridCount
	 */
	public int getDefaultSubgridCount( )
	{
		return 3;
	}


	/**
	 * Sets the colors of the subgrid. Each specified
	 * color is assigned to every subgrid drawn,
	 * effectively determining what level of
	 * subgrid is being drawn.
	 * @param subgridColors The colors to set.
	 */
	public void setColors( final TSEColor[] subgridColors )
	{
		TSGridPreferenceTailor gridPreferenceTailor =
			new TSGridPreferenceTailor( getPreferenceData() );

		List subgridColorsVector = null;

		// A null array stores a null list, and selectColor then keeps the current graphics color.
		if( subgridColors != null )
		{
			subgridColorsVector = new Vector( subgridColors.length );

			for( int i = 0 ; i < subgridColors.length ; i++ )
			{
				// Order is kept, so element i is the color for level i.
				subgridColorsVector.add( subgridColors[ i ] );
			}
		}

		gridPreferenceTailor.setColors( subgridColorsVector );
	}

	/**
	 * Gets the colors of the subgrids.
	 *
	 * @return An array of colors assigned to every subgrid drawn,
	 *         effectively determining what level of
	 *         subgrid is being drawn.
	 */
	public TSEColor[] getColors( )
	{
		TSGridPreferenceTailor gridPreferenceTailor =
			new TSGridPreferenceTailor( getPreferenceData() );

		// Returns null when no list is stored. Elements that are not TSEColor make toArray throw
		// ArrayStoreException.
		if( gridPreferenceTailor.getColors() == null )
		{
			return null;
		}

		return (TSEColor[])gridPreferenceTailor.getColors().toArray( new TSEColor[ 0 ] );
	}

	/**
	 * Gets the default Colors.
	 * Colors of the subgrid. Each specified
	 * color is assigned to every subgrid drawn,
	 * effectively determining what level of
	 * subgrid is being drawn. This color array contains 3 colors by default.
	 *
	 * @return The default Colors.
	 * @see #setColors
	 */
	public TSEColor[] getDefaultColors( )
	{
		// A new array is built on each call, one color per level.
		return new TSEColor[]{ new TSEColor( 0xCC, 0xFF, 0xFF ),
							   new TSEColor( 0x99, 0xCC, 0xCC ),
							   new TSEColor( 0x66, 0x99, 0x99 ) };
	}

	/**
	 * Draws a point of the grid at the (x, y) position using
	 * <code>graphics.drawLine</code>. Level 0 draws a single pixel,
	 * higher levels draw a cross of growing size.
	 *
	 * @param graphics The graphics context to draw on.
	 * @param x The X position of the point.
	 * @param y The Y position of the point.
	 * @param columnWidth The spacing between columns in device coordinates.
	 * @param rowHeight The spacing between rows in device coordinates.
	 * @param level The level of the subgrid being drawn.
	 * @param index The number of levels skipped because their spacing was below the dropout threshold.
	 */
	protected void drawTile(
		final TSEGraphics graphics,
		final int x,
		final int y,
		final int columnWidth,
		final int rowHeight,
		int level,
		final int index )
	{
		TSGridPreferenceTailor gridPreferenceTailor = null;

		// If no level was skipped, determine whether the point
		// is drawn like the next level.
		if( index == 0 )
		{
			// A point may take the next level's look only when draw skipped no finer level.
			gridPreferenceTailor = new TSGridPreferenceTailor( getPreferenceData() );

			int dropoutThreshold = gridPreferenceTailor.getDropoutThreshold();

			final int cellsPerSubgrid = gridPreferenceTailor.getCellsPerSubgrid();

			// This raises the threshold by cellsPerSubgrid to the power level + 1. With threshold
			// 8, 5 cells and level 0, the limit is 40.
			for( int i = 0 ; i < level + 1 ; i++ )
			{
				dropoutThreshold *= cellsPerSubgrid;
			}

			// Both spacings must exceed the limit, unlike TSLineGrid, where each direction decides
			// for its own lines.
			if( ( columnWidth > dropoutThreshold )
				&&
				( rowHeight > dropoutThreshold ) )
			{
				// Both the next level's color and, through level++, its mark shape are used. The
				// color stays set for the points that follow.
				selectColor( graphics, level + 1 );
				// The point is drawn like the next level.
				level++;
			}

		}

		// Level 0 is a single device unit, level 1 a cross 5 units wide, and level 2 or higher a
		// cross 9 units wide.
		if( level == 0 )
		{
			graphics.drawLine( x, y, x, y );
		}
		else if( level == 1 )
		{
			graphics.drawLine( x - 2, y, x + 2, y );
			graphics.drawLine( x, y - 2, x, y + 2 );
		}
		else
		{
			graphics.drawLine( x - 4, y, x + 4, y );
			graphics.drawLine( x, y - 4, x, y + 4 );
		}
	}


	/**
	 * Selects a color. Depending on the level of the subgrid,
	 * an approiate color is selected and set in the given graphics context.
	 *
	 * @param graphics The graphics context.
	 * @param level The level of the current subgrid.
	 */
	protected void selectColor( final TSEGraphics graphics,
								final int level )
	{
		final TSGridPreferenceTailor gridPreferenceTailor =
			new TSGridPreferenceTailor( getPreferenceData() );

		final List gridColors = gridPreferenceTailor.getColors();

		if( ( gridColors != null ) && ( level < gridColors.size() ) )
		{
			graphics.setColor( (TSEColor)gridColors.get( level ) );
		}
	}

	/**
	 * Draws one subgrid.
	 *
	 * @param graphics The graphics context to draw on.
	 * @param deviceRegion The region in world coordinates to draw in.
	 * @param columnWidth The spacing between columns of this subgrid in world coordinates.
	 * @param rowHeight The spacing between rows of this subgrid in world coordinates.
	 * @param level The level of the subgrid being drawn.
	 * @param index The number of levels skipped because their spacing was below the dropout threshold.
	 */
	protected void drawSubgrid(
		final TSEGraphics graphics,
		final TSConstRect deviceRegion,
		final double columnWidth,
		final double rowHeight,
		final int level,
		final int index )
	{
		// The color is set before the dropout check, so graphics keeps it even when this subgrid
		// draws nothing.
		selectColor( graphics, level );

		final TSGridPreferenceTailor gridPreferenceTailor =
			new TSGridPreferenceTailor( getPreferenceData() );

		final TSBaseTransform baseTransform = graphics.getTSTransform();

		final int dropoutThreshold = gridPreferenceTailor.getDropoutThreshold();

		// Subgrid is rendered only if it's "hires enough"
		if( ( baseTransform.widthToDevice( columnWidth ) < dropoutThreshold ) ||
			( baseTransform.heightToDevice( rowHeight) < dropoutThreshold ) )
		{
			// The subgrid is skipped if either spacing is below the threshold, because points need
			// both directions.
			return;
		}

		// The range of rows/columns that must be drawn.
		final int startColumn = (int)(deviceRegion.getLeft() / columnWidth) - 1;
		// The range is widened by one cell on each side to make up for truncation toward zero.
		// With spacing 10, left -23 gives -3 (X -30) and right 57 gives 6. The loops stop before
		// the end index, so the last column is at 50.
		final int startRow    = (int)(deviceRegion.getBottom() / rowHeight) - 1;
		final int endColumn   = (int)(deviceRegion.getRight() / columnWidth) + 1;
		final int endRow      = (int)(deviceRegion.getTop() / rowHeight) + 1;

		int i, j;

		// Converted once here and passed to drawTile for its promotion test.
		final int columnWidthDevice = baseTransform.widthToDevice( columnWidth );
		final int rowHeightDevice = baseTransform.heightToDevice( rowHeight );

		// If the subgrid is the last one then we draw all
		// points. Otherwise, we leave out those points that are on
		// the next subgrid.
		if( level < gridPreferenceTailor.getSubgridCount() - 1 )
		{
			// A point is left out only when both indices are multiples of cellsPerSubgrid, since
			// only then does the coarser level place a point there. With 5 cells, (5, 10) is
			// skipped and (5, 3) is drawn.
			for( i = startColumn ; i < endColumn ; i++ )
			{
				// The device X depends only on the column, so it is computed outside the row loop.
				final int columnDevice = baseTransform.xToDevice( i * columnWidth );

				for( j = startRow ; j < endRow ; j++ )
				{
					// Do not draw the points that the next subgrid draws.
					if( ( ( j % gridPreferenceTailor.getCellsPerSubgrid() ) !=
						  0 )
						||
						( ( i % gridPreferenceTailor.getCellsPerSubgrid() ) !=
						  0 ) )
					{
						drawTile(
							graphics,
							columnDevice,
							baseTransform.yToDevice( j * rowHeight ),
							columnWidthDevice,
							rowHeightDevice,
							level,
							index );
					}
				}
			}
		}
		else
		{
			// The last level draws every point, since no coarser level covers them.
			for( i = startColumn ; i < endColumn ; i++ )
			{
				final int columnDevice = baseTransform.xToDevice( i * columnWidth );

				for( j = startRow ; j < endRow ; j++ )
				{
					drawTile(
						graphics,
						columnDevice,
						baseTransform.yToDevice( j * rowHeight ),
						columnWidthDevice,
						rowHeightDevice,
						level,
						index );
				}
			}
		}
	}

	/**
	 * Draws the grid.
	 *
	 * @param graphics The graphics object for drawing.
	 * @param worldRegion The region in world coordinates for which to
	 *                    draw the grid in.
	 */
	public void draw(
		final TSEGraphics graphics,
		final TSConstRect worldRegion )
	{
		final TSGridPreferenceTailor gridPreferenceTailor =
			new TSGridPreferenceTailor( getPreferenceData() );

		// The original clip is needed to restore the graphics state
		final Shape origClip = graphics.getClip();
		// Drawing is limited to the region; the original clip is restored at the end.
		graphics.clipRect( worldRegion );

		// Starting x and y spacing in world coordinates.
		double xSpacing, ySpacing;

		xSpacing = gridPreferenceTailor.getSpacingX();
		ySpacing = gridPreferenceTailor.getSpacingY();

		final int cellsPerSubgrid = gridPreferenceTailor.getCellsPerSubgrid();
		int startingLevel = 0;

		// The factor must be above 1; otherwise the loop below would never raise the spacing and
		// would not end.
		if (cellsPerSubgrid > 1) {

			// A loop to determine the level of the most zoomed-in subgrid that should
			// be rendered: the spacing grows until it is at least the
			// dropout threshold on the device in both directions.
			final int dropoutThreshold = gridPreferenceTailor.getDropoutThreshold();
			final TSBaseTransform baseTransform = graphics.getTSTransform();
			// The spacing grows by cellsPerSubgrid until both directions reach the threshold. Each
			// step is one skipped level, counted in startingLevel.
			while (baseTransform.widthToDevice(xSpacing)  <  dropoutThreshold ||
				   baseTransform.heightToDevice(ySpacing) <  dropoutThreshold) {
				xSpacing *= cellsPerSubgrid;
				ySpacing *= cellsPerSubgrid;
				startingLevel++;
			}
		}
		// Levels are numbered from the finest one drawn, which is how selectColor indexes the
		// colors. startingLevel reaches drawTile as index.
		int level = 0;
		// Draw the levels of grid from the most to the least zoomed-in one
		// to be rendered.
		while (level < gridPreferenceTailor.getSubgridCount()) {
			// Draw the grid points for the current level of 'zoomed-out-ness' of the grid
			drawSubgrid(graphics, worldRegion, xSpacing, ySpacing, level, startingLevel);
			xSpacing *= cellsPerSubgrid;
			ySpacing *= cellsPerSubgrid;
			level++;
		}
		// Restore the unclipped graphics state
		graphics.setClip( origClip );
	}
}
