package com.ralrotro.graphicaldrawing.grid;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSBaseTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;

import java.awt.Shape;
import java.util.List;
import java.util.Vector;

/**
 * This class implements a grid using lines to denote the grid 
 * cells. The grid lines are drawn using the colors assigned to
 * this grid, depending upon the spacing between the lines when 
 * represented on the graphics device.
 *
 */
public class TSLineGrid 
extends TSGrid
{
	/**
	 * Gets the cellsPerSubgrid. The number of cells within
	 * each subgrid (both in the X and Y direction) must be
	 * specified. This determines how close to each other
	 * the grid lines should be before the next subgrid 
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
	 * the grid lines should be before the next subgrid 
	 * is drawn.<br> 
	 * @param cellsPerSubgrid The cellsPerSubgrid to set.
	 */
	public void setCellsPerSubgrid( final int cellsPerSubgrid )
	{
		// Values of 1 or less are ignored. draw multiplies the spacing by this factor and needs it
		// above 1 to grow, and drawSubgrid takes indices modulo it, which throws
		// ArithmeticException for 0.
		if( cellsPerSubgrid > 1 )
		{
			new TSGridPreferenceTailor( getPreferenceData() ).setCellsPerSubgrid(cellsPerSubgrid);
		}
	}

	/**
	 * Gets the default value of cellsPerSubgrid i.e the
	 * number of cells within each subgrid. The default is 5 (both in the X and Y direction).
	 * This determines how close to each other the grid lines should be before the next subgrid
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

		// A null array stores a null list, after which selectColor leaves the graphics color
		// unchanged.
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

		// When no list is stored, this returns null rather than an empty array.
		if( gridPreferenceTailor.getColors() == null )
		{
			return null;
		}

		// Elements that are not TSEColor make toArray throw ArrayStoreException.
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
		// A new array is built on each call, one color per level for the default subgrid count of
		// 3.
		return new TSEColor[]{ new TSEColor( 0xCC, 0xFF, 0xFF ),
							   new TSEColor( 0x99, 0xCC, 0xCC ),
							   new TSEColor( 0x66, 0x99, 0x99 ) };
	}


	/**
	 * Draws a row of the grid using <code>graphics.drawLine</code>.
	 * If the index is 0 and the spacing is large enough, the color
	 * of the next level is selected first.
	 *
	 * @param graphics The graphics context to draw on.
	 * @param startColumnDevice The X position of the start of the row.
	 * @param endColumnDevice The X position of the end of the row.
	 * @param rowDevice The Y position of the row.
	 * @param spacingInDevice The spacing between 2 adjacent
	 *   lines of the grid in device coordinates.
	 * @param level The level of the subgrid being drawn.
	 * @param index The number of levels skipped because their spacing was below the dropout threshold.
	 */
	protected void drawRow(
		final TSEGraphics graphics,
		final int startColumnDevice,
		final int endColumnDevice,
		final int rowDevice,
		final int spacingInDevice,
		final int level,
		final int index )
	{
		TSGridPreferenceTailor gridPreferenceTailor = null;

		// A line may take the next level's color only when draw skipped no finer level.
		if( index == 0 )
		{
			gridPreferenceTailor = new TSGridPreferenceTailor( getPreferenceData() );

			final int dropoutThreshold = gridPreferenceTailor.getDropoutThreshold();

			final int cellsPerSubgrid = gridPreferenceTailor.getCellsPerSubgrid();

			// This is cellsPerSubgrid to the power level + 1. With 5 cells and level 0 it is 5, so
			// at threshold 8 a spacing over 40 device units selects the level 1 color.
			final int subgridPower = (int) Math.pow( cellsPerSubgrid, level + 1 );

			// The color set here stays on graphics for the lines that follow. The spacing is the
			// same for the whole subgrid, so every line of it ends up with the same color.
			if( spacingInDevice > dropoutThreshold * subgridPower )
			{
				// The next higher level subgrid is drawn like the next lower
				// level subgrid of the current one.
				selectColor( graphics, level + 1 );
			}
		}

		graphics.drawLine( startColumnDevice, rowDevice, endColumnDevice, rowDevice );
	}


	/**
	 * Draws a column of the grid using <code>graphics.drawLine</code>.
	 * If the index is 0 and the spacing is large enough, the color
	 * of the next level is selected first.
	 *
	 * @param graphics The graphics context to draw on.
	 * @param startRowDevice The Y position of the start of the column.
	 * @param endRowDevice The Y position of the end of the column.
	 * @param columnDevice The X position of the column.
	 * @param spacingInDevice The spacing between 2 adjacent
	 *   lines of the grid in device coordinates.
	 * @param level The level of the subgrid being drawn.
	 * @param index The number of levels skipped because their spacing was below the dropout threshold.
	 */
	protected void drawColumn(
		final TSEGraphics graphics,
		final int startRowDevice,
		final int endRowDevice,
		final int columnDevice,
		final int spacingInDevice,
		final int level,
		final int index )
	{
		TSGridPreferenceTailor gridPreferenceTailor = null;

		if( index == 0 )
		{
			gridPreferenceTailor = new TSGridPreferenceTailor( getPreferenceData() );

			final int dropoutThreshold = gridPreferenceTailor.getDropoutThreshold();

			final int cellsPerSubgrid = gridPreferenceTailor.getCellsPerSubgrid();

			final int subgridPower = (int) Math.pow( cellsPerSubgrid, level + 1 );

			// Same color promotion as in drawRow.
			if( spacingInDevice > dropoutThreshold * subgridPower )
			{
				// The next higher level subgrid is drawn like the next lower
				// level subgrid of the current one.
				selectColor( graphics, level + 1 );
			}
		}

		graphics.drawLine( columnDevice, startRowDevice, columnDevice, endRowDevice );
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
	 * @param xSpacing The X spacing between 2 adjacent
	 *   lines of this subgrid.
	 * @param ySpacing The Y spacing between 2 adjacent
	 *   lines of this subgrid.
	 * @param level The level of the subgrid being drawn.
	 * @param index The number of levels skipped because their spacing was below the dropout threshold.
	 */
	protected void drawSubgrid(
		final TSEGraphics graphics,
		final TSConstRect deviceRegion,
		final double xSpacing,
		final double ySpacing,
		final int level,
		final int index )
	{
		// The x and y-spacings in device coordinates
		int xSpacingDevice, ySpacingDevice;

		// Start and end positions along the X axis in device coordinates
		int startColumnDevice, endColumnDevice;
		// Start and end positions along the Y axis in device coordinates
		int startRowDevice, endRowDevice;

		final TSBaseTransform baseTransform = graphics.getTSTransform();

		// Columns run from left to right and rows from bottom to top, converted once for all lines
		// of this subgrid.
		startColumnDevice = baseTransform.xToDevice( deviceRegion.getLeft() );
		startRowDevice    = baseTransform.yToDevice( deviceRegion.getBottom() );
		endColumnDevice   = baseTransform.xToDevice( deviceRegion.getRight() );
		endRowDevice      = baseTransform.yToDevice( deviceRegion.getTop() );

		// Sets the level's color once for the whole subgrid; drawRow and drawColumn may replace
		// it.
		selectColor( graphics, level );

		final TSGridPreferenceTailor gridPreferenceTailor =
			new TSGridPreferenceTailor( getPreferenceData() );

		final int dropoutThreshold = gridPreferenceTailor.getDropoutThreshold();

		// X spacing in device coordinates.
		xSpacingDevice = baseTransform.widthToDevice( xSpacing );
		// Y spacing in device coordinates.
		ySpacingDevice = baseTransform.heightToDevice( ySpacing );

		// If the spacing of the columns, represented on the graphics device,
		// is at least the dropout threshold, draw a set of columns.
		if( xSpacingDevice >= dropoutThreshold )
		{
			// The cast truncates toward zero. With spacing 10, left 23 gives column 2 (X 20,
			// outside the region and clipped), and left -23 gives -2 (X -20).
			int startColumn =
				(int)( deviceRegion.getLeft() / xSpacing );

			int endColumn =
				(int)( deviceRegion.getRight() / xSpacing );

			int spacingInDevice = baseTransform.widthToDevice( xSpacing );

			int i;

			// If the subgrid is the last one then we draw all
			// columns. Otherwise, we leave out those columns that are on
			// the next subgrid.
			if( level < gridPreferenceTailor.getSubgridCount() - 1 )
			{
				// Not the last level, so each column at a multiple of cellsPerSubgrid is left to
				// the next, coarser level, whose spacing is that multiple. Java's % also gives 0
				// for negative multiples (-10 % 5), so the skipping works left of the origin.
				for( i = startColumn ; i <= endColumn ; i++ )
				{
					// Do not draw the lines that the next subgrid draws.
					if( ( i % gridPreferenceTailor.getCellsPerSubgrid() ) !=
						0 )
					{
						drawColumn(
							graphics,
							startRowDevice,
							endRowDevice,
							baseTransform.xToDevice( i * xSpacing ),
							spacingInDevice,
							level,
							index );
					}
				}
			}
			else
			{
				// The last level has no coarser one to draw the skipped columns, so it draws them
				// all.
				for( i = startColumn ; i <= endColumn ; i++ )
				{
					drawColumn(
						graphics,
						startRowDevice,
						endRowDevice,
						baseTransform.xToDevice( i * xSpacing ),
						spacingInDevice,
						level,
						index );
				}
			}
		}
		// If the spacing of the rows, represented on the graphics device,
		// is at least the dropout threshold, draw a set of rows.
		if( ySpacingDevice >= dropoutThreshold )
		{
			// Rows are tested apart from columns, so one subgrid can show only one direction when
			// the X and Y spacings differ on the device.
			int startRow =
				(int)( deviceRegion.getBottom() / ySpacing );

			int endRow =
				(int)( deviceRegion.getTop() / ySpacing );

			int spacingInDevice = baseTransform.heightToDevice( ySpacing );

			int i;

			// If the subgrid is the last one then we draw all
			// rows. Otherwise, we leave out those rows that are on
			// the next subgrid.
			if( level < gridPreferenceTailor.getSubgridCount() - 1 )
			{
				// Same skipping as for columns, along Y.
				for( i = startRow ; i <= endRow ; i++ )
				{
					// Do not draw the lines that the next subgrid draws.
					if( ( i % gridPreferenceTailor.getCellsPerSubgrid() ) !=
						0 )
					{
						drawRow(
							graphics,
							startColumnDevice,
							endColumnDevice,
							baseTransform.yToDevice( i * ySpacing ),
							spacingInDevice,
							level,
							index );
					}
				}
			}
			else
			{
				for( i = startRow ; i <= endRow ; i++ )
				{
					drawRow(
						graphics,
						startColumnDevice,
						endColumnDevice,
						baseTransform.yToDevice( i * ySpacing ),
						spacingInDevice,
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
	public void draw( final TSEGraphics graphics,
					  final TSConstRect worldRegion )
	{
		TSGridPreferenceTailor gridPreferenceTailor = new TSGridPreferenceTailor( getPreferenceData() );

		// The original clip is needed to restore the graphics state
		final Shape origClip = graphics.getClip();
		// Drawing is limited to the requested region; the original clip is put back at the end.
		graphics.clipRect( worldRegion );

		// Starting x and y spacing in world coordinates.
		double xSpacing, ySpacing;

		xSpacing = gridPreferenceTailor.getSpacingX();
		ySpacing = gridPreferenceTailor.getSpacingY();

		final int cellsPerSubgrid = gridPreferenceTailor.getCellsPerSubgrid();
		int startingLevel = 0;

		// Without a factor above 1, the loop below would never enlarge the spacing and would not
		// end.
		if (cellsPerSubgrid > 1) {

			// A loop to determine the level of the most zoomed-in subgrid that should
			// be rendered: the spacing grows until it is at least the
			// dropout threshold on the device in both directions.
			final int dropoutThreshold = gridPreferenceTailor.getDropoutThreshold();
			final TSBaseTransform baseTransform = graphics.getTSTransform();
			while (baseTransform.widthToDevice(xSpacing)  <  dropoutThreshold ||
				   baseTransform.heightToDevice(ySpacing) <  dropoutThreshold) {
				// Example: spacing 10 at 0.3 device units per world unit is 3 units, below 8.
				// Multiplied by 5 it becomes 50, or 15 units, so startingLevel becomes 1.
				xSpacing *= cellsPerSubgrid;
				ySpacing *= cellsPerSubgrid;
				startingLevel++;
			}
		}
		// level counts from the finest level actually drawn, and that count indexes the colors.
		// startingLevel, the number of skipped levels, is passed as index.
		int level = 0;
		// Draw the levels of grid from the most to the least zoomed-in one
		// to be rendered.
		while (level < gridPreferenceTailor.getSubgridCount()) {
			// Draw the grid lines for the current level of 'zoomed-out-ness' of the grid
			drawSubgrid(graphics, worldRegion, xSpacing, ySpacing, level, startingLevel);
			// With spacing s, 5 cells per subgrid and 3 subgrids, the levels drawn have spacings
			// s, 5s and 25s.
			xSpacing *= cellsPerSubgrid;
			ySpacing *= cellsPerSubgrid;
			level++;
		}
		// Restore the unclipped graphics state
		graphics.setClip( origClip );
	}
}
