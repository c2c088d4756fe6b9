package com.ralrotro.application.swing.inspector;

import com.ralrotro.application.swing.inspector.command.TSESetInspectorPropertyCommand;
import com.ralrotro.canvas.swing.TSEComponentLocalization;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.awt.TSESVGImage;
import com.ralrotro.graphicaldrawing.event.TSEAnyChangeAdapter;
import com.ralrotro.graphicaldrawing.event.TSEEventContext;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.graphicaldrawing.property.TSEFilenameInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectable;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyManager;
import com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSENumericInspectorProperty;
import com.ralrotro.graphicaldrawing.ui.TSUIConstants;
import com.ralrotro.graphicaldrawing.ui.simple.TSECurvedEdgeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEPolylineEdgeUI;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasPool;
import com.ralrotro.interactive.swing.TSSwingCanvasPoolListener;
import com.ralrotro.util.event.TSBaseEventManager;
import com.ralrotro.util.event.TSEvent;
import com.ralrotro.util.OrderedHashtable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public  class TSEInspector
  implements TSSwingCanvasPoolListener,
    TSEInspectorTableOwner,
    TableModelListener,
    ActionListener
  {
  /**
   * Entries 0 and 1 are looked up in the system label bundle by getDefaultColumnNames, so the
   * array needs at least two keys.
   */
  public static final String[] DEFAULT_COLUMN_NAME_KEYS = { "Attribute", "Value"
  };
  // The string that appears in the combo box for the shared selection
  // properties.
  protected String allString;
  // The string that appears in the combo box when the graph is selected.
  protected String graphString;
  // The string that appears in the combo box when a node is selected.
  protected String nodeString;
  // The string that appears in the combo box when a connector is selected.
  protected String connectorString;
  // The string that appears in the combo box when an edge is selected.
  protected String edgeString;
  // The string that appears in the combo box when a label is selected.
  protected String labelString;
  // The properties table.
  private TSEInspectorTable table;
  // The combo box at the top of the table.
  private JComboBox comboBox;
  // The objects which are being looked at by the inspector.
  private List inspectees;
  // The cached IDs of the properties belonging to each inspectee.
  // The keys are the TSEInspectables.  The values are
  // List of TSEInspectorPropertyIDs.
  private Hashtable propertyIdsByInspectable;
  // Properties keyed by their ID.  It is loaded whenever the table is
  // updated.
  private OrderedHashtable propertiesById;
  // The properties of each inspectee, keyed by their propertyID.
  private Hashtable valuesById;
  // List of the classes whose instances are inspected.
  // The classes involved should not be disjoint (@see
  // Class.isAssignableFrom).
  private List selectedClasses;
  // Flag to prevent updates from happening while applying edits.
  private boolean applyingEdit;
  // Whether the inspector should perform a smart update (keep whatever
  // selection matches old property sets.).
  private boolean smartUpdating = true;
  // Whether the inspector should use commands to change properties.
  private boolean usingCommands = true;
  // Whether an update is pending.
  private boolean updatePending;
  // The canvas being inspected.
  protected TSSwingCanvas parentCanvas;
  // The update timer.
  private Timer updateTimer;
  // The change listener.
  protected InspectorChangeListener eventListener;
  // Whether the inspector presently has listeners registered.
  private boolean active = false;
  private TSEInspectorPropertyManager propertyManager;
  private TSSwingCanvasPool canvasPool = null;
  // Classes of objects whose properties this inspector presently accepts.
  Class[] inspecteeClasses = {
      graphClass == null ? (graphClass = classForName("com.ralrotro.graphicaldrawing.TSEGraph")) : graphClass,
      nodeClass == null ? (nodeClass = classForName("com.ralrotro.graphicaldrawing.TSENode")) : nodeClass,
      edgeClass == null ? (edgeClass = classForName("com.ralrotro.graphicaldrawing.TSEEdge")) : edgeClass,
      connectorClass == null ? (connectorClass = classForName("com.ralrotro.graphicaldrawing.TSEConnector")) : connectorClass,
      edgeLabelClass == null ? (edgeLabelClass = classForName("com.ralrotro.graphicaldrawing.TSEEdgeLabel")) : edgeLabelClass,
      nodeLabelClass == null ? (nodeLabelClass = classForName("com.ralrotro.graphicaldrawing.TSENodeLabel")) : nodeLabelClass,
      connectorLabelClass == null ? (connectorLabelClass = classForName("com.ralrotro.graphicaldrawing.TSEConnectorLabel")) : connectorLabelClass };
  // Standard renderers and editors.
  private TSEKeyValueInspectorPropertyRenderer keyValueRenderer = new TSEKeyValueInspectorPropertyRenderer();
  private TSEKeyValueInspectorPropertyEditor keyValueEditor
    = new TSEKeyValueInspectorPropertyEditor();
  private TSEFilenameInspectorPropertyEditor filenameEditor
    = new TSEFilenameInspectorPropertyEditor(true);
  private TSEImageInspectorPropertyEditor imageEditor
    = new TSEImageInspectorPropertyEditor();
  private TSESVGImageInspectorPropertyEditor svgImageEditor
    = new TSESVGImageInspectorPropertyEditor();


  /**
   * Constructs an object inspector initialized with the specified canvas
   * pool and which is smart-updating and command-using.
   * @param    canvasPool    the canvas pool
   */
  public TSEInspector(TSSwingCanvasPool canvasPool)
    {
    this(canvasPool, true, true);
    }


  /**
   * Constructs an object inspector initialized with the specified canvas
   * pool.
   *
   * @param   canvasPool          the canvas pool
   * @param   smartUpdating       whether the inspector should perform a
   *                              smart update (keep whatever selection
   *                              matches old property sets.)
   * @param   usingCommands       whether the inspector should use
   *                              commands to set inspectable properties.
   */
  public TSEInspector(TSSwingCanvasPool canvasPool, boolean smartUpdating,
      boolean usingCommands)
    {
    // The canvas starts as null and the inspector starts inactive. setCanvasPool then adopts the
    // pool's active canvas, and because the inspector is not active setCanvas only stores it
    // without registering listeners.
    this((TSSwingCanvas)null, smartUpdating, usingCommands);
    setCanvasPool(canvasPool);
    }


  /**
   * Constructs an object inspector initialized with the specified
   * canvas.
   *
   * @param   parentCanvas      the parent canvas
   */
  public TSEInspector(TSSwingCanvas parentCanvas)
    {
    this(parentCanvas, true, true);
    }


  /**
   * Constructs an object inspector initialized with the specified
   * canvas.
   *
   * @param   parentCanvas        the parent canvas
   * @param   smartUpdating       whether the inspector should perform a
   *                              smart update (keep whatever selection
   *                              matches old property sets.)
   * @param   usingCommands       whether the inspector should use
   *                              commands to set inspectable properties.
   */
  public TSEInspector(TSSwingCanvas parentCanvas, boolean smartUpdating,
      boolean usingCommands)
    {
    selectedClasses = new Vector();
    inspectees = new Vector();
    propertyIdsByInspectable = new Hashtable();
    propertiesById = new OrderedHashtable();
    valuesById = new Hashtable();
    this.parentCanvas = parentCanvas;
    this.smartUpdating = smartUpdating;
    this.usingCommands = usingCommands;
    // run updates later (so that we can group them)
    updateTimer = new Timer(0, this);
    updateTimer.setRepeats(false);
    updateTimer.setCoalesce(true);
    // The table must exist before setDefaultEditorsAndRenderers and setReadOnly, which both go
    // through it.
    table = getDefaultTable();
    table.getModel().addTableModelListener(this);
    allString = getDefaultAllString();
    graphString = getDefaultGraphString();
    nodeString = getDefaultNodeString();
    connectorString = getDefaultConnectorString();
    edgeString = getDefaultEdgeString();
    labelString = getDefaultLabelString();
    // The label strings must be set before this call, because getDefaultComboBox adds allString.
    // The listener is attached only afterwards, so building the combo box fires nothing into
    // onComboBoxEvent.
    comboBox = getDefaultComboBox();
    comboBox.addActionListener(this);
    eventListener = new InspectorChangeListener();
    setDefaultEditorsAndRenderers();
    setReadOnly(isReadOnlyByDefault());
    // The property manager stays null until this line. Nothing earlier in the constructor may
    // reach refreshPropertyIds or buildProperties.
    setPropertyManager(new TSEInspectorPropertyManager());
    }


  /**
   * Returns the table owned by this inspector.
   *
   * @return   the table.
   */
  public TSEInspectorTable getTable()
    {
    return table;
    }


  /**
   * This method is used by stand-alone table editors as their parent
   * component.
   *
   * @return    the inspector's canvas.
   */
  public Component getParentComponent()
    {
    // This returns null while no canvas is set.
    return getCanvas();
    }


  /**
   * Returns the default table of this inspector.
   *
   * @return    a new inspector table.
   */
  protected TSEInspectorTable getDefaultTable()
    {
    return new TSEInspectorTable(this, getDefaultColumnNames());
    }


  /**
   * Adds instances of the specified class in the specified list to our
   * cache of inspectables.
   *
   * @param   base                the base list.
   * @param   c                   the desired instance class.
   */
  private void addInstancesOf(List base, Class c)
    {
    for (Iterator i = base.iterator(); i.hasNext(); )
      {
      Object o = i.next();
      // The selected lists can hold objects of other subclasses, so only instances of the
      // requested class are kept.
      if (c.isInstance(o))
        {
        inspectees.add(o);
        }
      }
    }


  /**
   * Cache the structure's selected, inspectable items.
   */
  private void refreshInspectees()
    {
    inspectees.clear();
    if (getCanvas() != null)
      {
      populateInspecteeList(getCanvas().getGraphManager(), inspectees);
      }
    }


  /**
   * Populates the list of inspectees with the selected objects of the
   * specified graph manager.
   *
   * @param   mgr                 the graph manager.
   * @param   list                the list.
   */
  protected void populateInspecteeList(TSEGraphManager mgr,
      List list)
    {
    // Loop through our list of selected classes.
    for (Iterator i = selectedClasses.iterator(); i.hasNext(); )
      {
      Class c = (Class)i.next();
      // Check which of the requested classes it is.
      // NB: we use isAssignableFrom because objects will be of subclass
      //     type.
      if (TSEInspectable.class
          .isAssignableFrom(c))
        {
        // Each class is tested against the kinds in this fixed order, and the first match decides
        // which selected list is scanned. A class matching an earlier branch never reaches a later
        // one.
        if ((TSEInspector.nodeClass == null ? (TSEInspector.nodeClass = classForName("com.ralrotro.graphicaldrawing.TSENode")) : TSEInspector.nodeClass)
            .isAssignableFrom(c))
          {
          addInstancesOf(mgr.selectedNodes(), c);
          }
        else if ((TSEInspector.connectorClass == null ? (TSEInspector.connectorClass = classForName("com.ralrotro.graphicaldrawing.TSEConnector")) : TSEInspector.connectorClass)
            .isAssignableFrom(c))
          {
          addInstancesOf(mgr.selectedConnectors(), c);
          }
        else if ((TSEInspector.edgeClass == null ? (TSEInspector.edgeClass = classForName("com.ralrotro.graphicaldrawing.TSEEdge")) : TSEInspector.edgeClass)
            .isAssignableFrom(c))
          {
          addInstancesOf(mgr.selectedEdges(true), c);
          }
        else if ((TSEInspector.nodeLabelClass == null ? (TSEInspector.nodeLabelClass = classForName("com.ralrotro.graphicaldrawing.TSENodeLabel")) : TSEInspector.nodeLabelClass)
          .isAssignableFrom(c))
          {
          addInstancesOf(mgr.selectedNodeLabels(), c);
          }
        else if ((TSEInspector.connectorLabelClass == null ? (TSEInspector.connectorLabelClass = classForName("com.ralrotro.graphicaldrawing.TSEConnectorLabel")) : TSEInspector.connectorLabelClass)
          .isAssignableFrom(c))
          {
          addInstancesOf(mgr.selectedConnectorLabels(), c);
          }
        else if ((TSEInspector.edgeLabelClass == null ? (TSEInspector.edgeLabelClass = classForName("com.ralrotro.graphicaldrawing.TSEEdgeLabel")) : TSEInspector.edgeLabelClass)
          .isAssignableFrom(c))
          {
          addInstancesOf(mgr.selectedEdgeLabels(true), c);
          }
        else if (c.isInstance(mgr.selectedGraph()))
          {
          // The graph is only added when no other inspectee was found.
          if (inspectees.size() == 0)
            {
            inspectees.add(mgr.selectedGraph());
            }
          }
        }
      }
    }


  /**
   * Caches the property IDs of each inspectee.
   */
  private void refreshPropertyIds()
    {
    for (Iterator i = inspectees.iterator(); i.hasNext(); )
      {
      TSEInspectable inspectable = (TSEInspectable)i.next();
      // IDs are fetched only for inspectables that have no entry yet. The cache is cleared by
      // update(), setActive and the deferred refresh in tableChanged.
      if (!propertyIdsByInspectable.containsKey(inspectable))
        {
        List propertyIds = new LinkedList();
        // Ask the property manager for the item's property IDs.
        getPropertyManager().getInspectorPropertyIDsFilter(inspectable, propertyIds);
        propertyIdsByInspectable.put(inspectable, propertyIds);
        }
      }
    }


  /**
   * It figures out what the common properties for all elements are.
   *
   * @return    a list of property IDs.
   */
  private List computeCommonPropertyIds()
    {
    Vector ids = new Vector();
    // Mapping of IDs to the number of elements which own a property
    // with that ID.
    // Keys are property IDs; objects are PropertyCounters.
    OrderedHashtable idsByCount = new OrderedHashtable();
    // An empty selection yields an empty ID list, so the table is emptied rather than failing on
    // iterator.next().
    if (inspectees.isEmpty())
      {
      return ids;
      }
    // Get the first element.
    Iterator iterator = inspectees.iterator();
    // Every inspectee must already have an entry in propertyIdsByInspectable. refreshTable runs
    // refreshPropertyIds first to ensure this.
    TSEInspectable elem = (TSEInspectable)iterator.next();
    // Add all of its properties.
    for (Iterator i = ((List)propertyIdsByInspectable.
        get(elem)).iterator(); i.hasNext(); )
      {
      // Only the first inspectee's IDs are candidates, and the result keeps their order. An ID
      // that the first inspectee lacks is never counted.
      idsByCount.put(i.next(), new PropertyCounter());
      }
    // Count the other elements owning each property.
    while (iterator.hasNext())
      {
      elem = (TSEInspectable)iterator.next();
      for (Iterator i = ((List)propertyIdsByInspectable.get(elem)). iterator(); i.hasNext(); )
        {
        TSEInspectorPropertyID propID = (TSEInspectorPropertyID)i.next();
        PropertyCounter propCounter =
            (PropertyCounter)idsByCount.get(propID);
        if (propCounter != null)
          {
          propCounter.count++;
          }
        }
      }
    // Add only those properties common to all elements.
    int selectionSize = inspectees.size();
    for (Iterator i = idsByCount.keyIterator(); i.hasNext(); )
      {
      TSEInspectorPropertyID propID = (TSEInspectorPropertyID)i.next();
      PropertyCounter propCounter = (PropertyCounter)idsByCount.get(propID);
      // Each counter starts at 1 for the first inspectee. For example, with three inspectees and
      // an ID owned by the first and third, the count reaches 2, which is not 3, so the ID is
      // dropped.
      if (propCounter.count == selectionSize)
        {
        ids.add(propID);
        }
      }
    return ids;
    }


  /**
   * Builds the properties shown in the inspector and the properties of
   * each inspectee for the given property IDs.
   *
   * @param   propertyIds         the property IDs.
   */
  private void buildProperties(List propertyIds)
    {
    propertiesById.clear();
    valuesById.clear();
    // Store each property and its values, in the original selection
    // order.  If the selection is multiple, ensure that values are
    // compatible.
    for (Iterator i = propertyIds.iterator(); i.hasNext(); )
      {
      TSEInspectorPropertyID propID = (TSEInspectorPropertyID)i.next();
      Vector values = new Vector();
      TSEInspectorProperty oldProperty = null;
      Class idValueClass = propID.getValueClass();
      for (Iterator j = inspectees.iterator(); j.hasNext(); )
        {
        TSEInspectable elem = (TSEInspectable)j.next();
        TSEInspectorProperty property = getPropertyManager().getInspectorPropertyFilter(elem,
          propID);
        // Null properties are still added, so the values vector has one slot per inspectee and
        // lines up with the inspectees list.
        values.add(property);
        if (property != null)
          {
          // The ID is set before the renderer and editor lookups below, because getRenderer and
          // getEditor key on property.getID().
          property.setID(propID);
          // The values of properties must match their IDs' value
          // classes.
          if (property.getValue() == null)
            {
            throw new RuntimeException("Property \"" + propID.getName()
              + "\"'s value is null.");
            }
          Class propertyValueClass = property.getValue().getClass();
          // A strict ID requires the value class to be exactly the
          // ID-described class; a non-strict ID also accepts subclasses.
          if ((propID.isStrict() && !propertyValueClass.equals(idValueClass))
              ||
              (!propID.isStrict() && !idValueClass.isAssignableFrom(propertyValueClass)))
            {
            throw new RuntimeException("Property \"" + propID.getName()
              + "\"'s value is not of the type "
              + "that its propertyID requires. "
              + "Required type:" + idValueClass.getName()
              + ", actual type:" + propertyValueClass.getName()
              + ", strict:" + propID.isStrict() + ".");
            }
          // The first non-null property is copied so that blanking its value or making it
          // read-only never alters the inspectee's own property.
          if (oldProperty == null)
            {
            // Start with a copy of the first property.
            oldProperty = property.copy();
            }
          // If the properties cannot be rendered alike, clear the
          // shown value.
          if (!isRenderableWith(oldProperty, property))
            {
            oldProperty.setValue(null);
            }
          // If the properties cannot be edited alike, make the shown
          // property read-only.
          if (!isEditableWith(oldProperty, property))
            {
            oldProperty.setEditable(false);
            }
          }
        }
      // Store the data.
      valuesById.put(propID, values);
      // If every inspectee returned null for an ID, that ID gets no row, although its values
      // vector is still stored.
      if (oldProperty != null)
        {
        propertiesById.put(propID, oldProperty);
        }
      }
    }


  /**
   * Fills the table with the built properties.
   */
  private void applyPropertiesToTable()
    {
    table.emptyProperties();
    // Go through each property and add it to the table.
    for (Iterator i = propertiesById.keyIterator(); i.hasNext(); )
      {
      TSEInspectorPropertyID id = (TSEInspectorPropertyID)i.next();
      table.addProperty(id, (TSEInspectorProperty)propertiesById.get(id));
      }
    }


  /**
   * Gets all the selected, inspectable items and fills the table with
   * the properties common to them.
   */
  private void refreshTable()
    {
    // Refresh inspectees list.
    refreshInspectees();
    // Refresh list of propertyIDs list.
    refreshPropertyIds();
    // Add all properties that are common to the inspectees.
    buildProperties(computeCommonPropertyIds());
    // Add all properties to the table.
    applyPropertiesToTable();
    }


  /**
   * Refills the combo box with the kinds of selected objects and
   * selects the most relevant one.
   */
  protected void smartUpdateTable()
    {
    // A non-null parentCanvas is required here. Callers reach this only after checking the canvas
    // or through update() with a canvas set.
    TSEGraphManager mgr = parentCanvas.getGraphManager();
    boolean hasSelectedNodes = mgr.hasSelectedNodes();
    boolean hasSelectedConnectors = mgr.hasSelectedConnectors();
    boolean hasSelectedEdges = mgr.hasSelectedEdges(true);
    boolean hasSelectedLabels = mgr.hasSelectedNodeLabels()
        || mgr.hasSelectedConnectorLabels()
        || mgr.hasSelectedEdgeLabels(true);
    // Emptying the combo box fires an action event with a null selection, which onComboBoxEvent
    // ignores. Adding graphString to the empty box and each setSelectedItem below fire events that
    // run onComboBoxEvent and refreshTable. That is how the table gets rebuilt here.
    comboBox.removeAllItems();
    comboBox.addItem(graphString);
    if (hasSelectedNodes)
      {
      comboBox.addItem(nodeString);
      }
    if (hasSelectedEdges)
      {
      comboBox.addItem(edgeString);
      }
    if (hasSelectedLabels)
      {
      comboBox.addItem(labelString);
      }
    if (hasSelectedConnectors)
      {
      comboBox.addItem(connectorString);
      }
    // Selection priority is nodes, connectors, edges, then the graph when no labels are selected,
    // then labels. This differs from the order in which items are listed. For example, a selection
    // of edges and labels picks the edge entry.
    if ((hasSelectedNodes) && (nodeString != null))
      {
      comboBox.setSelectedItem(nodeString);
      }
    else if ((hasSelectedConnectors) && (connectorString != null))
      {
      comboBox.setSelectedItem(connectorString);
      }
    else if ((hasSelectedEdges) && (edgeString != null))
      {
      comboBox.setSelectedItem(edgeString);
      }
    else if ((!hasSelectedLabels) && (graphString != null))
      {
      comboBox.setSelectedItem(graphString);
      }
    else if ((hasSelectedLabels) && (labelString != null))
      {
      comboBox.setSelectedItem(labelString);
      }
    else if (allString != null)
      {
      comboBox.setSelectedItem(allString);
      }
    }


  /**
   * Cancels the current edit.
   */
  public void cancelEdit()
    {
    table.removeEditor();
    comboBox.hidePopup();
    }


  /**
   * Updates the inspector from the currently selected graph elements.
   */
  public void update()
    {
    // Stopping the timer drops any queued tick. A tick that was already scheduled would otherwise
    // run a second, redundant update after this one.
    updateTimer.stop();
    // Don't allow updates to happen while changes are committed.
    if (applyingEdit)
      {
      updatePending = true;
      }
    else
      {
      cancelEdit();
      // The cache is cleared because the selected objects or their property sets may have changed.
      // Combo box changes, by contrast, reuse the cached IDs.
      propertyIdsByInspectable.clear();
      if (isSmartUpdating())
        {
        smartUpdateTable();
        }
      else
        {
        refreshTable();
        }
      }
    }


  /**
   * Sets the default renderers and editors recommended by this
   * inspector.
   */
  public void setDefaultEditorsAndRenderers()
    {
    getTable().setDefaultPropertyEditor(TSESolidObject.RESIZABILITY_ID, new TSEKeyValueInspectorPropertyEditor());
    TSEKeyValueInspectorPropertyEditor edgeStyleEditor
      = new TSEKeyValueInspectorPropertyEditor();
    // Each key-value ID gets its own editor instance because each editor's combo box receives a
    // different list renderer.
    getTable().setDefaultPropertyEditor(TSEPolylineEdgeUI.STYLE_ID, edgeStyleEditor);
    edgeStyleEditor.getComboBox().setRenderer(new TSEEdgeStyleRenderer());
    TSEKeyValueInspectorPropertyEditor edgeWidthEditor
      = new TSEKeyValueInspectorPropertyEditor();
    getTable().setDefaultPropertyEditor(TSEPolylineEdgeUI.WIDTH_ID, edgeWidthEditor);
    edgeWidthEditor.getComboBox().setRenderer(new TSEEdgeWidthRenderer());
    TSEKeyValueInspectorPropertyEditor edgeCurveEditor
      = new TSEKeyValueInspectorPropertyEditor();
    getTable().setDefaultPropertyEditor(TSECurvedEdgeUI.CONTROL_LINE_STYLE_ID, edgeCurveEditor);
    edgeCurveEditor.getComboBox().setRenderer(new TSEControlLineStyleRenderer());
    // Set editors for different value types.
    getTable().setDefaultEditor(TSEFont.class,
        new TSEFontEditor());
    getTable().setDefaultEditor(TSEColor.class,
        new TSEColorEditor());
    getTable().setDefaultEditor(Integer.class,
        new TSEIntegerEditor());
    getTable().setDefaultEditor(Double.class,
        new TSEDoubleEditor());
    getTable().setDefaultEditor(String.class,
        new TSETextEditor());
    getTable().setDefaultPropertyRenderer(TSESolidObject.RESIZABILITY_ID, new TSEKeyValueInspectorPropertyRenderer());
    TSEKeyValueInspectorPropertyRenderer edgeStyleRenderer
      = new TSEKeyValueInspectorPropertyRenderer();
    getTable().setDefaultPropertyRenderer(TSEPolylineEdgeUI.STYLE_ID, edgeStyleRenderer);
    edgeStyleRenderer.getComboBox().setRenderer(new TSEEdgeStyleRenderer());
    TSEKeyValueInspectorPropertyRenderer edgeWidthRenderer
      = new TSEKeyValueInspectorPropertyRenderer();
    getTable().setDefaultPropertyRenderer(TSEPolylineEdgeUI.WIDTH_ID, edgeWidthRenderer);
    edgeWidthRenderer.getComboBox().setRenderer(new TSEEdgeWidthRenderer());
    TSEKeyValueInspectorPropertyRenderer edgeCurveRenderer
      = new TSEKeyValueInspectorPropertyRenderer();
    getTable().setDefaultPropertyRenderer(TSECurvedEdgeUI.CONTROL_LINE_STYLE_ID, edgeCurveRenderer);
    edgeCurveRenderer.getComboBox().
      setRenderer(new TSEControlLineStyleRenderer());
    // Set renderers for different value types.
    getTable().setDefaultRenderer(TSEFont.class,
        new TSEFontRenderer());
    getTable().setDefaultRenderer(TSEColor.class,
        new TSEColorRenderer());
    getTable().setDefaultRenderer(String.class,
        new TSETextRenderer());
    // Sets renderers and combo boxes for certain attributes.
    Integer[] lineStyleArray = { new Integer(TSUIConstants.LINE_STYLE_SOLID),
        new Integer(TSUIConstants.LINE_STYLE_LONG_DASH),
        new Integer(TSUIConstants.LINE_STYLE_SHORT_DASH),
        new Integer(TSUIConstants.LINE_STYLE_DOT),
        new Integer(TSUIConstants.LINE_STYLE_DASH_DOT) };
    getTable().setDefaultAttributeKeyValuePairs("Border_Style", lineStyleArray,
      lineStyleArray, new TSEEdgeStyleRenderer());
    getTable().setDefaultAttributeKeyValuePairs("Expanded_Border_Style",
      lineStyleArray, lineStyleArray, new TSEEdgeStyleRenderer());
    getTable().setDefaultAttributeKeyValuePairs("Edge_Style", lineStyleArray,
      lineStyleArray, new TSEEdgeStyleRenderer());
    Integer[] lineWidthArray = { new Integer(1), new Integer(2),
        new Integer(3), new Integer(4), new Integer(5) };
    getTable().setDefaultAttributeKeyValuePairs("Border_Width", lineWidthArray,
      lineWidthArray, new TSEEdgeWidthRenderer());
    getTable().setDefaultAttributeKeyValuePairs("Expanded_Border_Width",
      lineWidthArray, lineWidthArray, new TSEEdgeWidthRenderer());
    getTable().setDefaultAttributeKeyValuePairs("Thickness", lineWidthArray,
      lineWidthArray, new TSEEdgeWidthRenderer());
    Integer[] orientationArray = { new Integer(TSUIConstants.LEFT_SIDE),
        new Integer(TSUIConstants.RIGHT_SIDE), new Integer(TSUIConstants.BOTTOM_SIDE),
        new Integer(TSUIConstants.TOP_SIDE) };
    // The label array and orientationArray line up by index. For example, the Left_Side label
    // stores 0 and the Top_Side label stores 3.
    String[] orientationStrings = {
        TSEResourceBundleWrapper.
        getSystemLabelBundle().getStringSafely(
            "Left_Side"), TSEResourceBundleWrapper.
        getSystemLabelBundle().getStringSafely(
            "Right_Side"), TSEResourceBundleWrapper.
        getSystemLabelBundle().getStringSafely(
            "Bottom_Side"), TSEResourceBundleWrapper.
        getSystemLabelBundle().getStringSafely(
            "Top_Side") };
    getTable().setDefaultAttributeKeyValuePairs("Text_Orientation",
      orientationStrings, orientationArray, null);
    getTable().setDefaultAttributeKeyValuePairs("Expanded_Text_Orientation",
      orientationStrings, orientationArray, null);
    String[] gradientDirectionStrings = {
        TSEResourceBundleWrapper.
        getSystemLabelBundle().getStringSafely(
            "Left_To_Right"), TSEResourceBundleWrapper.
        getSystemLabelBundle().getStringSafely(
            "Top_To_Bottom"), TSEResourceBundleWrapper.
        getSystemLabelBundle().getStringSafely(
            "Top_Left_To_Bottom_Right"), TSEResourceBundleWrapper.
        getSystemLabelBundle().getStringSafely(
            "Top_Right_To_Bottom_Left") };
    Integer[] gradientDirectionArray = { new Integer(TSUIConstants.LEFT_TO_RIGHT),
        new Integer(TSUIConstants.TOP_TO_BOTTOM),
        new Integer(TSUIConstants.TOP_LEFT_TO_BOTTOM_RIGHT),
        new Integer(TSUIConstants.TOP_RIGHT_TO_BOTTOM_LEFT) };
    getTable().setDefaultAttributeKeyValuePairs("Gradient_Direction",
      gradientDirectionStrings, gradientDirectionArray, null);
    getTable().setDefaultAttributeKeyValuePairs("Expanded_Gradient_Direction",
      gradientDirectionStrings, gradientDirectionArray, null);
    Integer[] orgRoleArray = { new Integer(TSUIConstants.EXECUTIVE),
        new Integer(TSUIConstants.MANAGER), new Integer(TSUIConstants.STAFF),
        new Integer(TSUIConstants.CONSULTANT) };
    String[] orgRoleStrings = {
        TSEResourceBundleWrapper.
        getSystemLabelBundle().getStringSafely(
            "Executive"), TSEResourceBundleWrapper.
        getSystemLabelBundle().getStringSafely(
            "Manager"), TSEResourceBundleWrapper.
        getSystemLabelBundle().getStringSafely(
            "Staff"), TSEResourceBundleWrapper.
        getSystemLabelBundle().getStringSafely(
            "Consultant") };
    getTable().setDefaultAttributeKeyValuePairs("Position_Role",orgRoleStrings, orgRoleArray, null);
    Integer[] orgForkArray = { new Integer(TSUIConstants.HORIZONTAL),
        new Integer(TSUIConstants.VERTICAL) };
    String[] orgForkStrings = {
        TSEResourceBundleWrapper.
        getSystemLabelBundle().getStringSafely(
            "Horizontal"), TSEResourceBundleWrapper.
        getSystemLabelBundle().getStringSafely(
            "Vertical") };
    getTable().setDefaultAttributeKeyValuePairs(
      "Fork_Direction", orgForkStrings, orgForkArray, null);
    Integer[] classViewArray = { new Integer(TSUIConstants.NORMAL_VIEW),
        new Integer(TSUIConstants.CONDENSED_VIEW) };
    String[] classViewStrings = {
        TSEResourceBundleWrapper.
        getSystemLabelBundle().getStringSafely(
            "Normal_View"), TSEResourceBundleWrapper.
        getSystemLabelBundle().getStringSafely(
            "Condensed_View") };
    getTable().setDefaultAttributeKeyValuePairs(
      "Class_View", classViewStrings, classViewArray, null);
    String[] shapeNames = {
        TSEResourceBundleWrapper.
        getSystemLabelBundle().getStringSafely(
            "Rectangle_Shape"), TSEResourceBundleWrapper.
        getSystemLabelBundle().getStringSafely(
            "Ellipse_Shape"), TSEResourceBundleWrapper.
        getSystemLabelBundle().getStringSafely(
            "UpTriangle_Shape"), TSEResourceBundleWrapper.
        getSystemLabelBundle().getStringSafely(
            "DownTriangle_Shape"), TSEResourceBundleWrapper.
        getSystemLabelBundle().getStringSafely(
            "LeftTriangle_Shape"), TSEResourceBundleWrapper.
        getSystemLabelBundle().getStringSafely(
            "RightTriangle_Shape"), TSEResourceBundleWrapper.
        getSystemLabelBundle().getStringSafely(
            "Diamond_Shape"),
        TSEResourceBundleWrapper.getSystemLabelBundle().
        getStringSafely("Parallelogram_Shape") };
    // Shape names serve as both the shown and the stored items, so the stored value is the
    // localized string.
    getTable().setDefaultAttributeKeyValuePairs(
      "Shape", shapeNames, shapeNames, null);
    // Arrow flags for edges.
    Integer[] arrowFlagArray = { new Integer(0), new Integer(1),
        new Integer(2), new Integer(3), new Integer(4),
        new Integer(5), new Integer(6) };
    // Icon i lines up with arrowFlagArray value i. Resources are resolved relative to this class's
    // package.
    ImageIcon[] arrowPopUpFlags = {
        new ImageIcon(TSEInspector.class
        .getResource("images/target0.png"),
        "images/target0.png"),
        new ImageIcon(TSEInspector.class
        .getResource("images/target1.png"),
        "images/target1.png"),
        new ImageIcon(TSEInspector.class
        .getResource("images/target2.png"),
        "images/target2.png"),
        new ImageIcon(TSEInspector.class
        .getResource("images/target3.png"),
        "images/target3.png"),
        new ImageIcon(TSEInspector.class
        .getResource("images/target4.png"),
        "images/target4.png"),
        new ImageIcon(TSEInspector.class
        .getResource("images/target5.png"),
        "images/target5.png"),
        new ImageIcon(TSEInspector.class
        .getResource("images/target6.png"),
        "images/target6.png") };
    ImageIcon[] arrowPopDownFlags =
        {
        new ImageIcon(TSEInspector.class
        .getResource("images/source0.png"),
        "images/source0.png"),
        new ImageIcon(TSEInspector.class
        .getResource("images/source1.png"),
        "images/source1.png"),
        new ImageIcon(TSEInspector.class
        .getResource("images/source2.png"),
        "images/source2.png"),
        new ImageIcon(TSEInspector.class
        .getResource("images/source3.png"),
        "images/source3.png"),
        new ImageIcon(TSEInspector.class
        .getResource("images/source4.png"),
        "images/source4.png"),
        new ImageIcon(TSEInspector.class
        .getResource("images/source5.png"),
        "images/source5.png"),
        new ImageIcon(TSEInspector.class
        .getResource("images/source6.png"),
        "images/source6.png") };
    DefaultListCellRenderer sourceRenderer = new DefaultListCellRenderer();
    DefaultListCellRenderer targetRenderer = new DefaultListCellRenderer();
    // Each arrow list gets its own centered renderer.
    sourceRenderer.setHorizontalAlignment(SwingConstants.CENTER);
    targetRenderer.setHorizontalAlignment(SwingConstants.CENTER);
    getTable().setDefaultAttributeKeyValuePairs("Source_Head",
      arrowPopDownFlags, arrowFlagArray, sourceRenderer);
    getTable().setDefaultAttributeKeyValuePairs("Target_Head", arrowPopUpFlags, arrowFlagArray, targetRenderer);
    }


  /**
   * Gets the set of classes for which this inspector can display
   * property tables.  Note that each class must implement
   * {@link com.ralrotro.graphicaldrawing.property.TSEInspectable}.
   *
   * @return        the list of classes.
   */
  public Class[] getInspecteeClasses()
    {
    return inspecteeClasses;
    }


  /**
   * Sets the set of classes for this inspector.  Note that each class
   * must implement
   * {@link com.ralrotro.graphicaldrawing.property.TSEInspectable}.
   *
   * @param   inspecteeClasses        the set of classes.
   */
  public void setInspecteeClasses(Class[] inspecteeClasses)
    {
    this.inspecteeClasses = inspecteeClasses;
    }


  /**
   * Returns the set of inspectable classes that comprise
   * "shared selection": nodes, edges, edge labels, node labels,
   * connector labels and the graph.
   *
   * @return    the list of classes.
   */
  protected Class[] getSharedSelectionClasses()
    {
    return new Class[]
        {
        nodeClass == null ? (nodeClass = classForName("com.ralrotro.graphicaldrawing.TSENode")) : nodeClass,
        edgeClass == null ? (edgeClass = classForName("com.ralrotro.graphicaldrawing.TSEEdge")) : edgeClass,
        edgeLabelClass == null ? (edgeLabelClass = classForName("com.ralrotro.graphicaldrawing.TSEEdgeLabel")) : edgeLabelClass,
        nodeLabelClass == null ? (nodeLabelClass = classForName("com.ralrotro.graphicaldrawing.TSENodeLabel")) : nodeLabelClass,
        connectorLabelClass == null ? (connectorLabelClass = classForName("com.ralrotro.graphicaldrawing.TSEConnectorLabel")) : connectorLabelClass,
        graphClass == null ? (graphClass = classForName("com.ralrotro.graphicaldrawing.TSEGraph")) : graphClass
        };
    }


  /**
   * The combo box's event handler.  This is also used to update the
   * inspector's selected classes of inspectables whose properties are
   * shared.
   *
   * @param   event                   the event.
   */
  public void onComboBoxEvent(ActionEvent event)
    {
    // Remember the new list of selected classes
    selectedClasses.clear();
    String selectedItem = (String)comboBox.getSelectedItem();
    if (selectedItem == null)
      {
      // The selected item is null while the combo box is emptied.
      return;
      }
    // Items are matched by string equality, so if two label strings were equal the earlier branch
    // would win.
    if (selectedItem.equals(allString))
      {
      Class[] classes = getSharedSelectionClasses();
      if (classes != null)
        {
        for (int i = 0; i < classes.length; i++)
          {
          selectedClasses.add(classes[i]);
          }
        }
      }
    else if (selectedItem.equals(graphString))
      {
      selectedClasses.add(graphClass == null ? (graphClass = classForName("com.ralrotro.graphicaldrawing.TSEGraph")) : graphClass);
      }
    else if (selectedItem.equals(nodeString))
      {
      selectedClasses.add(nodeClass == null ? (nodeClass = classForName("com.ralrotro.graphicaldrawing.TSENode")) : nodeClass);
      }
    else if (selectedItem.equals(connectorString))
      {
      selectedClasses.add(connectorClass == null ? (connectorClass = classForName("com.ralrotro.graphicaldrawing.TSEConnector")) : connectorClass);
      }
    else if (selectedItem.equals(edgeString))
      {
      selectedClasses.add(edgeClass == null ? (edgeClass = classForName("com.ralrotro.graphicaldrawing.TSEEdge")) : edgeClass);
      }
    else if (selectedItem.equals(labelString))
      {
      selectedClasses.add(edgeLabelClass == null ? (edgeLabelClass = classForName("com.ralrotro.graphicaldrawing.TSEEdgeLabel")) : edgeLabelClass);
      selectedClasses.add(nodeLabelClass == null ? (nodeLabelClass = classForName("com.ralrotro.graphicaldrawing.TSENodeLabel")) : nodeLabelClass);
      selectedClasses.add(connectorLabelClass == null ? (connectorLabelClass = classForName("com.ralrotro.graphicaldrawing.TSEConnectorLabel")) : connectorLabelClass);
      }
    // Never show unsupported classes.
    restrictToInspecteeClasses(selectedClasses);
    }


  /**
   * Removes classes in the specified list that are not supported by
   * this inspector's inspectee classes.
   */
  void restrictToInspecteeClasses(List selectedClasses)
    {
    // NB: iterators shouldn't modify the collection they are iterating;
    //     hence the cleaning approach.
    List invalidClasses = new LinkedList();
    Iterator i = selectedClasses.iterator();
    Class[] inspecteeClasses = getInspecteeClasses();
    while (i.hasNext())
      {
      boolean badClass = true;
      Class currentClass = (Class)i.next();
      for (int j = 0; j < inspecteeClasses.length && badClass; j++)
        {
        // A class is kept when it is, or extends, one of the inspectee classes.
        if (inspecteeClasses[j].isAssignableFrom(currentClass))
          {
          badClass = false;
          }
        }
      if (badClass)
        {
        invalidClasses.add(currentClass);
        }
      }
    // Remove defunct classes.
    for (Iterator k = invalidClasses.iterator(); k.hasNext(); )
      {
      selectedClasses.remove(k.next());
      }
    }


  /**
   * Handles the update timer and the combo box events.
   *
   * @param   event                   the event.
   */
  public void actionPerformed(ActionEvent event)
    {
    // The timer is checked first by identity, because timer events may carry no action command.
    if (event.getSource() == updateTimer)
      {
      update();
      }
    else if (event.getActionCommand().equals(comboBox.getActionCommand()))
      {
      onComboBoxEvent(event);
      // A combo box change reuses the cached property IDs and rebuilds only the shown rows.
      refreshTable();
      }
    }


  /**
   * Handles the inspectors table model event.
   *
   * @param   event                   the event.
   */
  public void tableChanged(TableModelEvent event)
    {
    // Only updates to a particular column are written back. ALL_COLUMNS updates and inserts or
    // deletes, which come from the table being refilled, are ignored so that reloading never
    // writes values into the model.
    if (event.getType() == TableModelEvent.UPDATE)
      {
      if (event.getColumn() != TableModelEvent.ALL_COLUMNS)
        {
        // While this flag is set, update() only records updatePending. Any change event raised by
        // the writes below therefore cannot empty the table or rebuild the property cache halfway
        // through the row loop.
        applyingEdit = true;
        TSBaseEventManager mgr = (TSEEventManager)getCanvas().getGraphManager().getEventManager();
        // The previous context is saved so it can be put back afterwards. Events raised outside
        // this edit must not keep the inspector's context and so be ignored by the listener.
        int oldEventContext = mgr.getContext();
        // Context 15 marks changes made through the inspector.
        mgr.setContext(TSEEventContext.OBJECT_INSPECTOR);
        if (isUsingCommands())
          {
          // Tell the command to change the given cells
          TSESetInspectorPropertyCommand command =
              new TSESetInspectorPropertyCommand(
                  this, inspectees, valuesById);
          // The row range is inclusive. A single edited cell gives the same first and last row, so
          // exactly one property is sent.
          for (int i = event.getFirstRow(); i <= event.getLastRow(); i++)
            {
            command.add(table.getPropertyID(i), table.getProperty(i));
            }
          getCanvas().getCommandManager().transmit(command);
          }
        else
          {
          // Tell the inspectable models to change the given cells
          for (Iterator j = inspectees.iterator(); j.hasNext(); )
            {
            TSEInspectable elem = (TSEInspectable)j.next();
            for (int i = event.getFirstRow(); i <= event.getLastRow(); i++)
              {
              // Each edited row is written to every inspectee, so every selected object receives
              // the same value.
              getPropertyManager().setInspectorPropertyFilter(elem,
                table.getPropertyID(i),
                table.getProperty(i));
              }
            }
          }
        // Restoring the context before clearing applyingEdit ends the window in which the listener
        // skips events.
        mgr.setContext(oldEventContext);
        applyingEdit = false;
        // An update requested during the edit runs here, after the writes. It uses refreshTable
        // rather than smartUpdateTable, so the combo box keeps its current choice and only the
        // rows are rebuilt.
        if (updatePending)
          {
          updatePending = false;
          cancelEdit();
          propertyIdsByInspectable.clear();
          refreshTable();
          }
        }
      }
    }


  /**
   * Returns the combo box displaying possible selection
   * classes.
   *
   * @return the combo box.
   */
  public JComboBox getComboBox()
    {
    return comboBox;
    }


  /**
   * Creates and returns the default combo box displaying possible
   * selection classes.
   *
   * @return the combo box.
   */
  protected JComboBox getDefaultComboBox()
    {
    JComboBox comboBox = new JComboBox();
    comboBox.addItem(allString);
    // setup component orientation
    TSEComponentLocalization.setComponentOrientation(comboBox);
    return comboBox;
    }


  /**
   * Sets whether the inspector is active (i.e., listening and alive).
   */
  public void setActive(boolean active)
    {
    // Listeners are always removed first, so calling setActive(true) twice never registers the
    // listener twice.
    unregisterListeners();
    // Activating without a canvas takes the clearing branch, but active still becomes true below.
    // A later setCanvas with a real canvas will then register listeners.
    if (active && getCanvas() != null)
      {
      registerListeners();
      cancelEdit();
      propertyIdsByInspectable.clear();
      smartUpdateTable();
      }
    else
      {
      // Hide stored selection.
      selectedClasses.clear();
      inspectees.clear();
      propertiesById.clear();
      propertyIdsByInspectable.clear();
      table.emptyProperties();
      }
    this.active = active;
    }


  /**
   * Registers the change listener with the event manager of the
   * canvas's graph manager.
   */
  public void registerListeners()
    {
    // Registration is a no-op without a canvas. setActive and setCanvas rely on this when the
    // canvas is null.
    if (getCanvas() == null)
      {
      return;
      }
    TSGraphManager mgr = getCanvas().getGraphManager();
    TSEEventManager eventMgr = (TSEEventManager)mgr.getEventManager();
    eventMgr.addGraphChangeListener(
        mgr, eventListener, 921088L);
    eventMgr.addDrawingChangeListener(mgr, eventListener);
    eventMgr.addComplexityChangeListener(
        mgr, eventListener, 3L);
    eventMgr.addSelectionChangeListener(mgr, eventListener);
    eventMgr.addPropertyChangeListener(mgr, eventListener);
    eventMgr.addServiceInputChangeListener(mgr, eventListener);
    }


  /**
   * Unregisters the change listener from the event manager.
   */
  public void unregisterListeners()
    {
    if (getCanvas() != null)
      {
      // Every registration in registerListeners uses the same eventListener, so this one call
      // removes all of them.
      getCanvas().getGraphManager().getEventManager().
          removeListener(eventListener);
      }
    }


  /**
   * Gets the canvas pool that the inspector listens to.
   */
  public TSSwingCanvasPool getCanvasPool()
    {
    return canvasPool;
    }


  /**
   * Sets the canvas pool that the inspector listens to.
   */
  public void setCanvasPool(TSSwingCanvasPool canvasPool)
    {
    if (this.canvasPool != null)
      {
      // The inspector detaches from the previous pool so that its canvas changes no longer reach
      // this inspector.
      this.canvasPool.removeListener(this);
      }
    this.canvasPool = canvasPool;
    if (canvasPool != null)
      {
      canvasPool.addListener(this);
      // The inspector adopts whatever canvas the new pool currently has active, which may be null.
      setCanvas(canvasPool.getActiveCanvas());
      }
    }


  /*
   * Handles a change in the selected canvas.
   */
  public void activeCanvasChanged(TSSwingCanvasPool pool,
      TSSwingCanvas oldCanvas, TSSwingCanvas newCanvas)
    {
    // Notifications from any pool other than the one currently set are ignored.
    if (pool == getCanvasPool())
      {
      setCanvas(newCanvas);
      }
    }


  /**
   * Returns whether the inspector will modify table properties via a
   * command.
   */
  protected boolean isUsingCommands()
    {
    return usingCommands;
    }


  /**
   * Returns whether the inspector should present a read-only table.
   */
  public boolean isReadOnly()
    {
    // Read-only state lives on the table itself, not on the inspector.
    return table.readOnly;
    }


  /**
   * Returns the inspector's parent canvas.  Same as getCanvas.
   *
   * @return    the parent canvas.
   * @see #getCanvas()
   */
  public TSSwingCanvas getGraphWindow()
    {
    return getCanvas();
    }


  /**
   * Returns the inspector's parent canvas.
   *
   * @return    the parent canvas.
   */
  public TSSwingCanvas getCanvas()
    {
    return parentCanvas;
    }


  /**
   * Returns the inspector's parent canvas.  Same as getCanvas.
   *
   * @return    the parent canvas.
   * @see #getCanvas()
   */
  public TSSwingCanvas getParentWindow()
    {
    return getCanvas();
    }


  /**
   * Sets the inspector's parent canvas.  Same as setCanvas.
   *
   * @param   canvas    the parent canvas.
   * @see #setCanvas(TSSwingCanvas)
   */
  public void setGraphWindow(TSSwingCanvas canvas)
    {
    setCanvas(canvas);
    }


  /**
   * Sets the inspector's parent canvas.
   */
  public void setCanvas(TSSwingCanvas canvas)
    {
    // The old state is captured before setActive(false) resets it. setActive(false) also
    // unregisters from the old canvas, so it must run before parentCanvas is replaced;
    // unregisterListeners reads getCanvas().
    boolean isActive = active;
    setActive(false);
    parentCanvas = canvas;
    if (isActive)
      {
      // Listeners are re-registered on the new canvas only if the inspector was active before.
      // With a null canvas the inspector stays active but has no listeners, and the stored
      // selection is cleared.
      setActive(true);
      if (canvas != null)
        {
        update();
        }
      }
    }


  /**
   * Sets the inspector's parent canvas.  Same as setCanvas.
   *
   * @see #setCanvas(TSSwingCanvas)
   */
  public void setParentWindow(TSSwingCanvas parentWindow)
    {
    setCanvas(parentWindow);
    }


  /**
   * Sets whether the inspector should present a read-only table.
   */
  public void setReadOnly(boolean readOnly)
    {
    table.readOnly = readOnly;
    }


  /**
   * Returns a flag indicating whether the inspector defaults to being
   * read-only.
   *
   * @return    <code>true</code>, if the inspector defaults to being
   *            read-only; <code>false</code>, otherwise.
   */
  public boolean isReadOnlyByDefault()
    {
    return false;
    }


  /**
   * Gets the localized column names used for the inspector's table.
   * This method should be overridden to provide different names.
   *
   * @return    the default column names.
   */
  protected String[] getDefaultColumnNames()
    {
    return new String[] { TSEResourceBundleWrapper.
        getSystemLabelBundle().getStringSafely(
            DEFAULT_COLUMN_NAME_KEYS[0]), TSEResourceBundleWrapper.
        getSystemLabelBundle().getStringSafely(
            DEFAULT_COLUMN_NAME_KEYS[1])
    };
    }


  /**
   * Returns whether the inspector should perform a smart update
   * (keeping whatever selection matches old property sets).
   *
   * @return whether the inspector should perform a smart update.
   */
  public boolean isSmartUpdating()
    {
    return smartUpdating;
    }


  /**
   * Returns the string that appears in the combo box for the shared
   * selection properties.  This string is localized based on the
   * SystemLabels resource bundle.
   *
   * @return  the string for the shared selection properties.
   */
  protected String getDefaultAllString()
    {
    return TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
        "Shared_Selection_Properties");
    }


  /**
   * Returns the string that appears in the combo box when the
   * graph is selected.  This is localized based on the
   * SystemLabels resource bundle.
   *
   * @return    the string that appears in the combo box when the
   *            graph is selected.
   */
  protected String getDefaultGraphString()
    {
    return TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
        "Selected_Drawing_Properties");
    }


  /**
   * Returns the string that appears in the combo box when a node is
   * selected.  This is localized based on the SystemLabels resource
   * bundle.
   *
   * @return    the string that appears in the combo box when the
   *            node is selected.
   */
  protected String getDefaultNodeString()
    {
    return TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
        "Selected_Node_Properties");
    }


  /**
   * Returns the string that appears in the combo box when a connector
   * is selected.  This is localized based on the SystemLabels
   * resource bundle.
   *
   * @return  the string that appears in the combo box when the
   *          connector is selected.
   */
  protected String getDefaultConnectorString()
    {
    return TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
        "Selected_Connector_Properties");
    }


  /**
   * Returns the string that appears in the combo box when an edge
   * is selected.  This is localized based on the SystemLabels
   * resource bundle.
   *
   * @return    the string that appears in the combo box when the edge
   *            is selected.
   */
  protected String getDefaultEdgeString()
    {
    return TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
        "Selected_Edge_Properties");
    }


  /**
   * Returns the string that appears in the combo box when a label
   * is selected.  This is localized based on the SystemLabels
   * resource bundle.
   *
   * @return    the string that appears in the combo box when the
   *            label is selected.
   */
  protected String getDefaultLabelString()
    {
    return TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
        "Selected_Label_Properties");
    }


  /**
   * Returns whether two TSEInspectorProperty objects are renderable
   * alike.
   *
   * This implementation requires:
   * - both properties to be of the same class.
   * - the values to be equal (by .equals) or both null.
   * - property renderers to have the same class (but not necessarily
   *   the same instances).
   * - tool tips to be equal.
   * - key-value properties to be compatible.
   */
  public boolean isRenderableWith(TSEInspectorProperty prop1,
      TSEInspectorProperty prop2)
    {
    // Properties of different classes, or a null property, never share a rendering.
    if (prop1 == null || prop2 == null
        || !prop1.getClass().equals(prop2.getClass()))
      {
      return false;
      }
    // Values match.
    if (prop1.getValue() != null)
      {
      if (!(prop1.getValue().equals(prop2.getValue())))
        {
        return false;
        }
      }
    else if (prop2.getValue() != null)
      {
      return false;
      }
    // Renderers match.
    TableCellRenderer renderer1 = getRenderer(prop1);
    TableCellRenderer renderer2 = getRenderer(prop2);
    // Renderer classes are compared, not instances, so two separately created renderers of one
    // class match. Both being null also counts as a match.
    if (renderer1 != null && renderer2 != null)
      {
      if (!(renderer1.getClass().equals(renderer2.getClass())))
        {
        return false;
        }
      }
    else if (renderer1 != null || renderer2 != null)
      {
      return false;
      }
    // Tool tips match.
    if (prop1.getTooltip() != null)
      {
      if (!(prop1.getTooltip().equals(prop2.getTooltip())))
        {
        return false;
        }
      }
    else if (prop2.getTooltip() != null)
      {
      return false;
      }
    // Key-value compatibility.
    if (prop1 instanceof TSEKeyValueInspectorProperty
        && prop2 instanceof TSEKeyValueInspectorProperty)
      {
      TSEKeyValueInspectorProperty kvProp1
          = (TSEKeyValueInspectorProperty)prop1;
      // For key-value properties, the property's own compatibility check gives the final answer
      // once the other checks pass.
      return kvProp1.isCompatibleWith(prop2);
      }
    return true;
    }


  /**
   * Returns whether two TSEInspectorProperty objects are editable
   * with the same editor.
   *
   * This implementation requires:
   * - both properties to be of the same class.
   * - property editors to have the same class.
   * - tool tips to be equal.
   * - key-value properties to be compatible.
   * - numeric and filename properties to be editable with each other.
   *
   * @param prop1  the first property.
   * @param prop2  the second property.
   * @return true if they are editable with the same editor; false otherwise.
   */
  public boolean isEditableWith(TSEInspectorProperty prop1,
      TSEInspectorProperty prop2)
    {
    if (prop1 == null || prop2 == null
        || !prop1.getClass().equals(prop2.getClass()))
      {
      return false;
      }
    // Editors match.
    TableCellEditor editor1 = getEditor(prop1);
    TableCellEditor editor2 = getEditor(prop2);
    if (editor1 != null && editor2 != null)
      {
      if (!(editor1.getClass().equals(editor2.getClass())))
        {
        return false;
        }
      }
    else if (editor1 != null || editor2 != null)
      {
      return false;
      }
    // Tool tips match.
    if (prop1.getTooltip() != null)
      {
      if (!(prop1.getTooltip().equals(prop2.getTooltip())))
        {
        return false;
        }
      }
    else if (prop2.getTooltip() != null)
      {
      return false;
      }
    // Key-value compatibility.
    if (prop1 instanceof TSEKeyValueInspectorProperty && prop2 instanceof TSEKeyValueInspectorProperty)
      {
      TSEKeyValueInspectorProperty kvProp1 = (TSEKeyValueInspectorProperty)prop1;
      return kvProp1.isCompatibleWith(prop2);
      }
    // Numeric properties decide themselves.
    else if (prop1 instanceof TSENumericInspectorProperty && prop2 instanceof TSENumericInspectorProperty)
      {
      TSENumericInspectorProperty numProp1 = (TSENumericInspectorProperty)prop1;
      // Numeric properties decide for themselves after the class, editor and tool tip checks have
      // passed.
      return numProp1.isEditableWith(prop2);
      }
    // Filename properties decide themselves.
    else if (prop1 instanceof TSEFilenameInspectorProperty && prop2 instanceof TSEFilenameInspectorProperty)
      {
      TSEFilenameInspectorProperty fnProp1 = (TSEFilenameInspectorProperty)prop1;
      return fnProp1.isEditableWith(prop2);
      }
    return true;
    }


  /**
   * Sets the default renderer for the given type.
   *
   * @param    type    a type of property.
   * @param    renderer    a renderer.
   */
  public void setDefaultPropertyRenderer(Class type,
      TableCellRenderer renderer)
    {
    getTable().setDefaultRenderer(type, renderer);
    }


  /**
   * Sets the default editor for the given type.
   *
   * @param    type    a type of property.
   * @param    editor    an editor.
   */
  public void setDefaultPropertyEditor(Class type, TableCellEditor editor)
    {
    getTable().setDefaultEditor(type, editor);
    }


  /**
   * Sets the default renderer for the property with the given
   * property ID.
   *
   * @param    propertyID    a property ID.
   * @param    renderer    a renderer.
   */
  public void setDefaultPropertyRenderer(TSEInspectorPropertyID propertyID,
      TableCellRenderer renderer)
    {
    getTable().setDefaultPropertyRenderer(propertyID, renderer);
    }


  /**
   * Sets the default editor for the property with the given
   * property ID.
   *
   * @param    propertyID    a property ID.
   * @param    editor    an editor.
   */
  public void setDefaultPropertyEditor(TSEInspectorPropertyID propertyID,
      TableCellEditor editor)
    {
    getTable().setDefaultPropertyEditor(propertyID, editor);
    }


  /**
   * Gets the renderer for the given property.
   *
   * @param property    an inspector property.
   */
  public TableCellRenderer getRenderer(TSEInspectorProperty property)
    {
    // The lookup order is: a renderer for this property ID, then one for its attribute name, then
    // the shared key-value renderer. The result is null if none applies.
    TableCellRenderer renderer = getTable().getDefaultPropertyRenderer(property.getID());
    if (renderer == null)
      {
      renderer = getTable().getDefaultAttributeRenderer(property.getID().
        getName());
      if (renderer == null)
        {
        if (property instanceof TSEKeyValueInspectorProperty)
          {
          renderer = getKeyValueRenderer();
          }
        }
      }
    return renderer;
    }


  /**
   * Gets the editor for the given property.
   *
   * @param property    an inspector property.
   */
  public TableCellEditor getEditor(TSEInspectorProperty property)
    {
    // Editors are looked up in the same order as renderers, and then by property kind or value
    // type. The result is null when nothing matches.
    TableCellEditor editor = getTable().getDefaultPropertyEditor(property.getID());
    if (editor == null)
      {
      editor = getTable().getDefaultAttributeEditor(property.getID().getName());
      if (editor == null)
        {
        if (property instanceof TSEKeyValueInspectorProperty)
          {
          editor = getKeyValueEditor();
          }
        else if (property instanceof TSEFilenameInspectorProperty)
          {
          editor = getFilenameEditor();
          }
        else if (property.getValue() instanceof TSEImage)
          {
          editor = getImageEditor();
          // Make image editor read only for image URLs that start with http
          TSEImage image = (TSEImage)property.getValue();
          // A URL beginning with "http" marks this property read-only while the image editor is
          // still returned. Calling getEditor can therefore change the property passed in.
          if (image.getURL() != null
              && image.getURL().toString().startsWith("http"))
            {
            property.setEditable(false);
            }
          }
        else if (property.getValue() instanceof TSESVGImage)
          {
          editor = getSVGImageEditor();
          }
        }
      }
    return editor;
    }


  /**
   * Returns the renderer used to display key-value properties.
   *
   * @return the renderer used to display key-value properties.
   */
  TSEKeyValueInspectorPropertyRenderer getKeyValueRenderer()
    {
    return keyValueRenderer;
    }


  /**
   * Returns the editor used to edit key-value properties.
   *
   * @return the editor used to edit key-value properties.
   */
  TSEKeyValueInspectorPropertyEditor getKeyValueEditor()
    {
    return keyValueEditor;
    }


  /**
   * Returns the editor used to edit filename properties.
   *
   * @return the editor used to edit filename properties.
   */
  TSEFilenameInspectorPropertyEditor getFilenameEditor()
    {
    return filenameEditor;
    }


  /**
   * Returns the editor used to edit image properties.
   *
   * @return the editor used to edit image properties.
   */
  TSEImageInspectorPropertyEditor getImageEditor()
    {
    return imageEditor;
    }


  /**
   * Returns the editor used to edit SVG image properties.
   *
   * @return the editor used to edit SVG image properties.
   */
  TSESVGImageInspectorPropertyEditor getSVGImageEditor()
    {
    return svgImageEditor;
    }


  /**
   * Gets the property manager being used to get and set property
   * values from inspectable objects.
   *
   * @return the property manager.
   */
  public TSEInspectorPropertyManager getPropertyManager()
    {
    return propertyManager;
    }


  /**
   * Sets the property manager being used to get and set property
   * values from inspectable objects.
   *
   * @param   propertyManager         the property manager.
   */
  public void setPropertyManager(TSEInspectorPropertyManager
      propertyManager)
    {
    this.propertyManager = propertyManager;
    }


  /**
   * Counts the inspectees owning a property.
   */
  static class PropertyCounter
    {
    /**
     * Each counter is created while walking the first inspectee, which owns the ID, so counting
     * starts at 1.
     */
    public int count = 1;
    }


  public class InspectorChangeListener
    extends TSEAnyChangeAdapter
    {
    /**
     * This is the enclosing inspector. anyChange sends every change that did not come from the
     * inspector to its update().
     */
    private final TSEInspector owner = TSEInspector.this;


    InspectorChangeListener()
      {
      }


    public void anyChange(TSEvent event)
      {
      // The value 15 must stay the same as the context set in tableChanged. Otherwise the
      // inspector's own writes would trigger update(), which cancels the editor and rebuilds the
      // table during the edit.
      if (event.getContext() != TSEEventContext.OBJECT_INSPECTOR)
        {
        // Don't re-update the table if changing the table was
        // the source of the event.
        owner.update();
        }
      }
    }


  /* Class objects cached to be used at runtime */
  static Class nodeClass;
  static Class connectorClass;
  static Class edgeClass;
  static Class nodeLabelClass;
  static Class connectorLabelClass;
  static Class edgeLabelClass;
  static Class graphClass;


  /**
   * Each cached class field is filled on first use by the expressions that call this method, and
   * later uses reuse it.
   */
  static Class classForName(String nameOfClass)
    {
    try
      {
      try
        {
        return Class.forName(nameOfClass);
        }
      catch (ClassNotFoundException ex)
        {
        // initCause returns the error as a Throwable, so the outer catch receives it and passes it
        // through rethrow.
        throw new NoClassDefFoundError().initCause(ex);
        }
      }
    catch (Throwable throwable)
      {
      throw rethrow(throwable);
      }
    }


  private static < T extends Throwable >RuntimeException rethrow(Throwable _t)
    throws T
    {
    // The cast to T is unchecked and erased at run time. The original throwable therefore
    // propagates unchanged, without a checked-exception declaration. The RuntimeException return
    // type lets callers write throw rethrow(...).
    throw (T)_t;
    }
  }
