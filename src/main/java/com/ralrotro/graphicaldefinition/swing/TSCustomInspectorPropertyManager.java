/*
 * Customises the property inspector for nodes, edges, connectors and their labels by overriding
 * the three TSEInspectorPropertyManager hooks for each object type. getInspectorPropertyIDs
 * filters the inherited ID list and then appends layout IDs, getInspectorProperty builds the
 * current value and its choice list for one ID, and setInspectorProperty writes an edited value
 * back. Layout and labeling options are not kept on the objects: each read or write wraps the
 * graph manager's service input data from TSSwingGraphicalDefinition in a new tailor and goes
 * through it. Appearance toggles such as Show_Shadow are written straight to object attributes,
 * and the filters read those same attributes, so a changed toggle changes the next ID list. Any ID
 * a hook does not recognise is passed on to the superclass.
 */
package com.ralrotro.graphicaldefinition.swing;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyManager;
import com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSENumericInspectorProperty;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.interactive.service.TSEAllOptionsServiceInputData;
import com.ralrotro.service.layout.TSCircularLayoutInputTailor;
import com.ralrotro.service.layout.TSGeneralLayoutInputTailor;
import com.ralrotro.service.layout.TSLabelingInputTailor;
import com.ralrotro.service.layout.TSOrthogonalLayoutInputTailor;
import com.ralrotro.service.layout.TSRoutingInputTailor;
import com.ralrotro.service.layout.TSSymmetricLayoutInputTailor;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSSystem;

import java.util.Iterator;
import java.util.List;

public class TSCustomInspectorPropertyManager extends TSEInspectorPropertyManager {
   /**
    * Each ID pairs a display name from the system label bundle with the value class that the
    * setters cast the edited value to. EMBEDDED_ID is initialised inline, so it is set before the
    * static block at the end of the class assigns the remaining fields.
    */
   public static TSEInspectorPropertyID EMBEDDED_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Embedded"), Boolean.class);
   public static TSEInspectorPropertyID ATTACHMENT_SIDE_ID;
   public static TSEInspectorPropertyID FIX_SIZE_WHEN_ROUTING_ID;
   public static TSEInspectorPropertyID FIX_POSITION_WHEN_ROUTING_ID;
   public static TSEInspectorPropertyID WEIGHT_ID;
   /**
    * Display labels used as keys in TSEKeyValueInspectorProperty choice lists; the integer stored
    * with each key is what the tailors receive. In the attachment-side lists Left is 1, Right 2,
    * Bottom 4 and Top 8, and each combined label is the sum of its sides, e.g.
    * Left_Or_Top_Or_Bottom 13 = 1 + 8 + 4 and Any 15 = 1 + 2 + 4 + 8.
    */
   public static String ANY_STRING;
   public static String TOP_STRING;
   public static String BOTTOM_STRING;
   public static String LEFT_STRING;
   public static String RIGHT_STRING;
   public static String TOP_OR_BOTTOM_STRING;
   public static String LEFT_OR_RIGHT_STRING;
   public static String LEFT_OR_BOTTOM_STRING;
   public static String RIGHT_OR_BOTTOM_STRING;
   public static String LEFT_OR_RIGHT_OR_BOTTOM_STRING;
   public static String LEFT_OR_TOP_STRING;
   public static String RIGHT_OR_TOP_STRING;
   public static String LEFT_OR_RIGHT_OR_TOP_STRING;
   public static String LEFT_OR_TOP_OR_BOTTOM_STRING;
   public static String RIGHT_OR_TOP_OR_BOTTOM_STRING;
   /**
    * Edge-only IDs. They are appended by the edge ID method after its filter has run.
    */
   public static TSEInspectorPropertyID SOURCE_ATTACHMENT_SIDE_ID;
   public static TSEInspectorPropertyID TARGET_ATTACHMENT_SIDE_ID;
   public static TSEInspectorPropertyID DESIRED_LENGTH_ID;
   public static TSEInspectorPropertyID COST_ID;
   /**
    * Label IDs. REGION_ID and FIXED_ID are shared by node, edge and connector labels, and FIXED_ID
    * is also used for connectors themselves.
    */
   public static TSEInspectorPropertyID ORIENTATION_ID;
   public static TSEInspectorPropertyID REGION_ID;
   public static TSEInspectorPropertyID LOCATION_ID;
   public static TSEInspectorPropertyID FIXED_ID;
   /**
    * Label placement choice names. The integer behind a name depends on the label kind: Any is 4
    * in node and edge label region lists but 5 in connector label region lists, and Over is 5 for
    * edge labels but 4 for connector labels.
    */
   public static String OUTSIDE_STRING;
   public static String INSIDE_STRING;
   public static String ABOVE_STRING;
   public static String BELOW_STRING;
   public static String CENTER_STRING;
   /**
    * ASSOCIATION_ID is listed only for edge labels. Its choices use the Source, Center and Target
    * labels.
    */
   public static TSEInspectorPropertyID ASSOCIATION_ID;
   public static String SOURCE_STRING;
   public static String TARGET_STRING;
   public static String OVER_STRING;

   /**
    * Writes an edited edge value. The attachment sides go to the orthogonal tailor, the desired
    * length to the symmetric tailor and the cost to the circular tailor, and each of these returns
    * 1. The two head attributes are stored directly on the edge and return 2. A value whose class
    * differs from the one the ID was built with throws ClassCastException at the cast.
    */
   public int setInspectorProperty(TSEEdge edge, TSEInspectorPropertyID id, TSEInspectorProperty inspectorProperty) {
      TSEGraph graph = (TSEGraph)edge.getOwnerGraph();
      TSEAllOptionsServiceInputData serviceInputData = TSSwingGraphicalDefinition.getServiceInputData((TSEGraphManager)edge.getOwnerGraphManager());
      int side;
      if (id.equals(SOURCE_ATTACHMENT_SIDE_ID)) {
         side = (Integer)inspectorProperty.getValue();
         (new TSOrthogonalLayoutInputTailor(serviceInputData, graph)).setSourceAttachmentSide(edge, side);
         return 1;
      } else if (id.equals(TARGET_ATTACHMENT_SIDE_ID)) {
         side = (Integer)inspectorProperty.getValue();
         (new TSOrthogonalLayoutInputTailor(serviceInputData, graph)).setTargetAttachmentSide(edge, side);
         return 1;
      } else if (id.equals(DESIRED_LENGTH_ID)) {
         double length = (Double)inspectorProperty.getValue();
         (new TSSymmetricLayoutInputTailor(serviceInputData, graph)).setDesiredLength(edge, length);
         return 1;
      } else if (id.equals(COST_ID)) {
         int cost = (Integer)inspectorProperty.getValue();
         (new TSCircularLayoutInputTailor(serviceInputData, graph)).setCost(edge, cost);
         return 1;
      } else if (id.getName().equals("Source_Head")) {
         edge.setAttribute(id.getName(), inspectorProperty.getValue());
         return 2;
      } else if (id.getName().equals("Target_Head")) {
         edge.setAttribute(id.getName(), inspectorProperty.getValue());
         return 2;
      } else {
         return super.setInspectorProperty(edge, id, inspectorProperty);
      }
   }

