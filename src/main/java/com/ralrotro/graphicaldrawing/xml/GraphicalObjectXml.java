/*
 * Converts drawing objects and their display settings to DOM elements and back: tooltips, URLs,
 * visibility, resizability, object UIs with their properties, fonts, images, composite UI element
 * trees and styles. Each write helper appends a child element to a given parent, and each read
 * helper finds the matching child through a TSXMLReader and either applies it to an object or
 * returns a new one. Fonts, images, UI element trees and styles get IDs from the writer and are
 * registered with the reader under those IDs. A later element can then point to an earlier one
 * through a resource or value attribute, so the object it points to must be read first. Integer
 * settings that have names are stored by name through TSEEnumerationTable and turned back into
 * integers on reading.
 */
package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.drawing.xml.ShapeXMLHelper;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.xml.GraphObjectXMLHelper;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.awt.TSESVGImage;
import com.ralrotro.graphicaldrawing.image.ImageCodec;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElementPoint;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.simple.TSEObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEShapeConnectorUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEShapeNodeUI;
import com.ralrotro.graphicaldrawing.xml.util.BMPImageDecoder;
import com.ralrotro.util.Base64;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSRuntimeException;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;
import com.ralrotro.util.xml.TSXMLWriter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds only static helpers and no fields of its own. The only shared state it touches is the
 * image tracker on TSEGraphManagerXMLReader, used while decoding embedded images.
 */
public class GraphicalObjectXml extends ShapeXMLHelper {

   /**
    * Writes the tooltip object inside the element.
    *
    * @param object The tooltip object.
    * @param element The XML element.
    */
   static void writeTooltip(TSEObject object, Element element) {
      // The tooltip element is always created, even when there is no text. readTooltip sets the
      // tooltip to null when the element's value parses as null.
      Element childElement = TSXMLUtilities.createElement("tooltip", element);
      if (object.getTooltipText() != null) {
         TSXMLUtilities.writeValue(object.getTooltipText(), childElement);
      }
   }

   /**
    * Writes the URL inside the element.
    *
    * @param object The URL.
    * @param element The XML element.
    */
   static void writeURL(TSEObject object, Element element) {
      // The URL is stored as its toString form, and readURL rebuilds it with new URL. The element
      // is present even when the object has no URL.
      Element childElement = TSXMLUtilities.createElement("url", element);
      if (object.getURL() != null) {
         TSXMLUtilities.writeValue(object.getURL().toString(), childElement);
      }
   }

   /**
    * Writes the visible object inside the element.
    *
    * @param object The visible object.
    * @param element The XML element.
    */
   static void writeVisible(TSGraphObject object, Element element) {
      Element childElement = TSXMLUtilities.createElement("visible", element);
      // Stored as the text true or false from String.valueOf, which readVisible turns back into a
      // boolean with parseBooleanValue.
      TSXMLUtilities.writeValue(String.valueOf(object.isVisible()), childElement);
   }

   /**
    * Reads the visible element from inside the given element. If the visible element is
    * found, then uses the value of the visible element to set the visible state of the
    * given graph object.
    *
    * @param object The graph object.
    * @param element The XML element.
    * @param reader The XML reader.
    */
   static void readVisible(TSGraphObject object, Element element, TSXMLReader reader) {
      // A missing visible element leaves the object's current visibility untouched, so input
      // without it keeps whatever the object already had.
      Element visibleElement = reader.findElement(element, "visible");
      if (visibleElement != null) {
         object.setVisible(TSXMLUtilities.parseBooleanValue(visibleElement));
      }
   }

   /**
    * Reads the tooltip text from inside the given element. If the tooltip element is
    * found, then uses the value of the tooltip element to set the tooltip of the given
    * graph object.
    *
    * @param object The graph object.
    * @param element The XML element.
    * @param reader The XML reader.
    */
   static void readTooltip(TSEObject object, Element element, TSXMLReader reader) {
      // There are three outcomes: no element leaves the tooltip as it is, an element with a value
      // sets it, and an element whose value parses as null clears it.
      Element tooltipElement = reader.findElement(element, "tooltip");
      if (tooltipElement != null) {
         String value = TSXMLUtilities.parseStringValue(tooltipElement);
         if (value != null) {
            object.setTooltipText(value);
         } else {
            object.setTooltipText(null);
         }
      }
   }

   /**
    * Reads the URL from inside the given element. If the URL element is found, then uses
    * the value of the URL element to set the URL of the given graph object.
    *
    * @param object The graph object.
    * @param element The XML element.
    * @param reader The XML reader.
    */
   static void readURL(TSEObject object, Element element, TSXMLReader reader) {
      Element urlElement = reader.findElement(element, "url");
      if (urlElement != null) {
         String urlString = TSXMLUtilities.parseStringValue(urlElement);
         if (urlString != null) {
            try {
               // A string that is not a valid URL is reported through TSSystem.println, and the
               // object's current URL is kept rather than cleared.
               object.setURL(new URL(urlString));
            } catch (MalformedURLException e) {
               TSSystem.println("Malformed URL " + urlString, 2);
            }
         } else {
            object.setURL(null);
         }
      }
   }

   /**
    * Writes the resizability of the given solid object.
    *
    * @param obj The solid object.
    * @param el The XML element.
    */
   static void writeResizability(TSESolidObject obj, Element el) {
      writeResizability(obj.getResizability(), el);
   }

   /**
    * Writes the resizability value.
    *
    * @param resizability The resizability value.
    * @param el The XML element.
    */
   static void writeResizability(int resizability, Element el) {
      Element resizabilityEl =
            TSXMLUtilities.createElement("resizability", el);

      // The name is looked up under the resizability key. A value with no registered name, say 37,
      // falls through to the digits 37, which parseResizability reads back with Integer.parseInt,
      // so the round trip still holds.
      String resizabilityName =
            TSEEnumerationTable.getTable().getNameForValue(
                  "resizability", resizability
            );

      if (resizabilityName == null) {
         resizabilityName = String.valueOf(resizability);
      }

      TSXMLUtilities.writeValue(resizabilityName, resizabilityEl);
   }

   /**
    * Reads the resizability from inside the given element. If the resizability element is
    * found, then uses the value of the resizability element to set the resizability for
    * the given solid object.
    *
    * @param obj The solid object.
    * @param el The XML element.
    * @param reader The XML reader.
    */
   static void readResizability(TSESolidObject obj, Element el, TSXMLReader reader) {
      // A result of -1 means there was no resizability element or no value, and in that case the
      // object keeps its current setting.
      int resizability = parseResizability(el, reader);
      if (resizability != -1) {
         obj.setResizabilityNoResize(resizability);
      }
   }

