/*
 * Builds the Swing pieces that the preference tree's editor and renderer combine into each row: a
 * left-aligned flow panel, a check box with no margin, a combo box, integer and double text
 * fields, and a tree label renderer with arrow and item icons. Every component gets the
 * look-and-feel's "Tree.textBackground" colour so it blends into the tree row. The combo box and
 * text fields take the row height they are given, so each fits inside one row.
 */
package com.ralrotro.application.swing.preference;

import com.ralrotro.application.swing.dialog.TSDoubleField;
import com.ralrotro.application.swing.dialog.TSIntegerField;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Factory to create UI components used in the preference dialog.
 * 
 */
class PreferenceComponentFactory {
    
    /**
     * Rows are packed from the left, so a label and its control sit next to each other instead of
     * spreading across the tree's width.
     */
    static final int ALIGN_LEFT = FlowLayout.LEFT;

    /**
     * All four insets are zero, so the check box adds no margin around its box and stays within a
     * tree row's height.
     */
    static final int INSET_TOP = 0;
    static final int INSET_LEFT = 0;
    static final int INSET_BOTTOM = 0;
    static final int INSET_RIGHT = 0;
    
    /**
     * Horizontal pixel gap between the label and its control in a row panel; createPanel uses no
     * vertical gap.
     */
    static final int PANEL_HGAP = 3;


    static JPanel createPanel(){
        JPanel panel = new JPanel(new FlowLayout(ALIGN_LEFT, PANEL_HGAP, 0));
        panel.setBackground(UIManager.getColor("Tree.textBackground"));
        
        return panel;
    }

    static JCheckBox createCheckBox(){
        JCheckBox checkBox = new JCheckBox();
        checkBox.setMargin(new Insets(INSET_TOP, INSET_LEFT, INSET_BOTTOM, INSET_RIGHT));
        checkBox.setBackground(UIManager.getColor("Tree.textBackground"));
        
        return checkBox;
    }

    static JComboBox createComboBox(String[] strings, int rowHeight){
        JComboBox comboBox = new JComboBox(strings);
        comboBox.setBackground(UIManager.getColor("Tree.textBackground"));
        // Keeps the combo box's natural width but forces its height to rowHeight; for example, a
        // 20-pixel tree row gives a 20-pixel-high box.
        comboBox.setPreferredSize(new Dimension(
                comboBox.getPreferredSize().width, rowHeight));
        
        return comboBox;
    }

    static DefaultTreeCellRenderer createTreeCellRenderer(){
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        renderer.setBackground(UIManager.getColor("Tree.textBackground"));
        // The relative names are resolved against this class's package, so the images folder must
        // sit beside the class on the classpath.
        renderer.setOpenIcon(new ImageIcon(com.ralrotro.application.swing.preference.PreferenceComponentFactory.class.getResource("images/arrow.down.png")));
        renderer.setClosedIcon(new ImageIcon(com.ralrotro.application.swing.preference.PreferenceComponentFactory.class.getResource("images/arrow.right.png")));
        renderer.setLeafIcon(new ImageIcon(com.ralrotro.application.swing.preference.PreferenceComponentFactory.class.getResource("images/item.png")));
        
        return renderer;
    }

    static JTextField createIntegerField(int rowHeight, int minValue, int maxValue){
    	
    	// The field is 10 columns wide and is given the item's minimum and maximum, the bounds the
    	// editor later checks through the field's range status.
    	TSIntegerField textField = new TSIntegerField(10, minValue, maxValue);
    	
        textField.setBackground(
                UIManager.getColor("Tree.textBackground"));
        textField.setPreferredSize(new Dimension(
                textField.getPreferredSize().width, rowHeight));
        
        return textField;
    }

    static JTextField createDoubleField(int rowHeight, double minValue, double maxValue){
        
    	TSDoubleField textField = new TSDoubleField(10, minValue, maxValue);
        textField.setBackground(
                UIManager.getColor("Tree.textBackground"));
        textField.setPreferredSize(new Dimension(
                textField.getPreferredSize().width, rowHeight));
        
        return textField;
    }

}