   /**
    * Writes an edited node value. Embedded and weight go through the general and circular layout
    * tailors, the attachment side goes through the orthogonal tailor, and the two routing flags go
    * through a routing tailor. Every one of these returns 1. Appearance triggers and Position_Role
    * are stored as node attributes and return 2.
    */
   public int setInspectorProperty(TSENode node, TSEInspectorPropertyID id, TSEInspectorProperty inspectorProperty) {
      TSEAllOptionsServiceInputData serviceInputData = TSSwingGraphicalDefinition.getServiceInputData((TSEGraphManager)node.getOwnerGraphManager());
      TSEGraph graph = (TSEGraph)node.getOwner();
      boolean bool;
      int type;
      if (id.equals(EMBEDDED_ID)) {
         bool = (Boolean)inspectorProperty.getValue();
         (new TSGeneralLayoutInputTailor(serviceInputData, graph)).setEmbedded(node, bool);
         return 1;
      } else if (id.equals(ATTACHMENT_SIDE_ID)) {
         type = (Integer)inspectorProperty.getValue();
         (new TSOrthogonalLayoutInputTailor(serviceInputData, graph)).setAttachmentSide(node, type);
         return 1;
      } else if (id.equals(FIX_SIZE_WHEN_ROUTING_ID)) {
         bool = (Boolean)inspectorProperty.getValue();
         (new TSRoutingInputTailor(serviceInputData)).setFixedSize(node, bool);
         return 1;
      } else if (id.equals(FIX_POSITION_WHEN_ROUTING_ID)) {
         bool = (Boolean)inspectorProperty.getValue();
         (new TSRoutingInputTailor(serviceInputData)).setFixedPosition(node, bool);
         return 1;
      } else if (id.equals(WEIGHT_ID)) {
         type = (Integer)inspectorProperty.getValue();
         (new TSCircularLayoutInputTailor(serviceInputData, graph)).setWeight(node, type);
         return 1;
      } else if (id.getName().matches("Show_Text|Transparent_Background|Expanded_Transparent_Background|Gradient_Color_Enabled|Expanded_Gradient_Color_Enabled|Show_Border|Expanded_Show_Border|Show_Shadow|Expanded_Show_Summary")) {
         node.setAttribute(id.getName(), inspectorProperty.getValue());
         return 2;
      } else if (id.getName().equals("Position_Role")) {
         node.setAttribute(id.getName(), inspectorProperty.getValue());
         return 2;
      } else {
         return super.setInspectorProperty(node, id, inspectorProperty);
      }
   }

   /**
    * Builds the node's ID list. The superclass fills the list, this loop removes IDs that do not
    * apply to the node's expanded state or to its current trigger attributes, and then the layout
    * and routing IDs are appended.
    */
   public void getInspectorPropertyIDs(TSENode node, List ids) {
      super.getInspectorPropertyIDs(node, ids);
      Iterator iterator = ids.iterator();

      // The inner do-while advances until one key is marked for removal, and the outer loop then
      // removes that key through iterator.remove. Removing through the iterator is the only change
      // made to the list while it is being walked.
      while(true) {
         TSEInspectorPropertyID key;
         boolean remove;
         do {
            if (!iterator.hasNext()) {
               // These IDs are appended only after the iterator is exhausted, so the list is not
               // changed during the walk and the added IDs never pass through the filter rules.
               TSEGraph graph = (TSEGraph)node.getOwner();
               TSEAllOptionsServiceInputData serviceInputData = TSSwingGraphicalDefinition.getServiceInputData((TSEGraphManager)node.getOwnerGraphManager());
               int layoutStyle = (new TSGeneralLayoutInputTailor(serviceInputData, graph)).getLayoutStyle();
               // Layout style 1 adds EMBEDDED_ID and style 4 adds WEIGHT_ID; any other style adds
               // neither. The getter and setter handle both IDs whether or not they are listed.
               if (1 == layoutStyle) {
                  ids.add(EMBEDDED_ID);
               } else if (4 == layoutStyle) {
                  ids.add(WEIGHT_ID);
               }

               // The attachment side and the two routing flags are appended for every node,
               // whatever the layout style.
               ids.add(ATTACHMENT_SIDE_ID);
               ids.add(FIX_SIZE_WHEN_ROUTING_ID);
               ids.add(FIX_POSITION_WHEN_ROUTING_ID);
               return;
            }

            key = (TSEInspectorPropertyID)iterator.next();
            remove = false;
            // A collapsed node hides every key whose name contains Expanded. The rules after that
            // hide style keys whose trigger attribute has the value that makes them irrelevant.
            if (!node.isExpanded()) {
               if (key.getName().contains("Expanded")) {
                  remove = true;
               }

               // With Show_Text equal to false, any key whose name starts with Text_ is hidden. An
               // attribute that is unset is never equal to false, so it hides nothing.
               if (this.isFalseAttribute(key, "Show_Text", "Text_", node)) {
                  remove = true;
               }

               // A true Transparent_Background hides both the Background_ keys and the Gradient_
               // keys.
               if (this.isTrueAttribute(key, "Transparent_Background", "Background_", node)) {
                  remove = true;
               }

               if (this.isTrueAttribute(key, "Transparent_Background", "Gradient_", node)) {
                  remove = true;
               }

               // With Gradient_Color_Enabled false, the Gradient_ keys are hidden. The trigger
               // also starts with Gradient_, but matchesAttributeValue exempts it, so the toggle
               // stays visible.
               if (this.isFalseAttribute(key, "Gradient_Color_Enabled", "Gradient_", node)) {
                  remove = true;
               }

               // An enabled gradient hides every key that starts with Background_Color, since the
               // gradient takes over the fill.
               if (this.isTrueAttribute(key, "Gradient_Color_Enabled", "Background_Color", node)) {
                  remove = true;
               }

               if (this.isFalseAttribute(key, "Show_Border", "Border_", node)) {
                  remove = true;
               }

               if (this.isFalseAttribute(key, "Show_Shadow", "Shadow_", node)) {
                  remove = true;
               }
            }

            // An expanded node hides the frame width ID and the plain, non-Expanded appearance
            // keys, and then applies the same trigger rules to the Expanded_ variants.
            if (node.isExpanded()) {
               if (key.equals(TSENode.EXPANDED_FRAME_WIDTH_ID)) {
                  remove = true;
               }

               // This uses contains rather than a prefix test, so Border_Color and Show_Border are
               // hidden while Expanded_Border_Color is kept. Shape is the one name compared
               // exactly.
               if (!key.getName().contains("Expanded") && (key.getName().equals("Shape") || key.getName().contains("Image") || key.getName().contains("Text") || key.getName().contains("Background") || key.getName().contains("Gradient") || key.getName().contains("Border") || key.getName().contains("Shadow"))) {
                  remove = true;
               }

               if (this.isFalseAttribute(key, "Expanded_Show_Text", "Expanded_Text_", node)) {
                  remove = true;
               }

               if (this.isTrueAttribute(key, "Expanded_Transparent_Background", "Expanded_Background_", node)) {
                  remove = true;
               }

               if (this.isTrueAttribute(key, "Expanded_Transparent_Background", "Expanded_Gradient_", node)) {
                  remove = true;
               }

               if (this.isFalseAttribute(key, "Expanded_Gradient_Color_Enabled", "Expanded_Gradient_", node)) {
                  remove = true;
               }

               if (this.isTrueAttribute(key, "Expanded_Gradient_Color_Enabled", "Expanded_Background_Color", node)) {
                  remove = true;
               }

               if (this.isFalseAttribute(key, "Expanded_Show_Border", "Expanded_Border_", node)) {
                  remove = true;
               }

               // Expanded_Rounded_Border does not start with Expanded_Border_, so it needs its own
               // rule to be hidden when Expanded_Show_Border is false.
               if (this.isFalseAttribute(key, "Expanded_Show_Border", "Expanded_Rounded_Border", node)) {
                  remove = true;
               }

               // When Expanded_Show_Summary is true, every key starting with
               // Expanded_Text_Orientation is hidden.
               if (this.isTrueAttribute(key, "Expanded_Show_Summary", "Expanded_Text_Orientation", node)) {
                  remove = true;
               }
            }

            // The rules from here on apply whether the node is expanded or collapsed. Comparing a
            // null Position_Role is skipped, so a node without a role keeps Shadow_Color.
            Object posRole = node.getAttributeValue("Position_Role");
            if (posRole != null && (posRole.equals("Staff") || posRole.equals("Consultant")) && key.getName().equals("Shadow_Color")) {
               remove = true;
            }

            // A node whose resizability is 0 loses Tight_Fit_Image_Percent.
            if (node.getResizability() == 0 && key.getName().equals("Tight_Fit_Image_Percent")) {
               remove = true;
            }
         } while(!remove);

         iterator.remove();
      }
   }

