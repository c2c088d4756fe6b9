/*
 * Holds style properties in one flat map keyed "namespace.key", where an element's namespace is
 * its name. A lookup for an element checks the element's own name and then each ancestor in turn.
 * Resolved lookups are memoised per element name and key, and every namespace setProperty empties
 * that memo. The typed getters read through the memo, run string values through TSUIEvaluator,
 * then convert the result or fall back to the supplied default.
 */
package com.ralrotro.graphicaldrawing.ui.composite.style;

import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.evaluator.TSUIEvaluator;
import com.ralrotro.util.TSAttributedObject;

import java.awt.Color;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TSUIStyle implements Serializable{

   /**
    * Raw values: namespace "title" with key "TEXT_COLOR" is stored under "title.TEXT_COLOR".
    */
   private Map properties = new HashMap(25);
   
   /**
    * Maps an element name to a map of key to resolved value. A stored null means nothing was found
    * anywhere up the parent chain.
    */
   private Map propertyCache = new HashMap(25);

   public void setProperty(String namespace, String key, Object value){
      properties.put(namespace + "." + key, value);
      // A change can alter inherited results for descendants, so the whole cache is dropped rather
      // than one entry.
      clearCache();
   }
   
   public Object getProperty(String namespace, String key){
      return properties.get(namespace + "." + key);
   }
   
   public void setProperty(TSUIElement element, String key, Object value){
      if (element != null){
         setProperty(element.getName(), key, value);
      }
   }
   
   public Object getProperty(TSUIElement element, String key){
      Object result = null;
      if (element != null){
         // The cache is keyed by element name, not by element instance. Elements sharing a name
         // therefore share cached results, including values inherited from whichever element
         // filled the entry first.
         Object cachedValue = propertyCache.get(element.getName());
         Map elementCache = null;
         if (cachedValue instanceof Map){
            elementCache = (Map)cachedValue;         
         }else{
            elementCache = new HashMap(25);
            propertyCache.put(element.getName(), elementCache);
         }
         // containsKey, rather than a null check, lets a cached miss be returned without walking
         // the parents again.
         if (elementCache.containsKey(key)){
            result = elementCache.get(key);
         }else{
            result = getProperty(element.getName(), key);
            if (result == null && element.getParentElement() != null){
               // Ancestors are walked through the uncached path, so their own cache entries are
               // neither read nor filled.
               result = getPropertyNoCache(element.getParentElement(), key);
            }         
            elementCache.put(key, result);
         }
      }
      return result;
   }

   
   protected Object getPropertyNoCache(TSUIElement element, String key){
      Object result = null;
      if (element != null){
         result = getProperty(element.getName(), key);
         if (result == null && element.getParentElement() != null){
            result = getPropertyNoCache(element.getParentElement(), key);
         }         
      }
      return result;
  }
   
   public Color getPropertyAsColor(TSUIElement element, String key, TSAttributedObject parentElement, Color defaultValue){
      Object object = getProperty(element, key);
      if (object instanceof String){
         object = TSUIEvaluator.evaluate((String)object, parentElement);
      }
      if (object instanceof String){
         String strColor = (String)object;
         // Four space-separated integers give RGBA ("255 0 0 128" is half-transparent red) and
         // three give RGB. Any other text goes to Color.decode, which accepts forms such as
         // "#FF0000". Non-numeric parts or components outside 0–255 throw an exception that is not
         // caught here.
         String[] components = strColor.split(" ");
         if (components.length == 4){
            object = new Color(Integer.parseInt(components[0]), 
                  Integer.parseInt(components[1]), 
                  Integer.parseInt(components[2]), 
                  Integer.parseInt(components[3]));
         }else if (components.length == 3){
            object = new Color(Integer.parseInt(components[0]), 
                  Integer.parseInt(components[1]), 
                  Integer.parseInt(components[2]));
         }else{
            object = Color.decode(strColor);
         }
      }else if (object instanceof TSEColor){
         object = ((TSEColor)object).getColor();
      }else if (!(object instanceof Color)){
         object = defaultValue;
      }
      return (Color)object;      
   }
   
   public String getPropertyAsString(TSUIElement element, String key, TSAttributedObject parentElement, String defaultValue){
      Object object = getProperty(element, key);
      if (object instanceof String){
         object = TSUIEvaluator.evaluate((String)object, parentElement);
      }
      // A non-string result, including a null from a failed evaluation, yields the default.
      if (!(object instanceof String)){
         object = defaultValue;
      }
      return (String)object;      
   }
   
   public double getPropertyAsDouble(TSUIElement element, String key, TSAttributedObject parentElement, double defaultValue){
      Object object = getProperty(element, key);
      if (object instanceof String){
         object = TSUIEvaluator.evaluate((String)object, parentElement);
      }
      double value = 0;
      // Byte and any other type not listed below fall back to the default.
      if (object instanceof Integer){
         value = ((Integer)object).doubleValue();
      }else if (object instanceof Double){
         value = (Double)object;
      }else if (object instanceof Float){
         value = (Float)object;
      }else if (object instanceof Long){
         value = (Long)object;
      }else if (object instanceof Short){
         value = (Short)object;
      }else if (object instanceof String){
         try{
            value = Double.parseDouble((String)object);
         }catch (NumberFormatException nfe){
            value = defaultValue;
         }         
      }else{
         value = defaultValue;
      }
      return value;
   }
   
   public int getPropertyAsInteger(TSUIElement element, String key, TSAttributedObject parentElement, int defaultValue){
      Object object = getProperty(element, key);
      if (object instanceof String){
         object = TSUIEvaluator.evaluate((String)object, parentElement);
      }
      int value = 0;
      if (object instanceof Integer){
         value = (Integer)object;
      }else if (object instanceof Double){
         // Floating values are truncated toward zero, so 2.9 gives 2 and -2.9 gives -2. Long
         // values outside the int range wrap.
         value = ((Double)object).intValue();
      }else if (object instanceof Float){
         value = ((Float)object).intValue();
      }else if (object instanceof Long){
         value = ((Long)object).intValue();
      }else if (object instanceof Short){
         value = ((Short)object).intValue();
      }else if (object instanceof String){
         try{
            // A decimal string such as "2.5" fails parseInt and yields the default, not 2.
            value = Integer.parseInt((String)object);
         }catch (NumberFormatException nfe){
            value = defaultValue;
         }         
      }else{
         value = defaultValue;
      }
      return value;
   }
   

   public boolean getPropertyAsBoolean(TSUIElement element, String key, TSAttributedObject parentElement, boolean defaultValue){
      Object object = getProperty(element, key);
      if (object instanceof String){
         object = TSUIEvaluator.evaluate((String)object, parentElement);
      }
      boolean value = false;
      if (object instanceof Boolean){
         value = (Boolean)object;
      }else if (object instanceof String){
         // Boolean.valueOf returns true only for "true" in any letter case. Other strings such as
         // "yes" give false, not the default.
         value = Boolean.valueOf((String)object);
      }else{
         value = defaultValue;
      }
      return value;
   }

   public Map getProperties() {
      // Returns the live map; writes made through it do not clear the property cache.
      return properties;
   }

   public void clearCache() {
      propertyCache.clear();
   }
}
