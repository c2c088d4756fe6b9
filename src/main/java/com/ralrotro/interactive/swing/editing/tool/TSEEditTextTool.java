package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.event.TSEEventContext;
import com.ralrotro.graphicaldrawing.ui.TSUIConstants;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSTextUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.graphicaldrawing.ui.simple.TSEAnnotatedUI;
import com.ralrotro.interactive.command.editing.TSESetAttributeCommand;
import com.ralrotro.interactive.command.editing.TSESetTagCommand;
import com.ralrotro.interactive.command.editing.TSESetTextCommand;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.tool.TSChildTool;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.tool.TSEWindowTool;
import com.ralrotro.interactive.swing.viewing.tool.TSESelectTool;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.ToolFeatureKeys;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * The TSEEditTextTool tool allows a user to edit both the text and tag values
 * of a node, edge, or label within the graph canvas. The results are stored
 * in the model and passed on when it is committed.
 * <p>
 * A null value or empty string will cause the tool to remove a tag from the
 * object, or blank out the text.
 *
 */
public class TSEEditTextTool
    extends TSEWindowInputTool
    implements TSChildTool, DocumentListener, ActionListener, KeyListener {

    /**
     * Bounds that are reset when the tool is finalized.
     */
    TSConstRect bounds;

    /**
     * The object whose tag or value we are editing.
     */
    TSESolidObject changedGraphObject;

    /**
     * The annotated UI that displays the tag.
     */
    TSEAnnotatedUI annotatedUI = null;

    /**
     * The UI element display the text of the object.
     */
    TSTextUIElement textElement = null;

    /**
     * The JTextPane that supports the editing in the graph canvas.
     */
    JTextPane textPane;

    /**
     * Saves the old tag value.
     */
    Object oldTagValue;

    /**
     * Saves the old text value.
     */
    String oldTextValue;

    /**
     * The name of the attribute to be stored.
     */
    String attributeName = null;

    /**
     * The maximum font to use.
     */
    int maximumFontSize;

    /**
     * The minimum font to use.
     */
    int minimumFontSize;

    /**
     * The invalid regions of the text edit.
     */
    List invalidRegion;

    /**
     * The old size of the object prior to modification.
     */
    TSConstSize oldSize;

    /**
     * The parent tool.
     */
    TSEWindowTool parentTool = null;

    /**
     * Tracks the next line modifiers.
     */
    int nextLineModifiers = KeyEvent.SHIFT_MASK;

    /**
     * Tracks the last horizontal scroll bar value.
     */
    private int lastHorizontalScroll = -1;

    /**
     * Tracks the last vertical scroll bar value.
     */
    private int lastVerticalScroll = -1;

    /**
     * Tracks the last canvas size.
     */
    private Dimension lastCanvasSize = null;

    /**
     * Constructor
     */
    public TSEEditTextTool() {
        LicenseGate.check(ToolFeatureKeys.EDIT_TEXT_TOOL);
        setDefaultCursor(TSECursorManager.getCursor("EditText.32x32",
                                                    Cursor.TEXT_CURSOR));
        setActionCursor(TSECursorManager.getCursor("EditText.32x32",
                                                    Cursor.TEXT_CURSOR));
        // The order matters. The maximum is set while the minimum is still 0, so 144 is accepted,
        // and then 10 is accepted as below 144. Setting the minimum first would compare 10 with a
        // maximum of 0 and drop it.
        setMaximumFontSize(getDefaultMaximumFontSize());
        setMinimumFontSize(getDefaultMinimumFontSize());
    }

    /**
     * Create the text component used to interact in the graph canvas.
     *
     * @return JTextComponent to use for editing of text/tags.
     */
    protected JTextPane createDefaultTextComponent() {
        JTextPane result = new JTextPane();
        result.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
        return result;
    }


    /**
     * Activates the text editing tool.
     */
    protected void activate() {
        // Editing starts only with a parent tool, an object, and either a text element or an
        // annotated UI. Otherwise the tool is not activated.
        if (getParentTool() != null &&
            getChangedGraphObject() != null &&
            (textElement != null ||
             getChangedGraphObject().getUI() instanceof TSEAnnotatedUI)) {
            textPane = createDefaultTextComponent();
            textPane.setDocument(new EditTextDocument());
            oldTextValue = null;
            oldTagValue = null;
            attributeName = null;
            if (textElement != null) {
                textElement.setInPlaceEditingObject(
                        (TSAttributedObject)changedGraphObject);

                oldTextValue = textElement.getEvaluatedText(
                        (TSAttributedObject) changedGraphObject);
                textPane.setText(oldTextValue);

                // Check if this is an attribute element.
                String text = textElement.getText();
                // "<name>" and "$valueOf(name)" both edit the attribute called name. "$tag()"
                // edits the tag. Any other text edits the element text itself.
                if (text != null &&
                    ((text.startsWith("$valueOf(") && text.endsWith(")")) ||
                     (text.startsWith("<") && text.endsWith(">")))) {
                    // this is an attribute element
                    if (text.startsWith("<")) {
                        attributeName = text.substring(1, text.length() - 1);
                    }
                    else {
                        attributeName = text.substring(text.indexOf("(") + 1,
                                                       text.length() - 1);
                    }
                }
                else if (text != null && text.equals("$tag()")) {
                    // A saved old tag sends setText and commitChanges to the tag instead of the
                    // element text.
                    oldTagValue = changedGraphObject.getTag();
                }
            }
            else {
                TSESolidObject changeObject = getChangedGraphObject();
                annotatedUI = (TSEAnnotatedUI)changeObject.getUI();
                annotatedUI.setInPlaceEditing(true);

                oldTagValue = changeObject.getTag();

                textPane.setText(changeObject.getText());
            }
            // The pane starts off-screen at 1 by 1. The first paint positions and sizes it through
            // updateComponent.
            textPane.setLocation(-100, -100);
            textPane.setSize(1, 1);
            updateFont();
            // This size is captured before any edit, so each command can record the size the
            // object had before editing.
            oldSize = changedGraphObject.getSize();
            super.activate();
        }
    }


    /**
     * Initialize the tool.
     */
    protected void init() {
        super.init();
        getInnerCanvas().add(textPane);

        if (textPane != null) {
            textPane.getDocument().addDocumentListener(this);
            textPane.addKeyListener(this);
            textPane.selectAll();
        }

        if (oldTagValue == null && oldTextValue == null) {
            getSwingCanvas().addInvalidRegion(changedGraphObject);
        }

        invalidRegion = new Vector();
        invalidRegion.add(changedGraphObject);
        // Editing a node may resize it, which moves its edge ends. Incoming, outgoing and
        // intergraph edges are therefore repainted with it.
        if (changedGraphObject instanceof TSENode) {
            invalidRegion.addAll(((TSENode)changedGraphObject).inEdges());
            invalidRegion.addAll(((TSENode)changedGraphObject).outEdges());
            invalidRegion.addAll(((TSENode)changedGraphObject)
                                 .buildIncidentIntergraphEdgeList(true, false,
                                                                  false, true,
                                                                  true));
        }
        // When either resizability bit is set, a nested object can grow its ancestors. The
        // outermost parent node is added to the repaint region.
        if ((changedGraphObject.getResizability() & 0x01) != 0 ||
            (changedGraphObject.getResizability() & 0x02) != 0) {

            TSEGraph graph =
                    (TSEGraph)changedGraphObject.getOwnerGraph();
            if ( !graph.isMainDisplayGraph() && graph.isChildGraph()) {
                TSENode parent = (TSENode) changedGraphObject.getOwnerGraph()
                        .getParent();

                // walk up to the outermost parent node
                while (parent.getOwnerGraph().isChildGraph()) {
                    parent = (TSENode)(parent.getOwnerGraph().getParent());
                }

                invalidRegion.add(parent);
            }
        }
        getSwingCanvas().addInvalidRegion(invalidRegion);
        getSwingCanvas().updateInvalidRegion(true);
    }

    /**
     * Updates the font in the text component to the scaled font based on
     * the current canvas zoom level.
     */
    protected void updateFont() {
        Font font = null;
        int justification = TSUIConstants.LEFT_JUSTIFY;

        if (textPane != null) {
            TSTransform transform = getSwingCanvas().getTransform();
            if (textElement != null) {
                TSCompositeObjectUI ui =
                        (TSCompositeObjectUI)getChangedGraphObject().getUI();
                TSUIStyle style = ui.getStyle();
                TSAttributedObject owner =
                        (TSAttributedObject)getChangedGraphObject();
                font = TSUIStyleHelper.getTextFont(textElement, style, owner,
                                                   TSTextUIElement.DEFAULT_TEXT_FONT,
                                                   transform).getFont();
                justification = TSUIStyleHelper.
                        getHorizontalJustification(textElement, style, owner,
                                                   TSTextUIElement.DEFAULT_HORIZONTAL_TEXT_JUSTIFICATION);
            }
            else if (annotatedUI != null) {
                font = annotatedUI.getScaledFont(transform);
                justification = annotatedUI.getJustification();
            }

            // The zoomed font is clamped to the size limits. With the defaults, 200 becomes 144
            // and 6 becomes 10.
            if (font.getSize() > getMaximumFontSize()) {
                font = new Font(font.getName(), font.getStyle(),
                                getMaximumFontSize());
            }
            else if (font.getSize() < getMinimumFontSize()) {
                font = new Font(font.getName(), font.getStyle(),
                                getMinimumFontSize());

            }

            SimpleAttributeSet attributes = new SimpleAttributeSet();
            StyleConstants.setFontFamily(attributes, font.getName());
            StyleConstants.setFontSize(attributes, font.getSize());
            StyleConstants.setBold(attributes, font.isBold());
            StyleConstants.setItalic(attributes, font.isItalic());
            // The default justification of 2 leaves the alignment unset. 1 gives center and 0
            // gives right.
            if (justification == TSUIConstants.CENTER_JUSTIFY) {
                StyleConstants.setAlignment(attributes,
                                            StyleConstants.ALIGN_CENTER);
            }
            else if (justification == TSUIConstants.RIGHT_JUSTIFY) {
                StyleConstants.setAlignment(attributes,
                                            StyleConstants.ALIGN_RIGHT);
            }
            // setParagraphAttributes acts on the selection, so the whole text is selected for it
            // and the user's selection is put back afterwards.
            int oldStart = textPane.getSelectionStart();
            int oldEnd = textPane.getSelectionEnd();

            textPane.setSelectionStart(0);
            textPane.setSelectionEnd(textPane.getText().length());
            AttributeSet parAttr = textPane.getParagraphAttributes();
            boolean same = false;
            if (parAttr != null) {
                if (StyleConstants.getFontSize(parAttr) ==  font.getSize() &&
                    StyleConstants.isBold(parAttr) ==  font.isBold() &&
                    StyleConstants.isItalic(parAttr) ==  font.isItalic() &&
                    StyleConstants.getFontFamily(parAttr).equals(font.getName()) &&
                    StyleConstants.getAlignment(parAttr) == StyleConstants.getAlignment(attributes)) {
                    same = true;
                }
            }
            // Paragraph attributes are applied only when they differ. Setting them changes the
            // document, which calls changedUpdate and so updateText, and this method runs on every
            // paint.
            if (!same) {
                textPane.setParagraphAttributes(attributes, true);
            }
            textPane.setSelectionStart(oldStart);
            textPane.setSelectionEnd(oldEnd);
        }
    }


    /**
     * Gets the parent tool.
     *
     * @return <code>TSEWindowTool</code> The parent tool
     */
    public TSEWindowTool getParentTool() {
        return parentTool;
    }


    /**
     * Sets the parent tool.
     *
     * @param parent The parent tool
     */
    public void setParentTool(TSEWindowTool parent) {
        parentTool = parent;
    }


    /**
     * Deactivates the tool when the mouse is pressed.
     * @see com.ralrotro.interactive.swing.tool.TSEWindowInputTool#onMousePressed(java.awt.event.MouseEvent)
     */
    public void onMousePressed(MouseEvent e) {
        // A click anywhere ends the edit. It commits when the tool rules allow, and otherwise
        // reverts.
        if (getToolManager().getToolRules().canFinishTextEditing(this)) {
            commitChanges();
            finalizeTool();
        }
        else {
            cancelAction();
        }
    }


    /**
     * Set the cursor for this tool.  Defaults to the select tool cursor.
     *
     * @see com.ralrotro.interactive.swing.tool.TSEWindowInputTool#onMouseMoved(java.awt.event.MouseEvent)
     */
    public void onMouseMoved(MouseEvent e) {
        // Under the select tool the inherited cursor handling applies. Under other parents, the
        // parent's action cursor is shown.
        if (getParentTool() instanceof TSESelectTool) {
            super.onMouseMoved(e);
        }
        else {
            setCursor(getParentTool().getActionCursor());
        }
    }


    /**
     * Cancels the action and reverts to the original value.
     */
    public void cancelAction() {
        clearCachedState();
        if (invalidRegion != null) {
            getSwingCanvas().addInvalidRegion(invalidRegion);
        }
        if (changedGraphObject != null && textPane != null) {
            // The old value is written back only if the pane differs from it. In tag mode the
            // saved tag is restored instead of the element text.
            if (textElement != null &&
                !textPane.getText().equals(oldTextValue)) {
                if (oldTagValue != null) {
                    setText(oldTagValue);
                }
                else {
                    setText(oldTextValue);
                }
            }
            else if (annotatedUI != null &&
                     !textPane.getText().equals(oldTagValue)) {
                setText(oldTagValue);
            }
        }
        finalizeTool();
    }


    /**
     * Finalize the tool and release the text component.
     */
    public void finalizeTool() {
        if (annotatedUI != null) {
            annotatedUI.setInPlaceEditing(false);
        }
        else {
            if (textElement != null) {
                textElement.setInPlaceEditingObject(null);
            }
        }
        annotatedUI = null;
        textElement = null;
        if (textPane != null) {
            // Focus leaves the pane and the listeners are detached before it is removed, so later
            // document changes no longer reach the model.
            textPane.transferFocus();
            textPane.getDocument().removeDocumentListener(this);
            textPane.setKeymap(null);
            textPane.removeKeyListener(this);
            getInnerCanvas().remove(textPane);
            textPane = null;
        }
        getInnerCanvas().requestFocus();
        if (invalidRegion != null) {
            getSwingCanvas().addInvalidRegion(invalidRegion);
        }
        getSwingCanvas().updateInvalidRegion();
        getSwingCanvas().fastRepaint();

        super.finalizeTool();
        // The cursor comes from the parent tool, so this must run before parentTool is cleared
        // below.
        if (getParentTool() != null) {
            setCursor(getParentTool().getDefaultCursor());
        }
        // All editing state is cleared so that the next activation starts fresh.
        changedGraphObject = null;
        parentTool = null;
        invalidRegion = null;
        bounds = null;
        oldTagValue = null;
        oldTextValue = null;
        attributeName = null;
    }


    /**
     * Update the component with the correct position, location and
     * size. Returns true if the update was successful. If the canvas size or
     * scroll position changed since the last update, the editing is canceled.
     *
     * @return boolean True if the update was successful and can be repainted.
     */
    protected boolean updateComponent() {
        TSTransform transform = getSwingCanvas().getTransform();

        if (this.changedGraphObject != null &&
            (annotatedUI != null || textElement != null) &&
            textPane != null) {

            Dimension currentSize = getInnerCanvas().getSize();
            int vertValue =
                    getSwingCanvas().getVerticalScrollBar().getValue();
            int horizontalValue =
                    getSwingCanvas().getHorizontalScrollBar().getValue();
            // Any change in canvas size or scroll position after the first layout cancels the edit
            // and reverts the text. On the first call lastCanvasSize is null, so the current
            // values are only recorded.
            if (lastCanvasSize != null &&
                (lastCanvasSize.getHeight() != currentSize.getHeight() ||
                 lastCanvasSize.getWidth() != currentSize.getWidth() ||
                 lastHorizontalScroll != horizontalValue ||
                 lastVerticalScroll != vertValue)) {
                // The cached values are reset so that the next activation starts with no stale
                // comparison.
                clearCachedState();
                cancelAction();
                return false;
            }

            lastCanvasSize = currentSize;
            lastHorizontalScroll = horizontalValue;
            lastVerticalScroll = vertValue;
            // first set the size so the preferred size will be calculated
            // correctly
            textPane.setSize(1, 1);

            // The width is kept at two pixels or more so an empty pane still has some width.
            int swidth =
                    Math.max(textPane.getPreferredSize().width, 2);
            int sheight = textPane.getPreferredSize().height;

            int x;
            int y;
            if (annotatedUI != null) {
                // Special calculation for annotated UI objects.
                TSConstRect r = changedGraphObject.getBounds();
                if (changedGraphObject instanceof TSENode) {
                    TSENode node = (TSENode)changedGraphObject;
                    r = node.getShape().getCurrentInnerRect(node.getCenterX(),
                                                            node.getCenterY(),
                                                            node.getWidth(),
                                                            node.getHeight());
                }

                x = transform.xToDevice(r.getCenterX() +
                                        annotatedUI.getTextOffsetX()) -
                        (swidth / 2);
                y = transform.yToDevice(r.getCenterY() +
                                            annotatedUI.getTextOffsetY()) -
                        (sheight / 2);
            }
            else {
                TSCompositeObjectUI ui =
                        (TSCompositeObjectUI)getChangedGraphObject()
                        .getUI();
                TSConstRect elementBounds = ui.getLocalBounds(textElement);
                TSDGraph og =
                        (TSEGraph)changedGraphObject.getOwnerGraph();
                // Labels and other graph members map their local element bounds through their
                // transform graph rather than their owner graph.
                if (changedGraphObject instanceof TSLabel) {
                    og = (TSEGraph)((TSLabel)changedGraphObject)
                            .getTransformGraph();
                }
                else if (changedGraphObject instanceof TSGraphMember) {
                    og = (TSEGraph)((TSGraphMember)changedGraphObject)
                            .getTransformGraph();
                }
                TSUIStyle style = ui.getStyle();
                TSAttributedObject owner =
                        (TSAttributedObject)getChangedGraphObject();
                int xAlignment =
                        TSUIStyleHelper.getHorizontalJustification(textElement, style, owner,
                                                                   TSTextUIElement.DEFAULT_HORIZONTAL_TEXT_JUSTIFICATION);
                int yAlignment =
                        TSUIStyleHelper.getVerticalJustification(textElement, style, owner,
                                                                 TSTextUIElement.DEFAULT_VERTICAL_TEXT_JUSTIFICATION);
                // Horizontal justification codes: 2 is left, 0 is right, and any other value is
                // center. Vertical codes: 0 is top, 2 is bottom, and any other value is center.
                if (xAlignment == TSUIConstants.LEFT_JUSTIFY) { // left
                    x = transform.xToDevice(
                            og.expandedTransformX(elementBounds.getLeft()));
                }
                else if (xAlignment == TSUIConstants.RIGHT_JUSTIFY) { // right
                    x = transform.xToDevice(
                            og.expandedTransformX(elementBounds.getRight())) -
                            swidth;
                }
                else { // center
                    x = transform.xToDevice(
                            og.expandedTransformX(elementBounds.getCenterX())) -
                            (swidth / 2);
                }

                if (yAlignment == TSUIConstants.TOP_JUSTIFY) { // top
                    y = transform.yToDevice(
                            og.expandedTransformY(elementBounds.getTop()));
                }
                else if (yAlignment == TSUIConstants.BOTTOM_JUSTIFY) { // bottom
                    y = transform.yToDevice(
                            og.expandedTransformY(elementBounds.getBottom())) -
                            sheight;
                }
                else { // center
                    y = transform.yToDevice(
                            og.expandedTransformY(elementBounds.getCenterY())) -
                            (sheight / 2);
                }
            }

            // Update size and make sure nothing is outside the bounds
            // of the canvas.
            int deviceWidth = transform.getDeviceBounds().width;
            int deviceHeight = transform.getDeviceBounds().height;
            // The pane is clipped to the device area. For example, x = -10 with swidth = 50
            // becomes x = 0 with swidth = 40. With x = 780, swidth = 50 and a device width of 800,
            // swidth becomes 20.
            if (x < 0) {
                swidth += x;
                x = 0;
            }
            else if (x + swidth > deviceWidth) {
                swidth = deviceWidth - x;
            }

            if (y < 0) {
                sheight += y;
                y = 0;
            }
            else if (y + sheight > deviceHeight) {
                sheight = deviceHeight - y;
            }
            sheight = textPane.getPreferredSize().height;

            textPane.setBounds(x, y, swidth, sheight);
            return true;
        }

        return false;
    }


    /**
     * Paint the text tool into the canvas.
     *
     * @param g  Graphics in which to paint
     */
    public void paint(final TSEGraphics g) {
        if (textPane != null) {
            if (annotatedUI != null || textElement != null) {
                updateFont();

                // Recalculate the size and position of the component, if
                // possible.
                if (updateComponent()) {
                    // Focus is requested on each paint so that typing goes to the pane.
                    if ( !textPane.hasFocus()) {
                        textPane.requestFocus();
                    }
                    Rectangle bounds = textPane.getBounds();
                    Shape clip = g.getClip();
                    // The pane paints at its own origin. The translation and clip are undone
                    // afterwards so later painting on g is unaffected.
                    g.translate(bounds.x, bounds.y);
                    g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
                    getSwingCanvas().invalidate();
                    textPane.paint(g);
                    textPane.repaint();
                    g.translate( -bounds.x, -bounds.y);
                    g.setClip(clip);
                }
            }
        }
    }


    /**
     * Update text on a change in the document.
     *
     * @param e The document event
     */
    public void changedUpdate(DocumentEvent e) {
        updateText();
    }


    /**
     * Update the text in a real-time fashion to display changes as the user
     * enters characters.
     *
     * @param e The document event
     */
    public void insertUpdate(DocumentEvent e) {
        updateText();
    }


    /**
     * Update the text in a real-time fashion to display changes as the user
     * removes characters.
     *
     * @param e The document event
     */
    public void removeUpdate(DocumentEvent e) {
        updateText();
    }


    /**
     * Performed when the enter key is pressed, deactivates the edit tool
     * and issues commands to change the values in the appropriate Object.
     *
     * @param e Action event
     */
    public void actionPerformed(ActionEvent e) {
        if (getToolManager().getToolRules().canFinishTextEditing(this)) {
            commitChanges();
            finalizeTool();
        }
        else {
            cancelAction();
        }
    }


    /**
     * Handle the enter key for special modifiers allowing to add a next line
     * when holding down a modifier key at the same time as pressing enter.
     *
     * @param e Key event which was pressed.
     */
    public void keyPressed(KeyEvent e) {
        // On Mac, a carriage-return key character is also treated as Enter.
        if (e.getKeyChar() == KeyEvent.VK_ENTER ||
            (System.getProperty("os.name").startsWith("Mac") &&
             e.getKeyChar() == '\r')) {
            // The modifiers must equal the mask exactly. With the default Shift mask,
            // Shift+Ctrl+Enter does not add a line and finishes the edit instead.
            if (e.getModifiers() == getNextLineModifiers()) {
                String text = textPane.getText();
                // setText replaces the whole document, which calls updateText through the document
                // listener.
                text = text.substring(0, textPane.getCaretPosition()) +
                        "\n" + text.substring(textPane.getCaretPosition());
                textPane.setText(text);
            }
            else {
                // A pane holding only a line break counts as empty before committing.
                if (textPane.getText().equals("\n")) {
                    textPane.setText("");
                }
                if (getToolManager().getToolRules().canFinishTextEditing(this)) {
                    commitChanges();
                    finalizeTool();
                }
                else {
                    cancelAction();
                }
            }
        }
    }


    /**
     * Does nothing.
     *
     * @param e KeyEvent
     */
    public void keyReleased(KeyEvent e) {
    }


    /**
     * Does nothing.
     *
     * @param e KeyEvent
     */
    public void keyTyped(KeyEvent e) {
    }


    /**
     * Returns the next line modifiers.
     *
     * @return int Modifiers bit-mask that makes the enter key insert a new
     * line
     */
    public int getNextLineModifiers() {
        return nextLineModifiers;
    }


    /**
     * Sets the next line modifiers.
     *
     * @param nextLineModifiers Modifiers bit-mask that makes the enter key
     * insert a new line
     */
    public void setNextLineModifiers(int nextLineModifiers) {
        this.nextLineModifiers = nextLineModifiers;
    }


    /**
     * In-place text editing of an object's tag and text value.
     */
    public void updateText() {
        if (changedGraphObject != null && textPane != null) {
            String newText = textPane.getText();
            if ( (      annotatedUI != null &&
                        !newText.equals(changedGraphObject.getTag())) ||
                textElement != null &&
                !newText.equals(
                        textElement.getEvaluatedText((TSAttributedObject) changedGraphObject))) {
                // An empty pane is written to the model as a single space. The final empty or null
                // value is settled only in commitChanges.
                if (newText.length() == 0) {
                    newText = " ";
                }

                getSwingCanvas().addInvalidRegion(invalidRegion);

                // Each keystroke updates the model with events off, so listeners do not see every
                // character. The previous firing state is restored rather than forced on.
                boolean fireEvents = getEventManager().isFiringEvents();
                getEventManager().setFireEvents(false);
                setText(newText);
                getEventManager().setFireEvents(fireEvents);
                getSwingCanvas().addInvalidRegion(invalidRegion);

                getSwingCanvas().updateInvalidRegion(true);
                if (updateComponent()) {
                    textPane.repaint();
                }
            }
        }
    }


    /**
     * Sets the text for the changed graph object based on the textPane
     * contents.
     *
     * @param text Object
     */
    protected void setText(Object text) {
        if (annotatedUI != null) {
            // Writes go to the tag for annotated UIs. For text elements they go to the attribute,
            // to the tag in tag mode, or to the element text. Only the last branch requires a
            // String.
            changedGraphObject.setTag(text);
        }
        else if (textElement != null) {
            if (attributeName != null) {
                ((TSGraphObject)changedGraphObject).setAttribute(attributeName,
                    text);
            }
            else if (oldTagValue != null) {
                changedGraphObject.setTag(text);
            }
            else {
                textElement.setText((String) text);
            }
        }
    }


    /**
     * Allows additional validation to be added by the developer to the contents
     * of the text pane.
     *
     * @return boolean True if changes in text should return to attempting to
     * set the text in the model. If false is returned, only the text in the
     * text component changes.
     */
    public boolean validateText() {
        return true;
    }


    /**
     * Commit the changes to the object by issuing the command to the model.
     */
    public void commitChanges() {
        clearCachedState();
        if (changedGraphObject != null && textPane != null) {
            String text = textPane.getText();
            if (textElement != null) {
                // A null old text with any text counts as a change.
                if ((oldTextValue != null && !oldTextValue.equals(text)) ||
                    (oldTextValue == null && text != null)) {
                    boolean fireEvents = getEventManager().isFiringEvents();
                    getEventManager().setFireEvents(false);
                    // Live typing has already written the new value into the model through
                    // updateText. The old value is put back first, with events off, so the command
                    // that follows starts from the pre-edit state and can undo to it.
                    if (oldTagValue != null) {
                        setText(oldTagValue);
                    }
                    else {
                        setText(oldTextValue);
                    }
                    getEventManager().setFireEvents(fireEvents);
                    textElement.setInPlaceEditingObject(null);

                    // The command is sent under this tool's event context, and the caller's
                    // context is restored afterwards.
                    int eventContext = getEventManager().getContext();
                    getEventManager().setContext(getEventContext());
                    if (attributeName != null) {
                        TSESetAttributeCommand command =
                                newSetAttributeCommand( (TSGraphObject) changedGraphObject,
                                                          attributeName, text);
                        command.setOldSize(oldSize);
                        getSwingCanvas().getCommandManager().transmit(command);
                    }
                    else if (oldTagValue != null) {
                        TSESetTagCommand command =
                                newSetTagCommand( (TSGraphObject) changedGraphObject,
                                                    text);
                        command.setOldSize(oldSize);
                        getSwingCanvas().getCommandManager().transmit(command);
                    }
                    else {
                        TSESetTextCommand command =
                                newSetTextCommand( (TSGraphObject) changedGraphObject,
                                                     textElement, text);
                        command.setOldSize(oldSize);
                        getSwingCanvas().getCommandManager().transmit(command);
                    }
                    getEventManager().setContext(eventContext);
                }
            }
            else {
                // For tags, an empty pane means no tag, so the empty string becomes null and the
                // command removes the tag.
                if ("".equals(text)) {
                    text = null;
                }
                // The commit only happens when the tag actually changes, where null and non-null
                // count as different.
                if ((oldTagValue != null && !oldTagValue.equals(text)) ||
                    (oldTagValue == null && text != null)) {
                    boolean fireEvents = getEventManager().isFiringEvents();
                    getEventManager().setFireEvents(false);
                    setText(oldTagValue);
                    getEventManager().setFireEvents(fireEvents);
                    int eventContext = getEventManager().getContext();
                    getEventManager().setContext(getEventContext());
                    TSESetTagCommand command =
                            newSetTagCommand( (TSGraphObject) changedGraphObject,
                            text);
                    command.setOldSize(oldSize);
                    // In-place editing is switched off before the command is sent.
                    if (annotatedUI != null) {
                        annotatedUI.setInPlaceEditing(false);
                    }
                    getSwingCanvas().getCommandManager().transmit(command);
                    getEventManager().setContext(eventContext);
                }
                else if (text == null && changedGraphObject.getTag() != null) {
                    boolean fireEvents = getEventManager().isFiringEvents();
                    getEventManager().setFireEvents(false);
                    changedGraphObject.setTag(null);
                    getEventManager().setFireEvents(fireEvents);
                    getSwingCanvas().drawGraph();
                    getSwingCanvas().repaint();
                }
            }
        }
    }


    /**
     * Cleans up cached state variables.
     */
    private void clearCachedState() {
        lastCanvasSize = null;
        lastHorizontalScroll = -1;
        lastVerticalScroll = -1;
    }


    /**
     * Returns the old tag value.
     *
     * @return Object
     */
    public Object getOldTagValue() {
        return oldTagValue;
    }


    /**
     * Returns the old text value.
     *
     * @return String
     */
    public String getOldTextValue() {
        return oldTextValue;
    }


    /**
     * Return the text value.
     *
     * @return New text
     */
    public String getNewText() {
        return textPane.getText();
    }


    /**
     * Set the changed graph object which will have its text and/or tag edited.
     *
     * @param graphObject The graph object to be edited
     */
    public void setChangedGraphObject(TSESolidObject graphObject) {
        changedGraphObject = graphObject;
        textElement = null;

        // Only composite UIs are searched for a text element. For any other UI the element stays
        // null, and activate then needs an annotated UI.
        if (changedGraphObject != null &&
            changedGraphObject.getUI() instanceof TSCompositeObjectUI) {
            textElement = (TSTextUIElement)((TSCompositeObjectUI)changedGraphObject.getUI()).getUIElement(TSTextUIElement.class);
        }
    }


    /**
     * Set the changed graph object which will have its text and/or tag edited.
     *
     * @param graphObject       Changed graph object
     * @param textUIElement     Text UI Element of the child
     */
    public void setChangedGraphObject(TSESolidObject graphObject,
                                      TSTextUIElement textUIElement) {
        // Uses the given element directly instead of looking it up in the UI.
        changedGraphObject = graphObject;
        textElement = textUIElement;
    }


    /**
     * Return the changed graph object
     *
     * @return TSESolidObject The changed graph object
     */
    public TSESolidObject getChangedGraphObject() {
        return changedGraphObject;
    }


    /**
     * Return the changed textUIElement
     *
     * @return The changed textUIElement object
     */
    public TSTextUIElement getTextUIElement() {
        return textElement;
    }


    /**
     * Gets the maximum font size that the tool will support.  By default this
     * is 144, the value set by getDefaultMaximumFontSize().
     *
     * @return int Maximum font size in points.
     */
    public int getMaximumFontSize() {
        return maximumFontSize;
    }


    /**
     * Sets the maximum font size that the tool will support.  This value must
     * be larger than the minimum font size.
     *
     * @param maximumFontSize Maximum font size in points.
     */
    public void setMaximumFontSize(int maximumFontSize) {
        // Values that are not positive, or that are not above the current minimum, are ignored
        // without error.
        if (maximumFontSize <= 0 ||
            maximumFontSize <= getMinimumFontSize()) {
            return;
        }
        else {
            this.maximumFontSize = maximumFontSize;
        }
    }


    /**
     * Gets the default maximum font size that the tool will support.  This is
     * set to 144.
     *
     * @return int Maximum font size in points.
     */
    public int getDefaultMaximumFontSize() {
        return 144;
    }


    /**
     * Gets the minimum font size that the tool will support.  By default this
     * is 10.
     *
     * @return int Minimum font size in points.
     */
    public int getMinimumFontSize() {
        return minimumFontSize;
    }


    /**
     * Sets the minimum font size that the tool will support.  This value must
     * be smaller than the maximum font size.
     *
     * @param minimumFontSize Minimum font size in points.
     */
    public void setMinimumFontSize(int minimumFontSize) {
        // Values that are not positive, or that are not below the current maximum, are ignored
        // without error.
        if (minimumFontSize <= 0 ||
            minimumFontSize >= getMaximumFontSize()) {
            return;
        }
        else {
            this.minimumFontSize = minimumFontSize;
        }
    }


    /**
     * Gets the default minimum font size that the tool will support.  This is
     * set to 10.
     *
     * @return int Minimum font size in points.
     */
    public int getDefaultMinimumFontSize() {
        return 10;
    }


    /**
     * Get the event context of this tool.
     * @return     <code>int</code> The context
     */
    public int getEventContext() {
        return TSEEventContext.EDIT_TEXT_TOOL;
    }


    /**
     * Returns a new <code>TSESetTagCommand</code> for the given object.
     *
     * @param object TSGraphObject The object.
     * @param tag Object
     */
    protected TSESetTagCommand newSetTagCommand(TSGraphObject object, Object tag) {
        return new TSESetTagCommand(object, tag);
    }


    /**
     * Returns a new <code>TSESetTextCommand</code> for the given object.
     *
     * @param textElement TSTextUIElement The label element
     * @param text String The text
     */
    protected TSESetTextCommand newSetTextCommand(TSGraphObject object, TSTextUIElement textElement, String text) {
       return new TSESetTextCommand(object, textElement, text);
    }


    /**
     * Returns a new <code>TSESetAttributeCommand</code> for the given object.
     *
     * @param object TSGraphObject The object.
     * @param attr String The attribute
     * @param value String The new value
     */
    protected TSESetAttributeCommand newSetAttributeCommand(TSGraphObject object, String attr, String value) {
        // Subclasses may override these factories to supply their own command types.
        return new TSESetAttributeCommand(object, attr, value);
    }


    /**
     * Edit text document
     */
    class EditTextDocument extends DefaultStyledDocument {

        /**
         * Constructor
         *
         */
        EditTextDocument() {
            super();
        }


        /**
         * Insert the String of characters at the specified offset, unless
         * the first tab in the String is its last character (or the String
         * is empty), in which case nothing is inserted.
         * @param offset The offset into the document to save the String
         * @param str    The String to insert
         * @param a      The AttributeSet for the inserted text
         * @throws javax.swing.text.BadLocationException
         */
        public void insertString(int offset, String str, AttributeSet a) throws
                BadLocationException {
            // Rejects an empty string, and any string whose first tab is its last character. "a\t"
            // and "\t" are dropped, while "\ta" and "a\tb\t" are inserted, since for those indexOf
            // does not return the last index.
            if (str.indexOf('\t') == str.length() - 1) {
                return;
            }

            super.insertString(offset, str, a);
        }

    }


}