   /**
    * Builds the value to show for one node ID. The layout IDs read from their tailors, Weight is
    * shown as a bounded number, and Class_View and Fork_Direction are returned read-only. Every
    * other ID comes from the superclass as is.
    */
   public TSEInspectorProperty getInspectorProperty(TSENode node, TSEInspectorPropertyID id) {
      TSEAllOptionsServiceInputData serviceInputData = TSSwingGraphicalDefinition.getServiceInputData((TSEGraphManager)node.getOwnerGraphManager());
      TSEGraph graph = (TSEGraph)node.getOwner();
      boolean value;
      int weight;
      if (id.equals(EMBEDDED_ID)) {
         value = (new TSGeneralLayoutInputTailor(serviceInputData, graph)).getEmbedded(node);
         return new TSEInspectorProperty(TSSystem.valueOf(value));
      } else if (id.equals(ATTACHMENT_SIDE_ID)) {
         int type = (new TSOrthogonalLayoutInputTailor(serviceInputData, graph)).getAttachmentSide(node);
         // The property starts with the node's current side value. The seven entries put below are
         // offered for every node.
         TSEKeyValueInspectorProperty keyValueInspectorProperty = new TSEKeyValueInspectorProperty(new Integer(type));
         keyValueInspectorProperty.put(ANY_STRING, new Integer(15));
         keyValueInspectorProperty.put(TOP_STRING, new Integer(8));
         keyValueInspectorProperty.put(BOTTOM_STRING, new Integer(4));
         keyValueInspectorProperty.put(LEFT_STRING, new Integer(1));
         keyValueInspectorProperty.put(RIGHT_STRING, new Integer(2));
         keyValueInspectorProperty.put(TOP_OR_BOTTOM_STRING, new Integer(12));
         keyValueInspectorProperty.put(LEFT_OR_RIGHT_STRING, new Integer(3));
         // The combined sides not among the seven fixed entries are added only when the current
         // value already equals one of them, so a value such as 13 set elsewhere still has a
         // matching label. Values 8 and 12 are already listed, and 1, 2, 3, 4 and 15 never reach a
         // case. Case 14 falls through into the empty cases 8 and 12 with no further effect.
         switch((Integer)keyValueInspectorProperty.getValue()) {
         case 5:
            keyValueInspectorProperty.put(LEFT_OR_BOTTOM_STRING, new Integer(5));
            break;
         case 6:
            keyValueInspectorProperty.put(RIGHT_OR_BOTTOM_STRING, new Integer(6));
            break;
         case 7:
            keyValueInspectorProperty.put(LEFT_OR_RIGHT_OR_BOTTOM_STRING, new Integer(7));
            break;
         case 9:
            keyValueInspectorProperty.put(LEFT_OR_TOP_STRING, new Integer(9));
            break;
         case 10:
            keyValueInspectorProperty.put(RIGHT_OR_TOP_STRING, new Integer(10));
            break;
         case 11:
            keyValueInspectorProperty.put(LEFT_OR_RIGHT_OR_TOP_STRING, new Integer(11));
            break;
         case 13:
            keyValueInspectorProperty.put(LEFT_OR_TOP_OR_BOTTOM_STRING, new Integer(13));
            break;
         case 14:
            keyValueInspectorProperty.put(RIGHT_OR_TOP_OR_BOTTOM_STRING, new Integer(14));
         case 8:
         case 12:
         }

         return keyValueInspectorProperty;
      } else if (id.equals(FIX_SIZE_WHEN_ROUTING_ID)) {
         value = (new TSRoutingInputTailor(serviceInputData)).getFixedSize(node);
         return new TSEInspectorProperty(TSSystem.valueOf(value));
      } else if (id.equals(FIX_POSITION_WHEN_ROUTING_ID)) {
         value = (new TSRoutingInputTailor(serviceInputData)).getFixedPosition(node);
         return new TSEInspectorProperty(TSSystem.valueOf(value));
      } else {
         TSENumericInspectorProperty numericProperty;
         if (id.equals(WEIGHT_ID)) {
            weight = (new TSCircularLayoutInputTailor(serviceInputData, graph)).getWeight(node);
            // Weight is edited as an Integer in the range 0 to 1000000.
            numericProperty = new TSENumericInspectorProperty(new Integer(weight), new Integer(0), new Integer(1000000));
            return numericProperty;
         } else if (!id.getName().equals("Class_View") && !id.getName().equals("Fork_Direction")) {
            return super.getInspectorProperty(node, id);
         } else {
            TSEInspectorProperty property = super.getInspectorProperty(node, id);
            property.setEditable(false);
            return property;
         }
      }
   }

   /**
    * Passes Boolean.TRUE as the trigger value. The key is dropped while the trigger attribute is
    * true.
    */
   private boolean isTrueAttribute(TSEInspectorPropertyID id, String trigger, String property, TSAttributedObject owner) {
      return this.matchesAttributeValue(id, trigger, true, property, owner);
   }

   /**
    * Passes Boolean.FALSE as the trigger value. An unset trigger attribute therefore keeps its
    * dependent keys.
    */
   private boolean isFalseAttribute(TSEInspectorPropertyID id, String trigger, String property, TSAttributedObject owner) {
      return this.matchesAttributeValue(id, trigger, false, property, owner);
   }

   // True when the ID depends on the trigger attribute (by name prefix) and the trigger currently holds the given value.
   private boolean matchesAttributeValue(TSEInspectorPropertyID id, String trigger, Object triggerValue, String property, TSAttributedObject owner) {
      // The trigger itself is never matched. Without this check, Gradient_Color_Enabled would hide
      // itself under the Gradient_ prefix rule as soon as it became false.
      if (id.getName().equals(trigger)) {
         return false;
      } else {
         // The test is equals on the boxed trigger value, so it depends on type: the edge filter's
         // Integer 0 does not match a Long 0 or a String "0". A missing attribute (null) never
         // matches.
         return id.getName().startsWith(property) && triggerValue != null && triggerValue.equals(owner.getAttributeValue(trigger));
      }
   }

