/*
 * Extends the base layout-constraints dialog with a concrete set of layout constraint types.
 * createRoot builds the category and type tree, loads the existing constraints under their type
 * nodes, and records each in the shared map from constraint to tree node.
 * initializeConstraintTreeNode expands every constraint node into property nodes and node or edge
 * list nodes. Edits go from startEditing through parsePropertyValue to the setProperty overloads,
 * which write into the constraint under a temporary event-manager context. The listener and
 * checkValidity recheck band constraints against the level direction, and the "New Set" action
 * turns the selected graph nodes into point constraints.
 */
package com.ralrotro.application.swing.service.layout.constraint;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.event.TSEEventContext;
import com.ralrotro.interactive.service.TSEAllOptionsServiceInputData;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasPool;
import com.ralrotro.service.ConstraintManager;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSHasEdgeListConstraint;
import com.ralrotro.service.TSHasNodeListConstraint;
import com.ralrotro.service.TSHasSingleEdgeConstraint;
import com.ralrotro.service.TSHasSingleNodeConstraint;
import com.ralrotro.service.TSHasTwoNodeListsConstraint;
import com.ralrotro.service.event.TSServiceInputChangeEventData;
import com.ralrotro.service.layout.TSAlignmentConstraint;
import com.ralrotro.service.layout.TSBandFloatingRegionConstraint;
import com.ralrotro.service.layout.TSBundleConstraint;
import com.ralrotro.service.layout.TSCircleFixedRegionConstraint;
import com.ralrotro.service.layout.TSClosedGroupConstraint;
import com.ralrotro.service.layout.TSHasAlignmentConstraint;
import com.ralrotro.service.layout.TSHasDirectionConstraint;
import com.ralrotro.service.layout.TSHasDistanceConstraint;
import com.ralrotro.service.layout.TSHasOrientationConstraint;
import com.ralrotro.service.layout.TSHasSpacingConstraint;
import com.ralrotro.service.layout.TSHasXConstraint;
import com.ralrotro.service.layout.TSHasYConstraint;
import com.ralrotro.service.layout.TSHierarchicalLayoutInputTailor;
import com.ralrotro.service.layout.TSLayoutConstraint;
import com.ralrotro.service.layout.TSLayoutConstraints;
import com.ralrotro.service.layout.TSOpenGroupConstraint;
import com.ralrotro.service.layout.TSPointFixedRegionConstraint;
import com.ralrotro.service.layout.TSRouteConstraint;
import com.ralrotro.service.layout.TSSeparateGroupConstraint;
import com.ralrotro.service.layout.TSSeparationConstraint;
import com.ralrotro.service.layout.TSSequenceConstraint;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * This class implements the dialog for editing the layout constraints.
 *
 */
public class TSELayoutConstraintsDialog extends TSEBaseLayoutConstraintsDialog {

  /**
   * Combo box that edits every orientation property node. It is built in init with the label for
   * value 1 first and the label for value 0 second, and startEditing preselects it from the
   * constraint being edited.
   */
  protected JComboBox orientationEditor;

  /**
   * Type node for point constraints, kept as a field for three uses: createRoot files loaded point
   * constraints under it, chooseState enables "New Set" only while it is selected, and
   * addPointConstraintsForSelection files new constraints under that selection. createRoot assigns
   * it only when it adds the point type.
   */
  TSEConstraintTypeTreeNode pointTypeNode;

  /**
   * Constructs the layout constraints dialog.
   * 
   * @param parent Parent frame of the dialog.
   * @param startTitle Title of dialog.
   * @param canvasPool Canvas pool from which to derive information for the
   * dialog.
   * @param inputData Input data for services.
   */
  public TSELayoutConstraintsDialog(Frame parent, String startTitle, TSSwingCanvasPool canvasPool,  TSEAllOptionsServiceInputData inputData){
    super(parent, startTitle, canvasPool, inputData); 
  }
  
  /**
   * Constructs the layout constraints dialog
   * 
   * @param parent Parent frame of the dialog.
   * @param startTitle Title of dialog.
   * @param canvas Canvas from which to derive information for the dialog.
   * @param inputData Input data for services.
   */
  public TSELayoutConstraintsDialog(Frame parent, String startTitle, TSSwingCanvas canvas, TSEAllOptionsServiceInputData inputData){      
    super(parent, startTitle, canvas, inputData);
  }

  /*
   * (non-Javadoc)
   * @see com.ralrotro.application.swing.service.layout.constraint.TSEBaseLayoutConstraintsDialog#init()
   */
  protected void init() {
    // The base initialization runs first, so the direction and alignment editors that startEditing
    // uses from the base class exist before the orientation editor is added next to them.
    super.init();
    
    // A temporary JTree is used only to read the look-and-feel's tree background colour, so the
    // combo box matches the tree rows it edits.
    JTree tree = new JTree();
    Color lc = tree.getBackground();

    // Create orientation editor
    String[] orientationStrings = new String[]{ getOrientationString(1), getOrientationString(0) };
    orientationEditor = new JComboBox(orientationStrings);
    orientationEditor.setBackground(lc);
    // The dialog itself handles the combo box's action and key events. startEditing sets the
    // action command that names the property being edited.
    orientationEditor.addActionListener(this);
    orientationEditor.addKeyListener(this);
  }
  