   /**
    * Parses the resizability from the given element and returns it.
    *
    * @param el The XML element.
    * @param reader The XML reader.
    * @return The resizability, or -1 if none is given.
    */
   static int parseResizability(Element el, TSXMLReader reader) {
      // Starts at -1, which is the result when the element is missing or has no value.
      int resizability = -1;

      Element resizabilityEl = reader.findElement(el, "resizability");
      if (resizabilityEl != null) {
         String value = TSXMLUtilities.parseStringValue(resizabilityEl);

         if (value != null) {
            // Digits are tried first, so "2" gives 2 without a table lookup. Any other text, such
            // as a registered name, makes parseInt throw and is then resolved through the
            // enumeration table. Whatever that lookup returns for an unknown name is passed
            // through unchanged.
            try {
               resizability = Integer.parseInt(value);
            } catch (Exception ex) {
               resizability =
                     TSEEnumerationTable.getTable().getValueForName(
                           "resizability", value
                     );
            }
         }
      }

      return resizability;
   }

   /**
    * Writes the composite UI inside an element.
    *
    * @param graphics The UI to write.
    * @param part The XML element.
    * @param uiWriter The UI writer.
    */
   public static void writeCompositeUI(
         TSCompositeObjectUI graphics,
         Element part,
         TSCompositeUIXMLWriter uiWriter) {
      // The graphics element is created here, and setCompositeUI runs before populateDOMElement so
      // the writer fills the element from this UI.
      Element element = TSXMLUtilities.createElement("graphics", part);

      uiWriter.setCompositeUI(graphics);
      uiWriter.populateDOMElement(element);
   }

   /**
    * Writes the UI for a graph object. The written elements are a parent element called
    * &lt;graphics&gt;, an optional child called &lt;shapeType&gt;, and one child element
    * for each property of the UI, tagged with the property name. Fonts, images and
    * polygon shapes are written as a <code>resource</code> attribute holding their ID.
    *
    * @param obj The object whose UI is to be written out.
    * @param el The XML element tree.
    * @param writer The XML writer.
    * @param defaultUIClass The default class name of the UI.
    */
   static void writeUI(TSEObject obj, Element el, TSXMLWriter writer,
         Class defaultUIClass) {
      // Always asks for resource references. The overload falls back to writing in place when
      // there is no image writer in the writer chain.
      writeUI(obj.getUI(), el, writer, defaultUIClass, true);
   }

   /**
    * Writes the given ObjectUI object to the given XML element tree, along with any
    * complex objects such as Font and Image objects using the given writer.
    * 
    * @param ui The ObjectUI to be persisted.
    * @param el The XML element tree.
    * @param writer The XML writer.
    * @param defaultUIClass The default UI class name.
    * @param includeImages Whether fonts, images and shapes are written as resource
    *           references instead of in place.
    */
   public static void writeUI(TSObjectUI ui, Element el, TSXMLWriter writer,
         Class defaultUIClass, boolean includeImages) {
      // Resource references need an image writer in the writer hierarchy.
      if (includeImages && (findImageWriter(writer) == null)) {
         includeImages = false;
      }

      // All output for this UI goes under one graphics element, which readUI finds with
      // findElement.
      Element uiEl = TSXMLUtilities.createElement("graphics", el);

      // First get the type.
      String uiType =
            TSEEnumerationTable.getTable().getNameForType(ui.getClass());
      // A UI class with no registered name is written under the name of defaultUIClass, so readUI
      // will later build the default class for it.
      if (uiType == null) {
         uiType =
               TSEEnumerationTable.getTable().getNameForType(defaultUIClass);
      }
      // readUI reads this type attribute back, both to choose the class to create and to pass it
      // to applyShapeType.
      TSXMLUtilities.writeStringAttribute("type", uiType, uiEl);

      // Next the shape.
      String shapeType = null;

      if (ui instanceof TSEShapeNodeUI) {
         // Only shape node and shape connector UIs have a shape name to record. For any other UI
         // no shapeType element is written.
         shapeType = ((TSEShapeNodeUI) ui).getShape().getName();
      } else if (ui instanceof TSEShapeConnectorUI) {
         shapeType = ((TSEShapeConnectorUI) ui).getShape().getName();
      }

      if (shapeType != null) {
         // readUI reads this shapeType child first and only looks for a subType attribute on the
         // graphics element when the child is absent.
         TSXMLUtilities.writeValue(shapeType,
               TSXMLUtilities.createElement("shapeType", uiEl));
      }

      // Now the individual properties.
      if (ui instanceof TSEObjectUI) {
         for (TSProperty prop : (List<TSProperty>) ((TSEObjectUI) ui)
               .getProperties()) {
            // Each property first gets an element tagged with its name. Depending on the value,
            // that element then gets a value or resource attribute, is replaced by sibling
            // elements, or is removed.
            Element propertyElement =
                  TSXMLUtilities.createElement(prop.getName(), uiEl);
            // elementName selects the attribute that carries the value: value for plain text,
            // resource for a reference ID.
            String elementName = "value";
            String value = null;
            String propertyName = prop.getName();
            Object propertyValue = prop.getValue();

            // The value can be a Font, Image or polygon shape, which is
            // written either as a reference or in place.

            if (propertyValue instanceof TSEFont ||
                  propertyValue instanceof TSEImage ||
                  propertyValue instanceof TSPolygonShape) {
               if (includeImages) {
                  elementName = "resource";
                  // The writer's ID for the object becomes the resource attribute. readUI looks it
                  // up with reader.getObject and throws TSObjectNotFoundException if nothing was
                  // registered under it by then.
                  value = String.valueOf(writer.getID(propertyValue));
               } else {
                  if (propertyValue instanceof TSEImage) {
                     writeImage(uiEl, (TSEImage) propertyValue, writer);
                  } else if (propertyValue instanceof TSEFont) {
                     writeFont(uiEl, (TSEFont) propertyValue, writer);
                  } else if (propertyValue instanceof TSPolygonShape) {
                     ShapeXMLHelper.writePolygonShape(
                           (TSPolygonShape) propertyValue, writer, uiEl);
                  }

                  // The font, image or shape is now a sibling element of its own, which
                  // readProperties reads back, so the empty property element is dropped.
                  uiEl.removeChild(propertyElement);
               }
               
               // The value can also be a string list.
            } else if (propertyValue instanceof List) {
               // A list is written as a list element with one child per item, each child tagged
               // with the property name. For example, a property labels holding a and b gives a
               // list element with two labels children. readProperties recovers the property name
               // from the first child's tag.
               uiEl.removeChild(propertyElement);
               Element listElement =
                     TSXMLUtilities.createElement("list", uiEl);
               for (String listElementItem : ((List<String>) propertyValue)) {
                  Element valueElement =
                        TSXMLUtilities.createElement(propertyName, listElement);
                  TSXMLUtilities.writeValue(listElementItem, valueElement);
               }
            } else if (propertyValue instanceof Integer &&
                  TSEEnumerationTable.getTable().hasEnums(prop.getName())) {
               // Enumerated integers are written by name, the same scheme used for resizability,
               // and readUI turns the name back into an Integer.
               value =
                     TSEEnumerationTable.getTable().getNameForValue(
                           propertyName, (Integer) propertyValue);
            } else if (propertyValue != null) {
               // Anything else is written with toString, and readUI reads these values back as
               // strings, not as their original type.
               value = propertyValue.toString();
            }

            // A null property value leaves the property element with no attribute at all.
            if (value != null) {
               TSXMLUtilities.writeStringAttribute(elementName, value,
                     propertyElement);
            }

            // The imageURL property element is always taken out of the tree, even after its value
            // was written, so it never appears in the output.
            if (prop.getName().equals("imageURL")) {
               uiEl.removeChild(propertyElement);
            }
         }
      }
   }