   /**
    * Builds the edge's ID list. It uses the same removal loop as the node version but only the
    * shadow rule and the two head rules, then appends the attachment sides and, depending on the
    * layout style, the desired length or the cost.
    */
   public void getInspectorPropertyIDs(TSEEdge edge, List ids) {
      super.getInspectorPropertyIDs(edge, ids);
      Iterator iterator = ids.iterator();

      while(true) {
         TSEInspectorPropertyID key;
         boolean remove;
         do {
            if (!iterator.hasNext()) {
               // These IDs are appended after the walk, so the Source_ and Target_ head rules
               // never remove the attachment side IDs, whatever their display names are.
               ids.add(SOURCE_ATTACHMENT_SIDE_ID);
               ids.add(TARGET_ATTACHMENT_SIDE_ID);
               TSEGraph graph = (TSEGraph)edge.getOwner();
               TSEAllOptionsServiceInputData serviceInputData = TSSwingGraphicalDefinition.getServiceInputData((TSEGraphManager)edge.getOwnerGraphManager());
               TSGeneralLayoutInputTailor generalInputTailor = new TSGeneralLayoutInputTailor(serviceInputData, graph);
               // Layout style 3 adds DESIRED_LENGTH_ID and style 4 adds COST_ID; any other style
               // adds neither.
               if (3 == generalInputTailor.getLayoutStyle()) {
                  ids.add(DESIRED_LENGTH_ID);
               } else if (4 == generalInputTailor.getLayoutStyle()) {
                  ids.add(COST_ID);
               }

               return;
            }

            key = (TSEInspectorPropertyID)iterator.next();
            remove = false;
            if (this.isFalseAttribute(key, "Show_Shadow", "Shadow_", edge)) {
               remove = true;
            }

            // The literal 0 is boxed to Integer. Source_ prefixed keys are hidden only while
            // Source_Head holds Integer 0, and Source_Head itself stays visible through the
            // trigger exemption.
            if (this.matchesAttributeValue(key, "Source_Head", 0, "Source_", edge)) {
               remove = true;
            }

            if (this.matchesAttributeValue(key, "Target_Head", 0, "Target_", edge)) {
               remove = true;
            }
         } while(!remove);

         iterator.remove();
      }
   }

   /**
    * Builds the value to show for one edge ID. The attachment sides use the same choice list as
    * the node attachment side, the desired length and the cost are shown as bounded numbers, and
    * any other ID goes to the superclass.
    */
   public TSEInspectorProperty getInspectorProperty(TSEEdge edge, TSEInspectorPropertyID id) {
      TSEGraph graph = (TSEGraph)edge.getOwner();
      TSEAllOptionsServiceInputData serviceInputData = TSSwingGraphicalDefinition.getServiceInputData((TSEGraphManager)edge.getOwnerGraphManager());
      if (id.equals(SOURCE_ATTACHMENT_SIDE_ID)) {
         int value = (new TSOrthogonalLayoutInputTailor(serviceInputData, graph)).getSourceAttachmentSide(edge);
         // Same entries as the node attachment list: the seven fixed choices, and a combined side
         // only when it is the current value.
         TSEKeyValueInspectorProperty keyValueInspectorProperty = new TSEKeyValueInspectorProperty(new Integer(value));
         keyValueInspectorProperty.put(ANY_STRING, new Integer(15));
         keyValueInspectorProperty.put(TOP_STRING, new Integer(8));
         keyValueInspectorProperty.put(BOTTOM_STRING, new Integer(4));
         keyValueInspectorProperty.put(LEFT_STRING, new Integer(1));
         keyValueInspectorProperty.put(RIGHT_STRING, new Integer(2));
         keyValueInspectorProperty.put(TOP_OR_BOTTOM_STRING, new Integer(12));
         keyValueInspectorProperty.put(LEFT_OR_RIGHT_STRING, new Integer(3));
         // The switch adds one combined label only when the current value equals it. Case 14 falls
         // into the empty cases 8 and 12.
         switch((Integer)keyValueInspectorProperty.getValue()) {
         case 5:
            keyValueInspectorProperty.put(LEFT_OR_BOTTOM_STRING, new Integer(5));
            break;
         case 6:
            keyValueInspectorProperty.put(RIGHT_OR_BOTTOM_STRING, new Integer(6));
            break;
         case 7:
            keyValueInspectorProperty.put(LEFT_OR_RIGHT_OR_BOTTOM_STRING, new Integer(7));
            break;
         case 9:
            keyValueInspectorProperty.put(LEFT_OR_TOP_STRING, new Integer(9));
            break;
         case 10:
            keyValueInspectorProperty.put(RIGHT_OR_TOP_STRING, new Integer(10));
            break;
         case 11:
            keyValueInspectorProperty.put(LEFT_OR_RIGHT_OR_TOP_STRING, new Integer(11));
            break;
         case 13:
            keyValueInspectorProperty.put(LEFT_OR_TOP_OR_BOTTOM_STRING, new Integer(13));
            break;
         case 14:
            keyValueInspectorProperty.put(RIGHT_OR_TOP_OR_BOTTOM_STRING, new Integer(14));
         case 8:
         case 12:
         }

         return keyValueInspectorProperty;
      } else if (id.equals(TARGET_ATTACHMENT_SIDE_ID)) {
         int value = (new TSOrthogonalLayoutInputTailor(serviceInputData, graph)).getTargetAttachmentSide(edge);
         // The target side builds its choice list the same way, from the orthogonal tailor's
         // target value.
         TSEKeyValueInspectorProperty keyValueInspectorProperty = new TSEKeyValueInspectorProperty(new Integer(value));
         keyValueInspectorProperty.put(ANY_STRING, new Integer(15));
         keyValueInspectorProperty.put(TOP_STRING, new Integer(8));
         keyValueInspectorProperty.put(BOTTOM_STRING, new Integer(4));
         keyValueInspectorProperty.put(LEFT_STRING, new Integer(1));
         keyValueInspectorProperty.put(RIGHT_STRING, new Integer(2));
         keyValueInspectorProperty.put(TOP_OR_BOTTOM_STRING, new Integer(12));
         keyValueInspectorProperty.put(LEFT_OR_RIGHT_STRING, new Integer(3));
         switch((Integer)keyValueInspectorProperty.getValue()) {
         case 5:
            keyValueInspectorProperty.put(LEFT_OR_BOTTOM_STRING, new Integer(5));
            break;
         case 6:
            keyValueInspectorProperty.put(RIGHT_OR_BOTTOM_STRING, new Integer(6));
            break;
         case 7:
            keyValueInspectorProperty.put(LEFT_OR_RIGHT_OR_BOTTOM_STRING, new Integer(7));
            break;
         case 9:
            keyValueInspectorProperty.put(LEFT_OR_TOP_STRING, new Integer(9));
            break;
         case 10:
            keyValueInspectorProperty.put(RIGHT_OR_TOP_STRING, new Integer(10));
            break;
         case 11:
            keyValueInspectorProperty.put(LEFT_OR_RIGHT_OR_TOP_STRING, new Integer(11));
            break;
         case 13:
            keyValueInspectorProperty.put(LEFT_OR_TOP_OR_BOTTOM_STRING, new Integer(13));
            break;
         case 14:
            keyValueInspectorProperty.put(RIGHT_OR_TOP_OR_BOTTOM_STRING, new Integer(14));
         case 8:
         case 12:
         }

         return keyValueInspectorProperty;
      } else {
         double doubleValue;
         TSENumericInspectorProperty doubleProperty;
         if (id.equals(DESIRED_LENGTH_ID)) {
            doubleValue = (new TSSymmetricLayoutInputTailor(serviceInputData, graph)).getDesiredLength(edge);
            // Desired length is edited as a Double from 0.0 to 10000.0.
            doubleProperty = new TSENumericInspectorProperty(new Double(doubleValue), new Double(0.0D), new Double(10000.0D));
            return doubleProperty;
         } else if (id.equals(COST_ID)) {
            int cost = (new TSCircularLayoutInputTailor(serviceInputData, graph)).getCost(edge);
            // Cost is edited as an Integer from 0 to 1000000, the same range as node weight.
            TSENumericInspectorProperty numericProperty = new TSENumericInspectorProperty(new Integer(cost), new Integer(0), new Integer(1000000));
            return numericProperty;
         } else {
            return super.getInspectorProperty(edge, id);
         }
      }
   }