  /* (non-Javadoc)
   * @see com.ralrotro.application.swing.service.layout.constraint.TSEBaseLayoutConstraintsDialog#newConstraint(javax.swing.tree.MutableTreeNode)
   */
  protected TSLayoutConstraint newConstraint(MutableTreeNode n) {
    // Chooses the class by comparing the type node's text with the translated type labels. This
    // only matches when createRoot built the labels with the same translateText keys. A node
    // matching no label yields null.
    TSLayoutConstraint c = null;
    // The ID is drawn before the type is known, so it is used up even when no constraint is
    // created. For example, if nextID returns 7, the name is the default constraint name followed
    // by " 7".
    int id = TSConstraint.nextID();
    String name = getDefaultConstraintName() + " " + id;
    if (n.toString().equals(translateText("Point"))){
      c = new TSPointFixedRegionConstraint(-1, 0);
    } else if (n.toString().equals(translateText("Closed"))){
      c = new TSClosedGroupConstraint(-1, 0);
    } else if (n.toString().equals(translateText("Separate"))){
      c = new TSSeparateGroupConstraint();
    } else if (n.toString().equals(translateText("Open"))){
      c = new TSOpenGroupConstraint();
    }
    else if (n.toString().equals(translateText("Bundle"))){
      c = new TSBundleConstraint(-1, 0);
    } else if (n.toString().equals(translateText("Route"))){
      c = new TSRouteConstraint(-1, 0);
    } else if (n.toString().equals(translateText("Alignment"))){
      c = new TSAlignmentConstraint(-1, 0, 1);
    } else if (n.toString().equals(translateText("Circle"))){
      c = new TSCircleFixedRegionConstraint(-1, 0);
    } else if (n.toString().equals(translateText("Separation"))){
      c = new TSSeparationConstraint(-1, 0, 0);
    } else if (n.toString().equals(translateText("Sequence"))){
      c = new TSSequenceConstraint(-1, 0, 0);
    } else if (n.toString().equals(translateText("Band"))){
      c = new TSBandFloatingRegionConstraint(-1, 0 , 0);
    }
    
    // Only a recognised type is named. For any other node, null is returned to the caller
    // unchanged.
    if (c != null) {
      c.setName(name);      
    }
    
    return c;
  }

  /* (non-Javadoc)
   * @see com.ralrotro.application.swing.service.layout.constraint.TSEBaseLayoutConstraintsDialog#createRoot()
   */
  protected MutableTreeNode createRoot() {
    // Unlike the category and type labels, the root label is not passed through translateText.
    DefaultMutableTreeNode r = new DefaultMutableTreeNode("Constraints ");
    
    // The style is read once, so every support check while this tree is built uses the same style.
    int layoutStyle = getCurrentLayoutStyle();
    
    // Create Geometric category and add to root.
    TSEConstraintCategoryTreeNode geometricTreeNode = newCategoryTreeNode(translateText("Geometric"));
        
    // Every category node is created, but each is attached only if it ends up with children, so
    // empty categories never appear. Region holds Fixed and Floating, and Geometric holds Region.
    TSEConstraintCategoryTreeNode regionTreeNode    = newCategoryTreeNode(translateText("Region")); 
    TSEConstraintCategoryTreeNode fixedTreeNode     = newCategoryTreeNode(translateText("Fixed"));
    TSEConstraintCategoryTreeNode floatingTreeNode  = newCategoryTreeNode(translateText("Floating"));
    
    TSEConstraintCategoryTreeNode structureTreeNode      = newCategoryTreeNode(translateText("Structural"));    
    TSEConstraintCategoryTreeNode groupTreeNode          = newCategoryTreeNode(translateText("Group"));    

    // create nodes of each type of constraint
    
    // geometric constraints
    TSEConstraintTypeTreeNode alignmentTreeNode = null;
    // A type node is shown when the limited view is off, or when the current style supports that
    // class. Otherwise its variable stays null. The loading loop below skips unsupported
    // constraints in exactly the same limited-view case, so it only files constraints under type
    // nodes that were created.
    if ( !getShowLimitedButton().isSelected() || isSupported( TSAlignmentConstraint.class, layoutStyle) )
    {
      alignmentTreeNode = newConstraintTypeTreeNode(translateText("Alignment"));
      geometricTreeNode.add(alignmentTreeNode);
    }
    TSEConstraintTypeTreeNode circleTreeNode = null;
    if ( !getShowLimitedButton().isSelected() || isSupported( TSCircleFixedRegionConstraint.class, layoutStyle) )
    {
      circleTreeNode = newConstraintTypeTreeNode(translateText("Circle"));
      fixedTreeNode.add(circleTreeNode);
    }
    if ( !getShowLimitedButton().isSelected() || isSupported( TSPointFixedRegionConstraint.class, layoutStyle) )
    {
      pointTypeNode = newConstraintTypeTreeNode(translateText("Point"));
      fixedTreeNode.add(pointTypeNode);
    }
    // The tree is attached bottom-up. Fixed goes into Region only if it has a type node, and
    // Region goes into Geometric only after Fixed or Floating was added to it.
    if (fixedTreeNode.getChildCount() > 0) {
      regionTreeNode.add(fixedTreeNode);      
    }
    
    TSEConstraintTypeTreeNode bandTreeNode = null;
    if ( !getShowLimitedButton().isSelected() || isSupported( TSBandFloatingRegionConstraint.class, layoutStyle) )
    {
      bandTreeNode = newConstraintTypeTreeNode(translateText("Band"));
      floatingTreeNode.add(bandTreeNode);
    }
    if (floatingTreeNode.getChildCount() > 0) {
      regionTreeNode.add(floatingTreeNode);      
    }
    
    if (regionTreeNode.getChildCount() > 0) {
      geometricTreeNode.add(regionTreeNode);      
    }
    
    TSEConstraintTypeTreeNode separationTreeNode = null;
    if ( !getShowLimitedButton().isSelected() || isSupported( TSSeparationConstraint.class, layoutStyle) )
    {
      separationTreeNode = newConstraintTypeTreeNode(translateText("Separation"));
      geometricTreeNode.add(separationTreeNode);
    }

    TSEConstraintTypeTreeNode sequenceTreeNode = null;
    if ( !getShowLimitedButton().isSelected() || isSupported( TSSequenceConstraint.class, layoutStyle) )
    {
      sequenceTreeNode = newConstraintTypeTreeNode(translateText("Sequence"));
      geometricTreeNode.add(sequenceTreeNode);
    }

    // The geometric branch reaches the root only if at least one of its types or its Region
    // subtree survived the filtering.
    if (geometricTreeNode.getChildCount() > 0) {
      r.add(geometricTreeNode);
    }
    
    // structural constraints
    TSEConstraintTypeTreeNode bundleTreeNode = null;
    // Bundle and Route hang directly under Structural, while Closed, Open and Separate are
    // gathered under the Group category first.
    if ( !getShowLimitedButton().isSelected() || isSupported( TSBundleConstraint.class, layoutStyle) )
    {
      bundleTreeNode = newConstraintTypeTreeNode(translateText("Bundle"));
      structureTreeNode.add(bundleTreeNode);
    }
    TSEConstraintTypeTreeNode closedTreeNode = null;
    if ( !getShowLimitedButton().isSelected() || isSupported( TSClosedGroupConstraint.class, layoutStyle) )
    {
      closedTreeNode = newConstraintTypeTreeNode(translateText("Closed"));
      groupTreeNode.add(closedTreeNode);
    }
    TSEConstraintTypeTreeNode openTreeNode = null;
    if ( !getShowLimitedButton().isSelected() || isSupported( TSOpenGroupConstraint.class, layoutStyle) )
    {
      openTreeNode   = newConstraintTypeTreeNode(translateText("Open"));
      groupTreeNode.add(openTreeNode);
    }
    TSEConstraintTypeTreeNode separateTreeNode = null;
    if ( !getShowLimitedButton().isSelected() || isSupported( TSSeparateGroupConstraint.class, layoutStyle) )
    {
      separateTreeNode  = newConstraintTypeTreeNode(translateText("Separate"));
      groupTreeNode.add(separateTreeNode);
    }
    
    if (groupTreeNode.getChildCount() > 0) {
      structureTreeNode.add(groupTreeNode);      
    }
    TSEConstraintTypeTreeNode routeTreeNode = null;
    if ( !getShowLimitedButton().isSelected() || isSupported( TSRouteConstraint.class, layoutStyle) )
    {
      routeTreeNode = newConstraintTypeTreeNode(translateText("Route"));
      structureTreeNode.add(routeTreeNode);      
    }
    
    if (structureTreeNode.getChildCount() > 0) {
      r.add(structureTreeNode);      
    }
    
    // iterate through existing constraints and add them to tree
    // as child of their respective category
    ConstraintManager cm = getConstraintManager();
    // With no constraint manager, or with a null list, the tree holds only the category and type
    // nodes.
    if (cm != null) {
      List cList = cm.getConstraintList();
      if (cList != null) {
        Iterator it = cList.iterator(); 
        while (it.hasNext()) {
          TSLayoutConstraint c = (TSLayoutConstraint)it.next();        
          //only load constraints that are supported for the specified
          //layout style
          if ( getShowLimitedButton().isSelected() && !isSupported( c.getClass(),layoutStyle ) )
            continue;
          // Each loaded constraint gets a new tree node. After the remove and put below, the map
          // keys this constraint to that node.
          TSELayoutConstraintTreeNode cn = newLayoutConstraintTreeNode(c);    
          //update the data model
          getConstraints().remove(c);
          getConstraints().put(c, cn);
          
          // The instanceof chain picks the type node for the constraint's class. The first
          // matching test wins, so the order matters only where one of these classes is a subtype
          // of another.
          if (c instanceof TSPointFixedRegionConstraint) {
            pointTypeNode.add(cn);
          } else if (c instanceof TSClosedGroupConstraint) {
            closedTreeNode.add(cn);
          } else if (c instanceof TSSeparateGroupConstraint) {
            separateTreeNode.add(cn);
          } else if (c instanceof TSBundleConstraint) {
            bundleTreeNode.add(cn);
          } else if (c instanceof TSRouteConstraint) {
            routeTreeNode.add(cn);
          } else if (c instanceof TSOpenGroupConstraint) {
            openTreeNode.add(cn);
          } else if (c instanceof TSAlignmentConstraint) {
            alignmentTreeNode.add(cn);
          } else if (c instanceof TSCircleFixedRegionConstraint) {
            circleTreeNode.add(cn);
          } else if (c instanceof TSSeparationConstraint) {
            separationTreeNode.add(cn);
          } else if (c instanceof TSSequenceConstraint) {
            sequenceTreeNode.add(cn);
          } else if (c instanceof TSBandFloatingRegionConstraint) {
            bandTreeNode.add(cn);
          } else {
            //unknown constraint type, remove it from the data model.
            getConstraints().remove(c);
          }                    
          // Property and list children are built only after the constraint node has been placed
          // under its type node.
          initializeConstraintTreeNode(cn);       
        }
      }
    }
    
    return r;
  }