   /**
    * Reads the solid object from inside the given element.
    *
    * @param obj The solid object.
    * @param el The XML element.
    * @param reader The XML reader.
    * @param defaultUIClass The default UI class.
    */
   static void readSolidObject(
         TSESolidObject obj,
         Element el,
         TSXMLReader reader,
         Class
         defaultUIClass) {
      readSolidObject(obj, el, reader, defaultUIClass, null);
   }

   /**
    * Reads the solid object from inside the given element.
    *
    * @param obj The solid object.
    * @param el The XML element.
    * @param reader The XML reader.
    * @param defaultUIClass The default UI class.
    * @param compositeReader The composite UI reader.
    */
   static void readSolidObject(
         TSESolidObject obj,
         Element el,
         TSXMLReader reader,
         Class defaultUIClass,
         TSCompositeUIXMLReader compositeReader) {
      // Captured before readUI so they can be put back afterwards.
      int resizability = obj.getResizability();
      TSConstSize localSize = obj.getLocalSize();

      // readUI installs the new UI on obj through setUI before the check below runs.
      readUI(obj, el, reader, defaultUIClass, compositeReader);

      // If reading the UI changed the resizability or the size, set the
      // resizability to 0, restore the saved size and then the saved
      // resizability.
      if (0 != obj.getResizability() || !obj.getLocalSize().equals(localSize)) {
         // Nodes get the saved size through setLocalSizeInternal and other solid objects through
         // setLocalSize. Resizability is 0 during that call, and the saved value is set only
         // afterwards.
         obj.setResizabilityNoResize(0);
         if (obj instanceof TSENode) {
            ((TSENode) obj).setLocalSizeInternal(localSize);
         } else {
            obj.setLocalSize(localSize);
         }
         obj.setResizabilityNoResize(resizability);
      }
   }

   /**
    * Reads and sets the given object's UI. Gets the document tree from inside the given
    * element <code>el</code>, and reconstructs the matching UI from it. First
    * instantiates a graphics bundle of the right type (i.e. the right class), and then
    * for each of the key/value pairs specified inside <code>el</code>, sets the
    * corresponding property. This is just the opposite of what
    * {@link #writeUI(TSEObject, Element, TSXMLWriter, Class)} does.
    * <p>
    * The parameter <code>obj</code> is optional. If it is not <code>null</code>, the new
    * UI is set on it.
    * 
    * @param obj The owner graph object.
    * @param el The document element tree.
    * @param reader The XMLReader.
    * @param defaultUIClass The default class for the UI.
    * @return The ObjectUI or <code>null</code> if it could not be created.
    * @exception TSObjectNotFoundException If an expected reference could not be found.
    */
   public static TSObjectUI readUI(TSEObject obj, Element el,
         TSXMLReader reader, Class defaultUIClass)
         throws TSObjectNotFoundException {
      // Passes no composite reader. A composite UI is still created and installed, but the
      // contents of its element are left unread.
      return readUI(obj, el, reader, defaultUIClass, null);
   }

   /**
    * Reads and sets the given object's UI. Gets the document tree from inside the given
    * element <code>el</code>, and reconstructs the matching UI from it. First
    * instantiates a graphics bundle of the right type (i.e. the right class), and then
    * for each of the key/value pairs specified inside <code>el</code>, sets the
    * corresponding property. This is just the opposite of what
    * {@link #writeUI(TSEObject, Element, TSXMLWriter, Class)} does.
    * <p>
    * The parameter <code>obj</code> is optional. If it is not <code>null</code>, the new
    * UI is set on it.
    * 
    * @param obj The graph object or <code>null</code>.
    * @param el The document element tree.
    * @param reader The XML reader instance.
    * @param defaultUIClass The default UI class.
    * @param compositeUIReader The composite UI reader.
    * @return The ObjectUI object.
    * @exception TSObjectNotFoundException If an expected object was not found.
    */
   public static TSObjectUI readUI(TSEObject obj, Element el,
         TSXMLReader reader, Class defaultUIClass,
         TSCompositeUIXMLReader compositeUIReader)
         throws TSObjectNotFoundException {
      TSObjectUI ui = null;
      // Without a graphics element the method returns null and leaves the object's UI alone.
      Element uiElement = reader.findElement(el, "graphics");

      if (uiElement != null) {
         // Apply the shape given in the "graphics" element to the object
         // before the UI class is determined.
         String uiClass =
               TSXMLUtilities.parseStringAttribute("type", uiElement);

         String shapeType = null;
         String subType = null;
         Element shapeTypeElement =
               reader.findElement(uiElement, "shapeType");

         if (shapeTypeElement != null) {
            subType = TSXMLUtilities.parseStringValue(shapeTypeElement);
         } else {
            // Otherwise the shape may be stored in the "subType"
            // attribute of the "graphics" element.
            subType =
                  TSXMLUtilities.parseStringAttribute("subType", uiElement);
         }

         // applyShapeType returns the type name unchanged, so shapeType here holds the UI type
         // name, not the shape name. The shape name only goes to the object.
         shapeType = applyShapeType(uiClass, subType, obj);

         // defaultUIClass is used when the element has no type attribute.
         Class uiObjectClass = defaultUIClass;

         if (shapeType != null) {
            // Find the default class to instantiate.
            uiObjectClass =
                  TSEEnumerationTable.getTable().getTypeForName(shapeType);

            if (uiObjectClass == null) {
               // Unregistered types fall back to the default UI class.
               uiObjectClass = defaultUIClass;
            }
         }

         // If the ui class could be found then initialize it.
         try {
            if (uiObjectClass != null) {
               // newInstance needs an accessible no-argument constructor. Any failure is
               // swallowed: ui stays null, obj keeps its previous UI, and the method returns null.
               ui = (TSObjectUI) uiObjectClass.newInstance();

               if (obj != null) {
                  obj.setUI(ui);
               }
            }
         } catch (Exception e) {
         }

         // Next, determine how we should process the &lt;graphics&gt; element.
         if (ui != null && ui instanceof TSCompositeObjectUI &&
               compositeUIReader != null) {
            // A composite UI is handed whole to the composite reader, which parses the graphics
            // element itself. The property loop below is skipped for it.
            compositeUIReader.setCompositeUI((TSCompositeObjectUI) ui);
            compositeUIReader.processDOMElement(uiElement);
         } else if (ui != null && ui instanceof TSEObjectUI) {
            // Recreate the properties for the ObjectUI.

            TSEObjectUI o = (TSEObjectUI) ui;

            Iterator iterator = o.getProperties().iterator();
            // readProperties runs first and sets the list, image, font and polygon shape
            // properties from their own sibling elements. The loop below then handles the
            // properties the UI already declares, each found as a child element tagged with the
            // property's name.
            readProperties(reader, uiElement, o);

            // Iterate over the TSEObjectUI's properties, not the XML elements found.
            while (iterator.hasNext()) {
               TSProperty prop = (TSProperty) iterator.next();
               String propertyName = prop.getName();
               Element element =
                     reader.findElement(uiElement, propertyName);

               if (element != null) {
                  // A "resource" attribute refers to an object that was read
                  // before; otherwise the value of the element is used.
                  Object propertyValue = null;

                  String reference =
                        TSXMLUtilities.parseStringAttribute("resource",
                              element);
                  String value =
                        TSXMLUtilities.parseStringValue(element);

                  if (reference != null) {
                     // A resource attribute is resolved through the reader's ID table, so the
                     // font, image or shape element it names must have been read earlier. An
                     // unresolved ID stops the whole read with TSObjectNotFoundException.
                     propertyValue = reader.getObject(reference);

                     if (propertyValue == null) {
                        throw new TSObjectNotFoundException(reference);
                     }
                  } else if (value != null) {
                     // Names of enumerated properties go back to integers, so a name that writeUI
                     // wrote for an Integer property returns as that Integer.
                     if (TSEEnumerationTable.getTable().hasEnums(propertyName)) {
                        propertyValue = new Integer(
                              TSEEnumerationTable.getTable().getValueForName(
                                    propertyName, value));
                     } else {
                        propertyValue = value;
                     }
                  }

                  // An element with neither a resource nor a value sets the property to null,
                  // because propertyValue keeps its initial null.
                  prop.setValue(propertyValue);
                  o.setProperty(prop);
               }
            }
         }
      }

      return ui;
   }

