package com.ralrotro.graphicaldrawing.grid;

import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceTailor;

import java.util.List;

/**
 * TSGridPreferenceTailor is a preference tailor for a TSGrid. 
 * It reads and writes the grid preferences stored in the wrapped preference data.
 * 
 */
public class TSGridPreferenceTailor extends TSPreferenceTailor 
{
  /**
	 * The constructor that is used to associate the specified preference data and wrap in a preference tailor. 
	 * @param pref The specified preference data.
	 */
  public TSGridPreferenceTailor( TSPreferenceData pref ) 
	{ 
    super( pref ); 
  }

  /**
	 * Returns the file name that contains the description of the preference data for the preference
	 * tailor's preference category.
	 * @return The file name that contains the description of the preference data for
	 *         the preference tailor's preference category.
	 */
	protected String getDescriptionFilePath( )
	{
		return "/com/ralrotro/graphicaldrawing/grid/preferences.xml";
	}
  
  /**
	 * Sets no grid option.
	 */
	public void setNoGrid( ) 
	{ 
    // Grid type codes are 0 for none, 1 for lines and 2 for points. getGridType, isLineGrid and
    // isPointGrid read the same key.
    getPreferenceData().setOption( null, "grid:type", 0 ); 
  }

	/**
	 * Sets line grid option.
	 */
	public void setLineGrid( ) 
	{ 
    getPreferenceData().setOption( null, "grid:type", 1 ); 
  }

	/**
	 * Sets point grid option 
	 */
	public void setPointGrid( ) 
	{ 
    getPreferenceData().setOption( null, "grid:type", 2 ); 
  }

	/**
	 * Checks for line grid option.
	 * @return <code>true</code> if line grid is enabled; <code>false</code> otherwise.
	 */
	public boolean isLineGrid() 
	{ 
    // Any stored type other than 1 or 2 makes both isLineGrid and isPointGrid return false.
    return getGridType() == 1; 
  }

	/**
	 * Checks for point grid option.
	 * @return <code>true</code> if point grid is enabled; <code>false</code> otherwise.
	 */
	public boolean isPointGrid() 
	{ 
    return getGridType() == 2; 
  }

	/**
	 * Gets the grid type: 0 for no grid, 1 for a line grid and 2 for a point grid.
	 * @return The grid type.
	 */
	public int getGridType( ) 
	{ 
    return getPreferenceHelper().getIntValue(getPreferenceData(), null, "grid:type"); 
  }
  
  /**
	 * Sets the grid's spacing along the X axis in world coordinates.
	 * @param spacing The grid's spacing along the X axis in world coordinates.
	 */
	public void setSpacingX( double spacing )
	{
		// No range check is made here. TSGrid.setXSpacing and setYSpacing drop values that are not
		// positive before calling this.
		getPreferenceData( ).setOption( null, "grid:spacingX", spacing );
	}
  
  /**
	 * Gets the grid's spacing along the X axis in world coordinates.
	 * @return The grid's spacing along the X axis in world coordinates.
	 */
	public double getSpacingX( ) 
	{ 
		return 
      getPreferenceHelper().getDoubleValue( 
        getPreferenceData(), null, "grid:spacingX" ); 
  }
  
  /**
	 * Sets the grid's spacing along the Y axis in world coordinates. 
	 * @param spacing The grid's spacing along the Y axis in world coordinates.
	 */
	public void setSpacingY( double spacing )
	{
		// Stored as given, like the X spacing.
		getPreferenceData( ).setOption( null, "grid:spacingY", spacing );
	}
  
  /**
	 * Gets the grid's spacing along the Y axis in world coordinates.
	 * @return The grid's spacing along the Y axis in world coordinates.
	 */
	public double getSpacingY( ) 
	{ 
		return getPreferenceHelper( ).getDoubleValue( getPreferenceData( ), null, "grid:spacingY"); 
  }
  
  /**
	 * Sets the number of cells per subgrid.
	 * @param cellsPerSubgrid The number of cells per subgrid.
	 */
	public void setCellsPerSubgrid( int cellsPerSubgrid )
	{
		// Stored as given. The range checks are in the TSLineGrid and TSPointGrid setters.
		getPreferenceData( ).setOption( null, "grid:cellsPerSubgrid", cellsPerSubgrid );
	}
  
  /**
	 * Gets the number of cells per subgrid.
	 * @return The number of cells per subgrid.
	 */
	public int getCellsPerSubgrid( ) 
	{
		return getPreferenceHelper( ).getIntValue( getPreferenceData( ), null, "grid:cellsPerSubgrid" ); 
  }
  
  /**
	 * Sets the minimum spacing permitted between grid lines for it to be drawn.
	 * If the spacing of the grid line as represented on the graphics device is less than this value,
	 * then this grid line is not drawn.
	 * @param dropoutThreshold The minimum spacing permitted between grid lines for it to be drawn.
	 */
	public void setDropoutThreshold( int dropoutThreshold )
	{
		// Stored as given. The grid classes ignore thresholds of 0 or less before calling this.
		getPreferenceData( ).setOption( null, "grid:dropoutThreshold", dropoutThreshold );
	}
  
  /**
	 * Gets the minimum spacing permitted between grid lines for it to be drawn.
	 * If the spacing of the grid line as represented on the graphics device is less than this value,
	 * then this grid line is not drawn.
	 * @return The minimum spacing permitted between grid lines for it to be drawn.
	 */
	public int getDropoutThreshold( ) 
	{
		return 
      getPreferenceHelper( ).getIntValue(
        getPreferenceData( ), null, "grid:dropoutThreshold" ); 
  }
  
  /**
	 * Sets the number of subgrids to create.
	 * @param subgridCount The number of subgrids to create.
	 */
	public void setSubgridCount( int subgridCount )
	{
		getPreferenceData( ).setOption( null, "grid:subgridCount", subgridCount );
	}
  
  /**
	 * Gets the number of subgrids to create.
	 * @return The number of subgrids to create.
	 */
	public int getSubgridCount( ) 
	{
		return getPreferenceHelper( ).getIntValue( getPreferenceData( ), null, "grid:subgridCount" ); 
  }
  
  /**
	 * Sets a list of colors with one color assigned to each subgrid.
	 * @param colors Colors with one color assigned to each subgrid.
	 */
	public void setColors( List colors )
	{
		// The list holds one color per subgrid level, with index 0 for the finest level drawn.
		// Null is stored as is.
		getPreferenceData( ).setOption( null, "grid:colors", colors );
	}
  
  /**
	 * Gets a list of colors with one color assigned to each subgrid.
	 * @return A list of colors with one color assigned to each subgrid.
	 */
	public List getColors( ) 
	{
		// A stored value that is not a List throws ClassCastException here.
		return (List)getPreferenceHelper( ).getObjectValue( getPreferenceData( ), null, "grid:colors" ); 
  }

}