  /* (non-Javadoc)
   * @see com.ralrotro.application.swing.service.layout.constraint.TSEBaseLayoutConstraintsDialog#initializeConstraintTreeNode(com.ralrotro.application.swing.service.layout.constraint.TSELayoutConstraintTreeNode)
   */
  public void initializeConstraintTreeNode(TSELayoutConstraintTreeNode tn) {
    // Each property node is created only when the constraint implements the matching interface.
    // The nodes are then attached in a fixed order: priority, distance, radius, orientation,
    // direction, alignment, spacing, X, Y, Fulfilled, then the lists. Because building and
    // attaching are separate steps, the radius is shown third even though it is checked last.
    TSEListTreeNode listTreeNode = null;
    
    TSEValueTreeNode priorityTreeNode  = null;
    TSEValueTreeNode distanceTreeNode  = null;
    TSEValueTreeNode radiusTreeNode    = null;
    TSEValueTreeNode useTreeNode       = null;
    TSEValueTreeNode orientTreeNode    = null;
    TSEValueTreeNode directionTreeNode = null;
    TSEValueTreeNode alignTreeNode     = null;
    TSEValueTreeNode spacingTreeNode   = null;
    TSEValueTreeNode xTreeNode         = null;
    TSEValueTreeNode yTreeNode         = null;
    
    //set the priority
    if ( ((tn.getConstraint() instanceof TSOpenGroupConstraint) || (tn.getConstraint() instanceof TSClosedGroupConstraint) || 
        (tn.getConstraint() instanceof TSSeparateGroupConstraint)) && getCurrentLayoutStyle() == 4 ) {
      // group constraints get no priority in layout style 4
    } else {
      // Open, closed and separate group constraints get no priority node when the current style is
      // 4. Every other case shows the priority.
      priorityTreeNode = newValueTreeNode(tn.getConstraint(), "Edit Priority", translateText("Priority"), String.valueOf(tn.getConstraint().getPriority()));
    }
    
    int d = 0;
    if (tn.getConstraint() instanceof TSHasDistanceConstraint) {
      TSHasDistanceConstraint hdc = (TSHasDistanceConstraint)tn.getConstraint();
      // The distance is cast to int for display, so 12.8 shows as 12. Spacing and radius are shown
      // the same way, while X and Y keep their fractions.
      d = (int)hdc.getDistance();
      distanceTreeNode = newValueTreeNode(tn.getConstraint(), "Edit Distance", translateText("Distance"), String.valueOf(d));
    }

    int o = 0;
    if (tn.getConstraint() instanceof TSHasOrientationConstraint) {
      TSHasOrientationConstraint oc = (TSHasOrientationConstraint)tn.getConstraint();
      o = oc.getOrientation();
      orientTreeNode = newValueTreeNode(tn.getConstraint(), "Edit Orientation", translateText("Orientation"), getOrientationString(o));      
    }
    int da = 0;
    if (tn.getConstraint() instanceof TSHasDirectionConstraint) {
      TSHasDirectionConstraint ac = (TSHasDirectionConstraint)tn.getConstraint();
      da = ac.getDirection();
      directionTreeNode = newValueTreeNode(tn.getConstraint(), "Edit Direction", translateText("Direction"), getDirectionString(da));
    }
    int a = 0;
    if (tn.getConstraint() instanceof TSHasAlignmentConstraint) {
      TSHasAlignmentConstraint ac = (TSHasAlignmentConstraint)tn.getConstraint();
      a = ac.getAlignment();
      alignTreeNode = newValueTreeNode(tn.getConstraint(), "Edit Alignment", translateText("Alignment"), getAlignmentString(a));      
    }
    int s = 0;
    if (tn.getConstraint() instanceof TSHasSpacingConstraint) {
      TSHasSpacingConstraint hsc = (TSHasSpacingConstraint)tn.getConstraint();
      s = (int)hsc.getSpacing();
      spacingTreeNode = newValueTreeNode(tn.getConstraint(), "Edit Spacing", translateText("Spacing"), String.valueOf(s));
    }   
    
    double x = 0.0;
    if (tn.getConstraint() instanceof TSHasXConstraint) {
      TSHasXConstraint hxc = (TSHasXConstraint)tn.getConstraint();
      x = hxc.getX();
      // X and Y are formatted with the default-locale NumberFormat, and setProperty parses them
      // with the same format, so the decimal separator can be a comma.
      xTreeNode = newValueTreeNode(tn.getConstraint(), "Edit X", translateText("X"), NumberFormat.getInstance().format(x));
    }
    double y = 0.0;
    if (tn.getConstraint() instanceof TSHasYConstraint) {
      TSHasYConstraint hyc = (TSHasYConstraint)tn.getConstraint(); 
      y = hyc.getY();
      yTreeNode = newValueTreeNode(tn.getConstraint(), "Edit Y", translateText("Y"), NumberFormat.getInstance().format(y));
    }
    
    int r = 0;
    if (tn.getConstraint() instanceof TSCircleFixedRegionConstraint) {
      TSCircleFixedRegionConstraint  crc = (TSCircleFixedRegionConstraint)tn.getConstraint(); 
      r = (int)crc.getRadius();
      radiusTreeNode = newValueTreeNode(tn.getConstraint(), "Edit Radius", translateText("Radius"), String.valueOf(r));
    }

    if (priorityTreeNode != null) {
      tn.add(priorityTreeNode);
    }
    if (distanceTreeNode != null) {
      tn.add(distanceTreeNode);
    }
    if (radiusTreeNode != null) {
      tn.add(radiusTreeNode);
    }
    if (useTreeNode != null) {
      tn.add(useTreeNode);
    }
    if (orientTreeNode != null) {
      tn.add(orientTreeNode);
    }
    if (directionTreeNode != null) {
      tn.add(directionTreeNode);
    }
    
    if (alignTreeNode != null) {
      tn.add(alignTreeNode);
    }
    if (spacingTreeNode != null) {
      tn.add(spacingTreeNode);
    }
    if (xTreeNode != null) {
      tn.add(xTreeNode);
    }
    if (yTreeNode != null) {
      tn.add(yTreeNode);
    }

    // The Fulfilled node is always added. It is also recorded in fulfilledNodes and on the
    // constraint node, so both the dialog and the tree node keep a reference to it.
    String fulfilledName = null;
    if (tn.getConstraint().isFulfilled()) {
      fulfilledName = translateText("Yes");      
    } else {
      fulfilledName = translateText("No");      
    }    
    TSEValueTreeNode fulfilledTreeNode = newValueTreeNode(tn.getConstraint(), "Fulfilled", translateText("Fulfilled"), fulfilledName);
    fulfilledNodes.add(fulfilledTreeNode);
    tn.setFulfilledTreeNode(fulfilledTreeNode);
    tn.add(fulfilledTreeNode);
    
    
    // List nodes are filled in slots. Single node, node list and edge list fill the first slot,
    // single edge fills the second, and two node lists fill both. When a constraint implements
    // more than one of these interfaces, a later block overwrites a slot set earlier. Single-node
    // and single-edge nodes are filled from their own getList rather than from the constraint.
    if (tn.getConstraint() instanceof TSHasSingleNodeConstraint) {
      listTreeNode = newSingleNodeTreeNode(tn.getConstraint());
      tn.add(listTreeNode);
      addObjects(listTreeNode, listTreeNode.getList());
      tn.setFirstListTreeNode(listTreeNode);
    }

    if (tn.getConstraint() instanceof TSHasNodeListConstraint) {
      List l = ((TSHasNodeListConstraint)tn.getConstraint()).getNodeList();
      listTreeNode = newNodeListTreeNode(tn.getConstraint());
      tn.add(listTreeNode);
      addObjects(listTreeNode, l);
      tn.setFirstListTreeNode(listTreeNode);
    }
    
    if (tn.getConstraint() instanceof TSHasSingleEdgeConstraint) {
      listTreeNode = newSingleEdgeTreeNode(tn.getConstraint());
      tn.add(listTreeNode);
      addObjects(listTreeNode, listTreeNode.getList());
      tn.setSecondListTreeNode(listTreeNode);
    }
    
    
    if (tn.getConstraint() instanceof TSHasTwoNodeListsConstraint) {
      TSHasTwoNodeListsConstraint thtnc = (TSHasTwoNodeListsConstraint)tn.getConstraint();
      List l1 = thtnc.getFirstNodeList();
      List l2 = thtnc.getSecondNodeList();
      
      listTreeNode = newFirstNodeListTreeNode(tn.getConstraint());
      tn.add(listTreeNode);
      addObjects(listTreeNode, l1);
      tn.setFirstListTreeNode(listTreeNode);      
      
      listTreeNode = newSecondNodeListTreeNode(tn.getConstraint());
      tn.add(listTreeNode);
      addObjects(listTreeNode, l2);
      tn.setSecondListTreeNode(listTreeNode);      
      
    } 
 
    if (tn.getConstraint() instanceof TSHasEdgeListConstraint) {
      List l = ((TSHasEdgeListConstraint)tn.getConstraint()).getEdgeList();
      listTreeNode = newEdgeListTreeNode(tn.getConstraint());
      tn.add(listTreeNode);
      addObjects(listTreeNode, l);
      tn.setFirstListTreeNode(listTreeNode);
    } 
    
  }