   /**
    * Reads the list, image, font and polygon shape properties of the given UI.
    * @param reader the reader
    * @param uiElement the uiElement
    * @param o the TSEObjectUI
    */
   public static void readProperties(TSXMLReader reader, Element uiElement, TSEObjectUI o) {
      // Check to see if this is a TSProperty with List<String> as the value.
      Element list = reader.findElement(uiElement, "list");
      // A list element with no children is skipped, leaving the UI's list property as it was.
      if (list != null && list.hasChildNodes()) {
         NodeList nodes = list.getChildNodes();
         List valueList = new LinkedList();
         TSProperty prop = null;

         // This iteration allows comments and anything else the user
         // happened to insert to be ignored.
         for (int i = 0; i < nodes.getLength(); ++i) {
            Node node = nodes.item(i);

            if (node instanceof Element) {
               Element e = (Element) node;
               if (prop == null) {
                  // The property takes its name from the first element child. Later children add
                  // their values whatever their tag, and the list keeps filling after it has been
                  // handed to the property. Non-element nodes such as whitespace text and comments
                  // are skipped.
                  prop = new TSProperty(e.getTagName(), valueList);
               }
               valueList.add(TSXMLUtilities.parseStringValue(e));
            }
         }
         
         o.setProperty(prop);
      }

      // Possible to have an image property
      Element image = reader.findElement(uiElement, "image");
      if (image != null) {
         // Image, font and polygon shape are set under fixed property names, matching the sibling
         // elements created when writeUI writes in place. readImage and readFont also register the
         // objects with the reader under their IDs.
         TSEImage img = readImage(image, reader);
         o.setProperty(new TSProperty("image", img));
      }
      Element font = reader.findElement(uiElement, "font");
      if (font != null) {
         TSEFont f = readFont(font, reader);
         o.setProperty(new TSProperty("font", f));
      }
      Element shape = reader.findElement(uiElement, "polygonShape");
      if (shape != null) {
         TSShape s = ShapeXMLHelper.readPolygonShape(shape, reader);
         o.setProperty(new TSProperty("polygonShape", s));
      }
   }

   /**
    * Returns uiClass unchanged in every branch, so its only effect is on the object's shape, and
    * with obj null nothing changes. The shapeNode and roundRectangleNode cases expect a TSENode
    * and shapeConnector expects a TSEConnector; flowChartNode checks with instanceof first.
    */
   private static String applyShapeType(String uiClass, String subType,
         TSEObject obj) {
      if (obj == null) {
         return uiClass;
      }

      // A shape name the object already has is never overwritten. A node whose shape name is empty
      // and whose subType is ellipse ends up with the name ellipse, while a node that already has
      // a name keeps it.
      if (subType != null && uiClass != null) {
         if (uiClass.equals("shapeNode")) {
            if (((TSENode) obj).getShape().getName() == null ||
                  ((TSENode) obj).getShape().getName().length() == 0) {
               ((TSENode) obj).getShape().setName(subType);
            }
         } else if (uiClass.equals("shapeConnector")) {
            if (((TSEConnector) obj).getShape().getName() == null ||
                  ((TSEConnector) obj).getShape().getName().length() == 0) {
               ((TSEConnector) obj).getShape().setName(subType);
            }
         } else if (uiClass.equals("flowChartNode")) {
            if (obj instanceof TSENode) {
               if (((TSENode) obj).getShape().getName() == null ||
                     ((TSENode) obj).getShape().getName().length() == 0) {
                  ((TSENode) obj).getShape().setName("Flow Chart Shape");
               }
            }
         }
      } else if (uiClass != null && uiClass.equals("roundRectangleNode")) {
         ((TSENode) obj).setShape(TSPolygonShape.getInstance("roundRectangle"));
      }

      return uiClass;
   }

   /**
    * Writes the given <code>font</code> XML element, to the given element.
    *
    * @param el The XML element.
    * @param fg The TSEFont instance.
    * @param writer The XML writer that supplies the ID of the font.
    * @see #readFont(Element, TSXMLReader)
    */
   public static void writeFont(Element el, TSEFont fg, TSXMLWriter writer) {
      // Only the name, bold, italic and point size are written, and readFont rebuilds the font
      // from these four. For example, a bold 12-point Serif font gives name Serif, bold true,
      // italic false and fontHeight 12.
      Font font = fg.getFont();
      Element fontEl = TSXMLUtilities.createElement("font", el);

      // Give the <font> element an ID so that it can be referred to.
      if (writer != null) {
         // The ID lets writeUI and writeValue refer to this font through a resource or value
         // attribute. With no writer, the font element has no ID and nothing can refer to it.
         GraphObjectXMLHelper.writeID(writer.getID(fg), fontEl);
      }

      // Write the font name.
      Element fontNameEl = TSXMLUtilities.createElement("name", fontEl);
      TSXMLUtilities.writeValue(font.getName(), fontNameEl);

      // Is it bold or not?
      Element fontBoldEl = TSXMLUtilities.createElement("bold", fontEl);
      TSXMLUtilities.writeValue(String.valueOf(font.isBold()), fontBoldEl);

      // Is it italic or not?
      Element fontItalicEl = TSXMLUtilities.createElement("italic", fontEl);
      TSXMLUtilities.writeValue(String.valueOf(font.isItalic()), fontItalicEl);

      // Write font height.
      Element fontHeightEl =
            TSXMLUtilities.createElement("fontHeight", fontEl);
      TSXMLUtilities.writeValue(String.valueOf(font.getSize()), fontHeightEl);
   }

