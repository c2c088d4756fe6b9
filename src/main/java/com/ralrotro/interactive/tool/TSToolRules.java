package com.ralrotro.interactive.tool;

import com.ralrotro.drawing.geometry.TSConstPoint;

import java.util.List;

/**
 * Extend this class and register it with a tool manager to gain control over tools.
 */
public class TSToolRules {

  /**
   * Return true if the given tool can start creating a node. The default implementation simply returns true.
   * 
   * @param tool the tool in question.
   * @param point the point involved in the action.
   * @return true is the given tool can start creating a node.
   */
  public boolean canStartNode(TSTool tool, TSConstPoint point) {
    // Without setToolRules, the manager creates this base class, so every check passes. A subclass
    // overrides only the checks it needs to restrict.
    return true;
  }

  /**
   * Return true if the given tool can finish the creation of a node. The default implementation simply returns true.
   * 
   * @param tool the tool in question.
   * @param point the point involved in the action.
   * @return true is the given tool can finish creating a node.
   */
  public boolean canFinishNode(TSTool tool, TSConstPoint point) {
    // The tool and point arguments are ignored by every default here. An override may use them,
    // for example to refuse a finish point while allowing the start.
    return true;
  }

  /**
   * Return true if the given tool can start creating an edge. The default implementation simply returns true.
   * 
   * @param tool the tool in question.
   * @param point the point involved in the action.
   * @return true is the given tool can start creating an edge.
   */
  public boolean canStartEdge(TSTool tool, TSConstPoint point) {
    return true;
  }

  /**
   * Return true if the given tool can finish creating an edge. The default implementation simply returns true.
   * 
   * @param tool the tool in question.
   * @param point the point involved in the action.
   * @return true is the given tool can finish creating an edge.
   */
  public boolean canFinishEdge(TSTool tool, TSConstPoint point) {
    return true;
  }

  /**
   * Return true if the given tool can start creating a PNode. The default implementation simply returns true.
   * 
   * @param tool the tool in question.
   * @param point the point involved in the action.
   * @return true is the given tool can start creating a PNode.
   */
  public boolean canStartPNode(TSTool tool, TSConstPoint point) {
    return true;
  }

  /**
   * Return true if the given tool can finish creating a PNode. The default implementation simply returns true.
   * 
   * @param tool the tool in question.
   * @param point the point involved in the action.
   * @return true is the given tool can finish creating a PNode.
   */
  public boolean canFinishPNode(TSTool tool, TSConstPoint point) {
    return true;
  }

  /**
   * Return true if the given tool can accept text input. For example, label editing. The default implementation simply returns true.
   * 
   * @param tool the tool in question.
   * @param point the point involved in the action.
   * @return true is the given tool can accept text input.
   */
  public boolean canStartTextEditing(TSTool tool, TSConstPoint point) {
    // Start and finish are separate checks, so an override can let editing begin but refuse to
    // commit the text.
    return true;
  }

  /**
   * Return true if the given tool can complete text input. For example, label editing. The default implementation simply returns true.
   * 
   * @param tool the tool in question.
   * @return true is the given tool can complete text input.
   */
  public boolean canFinishTextEditing(TSTool tool) {
    // This is the only finish check that takes no point.
    return true;
  }

  /**
   * Return true if the given tool can paste graphical entities. The default implementation simply returns true.
   * 
   * @param tool the tool in question.
   * @param point the point involved in the action.
   * @return true is the given tool can paste graphical entities.
   */
  public boolean canStartPaste(TSTool tool, TSConstPoint point) {
    return true;
  }

  /**
   * Return true if the given tool can complete paste operations. The default implementation simply returns true.
   * 
   * @param tool the tool in question.
   * @param point the point involved in the action.
   * @return true is the given tool can completing pasting graphical entities.
   */
  public boolean canFinishPaste(TSTool tool, TSConstPoint point) {
    return true;
  }