  /* (non-Javadoc)
   * @see com.ralrotro.application.swing.service.layout.constraint.TSEBaseLayoutConstraintsDialog#supportMultipleStyles()
   */
  public boolean supportMultipleStyles() {
    // Always true. The styles this dialog handles are the four returned by getLayoutStyles.
    return true;
  }
    
  /* (non-Javadoc)
   * @see com.ralrotro.application.swing.service.layout.constraint.TSEBaseLayoutConstraintsDialog#getStyleFlag(int)
   */
  public int getStyleFlag(int style) {
    // The style flag comes from TSLayoutConstraints. checkValidity combines a constraint's style
    // with the current flag using a bitwise AND.
    return TSLayoutConstraints.getStyleFlag(style);
  }

  /* (non-Javadoc)
   * @see com.ralrotro.application.swing.service.layout.constraint.TSEBaseLayoutConstraintsDialog#getLayoutStyles()
   */
  public List getLayoutStyles() {
    // The four styles are listed in a fixed order. getDefaultStyle probes them in the same order,
    // starting with 4.
    List styles = new LinkedList();
    styles.add(new Integer(4));
    styles.add(new Integer(1));
    styles.add(new Integer(2));
    styles.add(new Integer(3));
    return styles;
  }

  /* (non-Javadoc)
   * @see com.ralrotro.application.swing.service.layout.constraint.TSEBaseLayoutConstraintsDialog#isSupported(com.ralrotro.service.TSConstraint, int)
   */
  public boolean isSupported(TSConstraint constraint, int layoutStyle) {
    // Styles other than 4, 1, 2 and 3 are rejected before the library is asked. For example, style
    // 0 returns false for every constraint.
    if ((layoutStyle == 4) ||
        (layoutStyle == 1) ||
        (layoutStyle == 2) ||
        (layoutStyle == 3)){
      return TSLayoutConstraints.isSupported(constraint, layoutStyle);
    } else {
      return false;
    }
  }

