package com.ralrotro.interactive.tool;

import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.builder.TSConnectorBuilder;
import com.ralrotro.graphicaldrawing.builder.TSEdgeBuilder;
import com.ralrotro.graphicaldrawing.builder.TSLabelBuilder;
import com.ralrotro.graphicaldrawing.builder.TSNodeBuilder;
import com.ralrotro.graphicaldrawing.ui.TSConnectorUI;
import com.ralrotro.graphicaldrawing.ui.TSEdgeUI;
import com.ralrotro.graphicaldrawing.ui.TSLabelUI;
import com.ralrotro.graphicaldrawing.ui.TSNodeUI;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * The tool manager holds the tools registered for a graph manager, the active tool,
 * the default tool, and the tool rules.
 * The following classes hold information that help define a tool:
 * <ul><li><code>TSToolManager</code> - Manages tool processing.</li>
 * 
 * <li><code>TSToolRules</code> - Contains rules that must be adhered to during GUI operations.</li>
 * </ul><br>
 * Application developers can register their own tools with a tool manager. 
 * Tools can check the tool rules to make sure the user has permission to perform a specific action. 
 * For example, the TSToolRules class has a canStartNode(), canFinishNode(), canStartEdge(), canFinishEdge(),
 *  canStartMove(), and a canFinishMove() method.
 *
 */
public class TSToolManager {

  /**
   * The graph manager this tool manager is managing.
   * 
   */
  TSEGraphManager graphManager;

  /**
   * The tools registered with this tool manager, 
   * keyed by an identifier that is unique to this tool manager.
   * 
   */
  Hashtable tools = new Hashtable();

  /**
   * The current active tool.
   */
  TSTool activeTool;

  /**
   * The default tool.
   */
  TSTool defaultTool;

  /**
   * The listeners for tool manager events.
   */
  List listeners = new ArrayList();

  /**
   * Allows you to enable or disable actions for a GUI.
   * 
   */
  TSToolRules toolRules;

  /**
   * Registers a tool. If the tool is null, the tool registered with the id is unregistered.
   * @param id An id to associate with this tool.
   * @param tool The tool.
   * 
   * @see #unregister(String)
   */
  public void register(String id, TSTool tool) {
    // A tool registered under an existing id replaces the old one, which is detached from this
    // manager even if it is still registered under another id. Replacing the active or default
    // tool does not change activeTool or defaultTool.
    if (tool != null) {
      TSTool previousTool = (TSTool)tools.get(id);

      //unregister tool with this manager
      if (previousTool != null)
        previousTool.setToolManager(null);

      tools.put(id, tool);
      tool.setToolManager(this);

    }
    else {
      // A null tool means unregister.
      unregister(id);
    }
  }

  /**
   * Unregisters the tool with the given id.
   * @param id The unique id for a tool.
   * 
   * @see #register(String,TSTool)
   */
  public void unregister(String id) {
    // Unknown ids are ignored. Hashtable rejects null keys, so a null id throws
    // NullPointerException here, in register and in getTool.
    TSTool tool = (TSTool)tools.remove(id);
    if (tool != null)
      tool.setToolManager(null);
  }

  /**
   * Returns true if the tool is registered with this manager.
   * @param tool The tool.
   * @return True if the tool is registered with this manager.
   * 
   */
  public boolean isRegistered(TSTool tool) {
    // This is a linear search over all registered tools, comparing with equals.
    return tools.containsValue(tool);
  }

  /**
   * Returns true if the tool with a specified id is registered with this manager.
   * @param id The unique id for a tool.
   * @return True if the tool with the given id is registered with this manager.
   * 
   */
  public boolean isRegistered(String id) {
    return tools.containsKey(id);
  }

  /**
   * Returns the tool with the given id. 
   * If no tool is registered with the given id null is returned.
   * @param id The unique id for a tool.
   * @return  The tool, or null if no tool is registered with the given id.
   * 
   */
  public TSTool getTool(String id) {
    return (TSTool)tools.get(id);
  }