  /**
   * Return true if the given tool can transfer graphical objects. The default implementation simply returns true.
   * 
   * @param tool the tool in question.
   * @param point the point involved in the action.
   * @return true is the given tool can transfer graphical objects.
   */
  public boolean canStartTransfer(TSTool tool, TSConstPoint point) {
    return true;
  }

  /**
   * Return true if the given tool can complete transfer of graphical objects. The default implementation simply returns true.
   * 
   * @param tool the tool in question.
   * @param point the point involved in the action.
   * @return true is the given tool can complete the transfer of graphical objects.
   *  
   */
  public boolean canFinishTransfer(TSTool tool, TSConstPoint point) {
    return true;
  }

  /**
   * Return true if the given tool can move whatever it is moving. The default implementation simply returns true.
   * 
   * @param tool the tool in question.
   * @param point the point involved in the action.
   * @return true if the tool can move whatever it is moving.
   */
  public boolean canStartMove(TSTool tool, TSConstPoint point) {
    // The start check is asked when a move begins and the finish check when it ends, so returning
    // false from only one still lets the other phase be tested.
    return true;
  }

  /**
   * Return true if the given tool can finish moving. The default implementation simply returns true.
   * 
   * @param tool the tool in question.
   * @param point the point involved in the action.
   * @return true if the tool can finish moving.
   */
  public boolean canFinishMove(TSTool tool, TSConstPoint point) {
    return true;
  }

  /**
   * Return true if the given tool can select entities. The default implementation simply returns true.
   * 
   * @param tool    the tool in question.
   * @param point   the point involved in the action.
   * @return true if the tool can start selecting entities.
   */
  public boolean canStartSelect(TSTool tool, TSConstPoint point) {
    return true;
  }

  /**
   * Return true if the given tool can finish selecting an entity. The default implementation simply returns true.
   * 
   * @param tool the tool in question.
   * @param point the point involved in the action.
   * @return true if the tool can finish selecting entities.
   */
  public boolean canFinishSelect(TSTool tool, TSConstPoint point) {
    return true;
  }

  /**
   * Return true if the given tool can start selecting entities in a region. The default implementation simply returns true.
   * 
   * @param tool the tool in question.
   * @param point the point involved in the action.
   * @return true if the tool can start selecting entities in a region.
   */
  public boolean canStartSelectRegion(TSTool tool, TSConstPoint point) {
    // Region selection has no boolean finish check; canFinishSelectRegion filters the result list
    // instead.
    return true;
  }

  /**
   * This method gives access to the current selection list. You could remove items from it.
   * 
   * @param tool the tool in question.
   * @param list the list of selected items.
   * @return the resulting list of selected items.
   */
  public List canFinishSelectRegion(TSTool tool, List list) {
    // Returns the same list it was given, unchanged, and a null list comes back as null. An
    // override may remove entries or return a different list.
    return list;
  }

  /**
   * Return true if the edge can be reconnected. The default implementation simply returns true.
   * 
   * @param tool the tool in question.
   * @param point the point involved in the action.
   * @return true if the edge can be reconnected.
   */
  public boolean canStartReconnectEdge(TSTool tool, TSConstPoint point) {
    // Reconnect and resize follow the same start and finish pairing as the other checks.
    return true;
  }

  /**
   * Return true if the edge was reconnected successfully. The default implementation simply returns true.
   * 
   * @param tool the tool in question.
   * @param point the point involved in the action.
   * @return true if the edge was reconnected successfully.
   */
  public boolean canFinishReconnectEdge(TSTool tool, TSConstPoint point) {
    return true;
  }

  /**
   * Return true if the selected node can be resized. The default implementation simply returns true.
   * 
   * @param tool the tool in question.
   * @param point the point involved in the action.
   * @return true if the node can be resized.
   */
  public boolean canStartResize(TSTool tool, TSConstPoint point) {
    return true;
  }

  /**
   * Return true if the specified node was resized successfully. The default implementation simply returns true.
   * 
   * @param tool the tool in question.
   * @param point the point involved in the action.
   * @return true if the node was resized successfully.
   */
  public boolean canFinishResize(TSTool tool, TSConstPoint point) {
    return true;
  }

}