  /* (non-Javadoc)
   * @see com.ralrotro.application.swing.service.layout.constraint.TSEBaseLayoutConstraintsDialog#isSupported(java.lang.Class, int)
   */
  public boolean isSupported(Class constraint, int layoutStyle) {
    // This class-based variant is the one createRoot and getDefaultStyle use. It applies the same
    // four-style gate before delegating.
    if ((layoutStyle == 4) ||
        (layoutStyle == 1) ||
        (layoutStyle == 2) ||
        (layoutStyle == 3)){
      return TSLayoutConstraints.isSupported(constraint, layoutStyle);
    } else {
      return false;
    }
  }

  /* (non-Javadoc)
   * @see com.ralrotro.application.swing.service.layout.constraint.TSEBaseLayoutConstraintsDialog#checkValidity(com.ralrotro.application.swing.service.layout.constraint.TSELayoutConstraintTreeNode)
   */
  public boolean checkValidity(TSELayoutConstraintTreeNode tn) {
    // A constraint is valid only if three things hold: it reports itself valid, its style bits
    // overlap the current style flag, and, for a band, its orientation fits the level direction of
    // the graph that owns its first node.
    boolean isValid = tn.getConstraint().isValid();
    //the constraint must support the current layout style
    isValid &= (tn.getConstraint().getStyle() & getCurrentLayoutStyleFlag()) != 0;
    //Is the constraint valid? 
    if (isValid) {
      if (tn.getConstraint() instanceof TSBandFloatingRegionConstraint) {
        TSBandFloatingRegionConstraint bfc = (TSBandFloatingRegionConstraint)tn.getConstraint();
        // The owner graph is taken from the first node in the band's node list. This branch runs
        // only when the two earlier checks have passed.
        TSEGraph g = (TSEGraph)((TSENode)bfc.getNodeList().get(0)).getOwner();
        // the band orientation must fit the level direction of the owner graph
        if (layoutInputTailor.getLayoutStyle(g) == 1) {
          TSHierarchicalLayoutInputTailor htailor = new TSHierarchicalLayoutInputTailor(inputData, g);
          int flowDirection = htailor.getLevelDirection();
          int orientation = bfc.getOrientation();
          if (flowDirection == 3 || 
              flowDirection == 1){
            if (orientation == 0) {
              isValid = false;            
            }
          } else if (flowDirection == 0 || 
              flowDirection == 2) {
            if (orientation == 1) {
              isValid = false;
            }           
          } else {
            isValid = false;
          }
        }
      }
    }
    // An invalid constraint is also marked unfulfilled, so its Fulfilled state cannot stay Yes. A
    // valid constraint keeps whatever flag it had.
    if (!isValid && tn.getConstraint().isFulfilled()) {
      tn.getConstraint().setFulfilled(false);
    }
    return isValid;
  }


  /* (non-Javadoc)
   * @see com.ralrotro.application.swing.service.layout.constraint.TSEBaseLayoutConstraintsDialog#newListener()
   */
  protected ServiceInputListener newListener() {
    // Supplies the listener that adds band revalidation on top of the base listener's handling.
    return new ConstraintsDialogListener();
  }
  