   /**
    * Writes the given <code>image</code> to the given XML element <code>el</code>.
    * <p>
    * Unless a {@link TSEXMLImageWriter} in the writer hierarchy turns embedding off, the
    * image data is embedded in Base64 notation. If that fails for any reason a
    * TSRuntimeException is thrown from here.
    * 
    * @param el The XML element.
    * @param image The TSEImage object.
    * @param writer The XML writer.
    * @see #readImage(Element, TSXMLReader)
    */
   public static void writeImage(
         Element el,
         TSEImage image,
         TSXMLWriter writer) {
      // Write out the graphobject ID to allow shared images to be read in
      // properly on the other end.

      boolean embedImages = true;
      // Embedding stays on when there is no image writer anywhere in the chain.
      TSEXMLImageWriter xmlImageWriter = findImageWriter(writer);

      if (xmlImageWriter != null &&
            !xmlImageWriter.isEmbeddingImages()) {
         embedImages = false;
      }

      Element imageEl = TSXMLUtilities.createElement("image", el);

      if (writer != null) {
         GraphObjectXMLHelper.writeID(writer.getID(image), imageEl);
      }

      // value starts as the resource name, and elementName decides which attribute carries it at
      // the end.
      String value = image.getResource();
      String elementName = "value";
      String imageType = image.getImageType();

      // The image type may be undetermined, for example for TSEImages
      // created from a java.awt.Image instance. Guess it from the image.
      if (imageType == null) {
         // try to guess the format
         if (ImageCodec.getIndexedColorModel(image.getImage()) != null) {
            // An image with an indexed color model is taken as gif and anything else as jpg. The
            // warning is printed only when the data will be embedded.
            if (embedImages) {
               TSSystem.println(
                     "Warning: image type not specified. Assuming .gif format",
                     2);
            }
            imageType = "gif";
         } else {
            if (embedImages) {
               TSSystem.println(
                     "Warning: image type not specified. Assuming .jpg format",
                     2);
            }
            imageType = "jpg";
         }

         // Set the guessed type on the original image.
         image.setImageType(imageType);
      }

      // The type attribute is written in every case, so readImage can choose between the BMP
      // decoder and the toolkit for embedded data. The guessed type was also stored on the image,
      // so a later write of the same image skips the guess.
      TSXMLUtilities.writeStringAttribute("type", imageType, imageEl);

      // Without a resource, fall back to the URL if there is one.
      if (value == null && image.getURL() != null) {
         elementName = "url";
         value = image.getURL().toString();
      }

      // Animated images are never embedded. Only their type and their resource or url attribute
      // are written.
      if (embedImages && !image.isAnimated()) {
         try {
            byte[] imageData = null;

            if (image.getResource() != null) {
               // A resource is first looked up through TSEImage's loader class and, if that finds
               // nothing, read as a file path. A missing file leaves imageData null, so the pixel
               // fallback below is tried.
               InputStream is =
                     TSEImage.getLoaderClass().getResourceAsStream(value);

               if (is == null) {
                  try {
                     imageData = ImageCodec.readBytes(new FileInputStream(new File(
                           value)));
                  } catch (FileNotFoundException fnfe) {
                  }
               } else {
                  imageData = ImageCodec.readBytes(is);
               }
            } else if (image.getURL() != null) {
               // Images known only by URL are read again through the URL's connection. An I/O
               // failure goes to the catch below and aborts the write.
               InputStream is = image.getURL().openConnection().getInputStream();

               if (is == null) {
                  imageData = null;
               } else {
                  imageData = ImageCodec.readBytes(is);
               }
            }

            // The resource for the image could not be found by any of the usual means
            // so as a last effort attempt to grab the image pixels and serialize them.
            if (imageData == null && image.getImage() != null) {
               ByteArrayOutputStream buffer = new ByteArrayOutputStream();

               // Save the image pixels of TSEImages constructed via the Image object.
               if ("jpg".equalsIgnoreCase(image.getImageType())) {
                  // Only jpg, gif and png are re-encoded here. For any other type nothing is
                  // written into the buffer.
                  ImageCodec.writeJPEG(buffer, image.getImage(), 1.0f);
               } else if ("gif".equalsIgnoreCase(image.getImageType())) {
                  ImageCodec.writeGIF(buffer, image.getImage());
               } else if ("png".equalsIgnoreCase(image.getImageType())) {
                  ImageCodec.writePNG(buffer, image.getImage());
               }

               imageData = buffer.toByteArray();
            }

            if (imageData != null) {
               // Save the image pixels in Base64 notation.
               String base64 = Base64.encodeBytes(imageData);
               // The Base64 text goes into a CDATA section, which readImage finds with
               // findCDATASection.
               TSXMLUtilities.createCDATASection(base64, imageEl);
            }
         } catch (Exception e) {
            // Remove the partially written image element.
            el.removeChild(imageEl);

            // The original exception is attached to the thrown one, and no partial image element
            // is left behind in the output.
            TSRuntimeException k = new TSRuntimeException("Image writing failed");
            k.setOriginalException(e);
            throw k;
         }
      }

      if (value != null) {
         // The resource name or URL is written last as an attribute, even when embedding is off,
         // so readImage can try loading from it before it decodes any embedded data.
         TSXMLUtilities.writeStringAttribute(elementName, value, imageEl);
      }
   }

   /**
    * If <code>writer</code> is the TSEXMLImageWriter, then this method returns that
    * object. If it isn't and it is not null, then this method is called recursively
    * on its parent. findImageWriter() returns null if <code>writer</code> and its parents
    * are not TSEXMLImageWriter objects.
    *
    * @param writer The writer to check if it's an instance of TSEXMLImageWriter and if
    *           so, return it as a TSEXMLImageWriter object.
    * @return The TSEXMLImageWriter object.
    */
   public static TSEXMLImageWriter findImageWriter(TSXMLWriter writer) {
      TSEXMLImageWriter ret = null;

      // For example, given a writer whose parent is a TSEXMLImageWriter, the first call fails the
      // instanceof test and the recursive call on the parent returns it. A chain that ends in a
      // null parent returns null.
      if (writer instanceof TSEXMLImageWriter) {
         ret = (TSEXMLImageWriter) writer;
      } else if (writer != null) {
         ret = findImageWriter(writer.getParent());
      }

      return ret;
   }

