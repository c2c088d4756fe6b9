/*
 * Edits a table cell's text in a multi-line JTextArea that floats over the cell.
 * getTableCellEditorComponent records the table, row and column and returns a renderer. Releasing
 * the mouse on that renderer calls showEditor, which puts a scroll pane holding the text area on
 * the popup layer of the enclosing inspector component, placed over the cell. Key presses grow or
 * shrink the popup by one row height per line, commit on Enter or Tab, and cancel on Escape. Focus
 * loss, a table property change or a viewport scroll also ends the edit, and getCellEditorValue
 * returns the text field.
 */
package com.ralrotro.application.swing.inspector;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;

public class TSETextEditor extends DefaultCellEditor implements KeyListener, MouseListener, FocusListener, PropertyChangeListener, ChangeListener
{
   JScrollPane scrollPane;
   JTextArea textArea;
   /**
    * Current cell string. It is set from the value in getTableCellEditorComponent, overwritten
    * from the text area when the edit ends, and returned by getCellEditorValue.
    */
   String text;
   
   /**
    * Shown as the editing component; a mouse release on it opens the popup.
    */
   DefaultTableCellRenderer renderer = new TSETextRenderer();
   
   TSEInspectorComponent inspectorComponent;
   JViewport viewport;
   private JTable table; 
   private int column;
   private int row;
   /**
    * Height of the edited cell, taken in showEditor; the popup's height is always a whole number
    * of these, one per text line.
    */
   private int rowHeight;
   
   // modifiers (shift) with which Enter inserts a newline instead of committing the edit
   private static int newlineModifiers = java.awt.Event.SHIFT_MASK;
   
   public TSETextEditor()
   {
      // The JTextField is never shown; getTableCellEditorComponent returns the renderer instead.
      super(new JTextField());  //Unfortunately, the constructor expects this.
      renderer.addMouseListener(this);
      renderer.addFocusListener(this);
   }
   
   //MouseListener interface methods:
   
   public void mouseClicked(MouseEvent e) {
      return;
   }

   public void mouseEntered(MouseEvent e) {
      return;
   }

   public void mouseExited(MouseEvent e) {
      return;
   }

   public void mousePressed(MouseEvent e) {
      return;
   }
   
   public void mouseReleased(MouseEvent e) {
      if (e.getSource() == renderer) {
         showEditor();
      }
      return;
   }
   
   //KeyListener interface methods:
   
   public void keyReleased(KeyEvent e)
   {
      return;
   }
   
   public void keyTyped(KeyEvent e)
   {
      return;
   }

   public void keyPressed(KeyEvent e)
   {
      
      // keyPressed runs before Backspace deletes anything, so the height is first reset to the
      // current line count, then reduced by one row per newline about to be removed. Example: text
      // "a\nb\nc" with "\nb\n" selected gives 3 rows, minus countLines 3 - 1 = 2, leaving 1 row.
      if (e.getKeyChar() == KeyEvent.VK_BACK_SPACE)
      {
         int count    = 0;
         int offset   = -1;
         int visLines = countLines(textArea.getText());
         
         scrollPane.setSize(scrollPane.getSize().width, visLines*rowHeight);

         String  selText    = textArea.getSelectedText();
         
         if (selText != null)
         {     
            count = countLines(selText);
            count--;
         }
         else
         {  
            char ch            = 0;
            if (e.getKeyChar() == KeyEvent.VK_BACK_SPACE) { offset = textArea.getCaretPosition() - 1;   }
            
            // With the caret at 0 the offset is -1, so nothing is read and ch stays 0, which
            // removes no row.
            if (offset >= 0)
            {
               ch          = textArea.getText().charAt(offset);
            }
            if (ch == '\n')
            {
               count = 1;
            }
         }
         
         int height  = scrollPane.getSize().height - (count * rowHeight);
         scrollPane.setSize(scrollPane.getSize().width, height);
      }
      else if (e.getKeyChar() == KeyEvent.VK_TAB)
      {
         // Tab commits, then selects and edits the same column of the next row; the modulo wraps
         // the last row to row 0, for example row 4 of 5 rows goes to row 0.
         text = textArea.getText();
         stopCellEditing();
         
         int nextRow = (row + 1) % table.getRowCount();
         table.setRowSelectionAllowed(true);
         table.setRowSelectionInterval(nextRow, nextRow);
         table.requestFocus();
         table.editCellAt(nextRow, column);
      }
      else if (e.getKeyChar() == KeyEvent.VK_ESCAPE)
      {
         cancelCellEditing();
      }
      else if (e.getKeyChar() == KeyEvent.VK_ENTER ||
               (System.getProperty("os.name").startsWith("Mac") && e.getKeyChar() == '\r'))
      {
         // The modifiers must equal Shift exactly; with any other combination, such as Shift plus
         // Ctrl, Enter commits.
         if (e.getModifiers() == newlineModifiers)
         {
            // This local shadows the text field, so the stored cell value is left unchanged until
            // the edit commits.
            String text = textArea.getText();
            int caret   = textArea.getCaretPosition();
            if (caret == 0)
            {
               text = "\n" + text;
            }
            else if (caret < text.length())
            {
               text = text.substring(0, caret) + "\n" + text.substring(caret, text.length());
            }
            else
            {
               text = text + "\n";
            }
            
            textArea.setText(text);
            // One past the old caret puts the caret just after the inserted newline; the popup
            // then grows by one row for it.
            textArea.setCaretPosition(caret + 1);
            scrollPane.setSize(scrollPane.getSize().width, scrollPane.getSize().height + rowHeight);
         }
         else
         {
            text = textArea.getText();
            stopCellEditing();
         }
         
      }
      return;
   }
   