  /**
   * TSService input data listener that only reacts when the level direction 
   * has been changed, in which case it updates the constraint validity.
   *
   */
  class ConstraintsDialogListener extends ServiceInputListener {

    /* (non-Javadoc)
     * @see com.ralrotro.application.swing.service.layout.constraint.TSEBaseLayoutConstraintsDialog.ServiceInputListener#serviceInputChanged(com.ralrotro.service.event.TSServiceInputChangeEventData)
     */
    public void serviceInputChanged(TSServiceInputChangeEventData evt) {
      // The base handling always runs first. The extra work below applies only to events whose
      // type is 1.
      super.serviceInputChanged(evt);
      if (evt.getType() == 1L) {
        TSEGraph defaultGraph = (TSEGraph)getGraphManager().getMainDisplayGraph();
        // Only a change to the hierarchical level-direction option, in the context of the main
        // display graph, triggers a recheck, because checkValidity compares band orientations
        // against that direction. Other options and other graphs are ignored.
        if (evt.getOptionName().equals("layout:hierarchical:graph:levelDirection") &&
            (defaultGraph != null) && 
            (evt.getOptionContext() == defaultGraph)) {
          Map c = getConstraints();
          for (Iterator i = c.keySet().iterator(); i.hasNext();){
            TSLayoutConstraint cnstrnt = (TSLayoutConstraint)i.next(); 
            if (cnstrnt instanceof TSBandFloatingRegionConstraint) {
              // The tree node of every band constraint in the map is rechecked, and checkValidity
              // may clear its fulfilled flag. Constraints that are not bands keep their state.
              TSELayoutConstraintTreeNode ctn = (TSELayoutConstraintTreeNode)c.get(cnstrnt);
              checkValidity(ctn);  
            }
          }
          ((JPanel)getContentPane()).revalidate();
          // The content pane is revalidated and repainted so the rechecked states become visible
          // at once.
          getContentPane().repaint();
        }
      }
    }
    
  }
  

  /**
   * Returns the first layout style that supports the given constraint class,
   * or 0 if none does.
   * @return
   *                the default layout style of the constraint class
   */
  public int getDefaultStyle(Class constraint ) {
    // Probes the styles in the order 4, 1, 2, 3 and returns the first that supports the class. It
    // returns 0 when none does, and isSupported never accepts style 0.
    int style = 0;
    if (isSupported(constraint, 4)) {
      style = 4;
    } else if (isSupported(constraint, 1)) {
      style = 1;
    } else if (isSupported(constraint, 2)) {
      style = 2;
    } else if (isSupported(constraint, 3)) {
      style = 3;
    } 
    return style;
  }

  /**
   * The editor is chosen by the value node's action. Orientation, direction and alignment use
   * combo boxes preselected with the constraint's current value, X and Y use the location text
   * field, and everything else uses the base numeric editor. Each editor's action command is set
   * to the node's action, so its events carry the name of the property.
   */
  public void startEditing(TSEValueTreeNode newNode) {
    if (newNode.getAction().equals("Edit Orientation")) {
      currentEditor = orientationEditor;
      // The casts rely on initializeConstraintTreeNode creating "Edit Orientation", "Edit
      // Direction" and "Edit Alignment" nodes only for constraints that implement the matching
      // interface.
      orientationEditor.setSelectedItem(getOrientationString((((TSHasOrientationConstraint)(newNode.getConstraint())).getOrientation())));
      orientationEditor.setActionCommand(newNode.getAction());
    } else if (newNode.getAction().equals("Edit Direction")) {
      currentEditor = directionEditor;
      directionEditor.setSelectedItem(getDirectionString((((TSHasDirectionConstraint)(newNode.getConstraint())).getDirection())));
      directionEditor.setActionCommand(newNode.getAction());
    } else if (newNode.getAction().equals("Edit Alignment")) {
      currentEditor = alignmentEditor;
      alignmentEditor.setSelectedItem(getAlignmentString((((TSHasAlignmentConstraint)(newNode.getConstraint())).getAlignment())));
      alignmentEditor.setActionCommand(newNode.getAction());
    } else if (newNode.getAction().equals("Edit X") || newNode.getAction().equals("Edit Y")){
      currentEditor = locationEditor;
      // The node's value is the NumberFormat text built earlier, for example "1,234.5" in an
      // English locale, so the field starts with exactly what the tree shows.
      locationEditor.setText(String.valueOf(newNode.getValue()));
      locationEditor.setActionCommand(newNode.getAction());
    } else {
      // Properties handled by the base editor, such as priority, distance, spacing and radius, get
      // a minimum of 0 before base editing starts.
      editor.setMinimum(0L);
      super.startEditing(newNode);
    }
  }

  /**
   * Returns true if the order of lists matters in the given
   * constraint.
   * @param cnstrnt
   *                the constraint to check for order of lists
   */
  protected boolean orderMattersInConstraint(TSConstraint cnstrnt) {
    // Only sequence and route constraints return true. Every other constraint type returns false.
    return (cnstrnt instanceof TSSequenceConstraint) || (cnstrnt instanceof TSRouteConstraint);
  }

  /**
   * Parses the given string into the value of the property of the given
   * tree node.
   * 
   * @param valueTreeNode tree node of the property
   * @param s the string that is intended for the value
   */
  public int parsePropertyValue(TSEValueTreeNode valueTreeNode, String s) {
    int value;
    // Orientation, direction and alignment labels are mapped back to their int codes, and
    // everything else goes to the base parser. X and Y never come here because setProperty(String)
    // parses them as doubles itself.
    if (valueTreeNode.getAction().equals("Edit Orientation")) {
      value = getOrientationValue(s);
    } else if (valueTreeNode.getAction().equals("Edit Direction")) {
      value = getDirectionValue(s);
    } else if (valueTreeNode.getAction().equals("Edit Alignment")) {
      value = getAlignmentValue(s);
    } else {
      value = super.parsePropertyValue(valueTreeNode, s);
    }
    return value;
  }