   /**
    * Reads an image from the given element and registers it with the reader under the
    * ID of the element.
    *
    * @param el The image element.
    * @param reader The XML reader.
    * @return The TSEImage object.
    * @see #writeImage(Element, TSEImage, TSXMLWriter)
    */
   public static TSEImage readImage(Element el, TSXMLReader reader) {
      // The ID is read first so the image can be registered under it at the end, for any resource
      // or value references read later.
      String jid = GraphObjectXMLHelper.readID(el);
      String resource =
            TSXMLUtilities.parseStringValue(el);
      String imageURL =
            TSXMLUtilities.parseStringAttribute("url", el);
      TSEImage image = null;
      boolean success = false;

      // A resource name takes priority over the url attribute. Embedded data is used only when
      // neither produces an image.
      if (resource != null) {
         // Construct the TSEImage from the given resource name.
         image = new TSEImage(resource);
         success = image.getImage() != null;

         if (!success) {
            // The resource path may not resolve, so remove the path and try
            // again in the default location.
            String fileName = new File(resource).getName();
            // For example, a resource stored as icons/node.gif that does not load is retried as
            // images/node.gif.
            image= new TSEImage("images/" + fileName);
            success = image.getImage() != null;
         }
      } else if (imageURL != null) {
         // A malformed url attribute leaves image null and success false, so embedded data is the
         // only source left.
         try {
            // Construct the image using the URL value.
            image=  new TSEImage(new URL(imageURL));
            success = image.getImage() != null;
         } catch (MalformedURLException e) {
            // Ignore this - we just don't have an image URL.
         }
      }

      // If the image failed to construct then we pluck base64 notation.
      if (el != null) {
         CDATASection base64 = TSXMLUtilities.findCDATASection(el);

         // Embedded data is decoded only when loading by resource or URL failed. An image that
         // loaded successfully ignores the CDATA section.
         if (!success && base64 != null) {
            byte[] decodedImage = Base64.decode(base64.getData());
            String imageType = TSXMLUtilities.parseStringAttribute("type", el);

            Image theImage;

            // bmp images are decoded here and stored as gif
            if ("bmp".equals(imageType)) {
               // A BMP element may carry a transparentColor child, whose color is passed to the
               // decoder; without that child, transColor stays null. The decoded result is
               // recorded as gif.
               Element transparentColor = null;
               if (reader != null) {
                  transparentColor = reader.findElement(el, "transparentColor");
               }
               Color transColor = null;
               if (transparentColor != null) {
                  String color = TSXMLUtilities.parseStringValue(transparentColor);
                  transColor = new TSEColor(color).getColor();
               }
               BMPImageDecoder decoder = new BMPImageDecoder(transColor);
               ByteArrayInputStream in = new ByteArrayInputStream(decodedImage);
               theImage = decoder.decode(in);
               imageType = "gif";
            } else {
               // Other formats go to the AWT toolkit, whose images load asynchronously. The
               // tracker wait below gives the pixels time to arrive.
               theImage =
                     Toolkit.getDefaultToolkit().createImage(decodedImage);
            }

            if (theImage != null) {
               // The shared tracker on TSEGraphManagerXMLReader is used with ID 0 and waits up to
               // TSEImage's maximum loading time. The image is removed afterwards, so the next
               // call finds nothing left under ID 0.
               TSEGraphManagerXMLReader.imageTracker.addImage(theImage, 0);

               try {
                  TSEGraphManagerXMLReader.imageTracker.waitForID(
                        0,
                        TSEImage.getMaximumImageLoadingTime());
               } catch (InterruptedException e) {
                  // An interrupted wait is printed, and reading goes on with whatever has loaded.
                  TSSystem.printException(e, 2);
               }

               TSEGraphManagerXMLReader.imageTracker.removeImage(theImage);
            }

            // The resource name is kept on the decoded image, so a later writeImage writes it out
            // again.
            image = new TSEImage(theImage);
            image.setImageType(imageType);
            image.setResource(resource);
         }

         // If the image has cause to exist, save the reference and the object for subsequent use.
         if (image != null) {
            // The image is registered even if its pixels did not load, as long as a TSEImage was
            // made. With no reader, nothing is registered.
            if (reader != null) {
               reader.setID(jid, image);
            }
         }
      }

      return image;
   }

   /**
    * Reverses writeFont. It starts from SansSerif, plain style and size 10, overrides each part
    * whose element is present, and registers the new TSEFont with the reader under the element's
    * ID so resource and value references can find it. Unlike readImage, it needs a non-null
    * reader.
    */
   public static TSEFont readFont(Element el, TSXMLReader reader) {
      String jid =
            GraphObjectXMLHelper.readID(el);

      String fontName = "SansSerif";
      int style = Font.PLAIN;
      int fontHeight = 10;

      Element fontNameEl = reader.findElement(el, "name");
      if (fontNameEl != null) {
         fontName = TSXMLUtilities.parseStringValue(fontNameEl);

         // Map some font names to logical fonts.
         if (fontName.equals("Courier New")) {
            // Only these two names are mapped, and any other name is passed to the Font
            // constructor as written.
            fontName = "Monospaced";
         } else if (fontName.equals("Times New Roman")) {
            fontName = "Serif";
         }
      }

      Element fontBoldEl = reader.findElement(el, "bold");
      if (fontBoldEl != null && TSXMLUtilities.parseBooleanValue(fontBoldEl)) {
         // Bold and italic are combined with a bitwise or, so having both gives Font.BOLD |
         // Font.ITALIC, which is 3.
         style |= Font.BOLD;
      }

      Element fontItalicEl = reader.findElement(el, "italic");
      if (fontItalicEl != null &&
            TSXMLUtilities.parseBooleanValue(fontItalicEl)) {
         style |= Font.ITALIC;
      }

      Element fontHeightEl = reader.findElement(el, "fontHeight");
      if (fontHeightEl != null) {
         // Math.abs turns a negative height such as -12 into 12.
         fontHeight = Math.abs(TSXMLUtilities.parseIntValue(fontHeightEl));
      }

      // Now create the TSEFont object and add it to the list of objects.
      Font font = new Font(fontName, style, fontHeight);
      TSEFont ret = new TSEFont(font);
      reader.setID(jid, ret);
      return ret;
   }

   /**
    * Write the UI element tree out to XML.
    *
    * @param element The composite UI element.
    * @param el The XML element.
    * @param writer The XML writer.
    */
   static void writeUIElementTree(TSUIElement element, Element el,
         TSXMLWriter writer) {
      // A null element writes nothing, and readUIElementTree then finds no uiElement and returns
      // null.
      if (element != null) {
         Element uiElementTreeEl =
               TSXMLUtilities.createElement("uiElementTree", el);

         // Write out the reference ID.
         if (writer != null) {
            // The ID goes on the uiElementTree wrapper, not on the uiElement inside it, and
            // readUIElementTree reads it from that same wrapper.
            GraphObjectXMLHelper.writeID(writer.getID(element),
                  uiElementTreeEl);
         }

         // Write out the element itself
         writeUIElement(element, uiElementTreeEl);
      }
   }

