package com.ralrotro.application.swing.inspector;

import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A text renderer for table cells.  Allows for customization of the text presented
 * in the table.
 */
public class TSETextRenderer extends DefaultTableCellRenderer 
{
   /**
    * Loaded on first use by markupString and reused afterwards.
    */
   String ellipsis;
   
   
   /**
    * Returns a string component for presentation in a table cell.
    * 
    * @param table    Table containing the cell.
    * @param value    Value contained in the cell.
    * @param selected True if the cell is selected.
    * @param focused  True if the cell has focus.
    * @param row      The index of the row.
    * @param column   The index of the column.
    * 
    * @return A formatted table cell value.
    */
   public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, 
                                                  int row, int column)
   {
      if (value != null)
      {
         String text = value.toString();
         int index   = text.indexOf('\n');
         
         // multi-line text shows only its first line, marked up
         if (index != -1)
         {
            // "ab\ncd" displays as "ab" followed by the ellipsis. Single-line values pass through
            // unchanged.
            value = markupString(text.substring(0, index));
         }
      }
      
      return super.getTableCellRendererComponent(table, value, selected, focused, row, column);
   }
   
   
   /**
    * Allow customization of the formatting
    * @param str the first line of the cell text
    * @return the text with the ellipsis appended
    */
   protected String markupString(String str)
   {
      if (ellipsis == null)
      {
         // Looked up once from the system label bundle under the key "...".
         ellipsis = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("...");
      }
      
      return str + ellipsis;
   }
   
   

}