   /**
    * Builds the connector's ID list. The shared appearance rules run on each key with a plain
    * hasNext loop, with no expanded-state handling, and FIXED_ID is appended after the walk so it
    * is never filtered.
    */
   public void getInspectorPropertyIDs(TSEConnector connector, List ids) {
      super.getInspectorPropertyIDs(connector, ids);
      Iterator iterator = ids.iterator();

      while(iterator.hasNext()) {
         TSEInspectorPropertyID key = (TSEInspectorPropertyID)iterator.next();
         boolean remove = false;
         if (this.isFalseAttribute(key, "Show_Text", "Text_", connector)) {
            remove = true;
         }

         if (this.isTrueAttribute(key, "Transparent_Background", "Background_", connector)) {
            remove = true;
         }

         if (this.isTrueAttribute(key, "Transparent_Background", "Gradient_", connector)) {
            remove = true;
         }

         if (this.isFalseAttribute(key, "Gradient_Color_Enabled", "Gradient_", connector)) {
            remove = true;
         }

         if (this.isTrueAttribute(key, "Gradient_Color_Enabled", "Background_Color", connector)) {
            remove = true;
         }

         if (this.isFalseAttribute(key, "Show_Border", "Border_", connector)) {
            remove = true;
         }

         if (this.isFalseAttribute(key, "Show_Shadow", "Shadow_", connector)) {
            remove = true;
         }

         if (remove) {
            iterator.remove();
         }
      }

      ids.add(FIXED_ID);
   }

   /**
    * A connector's Fixed value is the inverse of the general tailor's movable flag. A movable
    * connector shows false, for example.
    */
   public TSEInspectorProperty getInspectorProperty(TSEConnector connector, TSEInspectorPropertyID id) {
      TSEInspectorProperty inspectorProperty = null;
      if (id.equals(FIXED_ID)) {
         TSEAllOptionsServiceInputData serviceInputData = TSSwingGraphicalDefinition.getServiceInputData((TSEGraphManager)connector.getOwnerGraphManager());
         TSGeneralLayoutInputTailor generalInputTailor = new TSGeneralLayoutInputTailor(serviceInputData, (TSEGraph)connector.getOwnerGraph());
         inspectorProperty = new TSEInspectorProperty(TSSystem.valueOf(!generalInputTailor.getMovable(connector)));
         return inspectorProperty;
      } else {
         return super.getInspectorProperty(connector, id);
      }
   }

   /**
    * Writes an edited connector value. Ticking Fixed stores setMovable(connector, false), so the
    * getter then reads true again. Show_Shadow and Show_Border are written as attributes and
    * return 2, while other triggers such as Transparent_Background are left to the superclass.
    */
   public int setInspectorProperty(TSEConnector connector, TSEInspectorPropertyID id, TSEInspectorProperty inspectorProperty) {
      int action;
      if (id.equals(FIXED_ID)) {
         TSEAllOptionsServiceInputData serviceInputData = TSSwingGraphicalDefinition.getServiceInputData((TSEGraphManager)connector.getOwnerGraphManager());
         (new TSGeneralLayoutInputTailor(serviceInputData, (TSEGraph)connector.getOwnerGraph())).setMovable(connector, !(Boolean)inspectorProperty.getValue());
         action = 1;
      } else if (id.getName().equals("Show_Shadow")) {
         connector.setAttribute(id.getName(), inspectorProperty.getValue());
         return 2;
      } else if (id.getName().equals("Show_Border")) {
         connector.setAttribute(id.getName(), inspectorProperty.getValue());
         return 2;
      } else {
         action = super.setInspectorProperty(connector, id, inspectorProperty);
      }

      return action;
   }

   /**
    * Builds the node label's ID list. The shared appearance filter runs first, and then the
    * orientation, region, location and Fixed IDs are appended.
    */
   public void getInspectorPropertyIDs(TSENodeLabel label, List ids) {
      super.getInspectorPropertyIDs(label, ids);
      Iterator iterator = ids.iterator();

      while(iterator.hasNext()) {
         TSEInspectorPropertyID key = (TSEInspectorPropertyID)iterator.next();
         boolean remove = false;
         if (this.isFalseAttribute(key, "Show_Text", "Text_", label)) {
            remove = true;
         }

         if (this.isTrueAttribute(key, "Transparent_Background", "Background_", label)) {
            remove = true;
         }

         if (this.isTrueAttribute(key, "Transparent_Background", "Gradient_", label)) {
            remove = true;
         }

         if (this.isFalseAttribute(key, "Gradient_Color_Enabled", "Gradient_", label)) {
            remove = true;
         }

         if (this.isTrueAttribute(key, "Gradient_Color_Enabled", "Background_Color", label)) {
            remove = true;
         }

         if (this.isFalseAttribute(key, "Show_Border", "Border_", label)) {
            remove = true;
         }

         if (this.isFalseAttribute(key, "Show_Shadow", "Shadow_", label)) {
            remove = true;
         }

         if (remove) {
            iterator.remove();
         }
      }

      ids.add(ORIENTATION_ID);
      ids.add(REGION_ID);
      ids.add(LOCATION_ID);
      ids.add(FIXED_ID);
   }

   /**
    * Builds the value to show for one node label ID. The Region and Location choice lists depend
    * on the current orientation and region, so the listed choices always fit the label's present
    * placement.
    */
   public TSEInspectorProperty getInspectorProperty(TSENodeLabel label, TSEInspectorPropertyID id) {
      TSEInspectorProperty inspectorProperty = null;
      if (id.equals(ORIENTATION_ID)) {
         int orientation = getOrientation(label);
         TSEKeyValueInspectorProperty keyValueInspectorProperty = new TSEKeyValueInspectorProperty(new Integer(orientation));
         // Only two orientations are offered: Outside is 1 and Inside is 0. The Region and
         // Location rules below test these two values.
         keyValueInspectorProperty.put(OUTSIDE_STRING, new Integer(1));
         keyValueInspectorProperty.put(INSIDE_STRING, new Integer(0));
         return keyValueInspectorProperty;
      } else {
         int region;
         if (id.equals(REGION_ID)) {
            int orientation = getOrientation(label);
            region = getRegion(label);
            TSEKeyValueInspectorProperty keyValueInspectorProperty = new TSEKeyValueInspectorProperty(new Integer(region));
            keyValueInspectorProperty.put(ANY_STRING, new Integer(4));
            // Above and Below are offered only for orientation 1 and Center only for orientation
            // 0. Any, Left and Right are offered for both.
            if (orientation == 1) {
               keyValueInspectorProperty.put(ABOVE_STRING, new Integer(0));
               keyValueInspectorProperty.put(BELOW_STRING, new Integer(1));
            }

            keyValueInspectorProperty.put(LEFT_STRING, new Integer(2));
            keyValueInspectorProperty.put(RIGHT_STRING, new Integer(3));
            if (orientation == 0) {
               keyValueInspectorProperty.put(CENTER_STRING, new Integer(5));
            }

            return keyValueInspectorProperty;
         } else if (id.equals(LOCATION_ID)) {
            int orientation = getOrientation(label);
            region = getRegion(label);
            TSEKeyValueInspectorProperty keyValueInspectorProperty = new TSEKeyValueInspectorProperty(new Integer(getLocation(label)));
            keyValueInspectorProperty.put(ANY_STRING, new Integer(3));
            // Top and Bottom are offered for orientation 0 or for region Any, Left or Right (4, 2,
            // 3). Left and Right (4, 5) are offered only for orientation 1 with region Any, Above
            // or Below (4, 0, 1). For example, orientation 1 with region 2 lists Any, Top, Bottom
            // and Center.
            if (orientation == 0 || region == 4 || region == 2 || region == 3) {
               keyValueInspectorProperty.put(TOP_STRING, new Integer(0));
               keyValueInspectorProperty.put(BOTTOM_STRING, new Integer(2));
            }

            if (orientation == 1 && (region == 4 || region == 0 || region == 1)) {
               keyValueInspectorProperty.put(LEFT_STRING, new Integer(4));
               keyValueInspectorProperty.put(RIGHT_STRING, new Integer(5));
            }

            keyValueInspectorProperty.put(CENTER_STRING, new Integer(1));
            return keyValueInspectorProperty;
         } else if (id.equals(FIXED_ID)) {
            boolean value = getFixed(label);
            inspectorProperty = new TSEInspectorProperty(TSSystem.valueOf(value));
            return inspectorProperty;
         } else {
            return super.getInspectorProperty(label, id);
         }
      }
   }