  /**
   * This method sets the property in the action and property data classes, final review of the check of the values
   * takes place here.
   * 
   * @param newNode
   *                tree node corresponding to the property value 
   * @param s
   *                input string data
   */
  public void setProperty(TSEValueTreeNode newNode, String s) {
    // X and Y follow their own path because they are doubles. Every other action goes to the base
    // implementation.
    if (newNode.getAction().equals("Edit X") || newNode.getAction().equals("Edit Y")) {
      //strip the leading zeros
      double d = 0.0;
      // Leading zeros are dropped one at a time while a second character exists and is not a
      // decimal point or comma. So "007" becomes "7", "0.5" and "0,5" stay unchanged, and "0"
      // stays because its length is 1.
      while (s.startsWith("0") && s.length() > 1 && (s.charAt(1) != '.' && s.charAt(1) != ',')){
        s = s.substring(1);
      }

      // Parsing with a ParsePosition reports failure through the error index instead of throwing.
      // Text that does not parse, including an empty string, leaves d at 0.0. Characters after a
      // valid number are ignored, so "12abc" gives 12.
      ParsePosition pp = new ParsePosition(0);
      Number n = NumberFormat.getInstance().parse(s, pp);
      
      if (pp.getErrorIndex() == -1) {
        d = n.doubleValue();
      }
        
      // The node shows the re-formatted number, so unparsable input visibly turns into 0.
      newNode.setValue(NumberFormat.getInstance().format(d)); 
      stopEditing();
      
      // Editing stops first. The tree model is then told that the node's value changed, and
      // finally the constraint is updated through the double overload.
      getTree().getModel().valueForPathChanged(new TreePath(newNode), newNode.getUserObject());
      setProperty(newNode, d);
      
    } else {
      super.setProperty(newNode, s);
    }
  }

  /**
   * Updates the x or y coordinate of the constraint of the given node
   * @param newNode
   *                tree value node that was edited
   * @param value
   *                new value for the tree value node
   */
  public void setProperty(TSEValueTreeNode newNode, double value) {
    // The event manager's context is switched to the constraints-dialog context only for the write
    // and is restored afterwards. Listeners therefore see the dialog context during the change and
    // the previous context after it.
    TSLayoutConstraint constraint = newNode.getConstraint();
    int context = getCanvas().getGraphManager().getEventManager().getContext();
    getCanvas().getGraphManager().getEventManager().setContext(TSEEventContext.LAYOUT_CONSTRAINTS_DIALOG);
    // Both the action and the interface must match. In any other case nothing is written.
    if (newNode.getAction().equals("Edit X") && constraint instanceof TSHasXConstraint) {
      ((TSHasXConstraint)constraint).setX(value);
    } else if (newNode.getAction().equals("Edit Y") && constraint instanceof TSHasYConstraint) {
      ((TSHasYConstraint)constraint).setY(value);
    }
    getCanvas().getGraphManager().getEventManager().setContext(context);
  }

  /* (non-Javadoc)
   * @see com.ralrotro.application.swing.service.layout.constraint.TSEBaseLayoutConstraintsDialog#setProperty(com.ralrotro.application.swing.service.layout.constraint.TSEValueTreeNode, int)
   */
  public void setProperty(TSEValueTreeNode newNode, int value) {
    // Uses the same save, switch and restore of the event context as the double overload.
    TSLayoutConstraint constraint = newNode.getConstraint();
    int context = getCanvas().getGraphManager().getEventManager().getContext();
    getCanvas().getGraphManager().getEventManager().setContext(TSEEventContext.LAYOUT_CONSTRAINTS_DIALOG);
    // Each branch needs both the action and the matching interface. A radius edit, for example,
    // only reaches circle constraints.
    if (newNode.getAction().equals("Edit Distance") && constraint instanceof TSHasDistanceConstraint) {
      ((TSHasDistanceConstraint)constraint).setDistance(value);
    } else if (newNode.getAction().equals("Edit Orientation") && constraint instanceof TSHasOrientationConstraint) {
      ((TSHasOrientationConstraint)constraint).setOrientation(value);
    } else if (newNode.getAction().equals("Edit Direction") && constraint instanceof TSHasDirectionConstraint) {
      ((TSHasDirectionConstraint)constraint).setDirection(value);
    } else if (newNode.getAction().equals("Edit Alignment") && constraint instanceof TSHasAlignmentConstraint) {
      ((TSHasAlignmentConstraint)constraint).setAlignment(value);
    } else if (newNode.getAction().equals("Edit Spacing") && constraint instanceof TSHasSpacingConstraint) {
      ((TSHasSpacingConstraint)constraint).setSpacing(value);
    } else if (newNode.getAction().equals("Edit Radius") && constraint instanceof TSCircleFixedRegionConstraint) {
      ((TSCircleFixedRegionConstraint)constraint).setRadius(value);
    } else {
      // Actions not handled here, such as "Edit Priority", go to the base class while the dialog
      // context is still active.
      super.setProperty(newNode, value);
    }
    // Restores the context saved at the start, whichever branch ran.
    getCanvas().getGraphManager().getEventManager().setContext(context);    
  }

  /**
   * gets the orientation string for the given int
   * @param value
   *                the int value to return the orientation for
   */
  public String getOrientationString(int value) {
    // Only 0 maps to the Vertical label. Every other value, 1 included, maps to Horizontal.
    if (value == 0) {
      return translateText("Vertical");
    } else {
      return translateText("Horizontal");
    }
  }

  /**
   * gets the orientation value for the given string.
   * @param s
   *                the orientation string to translate into an orientation value
   * @return
   *                int for the orientation value
   */
  public int getOrientationValue(String s) {
    // Inverse of getOrientationString. Only the translated Vertical label gives 0, and any other
    // text, including unknown text, gives 1.
    if (getOrientationString(0).equals(s)) {
      return 0;
    } else {
      return 1;
    }
  }