   /**
    * Write the UIElement out to the XML element.
    *
    * @param element The composite UI element.
    * @param el The XML element.
    */
   static void writeUIElement(TSUIElement element, Element el) {
      if (element == null) {
         return;
      }

      Element uiElementEl =
            TSXMLUtilities.createElement("uiElement", el);
      // The type name comes from the element's class through the enumeration table, and
      // parseUIElement maps it back with getTypeForName.
      String type = TSEEnumerationTable.getTable().getNameForType(element.getClass());
      // An element whose class has no registered name gets an empty uiElement with no attributes
      // or properties, which parseUIElement turns into null.
      if (type != null) {
         TSXMLUtilities.writeStringAttribute("type", type,
               uiElementEl);

         if (element.getName() != null) {
            TSXMLUtilities.writeStringAttribute("name",
                  element.getName(), uiElementEl);
         }

         for (TSProperty prop : (List<TSProperty>) element.getProperties()) {
            // Only non-null numbers, strings, booleans, points and nested elements are written. A
            // property of any other type is left out and is missing after reading.
            if (prop.getName() != null &&
                  prop.getValue() != null &&
                  (prop.getValue() instanceof Double ||
                        prop.getValue() instanceof Integer ||
                        prop.getValue() instanceof Long ||
                        prop.getValue() instanceof String ||
                        prop.getValue() instanceof Boolean ||
                        prop.getValue() instanceof TSUIElementPoint ||
                        prop.getValue() instanceof TSUIElement)) {
               Element propertyElement =
                     TSXMLUtilities.createElement("property",
                           uiElementEl);

               TSXMLUtilities.writeStringAttribute("name",
                     prop.getName(), propertyElement);

               if (prop.getValue() instanceof TSUIElement) {
                  // A nested element is written inside its property element, which builds a tree
                  // that parseUIElement walks recursively.
                  writeUIElement((TSUIElement) prop.getValue(),
                        propertyElement);
               } else if (prop.getValue() instanceof TSUIElementPoint) {
                  TSUIElementPoint value =
                        (TSUIElementPoint) prop.getValue();

                  Element valueElement =
                        TSXMLUtilities.createElement("uiElementPoint",
                              propertyElement);

                  // The four point coordinates become double attributes. parseUIElement reads them
                  // back in the constructor order proportionalX, constantX, proportionalY,
                  // constantY.
                  TSXMLUtilities.writeDoubleAttribute(
                        "constantX",
                        value.getConstantX(),
                        valueElement);

                  TSXMLUtilities.writeDoubleAttribute(
                        "constantY",
                        value.getConstantY(),
                        valueElement);

                  TSXMLUtilities.writeDoubleAttribute(
                        "proportionalX",
                        value.getProportionalX(),
                        valueElement);

                  TSXMLUtilities.writeDoubleAttribute(
                        "proportionalY",
                        value.getProportionalY(),
                        valueElement);
               } else {
                  // First simply write the value out
                  TSXMLUtilities.writeStringAttribute("value",
                        prop.getValue().toString(), propertyElement);
               }
            }
         }
      }
   }

   /**
    * Reads the UI element tree from XML.
    *
    * @param element The XML element.
    * @param reader The XML reader.
    * @return The UI element tree.
    */
   static TSUIElement readUIElementTree(Element element,
         TSXMLReader reader) {
      TSUIElement uiElementTree = null;

      // element is the wrapper that writeUIElementTree created, and the actual element is its
      // uiElement child.
      Element uiElementEl =
            reader.findElement(element, "uiElement");

      if (uiElementEl != null) {
         uiElementTree = parseUIElement(uiElementEl);

         // Add the element to the ID hash
         if (uiElementTree != null) {
            String id =
                  GraphObjectXMLHelper.readID(element);

            // Registration happens only for a non-empty ID, so a tree written without a writer is
            // parsed but cannot be referred to.
            if (id != null && id.length() > 0) {
               reader.setID(id, uiElementTree);
            }
         }
      }

      return uiElementTree;
   }

   /**
    * Reads a UIElement from the XML element.
    *
    * @param element The XML element.
    * @return The parsed UIElement.
    */
   static TSUIElement parseUIElement(Element element) {
      // Builds the element from its registered type name. An unregistered name or a failed
      // instantiation gives null, and then the children are not read.
      TSUIElement uiElement = null;

      String uiElementClass =
            TSXMLUtilities.parseStringAttribute("type", element);

      try {
         if (uiElementClass != null) {
            Class uiElementEnumType =
                  TSEEnumerationTable.getTable().getTypeForName(uiElementClass);
            if (uiElementEnumType != null) {
               // newInstance needs an accessible no-argument constructor, and any exception it
               // throws is swallowed.
               uiElement = (TSUIElement) uiElementEnumType.newInstance();
            }
         }
      } catch (Exception e) {
      }

      if (uiElement != null) {
         uiElement.setName(TSXMLUtilities.parseStringAttribute(
               "name", element));

         // Every element child with a name attribute becomes a property. Children without a name,
         // and non-element nodes such as whitespace text, are skipped.
         NodeList list = element.getChildNodes();
         for (int i = 0; i < list.getLength(); ++i) {
            Node node = list.item(i);
            if (node instanceof Element) {
               Element propertyElement = (Element) node;

               String propertyName =
                     TSXMLUtilities.parseStringAttribute("name", propertyElement);

               if (propertyName != null) {
                  TSProperty prop = new TSProperty(propertyName);

                  String value = TSXMLUtilities.parseStringAttribute("value", propertyElement);
                  // A non-empty value attribute is kept as a String, so numbers and booleans
                  // written by writeUIElement come back as text; for example, an Integer 5 returns
                  // as "5".
                  if (value != null && value.length() > 0) {
                     prop.setValue(value);
                  } else {
                     Element uiElementEl =
                           TSXMLUtilities.findElement(
                                 propertyElement, "uiElement");

                     Element uiElementPointEl =
                           TSXMLUtilities.findElement(
                                 propertyElement,
                                 "uiElementPoint");

                     // Without a value, a uiElement child is parsed recursively and a
                     // uiElementPoint child becomes a point. With neither, the property is set as
                     // it was built from its name alone.
                     if (uiElementEl != null) {
                        prop.setValue(parseUIElement(uiElementEl));
                     } else if (uiElementPointEl != null) {
                        prop.setValue(new TSUIElementPoint(
                              TSXMLUtilities.parseDoubleAttribute("proportionalX", uiElementPointEl),
                              TSXMLUtilities.parseDoubleAttribute("constantX", uiElementPointEl),
                              TSXMLUtilities.parseDoubleAttribute("proportionalY", uiElementPointEl),
                              TSXMLUtilities.parseDoubleAttribute("constantY", uiElementPointEl)));
                     }
                  }

                  uiElement.setProperty(prop);
               }
            }
         }
      }

      return uiElement;
   }

   /**
    * Walks the writer and its parents the same way findImageWriter does, and returns true as soon
    * as one of them is a TSEGraphManagerXMLWriter. writeValue uses it to decide whether fonts and
    * images can be written as IDs.
    */
   public static boolean isInGraphManager(TSXMLWriter writer) {
      boolean ret = false;

      if (writer instanceof TSEGraphManagerXMLWriter) {
         ret = true;
      } else if (writer != null) {
         ret = isInGraphManager(writer.getParent());
      }

      return ret;
   }