   /**
    * Writes an edited node label value. Orientation and region changes also reset any dependent
    * region or location that the getter would no longer offer, so the current value always appears
    * in its list.
    */
   public int setInspectorProperty(TSENodeLabel label, TSEInspectorPropertyID id, TSEInspectorProperty inspectorProperty) {
      if (id.equals(ORIENTATION_ID)) {
         int orientation = (Integer)inspectorProperty.getValue();
         setOrientation(label, orientation);
         int region;
         // Switching to orientation 1 drops region 5, which is Center and offered only for
         // orientation 0, back to Any (4).
         if (orientation == 1) {
            if (getRegion(label) == 5) {
               setRegion(label, 4);
            }
         } else {
            // Switching to orientation 0 moves Above or Below (0, 1) to Any (4) and Left or Right
            // locations (4, 5) to Any (3), since orientation 0 offers none of them.
            region = getRegion(label);
            if (region == 0 || region == 1) {
               setRegion(label, 4);
            }

            int location = getLocation(label);
            if (location == 4 || location == 5) {
               setLocation(label, 3);
            }
         }

         return 2;
      } else if (id.equals(REGION_ID)) {
         int region = (Integer)inspectorProperty.getValue();
         setRegion(label, region);
         // For orientation 1, a region of Above or Below with a Top or Bottom location, or a
         // region of Left or Right with a Left or Right location, resets the location to Any (3).
         // Example: location 0 with region set to 0 becomes location 3. This branch returns 2
         // because here the region also decides the Location choices.
         if (getOrientation(label) == 1) {
            int location = getLocation(label);
            if (region != 0 && region != 1 || location != 0 && location != 2) {
               if ((region == 2 || region == 3) && (location == 4 || location == 5)) {
                  setLocation(label, 3);
               }
            } else {
               setLocation(label, 3);
            }

            return 2;
         } else {
            // With orientation 0 the location list does not depend on region, so the location is
            // left unchanged and the method returns 1.
            return 1;
         }
      } else if (id.equals(LOCATION_ID)) {
         // The location is stored as given, without checking it against the current orientation
         // and region.
         int location = (Integer)inspectorProperty.getValue();
         setLocation(label, location);
         return 1;
      } else if (id.equals(FIXED_ID)) {
         boolean fixed = (Boolean)inspectorProperty.getValue();
         setFixed(label, fixed);
         return 1;
      } else if (id.getName().equals("Show_Shadow")) {
         label.setAttribute(id.getName(), inspectorProperty.getValue());
         return 2;
      } else if (id.getName().equals("Transparent_Background")) {
         label.setAttribute(id.getName(), inspectorProperty.getValue());
         return 2;
      } else if (id.getName().equals("Show_Border")) {
         label.setAttribute(id.getName(), inspectorProperty.getValue());
         return 2;
      } else {
         return super.setInspectorProperty(label, id, inspectorProperty);
      }
   }

   /**
    * These static helpers each build a TSLabelingInputTailor on the label's service input data and
    * forward a single read or write. They hold no state of their own.
    */
   protected static int getOrientation(TSENodeLabel label) {
      TSEAllOptionsServiceInputData serviceInputData = TSSwingGraphicalDefinition.getServiceInputData((TSEGraphManager)label.getOwnerGraphManager());
      return (new TSLabelingInputTailor(serviceInputData)).getOrientation(label);
   }

   protected static void setOrientation(TSENodeLabel label, int orientation) {
      TSEAllOptionsServiceInputData serviceInputData = TSSwingGraphicalDefinition.getServiceInputData((TSEGraphManager)label.getOwnerGraphManager());
      (new TSLabelingInputTailor(serviceInputData)).setOrientation(label, orientation);
   }

   protected static int getRegion(TSENodeLabel label) {
      TSEAllOptionsServiceInputData serviceInputData = TSSwingGraphicalDefinition.getServiceInputData((TSEGraphManager)label.getOwnerGraphManager());
      return (new TSLabelingInputTailor(serviceInputData)).getRegion(label);
   }

   protected static void setRegion(TSENodeLabel label, int region) {
      TSEAllOptionsServiceInputData serviceInputData = TSSwingGraphicalDefinition.getServiceInputData((TSEGraphManager)label.getOwnerGraphManager());
      (new TSLabelingInputTailor(serviceInputData)).setRegion(label, region);
   }

   protected static int getLocation(TSENodeLabel label) {
      TSEAllOptionsServiceInputData serviceInputData = TSSwingGraphicalDefinition.getServiceInputData((TSEGraphManager)label.getOwnerGraphManager());
      return (new TSLabelingInputTailor(serviceInputData)).getLocation(label);
   }

   protected static void setLocation(TSENodeLabel label, int location) {
      TSEAllOptionsServiceInputData serviceInputData = TSSwingGraphicalDefinition.getServiceInputData((TSEGraphManager)label.getOwnerGraphManager());
      (new TSLabelingInputTailor(serviceInputData)).setLocation(label, location);
   }

   /**
    * Takes any TSLabel, so node and edge labels share it. Connector labels have their own
    * overloads further down.
    */
   protected static boolean getFixed(TSLabel label) {
      TSEAllOptionsServiceInputData serviceInputData = TSSwingGraphicalDefinition.getServiceInputData((TSEGraphManager)label.getOwnerGraphManager());
      return (new TSLabelingInputTailor(serviceInputData)).getFixed(label);
   }

   /**
    * Builds the edge label's ID list. The shared appearance filter runs first, then association,
    * region and Fixed are appended. Edge labels get no orientation or location IDs.
    */
   public void getInspectorPropertyIDs(TSEEdgeLabel label, List ids) {
      super.getInspectorPropertyIDs(label, ids);
      Iterator iterator = ids.iterator();

      while(iterator.hasNext()) {
         TSEInspectorPropertyID key = (TSEInspectorPropertyID)iterator.next();
         boolean remove = false;
         if (this.isFalseAttribute(key, "Show_Text", "Text_", label)) {
            remove = true;
         }

         if (this.isTrueAttribute(key, "Transparent_Background", "Background_", label)) {
            remove = true;
         }

         if (this.isTrueAttribute(key, "Transparent_Background", "Gradient_", label)) {
            remove = true;
         }

         if (this.isFalseAttribute(key, "Gradient_Color_Enabled", "Gradient_", label)) {
            remove = true;
         }

         if (this.isTrueAttribute(key, "Gradient_Color_Enabled", "Background_Color", label)) {
            remove = true;
         }

         if (this.isFalseAttribute(key, "Show_Border", "Border_", label)) {
            remove = true;
         }

         if (this.isFalseAttribute(key, "Show_Shadow", "Shadow_", label)) {
            remove = true;
         }

         if (remove) {
            iterator.remove();
         }
      }

      ids.add(ASSOCIATION_ID);
      ids.add(REGION_ID);
      ids.add(FIXED_ID);
   }