  /**
   * Returns the current active tool.
   * @return The active tool.
   * 
   */
  public TSTool getActiveTool() {
    return activeTool;
  }

  /**
   * Sets the active tool, cancelling and finalizing the old tool if non-null.
   * @param tool The tool to be set as active.
   * 
   */
  public void setActiveTool(TSTool tool) {
    // A null tool is ignored and the current tool stays active. Setting the tool that is already
    // active still cancels and finalizes it before activating it again.
    if (tool != null) {

      TSTool oldTool = activeTool;
      if (oldTool != null) {
        // Cancel runs before finalize so the tool ends its current action before its state is
        // cleared. If the new tool is not registered, setTool throws after this, leaving the
        // finalized tool active.
        oldTool.cancelAction();
        oldTool.finalizeTool();
      }

      setTool(tool);
    }
  }
  
  /**
   * Same as setActiveTool(TSTool).
   */
  public void switchTool(TSTool tool) {
    setActiveTool(tool);
  }

  /**
   * Set the current active tool. If tool is null, this method has no effect.
   * This method requires that the tool be registered with the tool manager 
   * before it can be
   * set as the active tool.
   * @param tool The tool to be set as active.
   * 
   * @see #register(String,TSTool)
   */
  public void setTool(TSTool tool) {
    if (tool != null) {

      // Registration is checked by value with equals, not by id.
      if (!tools.containsValue(tool))
        throw new IllegalArgumentException("Unregistered tool cannot be active.");

      TSTool oldTool = activeTool;
      // The field is updated before listeners run. They receive the previous tool and can read the
      // new one from getActiveTool.
      activeTool = tool;

      // A listener that adds or removes listeners during this loop causes
      // ConcurrentModificationException.
      for (Iterator it = listeners.iterator(); it.hasNext();)
        ((TSToolManagerListener)it.next()).activeToolChanged(oldTool);

      // activate is called only after all listeners are notified, and resetTool always follows it.
      tool.activate();

      //reset tool state
      tool.resetTool();
    }

  }

  /**
   * Get the default tool.
   * @return The default tool.
   * 
   */
  public TSTool getDefaultTool() {
    return defaultTool;
  }

  /**
   * Set the default tool and make it the active tool.
   * This tool must be registered with the tool manager before being set as 
   * the default tool.
   * @param tool The tool to be set as default.
   * 
   * @see #register(String,TSTool)
   */
  public void setDefaultTool(TSTool tool) {
    // A null tool throws NullPointerException from Hashtable.containsValue, not this
    // IllegalArgumentException.
    if (!isRegistered(tool))
      throw new IllegalArgumentException("Tool must be registered with the tool manager.");

    TSTool oldTool = defaultTool;
    defaultTool = tool;

    for (Iterator it = listeners.iterator(); it.hasNext();)
      ((TSToolManagerListener)it.next()).defaultToolChanged(oldTool);

    // Listeners see defaultToolChanged before activeToolChanged. The previous active tool is
    // cancelled and finalized here.
    setActiveTool(tool);
  }

  /**
   * Get the node UI of the graph manager's node builder.
   * @return The current node UI setting.
   * 
   */
  public TSNodeUI getCurrentNodeUI() {
    TSNodeUI ui = null;

    // Returns null when there is no graph manager or it has no node builder.
    if (getGraphManager() != null && getGraphManager().getNodeBuilder() != null)
      ui = getGraphManager().getNodeBuilder().getNodeUI();

    return ui;
  }

  /**
   * Set the node UI of the graph manager's node builder, creating the builder if needed.
   * @param ui The UI to set as the active node UI.
   * 
   */
  public void setCurrentNodeUI(TSNodeUI ui) {
    if (getGraphManager() != null) {
      // The builder is created lazily. With no graph manager the call does nothing and the UI is
      // dropped.
      if (getGraphManager().getNodeBuilder() == null)
        getGraphManager().setNodeBuilder(new TSNodeBuilder());

      getGraphManager().getNodeBuilder().setNodeUI(ui);

    }
  }