   //FocusListener interface methods:
   public void focusGained(FocusEvent e)
   {
      return;
   }
   
   public void focusLost(FocusEvent e)
   {
      // The renderer's focus events also arrive here; while no popup is open textArea is null, so
      // they do nothing.
      if (textArea != null)
      {
         text = textArea.getText();
         cancelCellEditing();
      }
      return;
   }

   public void propertyChange(PropertyChangeEvent evt) {
      if (textArea != null)
      {
         text = textArea.getText();
         cancelCellEditing();
      }
      return;
   }

   public void stateChanged(ChangeEvent evt) {
      if (textArea != null)
      {
         text = textArea.getText();
         cancelCellEditing();
      }
      return;
   }

   /**
    * Builds a new text area and scroll pane on each call and relies on table, row and column
    * having been set by getTableCellEditorComponent.
    */
   private void showEditor()
   {
      textArea = new JTextArea();
      scrollPane = new JScrollPane(textArea);
      
      textArea.setText(text);
      textArea.setFont(table.getFont());
      textArea.setCaretPosition(text.length());
      textArea.addKeyListener(this);
      textArea.setMargin(new java.awt.Insets(0, 0, 0, 0));
      
      scrollPane.setBorder(BorderFactory.createLineBorder(java.awt.Color.black, 1));
      // Both scroll bars are off because the popup's height is managed by hand, one row per line.
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

      // the layered inspector component that hosts the table
      inspectorComponent = (TSEInspectorComponent) table.getParent().getParent().getParent();
      
      // compensate for nested insets
      int insetsXOffset = 0;
      int insetsYOffset = 0;
      // Adds the left and top insets of every container from the table's viewport up to the
      // inspector component, because the popup is positioned in the inspector component's
      // coordinates.
      Container p = table.getParent();
      while(p != inspectorComponent) 
      {
         insetsXOffset += p.getInsets().left;
         insetsYOffset += p.getInsets().top;
         p = p.getParent();
      }
      insetsXOffset += inspectorComponent.getInsets().left;
      insetsYOffset += inspectorComponent.getInsets().top;

      
      // The popup layer keeps the scroll pane above the table.
      inspectorComponent.add(scrollPane, JLayeredPane.POPUP_LAYER);
      
      int tableHeaderHeight = table.getTableHeader().getHeight();

      // get scrolled position
      viewport = (JViewport) table.getParent();
      viewport.addChangeListener(this);
      // The cell rectangle is in table coordinates, so the current scroll offsets are subtracted
      // to get the visible position.
      int verticalScroll = ((JScrollPane) viewport.getParent()).getVerticalScrollBar().getValue();
      int horizontalScroll = ((JScrollPane) viewport.getParent()).getHorizontalScrollBar().getValue();
      
      Point viewPos = table.getParent().getParent().getLocation();
      Rectangle rc = table.getCellRect(row, column, true);
      
      // scrolled position, JScrollPane position
      int x = rc.x + viewPos.x - horizontalScroll + insetsXOffset;
      // The header height is added because the header sits above the viewport. Example: cell y 40,
      // scroll pane y 10, header 20, scrolled 30, insets 2 gives 40 + 10 + 20 - 30 + 2 = 42.
      int y = rc.y + viewPos.y + tableHeaderHeight - verticalScroll + insetsYOffset;

      rowHeight = rc.height;
      
      scrollPane.setBounds(x, y, rc.width, rowHeight * countLines(text));
      
      // After this, any table property change or viewport scroll cancels the edit through
      // propertyChange or stateChanged.
      table.addPropertyChangeListener(this);
      textArea.addFocusListener(this);
      textArea.requestFocus();
      
      inspectorComponent.repaint();
   }
   
   /**
    * Acts only while a popup is open. It removes the popup and the key, table and viewport
    * listeners, then nulls the references so later events and calls skip their work.
    */
   private void hideEditor()
   {
      if (textArea != null)
      {
         textArea.removeKeyListener(this);
         table.removePropertyChangeListener(this);
         viewport.removeChangeListener(this);
         inspectorComponent.remove(scrollPane);
         scrollPane.getViewport().remove(textArea);
         table.repaint();
         inspectorComponent.invalidate();
         inspectorComponent.getParent().validate();
         textArea = null;
         scrollPane = null;
         inspectorComponent = null;
         viewport = null;
         
      }
   }
   
   /**
    * Returns the number of '\n' characters plus one, so "" gives 1 and "a\n" gives 2; a trailing
    * newline counts as an extra line.
    */
   private int countLines(String text) {
      int count = 0;
      while(text.indexOf('\n') != -1) {
         text = text.substring(text.indexOf('\n') + 1);
         count++;
      }
      return count+1;
   }
   
   public Object getCellEditorValue()
   {
      return text;
   }
 
   /**
    * Null values become the empty string. The renderer is returned in its focused state, so the
    * popup appears only after a mouse release on it.
    */
   public java.awt.Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
   {
      this.table = table;
      this.column = column;
      this.row = row;
      
      if (value != null)
      {
         text = value.toString();
      }
      else
      {
         text = "";
      }

      return renderer.getTableCellRendererComponent(table, value, isSelected, true, row, column);
   }
   
   /**
    * The text is copied before hideEditor nulls the text area; DefaultCellEditor then notifies
    * listeners, which read getCellEditorValue.
    */
   public boolean stopCellEditing()
   {
      if (textArea != null)
      {
         text = textArea.getText();
         hideEditor();
      }
      return super.stopCellEditing();
   }
   
   public void cancelCellEditing()
   {
      // The popup is removed before listeners are notified.
      hideEditor();
      super.cancelCellEditing();
   }
   
}