   /**
    * Builds the value to show for one edge label ID. The association and region lists are fixed
    * and do not depend on other settings, unlike the node label region list.
    */
   public TSEInspectorProperty getInspectorProperty(TSEEdgeLabel label, TSEInspectorPropertyID id) {
      TSEInspectorProperty inspectorProperty = null;
      if (id.equals(ASSOCIATION_ID)) {
         TSEKeyValueInspectorProperty keyValueInspectorProperty = new TSEKeyValueInspectorProperty(new Integer(getAssociation(label)));
         keyValueInspectorProperty.put(ANY_STRING, new Integer(3));
         keyValueInspectorProperty.put(SOURCE_STRING, new Integer(0));
         keyValueInspectorProperty.put(CENTER_STRING, new Integer(1));
         keyValueInspectorProperty.put(TARGET_STRING, new Integer(2));
         return keyValueInspectorProperty;
      } else if (id.equals(REGION_ID)) {
         TSEKeyValueInspectorProperty keyValueInspectorProperty = new TSEKeyValueInspectorProperty(new Integer(getRegion(label)));
         keyValueInspectorProperty.put(ANY_STRING, new Integer(4));
         keyValueInspectorProperty.put(ABOVE_STRING, new Integer(0));
         keyValueInspectorProperty.put(BELOW_STRING, new Integer(1));
         keyValueInspectorProperty.put(LEFT_STRING, new Integer(2));
         keyValueInspectorProperty.put(RIGHT_STRING, new Integer(3));
         keyValueInspectorProperty.put(OVER_STRING, new Integer(5));
         return keyValueInspectorProperty;
      } else if (id.equals(FIXED_ID)) {
         boolean value = getFixed(label);
         inspectorProperty = new TSEInspectorProperty(TSSystem.valueOf(value));
         return inspectorProperty;
      } else {
         return super.getInspectorProperty(label, id);
      }
   }

   /**
    * Writes an edited edge label value. No edge label setting depends on another, so the region,
    * association and Fixed writes need no follow-up adjustment and each returns 1.
    */
   public int setInspectorProperty(TSEEdgeLabel label, TSEInspectorPropertyID id, TSEInspectorProperty inspectorProperty) {
      if (id.equals(REGION_ID)) {
         int region = (Integer)inspectorProperty.getValue();
         setRegion(label, region);
         return 1;
      } else if (id.equals(ASSOCIATION_ID)) {
         int association = (Integer)inspectorProperty.getValue();
         setAssociation(label, association);
         return 1;
      } else if (id.equals(FIXED_ID)) {
         boolean fixed = (Boolean)inspectorProperty.getValue();
         setFixed(label, fixed);
         return 1;
      } else if (id.getName().equals("Show_Shadow")) {
         label.setAttribute(id.getName(), inspectorProperty.getValue());
         return 2;
      } else if (id.getName().equals("Transparent_Background")) {
         label.setAttribute(id.getName(), inspectorProperty.getValue());
         return 2;
      } else if (id.getName().equals("Show_Border")) {
         label.setAttribute(id.getName(), inspectorProperty.getValue());
         return 2;
      } else {
         return super.setInspectorProperty(label, id, inspectorProperty);
      }
   }

   /**
    * Forwards association reads and writes to the labeling tailor, in the same way as the other
    * label helpers.
    */
   protected static int getAssociation(TSEEdgeLabel label) {
      TSEAllOptionsServiceInputData serviceInputData = TSSwingGraphicalDefinition.getServiceInputData((TSEGraphManager)label.getOwnerGraphManager());
      return (new TSLabelingInputTailor(serviceInputData)).getAssociation(label);
   }

   protected static void setAssociation(TSEEdgeLabel label, int association) {
      TSEAllOptionsServiceInputData serviceInputData = TSSwingGraphicalDefinition.getServiceInputData((TSEGraphManager)label.getOwnerGraphManager());
      (new TSLabelingInputTailor(serviceInputData)).setAssociation(label, association);
   }

   protected static int getRegion(TSEEdgeLabel label) {
      TSEAllOptionsServiceInputData serviceInputData = TSSwingGraphicalDefinition.getServiceInputData((TSEGraphManager)label.getOwnerGraphManager());
      return (new TSLabelingInputTailor(serviceInputData)).getRegion(label);
   }

   protected static void setRegion(TSEEdgeLabel label, int region) {
      TSEAllOptionsServiceInputData serviceInputData = TSSwingGraphicalDefinition.getServiceInputData((TSEGraphManager)label.getOwnerGraphManager());
      (new TSLabelingInputTailor(serviceInputData)).setRegion(label, region);
   }

   /**
    * Takes any TSLabel and is shared by node and edge labels. Connector labels use their own
    * overload.
    */
   protected static void setFixed(TSLabel label, boolean fixed) {
      TSEAllOptionsServiceInputData serviceInputData = TSSwingGraphicalDefinition.getServiceInputData((TSEGraphManager)label.getOwnerGraphManager());
      (new TSLabelingInputTailor(serviceInputData)).setFixed(label, fixed);
   }

   /**
    * Builds the connector label's ID list. The shared appearance filter runs, then orientation,
    * region and Fixed are appended. Connector labels get no location ID.
    */
   public void getInspectorPropertyIDs(TSEConnectorLabel label, List ids) {
      super.getInspectorPropertyIDs(label, ids);
      Iterator iterator = ids.iterator();

      while(iterator.hasNext()) {
         TSEInspectorPropertyID key = (TSEInspectorPropertyID)iterator.next();
         boolean remove = false;
         if (this.isFalseAttribute(key, "Show_Text", "Text_", label)) {
            remove = true;
         }

         if (this.isTrueAttribute(key, "Transparent_Background", "Background_", label)) {
            remove = true;
         }

         if (this.isTrueAttribute(key, "Transparent_Background", "Gradient_", label)) {
            remove = true;
         }

         if (this.isFalseAttribute(key, "Gradient_Color_Enabled", "Gradient_", label)) {
            remove = true;
         }

         if (this.isTrueAttribute(key, "Gradient_Color_Enabled", "Background_Color", label)) {
            remove = true;
         }

         if (this.isFalseAttribute(key, "Show_Border", "Border_", label)) {
            remove = true;
         }

         if (this.isFalseAttribute(key, "Show_Shadow", "Shadow_", label)) {
            remove = true;
         }

         if (remove) {
            iterator.remove();
         }
      }

      ids.add(ORIENTATION_ID);
      ids.add(REGION_ID);
      ids.add(FIXED_ID);
   }