  /**
   * Gets the edge UI of the graph manager's edge builder.
   * @return The current edge UI setting.
   */
  public TSEdgeUI getCurrentEdgeUI() {
    TSEdgeUI ui = null;

    if (getGraphManager() != null && getGraphManager().getEdgeBuilder() != null)
      ui = getGraphManager().getEdgeBuilder().getEdgeUI();

    return ui;
  }

  /**
   * Set the edge UI of the graph manager's edge builder, creating the builder if needed.
   * @param ui The <b>TSEdgeUI</b> to set as the active edge UI.
   */
  public void setCurrentEdgeUI(TSEdgeUI ui) {
    if (getGraphManager() != null) {
      if (getGraphManager().getEdgeBuilder() == null)
        getGraphManager().setEdgeBuilder(new TSEdgeBuilder());

      getGraphManager().getEdgeBuilder().setEdgeUI(ui);

    }
  }

  /**
   * Gets the label UI of the graph manager's label builder.
   * @return The current <b>TSLabelUI</b> setting.
   */
  public TSLabelUI getCurrentLabelUI() {
    TSLabelUI ui = null;

    if (getGraphManager() != null && getGraphManager().getLabelBuilder() != null)
      ui = getGraphManager().getLabelBuilder().getLabelUI();

    return ui;
  }

  /**
   * Get the connector UI of the graph manager's connector builder.
   * @return The current <b>TSConnectorUI</b> setting.
   */
  public TSConnectorUI getCurrentConnectorUI() {
    TSConnectorUI ui = null;

    if (getGraphManager() != null && getGraphManager().getConnectorBuilder() != null)
      ui = getGraphManager().getConnectorBuilder().getConnectorUI();

    return ui;
  }

  /**
   * Set the label UI of the graph manager's label builder, creating the builder if needed.
   */
  public void setCurrentLabelUI(TSLabelUI ui) {
    if (getGraphManager() != null) {
      if (getGraphManager().getLabelBuilder() == null)
        getGraphManager().setLabelBuilder(new TSLabelBuilder());

      getGraphManager().getLabelBuilder().setLabelUI(ui);

    }
  }

  /**
   * Set the connector UI of the graph manager's connector builder, creating the builder if needed.
   */
  public void setCurrentConnectorUI(TSConnectorUI ui) {
    if (getGraphManager() != null) {
      if (getGraphManager().getConnectorBuilder() == null)
        getGraphManager().setConnectorBuilder(new TSConnectorBuilder());

      getGraphManager().getConnectorBuilder().setConnectorUI(ui);

    }
  }

  /**
   * Add a TSToolManagerListener to listen for changes.
   */
  public void addToolManagerListener(TSToolManagerListener tml) {
    // Duplicates are not checked, so a listener added twice is notified twice per change.
    listeners.add(tml);
  }

  /**
   * Remove the TSToolManagerListener.
   */
  public void removeToolManagerListener(TSToolManagerListener tml) {
    // List.remove drops only one occurrence, so a listener added twice needs two removals.
    if (listeners.contains(tml))
      listeners.remove(tml);
  }

  /**
   * Returns this tool manager's graph manager.
   * @return graph manager.
   * 
   */
  public TSEGraphManager getGraphManager() {
    return graphManager;
  }

  /**
   * Sets this tool manager's graph manager.
   * @param graphManager The graph manager.
   * 
   */
  public void setGraphManager(TSEGraphManager graphManager) {
    this.graphManager = graphManager;
  }

  /**
   * Returns the tool state rules for this tool manager.
   * @return The tool rules.
   * 
   */
  public TSToolRules getToolRules() {
    // Rules are created lazily, so this never returns null, even after setToolRules(null).
    if (toolRules == null)
      toolRules = new TSToolRules();

    return toolRules;
  }

  /**
   * Sets the tool state rules for this tool manager.
   * @param toolRules The tool rules.
   * 
   */
  public void setToolRules(TSToolRules toolRules) {
    this.toolRules = toolRules;
  }

}
