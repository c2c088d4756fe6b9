package com.ralrotro.graphicaldefinition.swing;

import com.ralrotro.application.reference.TSApplicationReference;
import com.ralrotro.application.swing.inspector.TSEInspector;
import com.ralrotro.drawing.TSAbstractShape;
import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.TSRectShape;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldefinition.TSGraphicalDefinition;
import com.ralrotro.graphicaldefinition.command.TSEAddFlowEdgeConnectorCommand;
import com.ralrotro.graphicaldefinition.command.TSEAddNewSubordinateCommand;
import com.ralrotro.graphicaldefinition.command.TSERotateForkCommand;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.builder.TSConnectorBuilder;
import com.ralrotro.graphicaldrawing.builder.TSEdgeBuilder;
import com.ralrotro.graphicaldrawing.builder.TSNodeBuilder;
import com.ralrotro.graphicaldrawing.xml.TSObjectBuilderXMLReader;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.interactive.command.editing.TSEAddConnectorCommand;
import com.ralrotro.interactive.command.editing.TSEAddNodeCommand;
import com.ralrotro.interactive.command.editing.TSEExpandCommand;
import com.ralrotro.interactive.command.editing.TSEResizeGraphObjectCommand;
import com.ralrotro.interactive.command.editing.TSESetAttributeCommand;
import com.ralrotro.interactive.command.editing.TSESetShapeCommand;
import com.ralrotro.interactive.service.TSEAllOptionsServiceInputData;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.tool.TSActionFactory;
import com.ralrotro.interactive.swing.tool.TSMouseActionEvent;
import com.ralrotro.interactive.swing.viewing.tool.TSViewingToolHelper;
import com.ralrotro.service.layout.TSLayoutInputTailor;
import com.ralrotro.util.TSSystem;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

/**
 * <code>TSSwingGraphicalDefinition</code> It holds constants and Swing
 * actions used for graphical definition of diagrams.
 */

public class TSSwingGraphicalDefinition
{
    /**
     * Used for defining the RESIZE_ACTION action and its constraints.
     */    
    public static final String RESIZE_ACTION 
        = "resize";
    
    /**
     * Used for defining the ADD_SOURCE_CONNECTOR action and its constraints.
     */    
    public static final String ADD_SOURCE_CONNECTOR 
        = "addSourceConnector";
    
    /**
     * Used for defining the ADD_TARGET_CONNECTOR action and its constraints.
     */    
    public static final String ADD_TARGET_CONNECTOR 
        = "addTargetConnector";
    
    /**
     * Used for defining the ADD_NEW_SUBORDINATE action and its constraints. 
     */     
    public static final String ADD_NEW_SUBORDINATE 
        = "addNewSubordinate";
    
    /**
     * Used for defining the ADD_NEW_POSITION action and its constraints.
     */    
    public static final String ADD_NEW_POSITION 
        = "addNewPosition";
    
    /**
     * Used for defining the EXPAND_AND_ADD_NEW_POSITION action and its 
     * constraints.
     */    
    public static final String EXPAND_AND_ADD_NEW_POSITION 
        = "expandAndAddNewPosition";
    
    /**
     * Used for defining the ROTATE_FORK action and its constraints.
     */    
    public static final String ROTATE_FORK 
        = "rotateFork";
    