   /**
    * Builds the value to show for one connector label ID. The orientation list here also includes
    * Any (2), and the region list uses Any 5 and Over 4, the reverse of the edge label numbering.
    */
   public TSEInspectorProperty getInspectorProperty(TSEConnectorLabel label, TSEInspectorPropertyID id) {
      TSEInspectorProperty inspectorProperty = null;
      if (id.equals(ORIENTATION_ID)) {
         int orientation = getOrientation(label);
         TSEKeyValueInspectorProperty keyValueInspectorProperty = new TSEKeyValueInspectorProperty(new Integer(orientation));
         keyValueInspectorProperty.put(OUTSIDE_STRING, new Integer(1));
         keyValueInspectorProperty.put(INSIDE_STRING, new Integer(0));
         keyValueInspectorProperty.put(ANY_STRING, new Integer(2));
         return keyValueInspectorProperty;
      } else if (id.equals(REGION_ID)) {
         int region = getRegion(label);
         TSEKeyValueInspectorProperty keyValueInspectorProperty = new TSEKeyValueInspectorProperty(new Integer(region));
         keyValueInspectorProperty.put(ANY_STRING, new Integer(5));
         keyValueInspectorProperty.put(ABOVE_STRING, new Integer(0));
         keyValueInspectorProperty.put(BELOW_STRING, new Integer(1));
         keyValueInspectorProperty.put(LEFT_STRING, new Integer(2));
         keyValueInspectorProperty.put(RIGHT_STRING, new Integer(3));
         keyValueInspectorProperty.put(OVER_STRING, new Integer(4));
         return keyValueInspectorProperty;
      } else if (id.equals(FIXED_ID)) {
         boolean value = getFixed(label);
         inspectorProperty = new TSEInspectorProperty(TSSystem.valueOf(value));
         return inspectorProperty;
      } else {
         return super.getInspectorProperty(label, id);
      }
   }

   /**
    * Writes an edited connector label value. The local named region holds the new orientation in
    * the first branch. Choosing orientation 0 (Inside) moves an Above or Below region (0, 1) to 5,
    * which is Any in the connector label list, and that branch returns 2.
    */
   public int setInspectorProperty(TSEConnectorLabel label, TSEInspectorPropertyID id, TSEInspectorProperty inspectorProperty) {
      int region;
      if (id.equals(ORIENTATION_ID)) {
         region = (Integer)inspectorProperty.getValue();
         setOrientation(label, region);
         if (region == 0) {
            int region1 = getRegion(label);
            if (region1 == 0 || region1 == 1) {
               setRegion(label, 5);
            }
         }

         return 2;
      } else if (id.equals(REGION_ID)) {
         region = (Integer)inspectorProperty.getValue();
         setRegion(label, region);
         return 1;
      } else if (id.equals(FIXED_ID)) {
         boolean fixed = (Boolean)inspectorProperty.getValue();
         setFixed(label, fixed);
         return 1;
      } else if (id.getName().equals("Show_Shadow")) {
         label.setAttribute(id.getName(), inspectorProperty.getValue());
         return 2;
      } else if (id.getName().equals("Transparent_Background")) {
         label.setAttribute(id.getName(), inspectorProperty.getValue());
         return 2;
      } else if (id.getName().equals("Show_Border")) {
         label.setAttribute(id.getName(), inspectorProperty.getValue());
         return 2;
      } else {
         return super.setInspectorProperty(label, id, inspectorProperty);
      }
   }

   /**
    * Connector label forms of the orientation, region and Fixed helpers; each creates a labeling
    * tailor per call.
    */
   protected static int getOrientation(TSEConnectorLabel label) {
      TSEAllOptionsServiceInputData serviceInputData = TSSwingGraphicalDefinition.getServiceInputData((TSEGraphManager)label.getOwnerGraphManager());
      return (new TSLabelingInputTailor(serviceInputData)).getOrientation(label);
   }

   protected static void setOrientation(TSEConnectorLabel label, int orientation) {
      TSEAllOptionsServiceInputData serviceInputData = TSSwingGraphicalDefinition.getServiceInputData((TSEGraphManager)label.getOwnerGraphManager());
      (new TSLabelingInputTailor(serviceInputData)).setOrientation(label, orientation);
   }

   protected static int getRegion(TSEConnectorLabel label) {
      TSEAllOptionsServiceInputData serviceInputData = TSSwingGraphicalDefinition.getServiceInputData((TSEGraphManager)label.getOwnerGraphManager());
      return (new TSLabelingInputTailor(serviceInputData)).getRegion(label);
   }

   protected static void setRegion(TSEConnectorLabel label, int region) {
      TSEAllOptionsServiceInputData serviceInputData = TSSwingGraphicalDefinition.getServiceInputData((TSEGraphManager)label.getOwnerGraphManager());
      (new TSLabelingInputTailor(serviceInputData)).setRegion(label, region);
   }

   protected static boolean getFixed(TSEConnectorLabel label) {
      TSEAllOptionsServiceInputData serviceInputData = TSSwingGraphicalDefinition.getServiceInputData((TSEGraphManager)label.getOwnerGraphManager());
      return (new TSLabelingInputTailor(serviceInputData)).getFixed(label);
   }

   protected static void setFixed(TSEConnectorLabel label, boolean fixed) {
      TSEAllOptionsServiceInputData serviceInputData = TSSwingGraphicalDefinition.getServiceInputData((TSEGraphManager)label.getOwnerGraphManager());
      (new TSLabelingInputTailor(serviceInputData)).setFixed(label, fixed);
   }

   static {
      // Assigns the remaining IDs and choice labels in one pass. Each is looked up by key through
      // getStringSafely on the system label bundle. The ID class given here is the type that the
      // matching setter casts to.
      ATTACHMENT_SIDE_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Attachment_Side"), Integer.class);
      FIX_SIZE_WHEN_ROUTING_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Fix_Size_When_Routing"), Boolean.class);
      FIX_POSITION_WHEN_ROUTING_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Fix_Position_When_Routing"), Boolean.class);
      WEIGHT_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Node_Weight"), Integer.class);
      ANY_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Any");
      TOP_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Top");
      BOTTOM_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Bottom");
      LEFT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Left");
      RIGHT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Right");
      TOP_OR_BOTTOM_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Top_Or_Bottom");
      LEFT_OR_RIGHT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Left_Or_Right");
      LEFT_OR_BOTTOM_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Left_Or_Bottom");
      RIGHT_OR_BOTTOM_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Right_Or_Bottom");
      LEFT_OR_RIGHT_OR_BOTTOM_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Left_Or_Right_Or_Bottom");
      LEFT_OR_TOP_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Left_Or_Top");
      RIGHT_OR_TOP_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Right_Or_Top");
      LEFT_OR_RIGHT_OR_TOP_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Left_Or_Right_Or_Top");
      LEFT_OR_TOP_OR_BOTTOM_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Left_Or_Top_Or_Bottom");
      RIGHT_OR_TOP_OR_BOTTOM_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Right_Or_Top_Or_Bottom");
      SOURCE_ATTACHMENT_SIDE_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Source_Attachment_Side"), Integer.class);
      TARGET_ATTACHMENT_SIDE_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Target_Attachment_Side"), Integer.class);
      DESIRED_LENGTH_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Desired_Length"), Double.class);
      COST_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Edge_Cost"), Integer.class);
      ORIENTATION_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Orientation"), Integer.class);
      REGION_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Region"), Integer.class);
      LOCATION_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Location"), Integer.class);
      FIXED_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Fixed"), Boolean.class);
      OUTSIDE_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Outside");
      INSIDE_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Inside");
      ABOVE_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Above");
      BELOW_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Below");
      CENTER_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Center");
      ASSOCIATION_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Association"), Integer.class);
      SOURCE_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Source");
      TARGET_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Target");
      OVER_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Over");
   }
}
