package com.ralrotro.interactive.tool;

import com.ralrotro.graphicaldrawing.TSEGraphManager;

/**
 * The base class for all interactive tools.
 * Tools provide graph manipulation, editing, and viewing functionality for use in applications,
 * and can be bound to menus and to buttons.
 * Some of the more notable tasks that can be performed by these tools include:
 * <ul>
 * <li>Creating, selecting, and modifying objects in a graph.</li>
 * <li>Panning view of a graph.</li>
 * <li>Zooming into and out of a canvas.</li>
 * <li>Simple and interactive sizing of nodes.</li>
 * </ul>
 *
 */
public abstract class TSTool {
  /**
   * The tool manager this tool is registered with.
   * 
   */
  TSToolManager toolManager;
  
  /**
   * Action constant for the collapse action.
   */
  public static final String COLLAPSE_ACTION = "collapse";
  
  /**
   * Action constant for the expand action.
   */
  public static final String EXPAND_ACTION = "expand";
  
  /**
   * Action constant for the drill down action.
   */
  public static final String DRILL_DOWN_ACTION = "drillDown";
  
  /**
   * Action constant for the create and expand action.
   */
  public static final String CREATE_AND_EXPAND_ACTION = "createAndExpand";
  
  /**
   * Action constant for the create and drill down action.
   */
  public static final String CREATE_AND_DRILL_DOWN_ACTION = "createAndDrillDown";
  
  /**
   * Action constant for the unhide neighbors action.
   */
  public static final String UNHIDE_NEIGHBORS_ACTION = "unhideNeighbors";

  /**
   * Action constant for the unfold action.
   */
  public static final String UNFOLD_ACTION = "unfold";
  
  /**
   * Constant used for when the user is editing a text object.
   */
  public static final String EDIT_TEXT_ACTION = "editText";
  
  /**
   * Constant used for when the user changes the cursor to a hand pointer to scroll the graph area.
   */
  public static final String SET_HAND_POINTER_CURSOR_ACTION = "setHandPointerCursor";
  
  /**
   * Returns this tool's tool manager.
   * @return The tool manager.
   * 
   */
  public TSToolManager getToolManager() {
    // Null until the tool is registered, and null again after it is unregistered or replaced under
    // its id.
    return toolManager;
  }
  
  /**
   * Sets this tool's manager.
   * @param toolManager The tool manager.
   * 
   */
  public void setToolManager(TSToolManager toolManager) {
    // TSToolManager.register and unregister call this. Calling it directly does not add the tool
    // to the manager's table.
    this.toolManager = toolManager;
  }
  
  /**
   * Can be overridden to handle tasks that need to be performed when this tool is activated.
   */
  protected abstract void activate();
  
  /**
   * Can be overridden to handle tasks that occur when the current action is interrupted. 
   * For example, this should be called when the user aborts a selection tool selection by pressing the Escape key.
   */
  public abstract void cancelAction();
  
  /**
   * Can be overridden to handle tasks that need to be performed when this tool is cancelled or deactivated.
   */
  public abstract void finalizeTool();
  
  /**
   * Can be overridden to initialize tool state after the tool has been activated. 
   */
  public abstract void resetTool();
  
  /**
   * Gets the TSE graph manager associated with this tool.
   * @return a TSE graph manager.
   */
  public TSEGraphManager getGraphManager(){
    // Throws NullPointerException when the tool is not registered with a manager.
    return getToolManager().getGraphManager();
  }
}
