package com.ralrotro.application.swing.nodepalette;

import com.ralrotro.graphicaldrawing.awt.TSEImage;

import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Class used to help support the display of an image as an item inside the palette,
 * where each icon is individually represent the content of a cell in the palette.
 * Used by <code>TSENodePalette.createNodePanel()</code> (and thus, by extension, the
 * whole <code>TSENodePalette</code> class hierarchy) to represent an individual
 * node in the palette.
 * @see        TSENodePalette
 */
public class TSENodePaletteItem extends JLabel {
    
    /**
     * May be null, in which case the label shows the tooltip as text instead of an icon.
     */
    private Image image;
    private String tooltipText;
    private String nodeDescription;

    /**
     * Creates an instance with the specified configuration.
     * @param imageFileRelativePath Path of the image to display in this item.
     * @param description The description of the node.
     * @param tooltip The tooltip for hovering over the icon.
     */
    public TSENodePaletteItem(
        String imageFileRelativePath, 
        String description,
        String tooltip
        ) {
        
        // Whatever loadImage yields is passed on unchanged. A null result makes the item show
        // text.
        this(
            TSEImage.loadImage(imageFileRelativePath), 
            description,
            tooltip);
    }

    /**
     * Creates an instance with the specified configuration.
     * @param image The <code>Image</code> to display in this item.
     * @param description The description of the node for this item.
     * @param tooltip The tooltip for hovering over the icon.
     */
    public TSENodePaletteItem(
        Image image, 
        String description,
        String tooltip) {

        this.nodeDescription = description;
        // Stored only. TSENodePalette.createNodePanel installs it through setToolTipText.
        this.tooltipText = tooltip;

        this.image = image;
        
        if (image != null) {
            setIcon(new ImageIcon(image));
        }
        else {
            setText(tooltip);
        }
    }
    
    /**
     * Gets the text description of this item's node.
     * @return java.lang.String
     */
    public String getNodeDescription() {

        return nodeDescription;
    }
    
    /**
     * Retrieves the tooltip text for this node.
     * Same as the <code>getTooltip</code> method.
     * @return Java string containing tooltip text for this node.
     */
    public java.lang.String getToolTip() {

        // Delegates so subclasses need to override only getTooltip.
        return getTooltip();
    }
    
    /**
     * Retrieves the tooltip text for this node.
     * @return Java string containing tooltip text for this node.
     */
    public java.lang.String getTooltip() {

        return tooltipText;
    }
    
    /**
     * Retrieves the <code>Image</code> representing this palette item.
     * @return java.awt.Image.
     */
    public Image getImage() {

        return image;
    }
    
    /**
     * Retrieves the location of the tool tip relative to this component.
     * Same as the <code>getTooltipLocation</code> method.
     * @return The tool tip location, relative to this component.
     * @param event The mouse event which represents the mouse moment which
     * caused the need for the tool tip to display.
     */
    public java.awt.Point getToolTipLocation(java.awt.event.MouseEvent event) {

        // Overrides the Swing hook, so overriding getTooltipLocation changes where Swing shows the
        // tooltip.
        return getTooltipLocation(event);
    }
    
    /**
     * Retrieves the location of the tool tip relative to this component.
     * @return The tool tip location, relative to this component.
     * @param event The mouse event which represents the mouse moment which
     * caused the need for the tool tip to display.
     */
    public java.awt.Point getTooltipLocation(java.awt.event.MouseEvent event) {

        // Puts the tooltip 10 pixels above the item's top-left corner, wherever the mouse is.
        return new Point(0, -10);
    }
}