  /**
   * returns the description to display for the given property or constraint type
   * 
   * @param s -
   *                the string action
   */
  protected String getDescriptionForType(String s) {
    // Property actions are matched by their untranslated prefix and constraint types by their
    // translated label. Because the match is by prefix, the spacing action can carry a suffix
    // after "$".
    if (s.startsWith("Edit Distance")) {
      return processTooltip("Specify_the_range_in_which_all_nodes_in_the_list_should_appear");
    } else if (s.startsWith("Edit Radius")) {
      return processTooltip("Specify_the_radius_in_which_all_nodes_in_the_list_should_appear");
    } else if (s.startsWith("Edit X")) {
      return processTooltip("Specify_the_x_coordinate_of_the_center_of_the_circle_in_which_the_nodes_should_appear");
    } else if (s.startsWith("Edit Y")) {
      return processTooltip("Specify_the_y_coordinate_of_the_center_of_the_circle_in_which_the_nodes_should_appear");
    } else if (s.startsWith("Edit Orientation")) {
      return processTooltip("Specify_the_orientation_of_the_constraint");
    } else if (s.startsWith("Edit Alignment")) {
      return processTooltip("Specify_how_the_nodes_are_aligned");    
    } else if (s.startsWith("Edit Direction")) {
      return processTooltip("Specify_the_direction_in_which_the_constraint_applies");    
    } else if (s.startsWith("Edit Spacing")) {
      // The text after the first "$" is compared with the sequence constraint's class name to
      // choose between the consecutive-node wording and the list-spacing wording. With no "$",
      // indexOf gives -1 and the whole string is compared.
      String actionName = s.substring(s.indexOf("$") + 1);
      if (actionName.equals(TSSequenceConstraint.class.getName())){
        return processTooltip("Specify_the_distance_between_two_consecutive_nodes_in_the_list");    
      } else {
        return processTooltip("Specify_the_spacing_between_the_lists_of_nodes");        
      }
    } else  if (s.startsWith(translateText("Point"))) {
      return processTooltip("Define_a_node_to_appear_at_the_specified_point");
    } else  if (s.startsWith(translateText("Closed"))) {
      return processTooltip("Define_a_set_of_nodes_to_appear_in_a_group_of_their_own");
    } else  if (s.startsWith(translateText("Separate"))) {
      return processTooltip("Define_a_set_of_nodes_to_appear_in_separate_groups");
    } else  if (s.startsWith(translateText("Bundle"))) {
      return processTooltip("Define_a_set_of_edges_to_be_routed_as_a_bundle");
    } else  if (s.startsWith(translateText("Route"))) {
      return processTooltip("Define_a_set_of_nodes_through_which_an_edge_is_routed");
    } else  if (s.startsWith(translateText("Open"))) {
      return processTooltip("Define_a_set_of_nodes_to_appear_in_the_same_group");
    } else  if (s.startsWith(translateText("Alignment"))) {
      return processTooltip("Define_a_set_of_nodes_to_appear_aligned_in_the_specified_orientation");
    } else  if (s.startsWith(translateText("Circle"))) {
      return processTooltip("Define_a_set_of_nodes_to_appear_within_a_given_circle");
    } else  if (s.startsWith(translateText("Separation"))) {
      return processTooltip("Define_two_sets_of_nodes_to_appear_separated_by_the_specified_distance");
    } else  if (s.startsWith(translateText("Sequence"))) {
      return processTooltip("Define_a_set_of_nodes_to_appear_in_the_specified_sequence");
    } else  if (s.startsWith(translateText("Band"))) {
      return processTooltip("Define_a_set_of_nodes_to_appear_within_the_specified_band");
    } else {
      // Any text not matched above, such as the priority action, falls back to the base
      // description.
      return super.getDescriptionForType(s);
    } 
  }
  
  /**
   * The "New Set" button is enabled only while the selected tree node is the point type node. All
   * other buttons keep the base behaviour.
   */
  public void chooseState(AbstractButton button) {
    if (button.getActionCommand().equals("New Set")) {
      button.setEnabled(getSelectedTreeNode() == pointTypeNode);
    } else {
      super.chooseState(button);
    }
  }  
  
  /**
   * Gives every selected graph node a point constraint at its current local centre. Nodes that
   * already have one are only moved, so running it twice adds no duplicates.
   */
  private void addPointConstraintsForSelection() {
    // Indexes the existing point constraints by their node, taken from the manager returned by
    // getOrAddConstraintManager. If two constraints share a node, the later one in the list wins.
    Map existingConstraints = new HashMap();
    for (final Object o : getOrAddConstraintManager().getConstraintList()) {
      TSConstraint c = (TSConstraint)o;
      if (c instanceof TSPointFixedRegionConstraint) {
        existingConstraints.put(((TSPointFixedRegionConstraint)c).getNode(), c);
      }
    }
    TSPointFixedRegionConstraint c;
    List l = getGraphManager().selectedNodes();
    // The selected tree node is captured before the loop and restored after each graph node, so
    // every new constraint is filed under the same type node.
    DefaultMutableTreeNode selectedNode = getSelectedTreeNode(); 
    // Repainting on unhighlight is turned off for the whole batch and turned back on when it ends.
    repaintOnUnhighlight = false;
    for (Iterator i = l.iterator(); i.hasNext();) {
      TSDNode tsn = (TSENode)i.next();
      c = (TSPointFixedRegionConstraint)existingConstraints.get(tsn);
      if (c == null) {
        c = new TSPointFixedRegionConstraint(-1, 0);
        c.setNode(tsn);
        // A new constraint starts at the node's local centre, and its validity is computed by the
        // constraint itself before it is filed.
        c.setCenter(tsn.getLocalCenterX(), tsn.getLocalCenterY());
        c.setValid(c.checkValidity());

        // Named the same way as in newConstraint: the default name followed by the next ID.
        int i0 = TSConstraint.nextID();
        String s = getDefaultConstraintName() + " " + i0;
        if (c != null) {
          c.setName(s);      
        }
        onNewConstraint(selectedNode, c);
      } else {
        // For an existing constraint only the centre is updated, and no new ID is drawn.
        c.setCenter(tsn.getLocalCenterX(), tsn.getLocalCenterY());
      }
      getTree().setSelectionPath(new TreePath(selectedNode.getPath()));
    }
    repaintOnUnhighlight = true;
  }
  
  public void actionPerformed(ActionEvent evt) {
    // "New Set" creates point constraints from the current selection. Every other command goes to
    // the base handler.
    if (evt.getActionCommand().equals("New Set")) {
      addPointConstraintsForSelection();
    } else {
      super.actionPerformed(evt);
    }
  }
  
}
