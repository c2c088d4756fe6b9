package com.ralrotro.graphicaldrawing.grid;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.util.preference.TSPreferenceData;

import java.io.Serializable;

/**
 * The grid class specifies a generic grid with an X and a Y spacing.
 * The {@link #getNearestGridPoint(TSConstPoint)} method finds the
 * grid point nearest to the given point. The grid dimensions are measured in world coordinates.
 * 
 */
public abstract class TSGrid implements Serializable
{
	/**
	 * The preference data object maintained by this grid.
	 */
	TSPreferenceData preferenceData = null;
	
	/**
	 * Constructs a grid object.
	 */
	public TSGrid( )
	{
		super( );
	}

	/**
	 * Gets the closest point defined by this grid's
	 * X and Y spacings to the specified point.
	 * 
	 * @param p The specified point.
	 * @return The closest point defined by the grid
	 * 		   to the specified point.
	 */
	public TSConstPoint getNearestGridPoint(TSConstPoint p)
	{
		// Snapping each axis on its own gives the nearest point of a rectangular grid. A new point
		// is returned each time, and a null p throws NullPointerException.
		return new TSPoint( getNearestGridX( p.getX( ) ), getNearestGridY( p.getY( ) ) );
	}
	
	/**
	 * Gets the X coordinate of the grid closest to the given X coordinate.
	 * @param coordinate The logical X coordinate.
	 * @return The X coordinate of the grid closest to the given coordinate.
	 */
	public double getNearestGridX( double coordinate )
	{
		// A new tailor on each call reads the spacing from the current preference data, so changes
		// to that data, or new data set through setPreferenceData, apply on the next call.
		double gridSize = new TSGridPreferenceTailor( getPreferenceData() ).getSpacingX( );
		// Math.round rounds halves up. With spacing 10, 23 gives 20, 25 gives 30 and -25 gives
		// -20. A spacing of 0 makes the result 0, because Math.round turns infinity and NaN into
		// finite longs.
		return Math.round( coordinate / gridSize ) * gridSize;
	}

	/**
	 * Gets the Y coordinate of the grid closest to the given Y coordinate.
	 * @param coordinate The logical Y coordinate.
	 * @return The Y coordinate of the grid closest to the given coordinate.
	 */
	public double getNearestGridY( double coordinate )
	{
		double gridSize = new TSGridPreferenceTailor( getPreferenceData() ).getSpacingY( );
		// Same rounding as getNearestGridX, using the Y spacing.
		return Math.round( coordinate / gridSize ) * gridSize;
	}

	/**
	 * Gets the X coordinate of the nearest left grid coordinate to the specified X.
	 * 
	 * @param coordinate The specified X coordinate.
	 * @return The X coordinate of the nearest left grid coordinate to the specified coordinate.
	 */
	public double getLeftNearestGridX( double coordinate )
	{
		double gridSize = new TSGridPreferenceTailor( getPreferenceData() ).getSpacingX( );
		// Floor rounds toward negative infinity, so negative values move away from zero. With
		// spacing 10, 23 gives 20 and -23 gives -30. A value already on the grid comes back
		// unchanged.
		return Math.floor( coordinate / gridSize ) * gridSize;
	}
	
	/**
	 * Gets the X coordinate of the nearest right grid coordinate to the specified X.
	 * 
	 * @param coordinate The specified X coordinate.
	 * @return The X coordinate of the nearest right grid coordinate to the specified coordinate.
	 */
	public double getRightNearestGridX( double coordinate )
	{
		double gridSize = new TSGridPreferenceTailor( getPreferenceData() ).getSpacingX( );
		// Ceil rounds toward positive infinity. With spacing 10, 23 gives 30 and -23 gives -20.
		return Math.ceil( coordinate / gridSize ) * gridSize;
	}
	
	/**
	 * Gets the Y coordinate of the nearest upper grid coordinate to the specified Y.
	 * 
	 * @param coordinate The specified Y coordinate.
	 * @return The Y coordinate of the nearest upper grid coordinate to the specified coordinate.
	 */
	public double getUpperNearestGridY( double coordinate )
	{
		double gridSize = new TSGridPreferenceTailor( getPreferenceData() ).getSpacingY( );
		// Upper means the larger Y value, found with ceil as in getRightNearestGridX.
		return Math.ceil( coordinate / gridSize ) * gridSize;
	}

	/**
	 * Gets the Y coordinate of the nearest lower grid coordinate to the specified Y.
	 * 
	 * @param coordinate The specified Y coordinate.
	 * @return The Y coordinate of the nearest lower grid coordinate to the specified coordinate.
	 */
	public double getLowerNearestGridY( double coordinate )
	{
		double gridSize = new TSGridPreferenceTailor( getPreferenceData() ).getSpacingY( );
		// Lower means the smaller Y value, found with floor as in getLeftNearestGridX.
		return Math.floor( coordinate / gridSize ) * gridSize;
	}

	
	/**
	 * Sets the world X spacing between grid points. Values that are not positive are ignored.
	 * 
	 * @param xSpacing The world X spacing between the grid points.
	 */
	public void setXSpacing( double xSpacing )
	{
		// This check keeps zero, negative and NaN spacings out of the divisor that the snapping
		// methods use.
		if( xSpacing > 0 )
		{
			new TSGridPreferenceTailor( getPreferenceData() ).setSpacingX( xSpacing );
		}
	}
	
	/**
	 * Gets the world X spacing between grid points.
	 *
	 * @return The world X spacing between grid points.
	 */
	public double getXSpacing( )
	{
		return new TSGridPreferenceTailor( getPreferenceData() ).getSpacingX( );
	}

	
	/**
	 * Gets the default spacing between points in the X direction.
	 * 
	 * @return The default spacing between points in the X direction.
	 */
	public double getDefaultXSpacing( )
	{
		// The spacing getters here do not read this value; they take the spacing from the
		// preference data.
		return 10;
	}
	
	/**
	 * Sets the world Y spacing between grid points. Values that are not positive are ignored.
	 *
	 * @param ySpacing The world Y spacing between the grid points.
	 */
	public void setYSpacing( double ySpacing )
	{
		if( ySpacing > 0 )
		{
			new TSGridPreferenceTailor( getPreferenceData() ).setSpacingY( ySpacing );
		}
	}

	/**
	 * Gets the world Y spacing between grid points.
	 *
	 * @return The world Y spacing between grid points.
	 */
	public double getYSpacing( )
	{
		return new TSGridPreferenceTailor( getPreferenceData() ).getSpacingY( );
	}

	/**
	 * Gets the default spacing between points in the Y direction.
	 * 
	 * @return The default spacing between points in the Y direction.
	 */
	public double getDefaultYSpacing( )
	{
		return 10;
	}

	/**
	 * Draws the grid.
	 * 
	 * @param graphics The graphics object for drawing.
	 * @param region The region defining the area being drawn.
	 */
	public abstract void draw(TSEGraphics graphics, TSConstRect region);


	/**
	 * Gets the preference data maintained by this grid. Contains a set of properties used by the
	 * grid.
	 * @return The preference data maintained by this grid.
	 */
	public TSPreferenceData getPreferenceData( )
	{
		return preferenceData;
	}
	
	
	/**
	 * Sets the preference data maintained by this grid.
	 * @param preferenceData The preference data maintained by this grid.
	 */
	public void setPreferenceData( TSPreferenceData preferenceData )
	{
		this.preferenceData = preferenceData;
	}
	
}
