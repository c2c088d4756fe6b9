package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSBaseTransform;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.ui.TSLabelUI;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

/**
 * Base UI for labels.
 * <p>
 * By default a label has a margin width of 1, a margin height of 0, a white
 * fill color, is transparent, draws no border and uses
 * <code>TSEFont.SANS_SERIF_8</code>.
 */
public abstract class TSELabelUI extends TSEAnnotatedUI implements TSLabelUI {

    /**
     * Returns the invalid region of this label UI, using the canvas transform
     * of the anchor graph's manager and the local-to-anchor transform of the
     * owner's graph.
     *
     * @return Returns the invalid region for this label.
     */
    public TSConstRect getInvalidRegion() {
        // The canvas transform comes from the manager of the anchor graph, not from the owner's
        // own graph.
        TSDGraph g = (TSEGraph) this.getOwnerLabel().getOwner()
            .getOwnerGraph();
        TSTransform rootUI = ((TSEGraphManager) g.getAnchorGraph()
            .getOwnerGraphManager()).getCanvasTransform();
        return getInvalidRegion(rootUI, g
            .getLocalToAnchorGraphTransform());
    }


    /**
     * Returns the invalid region for this label UI. While the owner label is
     * being dragged, the region is extended by a grapple-sized square
     * centered on the label's attachment point.
     *
     * @param root Actual graphics must be scaled according to the "root" root.
     * @param local The local transform, used to scale the local graphics up to
     *        the anchor.
     * @return Invalid region for this ui.
     */
    public TSConstRect getInvalidRegion(TSTransform root, TSExpTransform local) {
        TSConstRect r = super.getInvalidRegion(root, local);

        TSLabel owner = this.getOwnerLabel();

        // The region is widened only while the owner label is being dragged; otherwise the
        // superclass region is returned unchanged.
        if (((TSEObject) owner).isDragged()) {
            // Merge into a fresh TSRect rather than into the rectangle the superclass returned.
            r = new TSRect(r);
            TSBaseTransform transform = TSTransform.compose(root, local);

            // dragging invalid region is the bounds of owner extended out by half grapple size
            TSConstPoint attachPt = owner.getAttachmentPoint();
            // The grapple size in device units is chosen from the combined root and local scale,
            // but only the root transform converts it to world units. For example, a grapple that
            // converts to 4 world units adds a 4 x 4 square, reaching 2 units on each side of the
            // attachment point.
            int gsize = getGrappleSize(transform.getScaleX());
            double wgrapple = root.widthToWorld(gsize);
            double hgrapple = root.heightToWorld(gsize);

            ((TSRect) r).merge(
                attachPt.getX() - wgrapple / 2,
                attachPt.getY() - hgrapple / 2,
                attachPt.getX() + wgrapple / 2,
                attachPt.getY() + hgrapple / 2);
        }

        return r;
    }

    /**
     * Answers the default fill color for a label. The default implementation
     * returns <code>com.ralrotro.graphicaldrawing.awt.TSEColor.white</code>.
     * Subclasses may implement this method to provide different fill colors.
     *
     * @return <code>com.ralrotro.graphicaldrawing.awt.TSEColor</code> object
     *         representing the color white.
     * @see    com.ralrotro.graphicaldrawing.awt.TSEColor
     */
    public TSEColor getDefaultFillColor() {
        return TSEColor.white;
    }

    /**
     * Answers the default width margin for a string of text. The default
     * implementation returns 1.0. You can implement this method to provide
     * different widths.
     *
     * @return Default width margin around a string of text.
     */
    public double getMarginWidth() {
        return 1;
    }

    /**
     * Answers the default height margin for a string of text. The default
     * implementation returns 0. You can implement this method to provide
     * different heights.
     *
     * @return Default height margin around a string of text.
     */
    public double getMarginHeight() {
        return 0;
    }

    /**
     * Answers the <code>TSEObject</code> of which this ui is an extension.
     *
     * @return <code>TSEObject</code> object of which this ui is an extension.
     */
    public TSEObject getOwner() {
        return (TSEObject) owner;
    }

    /**
     * Answers the <code>TSLabel</code> of which this ui is an extension.
     *
     * @return <code>TSLabel</code> object of which this ui is an extension.
     */
    public TSLabel getOwnerLabel() {
        return owner;
    }

    /**
     * Sets the <code>TSLabel</code> of which this ui is an extension.
     *
     * @param owner The <code>TSLabel</code> for which this ui is creating an
     *        extension.
     */
    public void setOwner(TSLabel owner) {
        this.owner = owner;
        // A null owner only clears the reference. The text is synchronized only when a label is
        // set.
        if (this.owner != null) {
            onTextChanged(this.owner.getText());
        }

    }

    /**
     * Sets the <code>TSEObject</code> of which this ui is an extension.
     *
     * @param owner The <code>TSEObject</code> for which this ui is creating an
     *        extension.
     * @throws IllegalArgumentException if the owner is not a label.
     */
    public void setOwner(TSEObject owner) {
        // A null owner also fails the instanceof test, so null is rejected here with
        // IllegalArgumentException rather than clearing the owner. Use nullifyOwner for that.
        if (owner instanceof TSLabel) {
            setOwner((TSLabel) owner);
        } else {
            throw new IllegalArgumentException("Bad owner: " + owner);
        }
    }

    /**
     * Releases the reference to the owner label.
     */
    public void nullifyOwner() {
        owner = null;
    }

    /**
     * Answers the text that is to be displayed on the screen if the object has
     * no specific label string. Unless a value was set with
     * <code>setDefaultText</code>, the "Untitled" string of the system label
     * bundle is returned.
     *
     * @return The default text.
     */
    public String getDefaultText() {
        if (defaultText != null) {
            return defaultText;
        }

        // No default text is set, so the bundle is looked up on every call.
        return TSEResourceBundleWrapper.getSystemLabelBundle()
            .getStringSafely("Untitled");
    }

    /**
     * Sets the text string that this ui will display when the object has no
     * specific label string. Passing <code>null</code> restores the bundle
     * default.
     *
     * @param defaultText The new default text.
     */
    public static void setDefaultText(String defaultText) {
        // The field is static, so this changes the default text of every label UI, including
        // existing ones, because getDefaultText reads it on each call.
        TSELabelUI.defaultText = defaultText;
    }

    /**
     * Used in the default implementation of
     * com.ralrotro.graphicaldrawing.ui.TSLabelUI.isBorderDrawnByDefault.
     * <p>
     * default value: false.
     */
    public boolean isBorderDrawnByDefault() {
        return false;
    }

    /**
     * Used in the default implementation of
     * com.ralrotro.graphicaldrawing.ui.TSLabelUI.isTransparentByDefault.
     * <p>
     * default value: true.
     */
    public boolean isTransparentByDefault() {
        return true;
    }

    /**
     * Used in the default implementation of
     * com.ralrotro.graphicaldrawing.ui.TSLabelUI.getDefaultFont.
     * <p>
     * default value: <code>TSEFont.SANS_SERIF_8</code>.
     */
    public TSEFont getDefaultFont() {
        return TSEFont.SANS_SERIF_8;
    }

    /**
     * This value is shared by all label UIs; null means the bundle's "Untitled" entry is used.
     */
    private static String defaultText = null;
    private TSLabel owner;

}
