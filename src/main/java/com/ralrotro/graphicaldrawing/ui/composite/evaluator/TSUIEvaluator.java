/*
 * Converts a style string into a value for an element, after a one-time static setup that
 * registers font, colour and image string converters in the shared TSConverterTable. The same
 * setup binds a TSGraphObjectEvaluator to ExpressionEvaluator under every name in its function
 * map. Strings of the forms "$name()", "<x>" and "<<x>>" go straight to that evaluator by integer
 * function id when "valueOf" resolves to it. Any other string longer than two characters is
 * evaluated as a full expression, and shorter strings and null are passed through unchanged.
 */
package com.ralrotro.graphicaldrawing.ui.composite.evaluator;

import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.ui.composite.converter.TSStringImageConverter;
import com.ralrotro.graphicaldrawing.ui.composite.converter.TSStringTSEColorConverter;
import com.ralrotro.graphicaldrawing.ui.composite.converter.TSStringTSEFontConverter;
import com.ralrotro.graphicaldrawing.ui.composite.converter.TSStringTSEImageConverter;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.converter.TSConverterTable;
import com.ralrotro.util.evaluator.EvaluationException;
import com.ralrotro.util.evaluator.ExpressionEvaluator;
import com.ralrotro.util.evaluator.FunctionEvaluator;

/**
 * Turns a style string into a value for an element; "$name()", "<x>" and "<<x>>" have special
 * forms, and other strings longer than two characters go to ExpressionEvaluator.evaluate.
 */
public class TSUIEvaluator {

   private static boolean initialized = false;
   
   public static Object evaluate(String input, TSAttributedObject parentElement) {  
      // Setup runs on the first call, and the flag is set only after every registration finishes.
      // An exception during setup, such as NoClassDefFoundError from loadClass, leaves it false,
      // so the next call repeats the registration.
      if (!initialized){
         TSConverterTable converterTable = TSConverterTable.getInstance();
         // Each converter is registered for both directions of its pair; the image class object
         // is loaded once and kept in the static field.
         converterTable.setConverter(String.class,
               TSEFont.class,
               new TSStringTSEFontConverter());
         converterTable.setConverter(TSEFont.class,
               String.class,
               new TSStringTSEFontConverter());
         converterTable.setConverter(String.class,
               TSEColor.class,
               new TSStringTSEColorConverter());
         converterTable.setConverter(TSEColor.class,
               String.class,
               new TSStringTSEColorConverter());
         converterTable.setConverter(String.class,
               imageClass==null ? (imageClass=TSUIEvaluator.loadClass("com.ralrotro.graphicaldrawing.awt.TSEImage")) : imageClass,
               new TSStringTSEImageConverter());
         converterTable.setConverter(imageClass==null ? (imageClass=TSUIEvaluator.loadClass("com.ralrotro.graphicaldrawing.awt.TSEImage")) : imageClass,
               String.class,
               new TSStringTSEImageConverter());
         converterTable.setConverter(String.class,
               imageClass==null ? (imageClass=TSUIEvaluator.loadClass("com.ralrotro.graphicaldrawing.awt.TSEImage")) : imageClass,
               new TSStringImageConverter());
         converterTable.setConverter(imageClass==null ? (imageClass=TSUIEvaluator.loadClass("com.ralrotro.graphicaldrawing.awt.TSEImage")) : imageClass,
               String.class,
               new TSStringImageConverter());
         TSGraphObjectEvaluator graphObjectEvaluator = new TSGraphObjectEvaluator();
         // Each function name is bound to the same evaluator instance, so "valueOf" later resolves
         // back to it, which the instanceof check below relies on.
         for (Object functionName : graphObjectEvaluator.getFunctionMap().keySet()) {
            ExpressionEvaluator.getInstance().setFunctionEvaluator((String) functionName, graphObjectEvaluator);
         }
         initialized = true;
      }  
      boolean isLocalDataEvaluation = false;
      boolean evaluated = false;
      Object result = null;
      // Length above two is needed because the shortest special forms, "<x>" and "$()", have three
      // characters.
      if (input != null && input.length() > 2){
         char firstCharacter = input.charAt(0);
         // A local-data call needs a leading '$' and a '(' in the next-to-last position.
         isLocalDataEvaluation = (firstCharacter == '$') && (input.charAt(input.length() - 2) == '(');
         try {   
            if (isLocalDataEvaluation || (firstCharacter == '<' && input.charAt(input.length() - 1) == '>')){
               FunctionEvaluator evaluator =  ExpressionEvaluator.getInstance().getFunctionEvaluator("valueOf");    
               // The direct path is taken only when "valueOf" is served by a
               // TSGraphObjectEvaluator and the derived key maps to an Integer id. Otherwise
               // evaluated stays false and the input falls through to ExpressionEvaluator.
               if (evaluator instanceof TSGraphObjectEvaluator){
                  String functionKey = "valueOf"; 
                  Object[] arguments = null;
                  if (isLocalDataEvaluation){
                     // Strips the '$' and the trailing "()": "$width()" (length 8) gives
                     // substring(1, 6) = "width", which is called with no arguments.
                     functionKey = input.substring(1, input.length()-2);
                     arguments = new Object[]{};
                  }else{
                     String argument = input.substring(1, input.length()-1);
                     // The input has at least three characters, so argument keeps at least one
                     // after the outer brackets are dropped, and charAt(0) is in range.
                     char secondCharacter = argument.charAt(0);
                     if (secondCharacter == '<'){
                        functionKey = "globalValueOf";
                        // For "<<x>>", argument is "<x>" at this point and becomes "x", looked up
                        // as globalValueOf. A single-bracket "<x>" keeps the key valueOf with
                        // argument "x".
                        argument = argument.substring(1, argument.length()-1);
                     }                 
                     arguments = new Object[]{argument};
                  }
                  Object valueObject = ((TSGraphObjectEvaluator)evaluator).getFunctionMap().get(functionKey);
                  if (valueObject instanceof Integer){
                     evaluated = true;
                     result = ((TSGraphObjectEvaluator)evaluator).evaluate(((Integer)valueObject).intValue(), parentElement, arguments);
                  }                 
               }            
            }             
            if (!evaluated){
               result = ExpressionEvaluator.evaluate(input, parentElement, null);
            }
         }catch (EvaluationException exception) {
            // Result is assigned only after a call returns, so a failure leaves it null and the caller
            // gets null, not the input.
            exception.printStackTrace();
         }                  
      }else{
         // Null, empty, and one- or two-character inputs such as "<>" are returned as given.
         result = input;
      }
      return result;
   }

   // Resolves a class by name, reporting a missing class as NoClassDefFoundError.
   static Class loadClass(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
      }
   }
   
   
  static Class imageClass;

}