   /**
    * Writes a named value with its type to the given element.
    *
    * @param name the name
    * @param value the value
    * @param el the element
    * @param writer the writer
    * @see #readValue(String, Element, TSXMLReader)
    */
   public static void writeValue(String name, Object value, Element el,
         TSXMLWriter writer) {
      // Fonts, images, SVG images and colors get a type attribute naming their kind, which
      // readValue matches without regard to case.
      if (value instanceof TSEFont ||
            value instanceof TSEImage ||
            value instanceof TSESVGImage ||
            value instanceof TSEColor ||
            value instanceof java.awt.Color) {
         if (value instanceof TSEFont) {
            TSXMLUtilities.writeStringAttribute("type", "Font", el);
         } else if (value instanceof TSEImage) {
            TSXMLUtilities.writeStringAttribute("type", "Image", el);
         } else if (value instanceof TSESVGImage) {
            TSXMLUtilities.writeStringAttribute("type", "SVGImage", el);
         } else {
            TSXMLUtilities.writeStringAttribute("type", "Color", el);
         }

         if (value instanceof TSEFont ||
               value instanceof TSEImage) {
            // In a graph manager write, fonts and images are written as ID references in the value
            // attribute. Elsewhere they are written in full as a child element, and readValue
            // picks that path because no value attribute is present.
            if (isInGraphManager(writer)) {
               TSXMLUtilities.writeStringAttribute("value", writer.getID(value), el);
            } else {
               if (value instanceof TSEImage) {
                  writeImage(el, (TSEImage) value, writer);
               } else {
                  writeFont(el, (TSEFont) value, writer);
               }
            }
         } else {
            // AWT colors go through TSEColor.toString so they share the text form of TSEColor
            // values, which readValue parses with new TSEColor. SVG images are written with
            // toString and read back with TSESVGImage.loadImage.
            if (value instanceof java.awt.Color) {
               TSXMLUtilities.writeStringAttribute("value", TSEColor.toString(
                     (java.awt.Color) value), el);
            } else {
               TSXMLUtilities.writeStringAttribute("value", value.toString(), el);
            }
         }
      } else if (value instanceof Integer &&
            TSEEnumerationTable.getTable().hasEnums(name)) {
         // Enumerated integers are tagged Enumeration and written by name. readValue converts them
         // back only when the table has enums for the same name.
         TSXMLUtilities.writeStringAttribute("type", "Enumeration", el);
         TSXMLUtilities.writeStringAttribute("value",
               TSEEnumerationTable.getTable().getNameForValue(name, ((Integer) value).intValue()), el);
      } else {
         // All other values are handled by GraphObjectXMLHelper, which readValue also calls for
         // any type it does not recognize.
         GraphObjectXMLHelper.writeObjectValue(value, el);
      }
   }

   /**
    * Reads a named value according to its type from the given element.
    *
    * @param name the name
    * @param el the element
    * @param reader the reader
    * @return the object
    */
   public static Object readValue(String name, Element el, TSXMLReader reader) {
      Object ret = null;

      // Either attribute may be missing. Without a name or a type, the element is left entirely to
      // GraphObjectXMLHelper.
      String type = TSXMLUtilities.parseStringAttribute("type", el);
      String value = TSXMLUtilities.parseStringAttribute("value", el);

      if (name != null && type != null) {
         if (value != null) {
            // Type names are compared in lower case, so Font, font and TSEFont all match. With a
            // value attribute, fonts and images are references: the object must already be
            // registered with the reader, or a RuntimeException names the missing resource.
            if (type.toLowerCase().compareTo("tsefont") == 0 ||
                  type.toLowerCase().compareTo("font") == 0 ||
                  type.toLowerCase().compareTo("tseimage") == 0 ||
                  type.toLowerCase().compareTo("image") == 0) {
               Object object = reader.getObject(value);

               if (object == null) {
                  throw new RuntimeException("Resource " + value +
                        " could not be found.");
               } else {
                  ret = object;
               }
            } else if (type.toLowerCase().compareTo("tsesvgimage") == 0 ||
                  type.toLowerCase().compareTo("svgimage") == 0) {
               // SVG images are loaded anew from the value text rather than looked up by ID.
               ret = TSESVGImage.loadImage(value);
            } else if (type.toLowerCase().compareTo("tsecolor") == 0 ||
                  type.toLowerCase().compareTo("color") == 0) {
               ret = new TSEColor(value);
            } else if ((type.toLowerCase().compareTo("enum") == 0 ||
                  type.toLowerCase().compareTo("enumeration") == 0) &&
                  TSEEnumerationTable.getTable().hasEnums(name)) {
               // An enum type for a name the table does not know falls through to
               // GraphObjectXMLHelper instead.
               ret = new Integer(TSEEnumerationTable.getTable().getValueForName(name, value));
            } else {
               ret = GraphObjectXMLHelper.readObjectValue(name, el);
            }
         } else if (type.toLowerCase().compareTo("tseimage") == 0 ||
               type.toLowerCase().compareTo("image") == 0) {
            // Without a value attribute, fonts and images are expected as child elements, the form
            // writeValue uses outside a graph manager write.
            Element imageEl = reader.findElement(el, "image");
            if (imageEl != null) {
               ret = readImage(imageEl, reader);
            }
         } else if (type.toLowerCase().compareTo("tsefont") == 0 ||
               type.toLowerCase().compareTo("font") == 0) {
            Element fontEl = reader.findElement(el, "font");
            if (fontEl != null) {
               ret = readFont(fontEl, reader);
            }
         } else {
            ret = GraphObjectXMLHelper.readObjectValue(name, el);
         }
      } else {
         ret = GraphObjectXMLHelper.readObjectValue(name, el);
      }

      return ret;
   }

   /**
    * Writes the given style as a style element with one property element for each
    * property.
    *
    * @param style the style
    * @param el the parent element
    * @param writer the writer
    */
   static void writeStyle(TSUIStyle style, Element el, TSXMLWriter writer) {
      // A null style writes nothing.
      if (style == null) {
         return;
      }

      Element styleElement = TSXMLUtilities.createElement("style", el);

      if (writer != null) {
         // The ID lets other elements refer to this style, and readStyle registers the style under
         // it.
         GraphObjectXMLHelper.writeID(writer.getID(style), styleElement);
      }

      for (String name : (Set<String>) style.getProperties().keySet()) {
         Object value = style.getProperties().get(name);
         // Entries with a null key or a null value are skipped, so they are absent after
         // readStyle.
         if (name == null || value == null) {
            continue;
         }

         Element propertyElement = TSXMLUtilities.createElement("property", styleElement);

         TSXMLUtilities.writeStringAttribute("name", name, propertyElement);

         // Each property element carries the name attribute plus the type and value that
         // writeValue adds, so readValue can rebuild the value.
         writeValue(name, value, propertyElement, writer);
      }
   }

   /**
    * Reads the properties of a style element into the given style.
    *
    * @param style the style to fill, or null to create a new one
    * @param el the style element
    * @param reader the reader
    * @return the style
    */
   static TSUIStyle readStyle(TSUIStyle style, Element el, TSXMLReader reader) {
      if (style == null) {
         // A new style is created only when none is given. Otherwise the properties read here are
         // added to the existing style through put.
         style = new TSUIStyle();
      }

      String id =
            GraphObjectXMLHelper.readID(el);

      if (id != null && id.length() > 0) {
         // The style is registered under its ID before its properties are read, and only when the
         // ID is non-empty.
         reader.setID(id, style);
      }

      NodeList list = el.getChildNodes();
      for (int i = 0; i < list.getLength(); ++i) {
         Node node = list.item(i);
         if (node instanceof Element) {
            Element element = (Element) node;
            String name =
                  TSXMLUtilities.parseStringAttribute("name", element);
            // readValue is called even for a child with no name attribute. Its result is then
            // thrown away, and so are null values.
            Object value = readValue(name, element, reader);
            if (name != null && value != null) {
               style.getProperties().put(name, value);
            }
         }
      }

      return style;
   }
}