    /**
     * Registers Activity Diagram actions with the *Select Tool* 
     * of the specified Swing canvas.
     *
     * @param canvas the Swing canvas containing the graph to be processed
     */
    public static void registerActivityDiagramActions( final TSSwingCanvas canvas )
    {
        // Each listener is registered on the Select Tool's action factory under one of the
        // action-name constants. That name is the key its constraints refer to.
        TSActionFactory factory = 
            TSViewingToolHelper.getSelectTool( canvas.getToolManager() )
                .getActionFactory();
        
        factory.registerActionListener( 
            ADD_SOURCE_CONNECTOR,
            new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    // The event source must be a TSEEdge and the event a TSMouseActionEvent;
                    // otherwise the casts throw.
                    addSourceConnector( canvas , (TSEEdge) e.getSource() );
                    // Current action will not happen if event is not consumed.
                    ( (TSMouseActionEvent) e ).consume();
                };
            } ); 
         
        factory.registerActionListener( 
            ADD_TARGET_CONNECTOR,
            new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    addTargetConnector( canvas , (TSEEdge) e.getSource() );
                    // Current action will not happen if event is not consumed.
                    ( (TSMouseActionEvent) e ) .consume();    
                };
            } );
 
        factory.registerActionListener( 
            ROTATE_FORK,
            new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    // The event source must be a TSENode, or the cast throws.
                    rotateFork( canvas , (TSENode) e.getSource() );
                    // Current action will not happen if event is not consumed.
                    ( (TSMouseActionEvent) e ).consume();    
                };
            } );
        
        factory.registerActionListener( 
            RESIZE_ACTION,
            new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    // The resize action toggles the class view and resizes the node; it is not a
                    // free resize.
                    resize( canvas, (TSENode) e.getSource() );
                    // Current action will not happen if event is not consumed.
                    ( (TSMouseActionEvent) e ).consume();    
                };
            } );
    }
    
    /**
     * Registers Organizational Chart actions with the *Select Tool* of the specified Swing canvas.
     *
     * @param canvas the Swing canvas containing the graph to be processed
     */  
    public static void registerOrganizationalChartActions( final TSSwingCanvas canvas )
    {
        // These names are registered on the same Select Tool action factory as the activity
        // diagram actions.
        TSActionFactory factory = TSViewingToolHelper.getSelectTool( canvas.getToolManager() )
            .getActionFactory();
         
        factory.registerActionListener( 
            ADD_NEW_SUBORDINATE,
            new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    // The event source must be a TSENode carrying a Position_Role attribute.
                    addNewSubordinate( canvas , (TSENode) e.getSource() );
                    // Current action will not happen if event is not consumed.
                    ( (TSMouseActionEvent) e ).consume();
                };
            } ); 
            
        factory.registerActionListener( 
            ADD_NEW_POSITION,
            new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    addNewPosition( canvas , (TSENode) e.getSource() );
                    // Current action will not happen if event is not consumed.
                    ( (TSMouseActionEvent) e ).consume();
                };
            } ); 
             
        factory.registerActionListener( 
            EXPAND_AND_ADD_NEW_POSITION,
            new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    // The source node must have a child graph, or the action does nothing.
                    expandAndAddNewPosition( canvas , (TSENode) e.getSource() );
                    // Current action will not happen if event is not consumed.
                    ( (TSMouseActionEvent) e ).consume();
                };
            } );
    }
    
    
    /**
     * Set the properties manager for the given inspector.
     * @param    inspector    
     *      the inspector which needs a property manager
     */
    public static void setPropertyManager( TSEInspector inspector )
    {
        // A new property manager is created on every call, replacing the inspector's current one.
        inspector.setPropertyManager( 
            new TSCustomInspectorPropertyManager() );
    }
    
    /**
     * Add source connector for the specified edge and
     * call the add flow edge connector command.
     *
     * @param canvas the graph canvas
     * @param edge the edge
     */
    private static void createSourceConnector( TSSwingCanvas canvas , TSEEdge edge )
    {

            // connector is placed at the edge's source point, relative to the source node center
            TSENode sourceNode = (TSENode) edge.getSourceNode();
        
            // If the XML read throws, the error is only printed and setConnectorBuilder is
            // skipped. The connector command below is still transmitted with whatever builder the
            // graph manager already held.
            try
            {
                TSSystem.useReflection( 
                    "com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI" );
                TSConnectorBuilder builder = 
                    new TSConnectorBuilder();
                TSObjectBuilderXMLReader reader = 
                    new TSObjectBuilderXMLReader( TSGraphicalDefinition.class.getResource("resources/uml/activity/inputOrOutput.xml"), TSGraphicalDefinition.class );
                reader.setObjectBuilder( builder );
                reader.read();
                
                canvas.getGraphManager().setConnectorBuilder( builder );
            }
            catch(IOException e)
            {
                e.printStackTrace(); 
            }
            
            // Intergraph edges use absolute coordinates and other edges use local ones, so both
            // terms of each difference come from the same space. For example, a source at (110,
            // 40) with the node center at (100, 50) gives an offset of (10, -10).
            double connectorX, connectorY;
            if( edge.isIntergraphEdge() )
            {
                connectorX = edge.getSourceX() - sourceNode.getCenterX();
                connectorY = edge.getSourceY() - sourceNode.getCenterY();
            }
            else
            {
                connectorX = edge.getLocalSourceX() - sourceNode.getLocalCenterX();
                connectorY = edge.getLocalSourceY() - sourceNode.getLocalCenterY(); 
            }
            
            TSEAddConnectorCommand addSourceConnector =
                new TSEAddConnectorCommand( sourceNode, 10, 10, 
                                 connectorX, connectorY, 0, 0 );
            // Passing true marks this as the source end of the flow edge.
            TSEAddFlowEdgeConnectorCommand addConnector =
                new TSEAddFlowEdgeConnectorCommand( edge, addSourceConnector, true );
            canvas.getCommandManager().transmit( addConnector );
    }
    
    /**
     * Add target connector for the specified edge and
     * calls the add flow edge connector command.
     *
     * @param canvas the graph canvas
     * @param edge the edge
     */
    private static void createTargetConnector( TSSwingCanvas canvas , TSEEdge edge )    
    {
            // connector is placed at the edge's target point, relative to the target node center
            TSENode targetNode = (TSENode)edge.getTargetNode();
            try
            {
                TSSystem.useReflection( 
                    "com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI" );
                TSConnectorBuilder builder = 
                    new TSConnectorBuilder();
                TSObjectBuilderXMLReader reader = 
                    new TSObjectBuilderXMLReader( TSGraphicalDefinition.class.getResource("resources/uml/activity/inputOrOutput.xml"), TSGraphicalDefinition.class );
                reader.setObjectBuilder( builder );
                reader.read();                
                canvas.getGraphManager().setConnectorBuilder( builder );
            }
            catch(IOException e)
            {
                e.printStackTrace(); 
            }
            
            double connectorX, connectorY;
            if( edge.isIntergraphEdge() )
            {
                connectorX = edge.getTargetX() - targetNode.getCenterX();
                connectorY = edge.getTargetY() - targetNode.getCenterY();
            }
            else
            {
                connectorX = edge.getLocalTargetX() - targetNode.getLocalCenterX();
                connectorY = edge.getLocalTargetY() - targetNode.getLocalCenterY(); 
            }
           
            TSEAddConnectorCommand addTargetConnector =
                new TSEAddConnectorCommand(targetNode, 10, 10, 
                                 connectorX, connectorY, 0, 0 );   
            // Passing false marks this as the target end of the flow edge.
            TSEAddFlowEdgeConnectorCommand addConnector =
                new TSEAddFlowEdgeConnectorCommand( edge, addTargetConnector, false );
            canvas.getCommandManager().transmit( addConnector );
    }
    
    /**
     * Add new subordinate for the specified node.
     *
     * @param canvas the graph canvas
     * @param node the node
     */
    private static void createNewSubordinate( TSSwingCanvas canvas , TSENode node )    
    {
        // If either XML read fails, the error is only printed. The subordinate command is then
        // transmitted with the builders left from before.
        try
        {
            TSSystem.useReflection( "com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI" );
            TSNodeBuilder builder =
                new TSNodeBuilder();
            TSObjectBuilderXMLReader reader = 
                new TSObjectBuilderXMLReader( TSGraphicalDefinition.class.getResource("resources/organizational/position.xml"), TSGraphicalDefinition.class );
            reader.setObjectBuilder( builder );
            reader.read();
            canvas.getGraphManager().setNodeBuilder( builder );
            
            // The same reader is reused: setURL points it at the edge definition before the second
            // read. The node builder has already been installed by this point.
            TSSystem.useReflection( "com.ralrotro.graphicaldrawing.ui.composite.TSCompositeEdgeUI" );
            TSEdgeBuilder builder1 = 
                new TSEdgeBuilder();
            reader.setURL( TSGraphicalDefinition.class.getResource("resources/organizational/subordinate.xml") );
            reader.setObjectBuilder( builder1 );
            reader.read();
            canvas.getGraphManager().setEdgeBuilder( builder1 );
        }
        catch(IOException e)
        {
            e.printStackTrace(); 
        }
        
        // The node must carry an Integer Position_Role. If it is missing, the intValue() calls
        // below throw a NullPointerException.
        Integer posRole = (Integer)node.getAttributeValue( "Position_Role" );
        
        // Role 0 gives pattern 1, roles 1 and 2 give pattern 2, and every other role keeps pattern
        // 3.
        int pattern = 3;
        if( posRole .intValue() == 0 )
        {
            pattern = 1;
        }        
        else if( posRole .intValue() == 1 || 
                posRole .intValue() == 2)
        {
            pattern = 2;
        }
             
        TSEAddNewSubordinateCommand addNewSubDim =
            new TSEAddNewSubordinateCommand( node , pattern );                                            
        canvas.getCommandManager().transmit( addNewSubDim );                   
    }
   
    /**
     * Add new position for the specified node.
     *
     * @param canvas the graph canvas
     * @param node the node
     */
    private static void addNodeToChildGraph( TSSwingCanvas canvas , TSENode node )
    {
        // The new node is placed at the parent's center inside the parent's child graph. The
        // command is built first but transmitted only after the node builder below is installed.
        TSEAddNodeCommand addNewPos = new TSEAddNodeCommand( (TSEGraph) node.getChildGraph(), 
                                                             node.getCenterX(), node.getCenterY() );
        
        try
        {
            TSSystem.useReflection( "com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI" );
            TSNodeBuilder builder =
                new TSNodeBuilder();
            TSObjectBuilderXMLReader reader = 
                new TSObjectBuilderXMLReader( TSGraphicalDefinition.class.getResource("resources/organizational/position.xml"), TSGraphicalDefinition.class );
            reader.setObjectBuilder( builder );
            reader.read();
            canvas.getGraphManager().setNodeBuilder( builder );
        }
        catch(IOException e)
        {
            e.printStackTrace(); 
        }
        
        // After the node is added, the owner graph's selection is cleared and the canvas is
        // refreshed.
        canvas.getCommandManager().transmit(addNewPos);
        ((TSEGraph)node.getOwnerGraph()).deselectAll();
        canvas.updateInvalidRegion( true );
    }
    
    /**
     * Expand the node and add new position.
     *
     * @param canvas the graph canvas
     * @param node the node
     */
    private static void expandAndAddNode( TSSwingCanvas canvas , TSENode node )
    {
        // A node without a child graph is ignored, so nothing is expanded or added.
        if(node.getChildGraph() != null)
        {
            TSEExpandCommand expandNode = new TSEExpandCommand( canvas , node );
            TSEAddNodeCommand addNewPos = new TSEAddNodeCommand( (TSEGraph) node.getChildGraph(),
                                                                 node.getCenterX(), node.getCenterY() );                                                            
                                                                 
            try
            {
                TSSystem.useReflection( "com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI" );
                TSNodeBuilder builder =
                    new TSNodeBuilder();
                TSObjectBuilderXMLReader reader = 
                    new TSObjectBuilderXMLReader( TSGraphicalDefinition.class.getResource("resources/organizational/position.xml"), TSGraphicalDefinition.class );
                reader.setObjectBuilder( builder );
                reader.read();
                canvas.getGraphManager().setNodeBuilder( builder );
            }
            catch(IOException e)
            {
                e.printStackTrace(); 
            }
    
            // Expand is added before the add-node command, so both run as a single transmitted
            // command in that order.
            TSGroupCommand groupCommand = new TSGroupCommand();
            groupCommand.add(expandNode);
            groupCommand.add(addNewPos);
            canvas.getCommandManager().transmit( groupCommand );
            ((TSEGraph)node.getOwnerGraph()).deselectAll();
            canvas.updateInvalidRegion( true );
        }
    }
    
    /**
     * Rotate the fork by creating a rotate fork command.
     *
     * @param canvas the graph canvas
     * @param node the node
     */ 
    private static void transmitRotateFork( TSSwingCanvas canvas , TSENode node )
    {
        TSConstRect beforeBounds;
        // The bounds have the node's width and height swapped around the same center. For example,
        // center (100, 50), width 40 and height 10 give x from 95 to 105 and y from 30 to 70.
        beforeBounds = new TSConstRect( node.getCenterX()-node.getHeight()/2,
                                    node.getCenterY() - node.getWidth()/2,
                                    node.getCenterX()+node.getHeight()/2,
                                    node.getCenterY() + node.getWidth()/2 );
         
        // Fork_Direction 1 maps to directions 0 and 2. Fork_Direction 0, a missing value, or any
        // other value leaves both directions at 1. A stored value that is not an Integer makes the
        // cast throw.
        int oldDirection = 1, newDirection = 1;
        if(node.getAttributeValue("Fork_Direction") != null && 
           ((Integer)node.getAttributeValue("Fork_Direction")).intValue() == 0)
        {            
            oldDirection = 1;
            newDirection = 1;
        }
        else if(node.getAttributeValue("Fork_Direction") != null && 
                ((Integer)node.getAttributeValue("Fork_Direction")).intValue() == 1)
        {            
            oldDirection = 0;
            newDirection = 2;
        }
        
        TSERotateForkCommand rotateFork = 
             new TSERotateForkCommand( node , oldDirection , newDirection , beforeBounds );
        canvas.getCommandManager().transmit( rotateFork );
    }
    
    /**
     * Change the class view from rectangle to oval and vice versa by 
     * creating a group command.
     *
     * @param canvas the graph canvas
     * @param node the node
     */
     private static void changeClassView( TSSwingCanvas canvas , TSENode node )
     {
        TSConstRect afterBounds = null;
        TSAbstractShape shape = null;
        TSConstPoint center = node.getCenter(); 
        int attrValue = 0;
        // Only Class_View values 0 and 1 toggle the view. With any other value, or none,
        // afterBounds stays null and nothing is transmitted.
        if( node.getAttributeValue( "Class_View" ) != null &&
            ( (Integer)node.getAttributeValue( "Class_View" ) ).intValue() == 0 )
        {         
            attrValue = 1;
            // When Class_Fields is present, only the size changes and the shape is left as it is.
            // Going to view 1 gives a 60 x 30 box.
            if( node.getAttributeValue( "Class_Fields" ) != null ) 
            {
                afterBounds =  new TSConstRect( center.getX() - 30,
                                                center.getY() - 15,
                                                center.getX() + 30,
                                                center.getY() + 15 );
            }
            else
            {
                // Without fields, view 1 becomes an oval 40 wide and 50 high. For example, a
                // center of (200, 100) gives (180, 75) to (220, 125).
                shape = new TSOvalShape();
                afterBounds = new TSConstRect( center.getX() - 20,
                                               center.getY() - 25,
                                               center.getX() + 20,
                                               center.getY() + 25 );
            }
        }
        else if( node.getAttributeValue( "Class_View" ) != null &&
                 ( (Integer)node.getAttributeValue( "Class_View" ) ).intValue() == 1 )
        {         
            attrValue = 0;
            if( node.getAttributeValue( "Class_Fields" ) != null ) 
            {
                // Going back to view 0 with fields gives an 80 x 120 box around the current
                // center.
                afterBounds =  new TSConstRect( center.getX() - 40,
                                                center.getY() - 60,
                                                center.getX() + 40,
                                                center.getY() + 60 );
            }
            else
            {
                // Without fields, view 0 restores a rectangle 80 wide and 100 high.
                shape = new TSRectShape();
                 afterBounds = new TSConstRect( center.getX() - 40,
                                                center.getY() - 50,
                                                center.getX() + 40,
                                                center.getY() + 50 );
            }
        }
        if( afterBounds != null )
        {
            TSESetAttributeCommand setViewType = 
                new TSESetAttributeCommand( node, "Class_View", new Integer( attrValue ) );
            TSEResizeGraphObjectCommand resizeObject =
                new TSEResizeGraphObjectCommand( node, node.getBounds(), afterBounds );
            // The attribute change, the resize and any shape change are transmitted as one group
            // command. The shape command is added only when the shape actually changes.
            TSGroupCommand groupCommand = new TSGroupCommand();
            groupCommand.add(setViewType);
            groupCommand.add(resizeObject);
            if( shape != null )
             groupCommand.add( new TSESetShapeCommand( node, shape ) );
            canvas.getCommandManager().transmit( groupCommand );
        }
     }

    /**
     * Gets the service input data for given graph manager
     * 
     * @param graphManager the graph manager.
     * @return service input data.
     */
    public static TSEAllOptionsServiceInputData getServiceInputData( 
        TSEGraphManager graphManager )
    {
        // The input data is created once per graph manager and stored under LAYOUT_INPUT_DATA.
        // Later calls return the stored instance.
        TSEAllOptionsServiceInputData inputData = null;
        // Try to get reference, if available.
        inputData = 
            (TSEAllOptionsServiceInputData) 
                TSApplicationReference.getInstance().
                    getReference( graphManager, "LAYOUT_INPUT_DATA" );
        // If not available, then create a new one.
        if( inputData == null )
        {
            inputData = new TSEAllOptionsServiceInputData( graphManager );
            // Set reference.
            TSApplicationReference.getInstance().
                setReference( graphManager, 
                    "LAYOUT_INPUT_DATA", inputData );
                    
            // Tie the tailor up with the graph manager.
            new TSLayoutInputTailor( inputData ).setGraphManager( 
                graphManager );
        }
        return inputData;
    }

    /**
     * This and the following package-private methods are the entry points called by the registered
     * actions, and each delegates to its private implementation.
     */
    static void addSourceConnector(TSSwingCanvas canvas, TSEEdge edge)
    {
         createSourceConnector(canvas, edge);
    }

    static void addTargetConnector(TSSwingCanvas canvas, TSEEdge edge)
    {
         createTargetConnector(canvas, edge);
    }

    static void rotateFork( TSSwingCanvas canvas, TSENode node )
    {
         transmitRotateFork( canvas, node );
    }

    static void resize( final TSSwingCanvas canvas, final TSENode node )
    {
         changeClassView( canvas, node );
    }

    static void addNewSubordinate( TSSwingCanvas canvas, final TSENode node )
    {
         createNewSubordinate( canvas, node );
    }

    static void addNewPosition( TSSwingCanvas canvas, final TSENode node )
    {
         addNodeToChildGraph( canvas, node );
    }

    static void expandAndAddNewPosition( TSSwingCanvas canvas, final TSENode node )
    {
         expandAndAddNode( canvas, node );
    }
}
