package com.ralrotro.application.swing.preference;

import com.ralrotro.application.swing.dialog.TSEscDialog;
import com.ralrotro.application.swing.preference.xml.PreferenceFileReader;
import com.ralrotro.graphicaldrawing.event.TSEEventContext;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasPool;
import com.ralrotro.interactive.swing.TSSwingCanvasPoolListener;
import com.ralrotro.util.event.TSBaseEventManager;
import com.ralrotro.util.option.OptionAccessor;
import com.ralrotro.util.preference.PreferenceOptionRegistry;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Preference editor shown as a JTree of items read from dialogDefinition.xml. Edits stay in the
 * items until Apply or OK writes them into the canvas's preference data. Cancel, Escape and
 * closing the window reload the items from that data.
 */
public class TSEPreferenceDialog extends TSEscDialog
        implements TSSwingCanvasPoolListener, ActionListener {
    
    TSPreferenceData preferenceData;
    TSSwingCanvas canvas;
    TSEResourceBundleWrapper resourceBundle;
    Color color = Color.black;
    Font font;
    Window owner;
    JButton okButton;
    JButton applyButton;
    JButton cancelButton;
    JButton defaultsButton;
    JTree tree;
    JPanel treePanel;
    JPanel buttonPanel;
    
    static String definitionFileName = "dialogDefinitiom.xml";
    
    TSSwingCanvasPool canvasPool;
    
    public TSEPreferenceDialog(Frame owner, String title, TSSwingCanvasPool  cp) {
        this(owner, title, (TSSwingCanvas)null);
        // This must run after the other constructor has built the tree, because setCanvasPool
        // loads the active canvas's values into it.
        setCanvasPool(cp);
    }
    
    
    public TSEPreferenceDialog(Frame owner, String title, TSSwingCanvas canvas) {
        super(owner, title, false);
        
        this.owner = owner;
        
        if(canvas != null) {
            this.preferenceData = canvas.getPreferenceData();
            this.canvas = canvas;
        }
        font =  new Font("Dialog", Font.PLAIN, 12);
        
        //get TSLabel bundle
        resourceBundle = TSEResourceBundleWrapper.getSystemLabelBundle();
        
        //get the stream from which to read the dialog definition file.
        InputStream inputStream = PreferenceFileReader.class
                .getResourceAsStream("dialogDefinition.xml");
        
        //create the file reader
        PreferenceFileReader fileReader = new PreferenceFileReader(new InputStreamReader(inputStream));
        
        //set the root item to an empty item
        fileReader.setRootItem(new TSNonLeafPreferenceNodeItem());
        
        //read
        try {
            fileReader.read();
        } catch(IOException e) {
            //convert to RuntimeException
            throw new RuntimeException("Missing dialog definitin file");
        }
        
        //build up the tree using the read root item.
        buildTree(fileReader.getRootItem());
        
        //pack and set location
        pack();
        // pack comes first so the dialog has its final size when it is centred on the owner.
        setLocationRelativeTo(owner);
        
        //disbale buttons
        deactivateButtons();
    }
    
    /**
     * Returns the canvas pool of this dialog.
     *
     * @return the canvas pool
     */
    public TSSwingCanvasPool getCanvasPool() {
        return canvasPool;
    }
    
    /**
     * Sets the canvas pool of this dialog.
     *
     * @param cp the canvas pool
     */
    public void setCanvasPool(TSSwingCanvasPool cp) {
        
        // Detach from the previous pool so its active-canvas changes no longer reach this dialog.
        // A null pool leaves the current canvas in place.
        if(canvasPool != null) {
            canvasPool.removeListener(this);
        }
        canvasPool = cp;
        if(canvasPool != null) {
            canvasPool.addListener(this);
            // Loads the active canvas right away instead of waiting for the next change event.
            setCanvas(canvasPool.getActiveCanvas());
        }
    }
    
    
    private void buildTree(TSNonLeafPreferenceNodeItem root) {
        
        //create the root node
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(root);
        // Display names are resolved from the label bundle before the JTree exists, so the
        // renderer and editor see the translated text.
        root.setDisplayName(resourceBundle.getStringSafely(root.getDisplayNameReference()));
        addTreeNodes(rootNode, root);
        
        tree = new JTree(rootNode);
        tree.setCellEditor(new TSEPreferenceDialogTreeCellEditor(this));
        tree.setCellRenderer(new TSEPreferenceDialogTreeCellRenderer());
        tree.setEditable(true);
        tree.setShowsRootHandles(true);
        // With false, an edit interrupted by a selection change is cancelled rather than
        // committed.
        tree.setInvokesStopCellEditing(false);
        // 0 stops mouse clicks on rows from expanding or collapsing them; the root handles still
        // toggle.
        tree.setToggleClickCount(0);
        tree.setFocusable(true);
        
        tree.addKeyListener(new KeyAdapter() {
            
            public void keyTyped(KeyEvent event) {
                // && binds tighter than ||, so this reads as: the component is valid and the key
                // is Enter or space. Either key starts editing the selected row.
                if(event.getComponent().isValid() && event.getKeyChar() == '\n' || event.getComponent().isValid() && event.getKeyChar() == ' ') {
                    tree.startEditingAtPath(tree.getSelectionPath());
                }
                
            }
        });
        
        treePanel = new JPanel();
        treePanel.setLayout(new BoxLayout(treePanel, BoxLayout.Y_AXIS));
        JScrollPane scrollPane = new JScrollPane(tree);
        treePanel.add(scrollPane);
        
        buttonPanel = createButtonPanel();
        
        Container pane = getContentPane();
        Dimension scrollPaneDims = treePanel.getPreferredSize();
        Dimension menuDims = buttonPanel.getPreferredSize();
        
        final int INDENT = 6;
        
        //both panels get the width of the wider one.
        int panelWidth = (int)Math.max(scrollPaneDims.getWidth(), menuDims.getWidth());
        // Example with INDENT 6: a 300x400 tree and 350x35 buttons give a width of 350. The pane's
        // preferred size is then 362 by 30+400+35 = 465.
        treePanel.setBounds(INDENT, INDENT, panelWidth, (int)scrollPaneDims.getHeight());
        buttonPanel.setBounds(INDENT,
                INDENT * 3 + (int)scrollPaneDims.getHeight(),
                panelWidth,
                (int)menuDims.getHeight());
        
        ((JPanel)pane).setPreferredSize(new Dimension(INDENT * 2 + panelWidth,
                INDENT * 5 + (int)scrollPaneDims.getHeight() + (int)menuDims.getHeight()));
        
        
        //set up the content pane
        pane.setLayout(new BorderLayout(0, 5));
        pane.add(treePanel, BorderLayout.CENTER);
        pane.add(buttonPanel, BorderLayout.SOUTH);
        
        //set the tree.
        onReset();
        
        // The dialog is hidden rather than disposed, so it can be shown again. Closing the window
        // discards unapplied edits through onReset.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            
            public void windowClosing(WindowEvent event) {
                onReset();
            }
        });
        
        
    }
    
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        
        if(visible) {
            // Focus goes to the tree so Enter or space can start editing without a click first.
            requestFocus();
            tree.requestFocusInWindow();
        }
    }
    
    /**
     * Adds tree nodes to a parent tree node.
     * @param parentTreeNode the parent tree node
     * @param parentNodeItem the real parent node item, which contains the actual display
     * string among other items.
     */
    private void addTreeNodes(DefaultMutableTreeNode parentTreeNode,
            TSNonLeafPreferenceNodeItem parentNodeItem) {
        
        // Recurses into every non-leaf child, so the JTree mirrors the whole item hierarchy. Each
        // child must be a TSPreferenceNodeItem or the cast fails.
        java.util.List children = parentNodeItem.getChildrenNodeItems();
        TSPreferenceNodeItem child;
        DefaultMutableTreeNode childTreeNode;
        
        for(ListIterator iter = children.listIterator(); iter.hasNext(); ) {
            child = (TSPreferenceNodeItem)iter.next();
            child.setDisplayName(resourceBundle.getStringSafely(child.getDisplayNameReference()));
            childTreeNode = new DefaultMutableTreeNode(child);
            parentTreeNode.add(childTreeNode);
            
            if(child instanceof TSNonLeafPreferenceNodeItem) {
                addTreeNodes(childTreeNode, (TSNonLeafPreferenceNodeItem)child);
            }
        }
    }
    
    public JPanel createButtonPanel() {
        
        JPanel menuPanel = new JPanel();
        
        okButton = new JButton(resourceBundle.getStringSafely("OK"));
        okButton.setActionCommand("ok");
        okButton.addActionListener(this);
        
        applyButton = new JButton(resourceBundle.getStringSafely("Apply"));
        applyButton.setActionCommand("apply");
        applyButton.addActionListener(this);
        
        cancelButton = new JButton(resourceBundle.getStringSafely("Cancel"));
        cancelButton.setActionCommand("cancel");
        cancelButton.addActionListener(this);
        
        defaultsButton = new JButton(resourceBundle.getStringSafely("Defaults"));
        defaultsButton.setActionCommand("defaults");
        defaultsButton.addActionListener(this);
        defaultsButton.setMnemonic('d');
        
        
        menuPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        
        //layout each button in the menu panel
        List buttons = new Vector();
        buttons.add(okButton);
        buttons.add(applyButton);
        buttons.add(cancelButton);
        buttons.add(defaultsButton);
        // Widths are equalized before the buttons are added, so the FlowLayout places them at one
        // common width.
        normalizeComponentWidths(buttons);
        menuPanel.add(okButton);
        menuPanel.add(applyButton);
        menuPanel.add(cancelButton);
        menuPanel.add(defaultsButton);
        
        //add a bottom border
        Border border = new EmptyBorder(0, 0, 5, 0);
        menuPanel.setBorder(border);
        
        return menuPanel;
    }
    
    /**
     * Computes the maximum preferred width from the given list of
     * components and sets the widths to it.
     *
     * @param comps The components to adjust.
     *
     * @return The new width of the components modified.
     */
    protected int normalizeComponentWidths(List comps) {
        Iterator iter;
        JComponent comp;
        // Stays -1 for a null or empty list; that value is returned and nothing is resized.
        int maxWidth = -1;
        
        if(comps != null) {
            for(iter = comps.iterator(); iter.hasNext(); ) {
                comp = (JComponent) iter.next();
                // Example: preferred widths 60, 75, 70 and 90 make all four 90 wide, and each
                // keeps its own preferred height.
                maxWidth = (int)Math.max(comp.getPreferredSize().getWidth(), maxWidth);
            }
            
            for(iter = comps.iterator(); iter.hasNext(); ) {
                comp = (JComponent) iter.next();
                Dimension d = new Dimension(maxWidth,
                        (int)comp.getPreferredSize().getHeight());
                comp.setPreferredSize(d);
                // Minimum and maximum are pinned too, so layouts that honour them cannot stretch
                // or shrink the buttons.
                comp.setMinimumSize(d);
                comp.setMaximumSize(d);
            }
        }
        return maxWidth;
    }
    
    /**
     * Sets all items in the tree according to the values in the given preference
     * data.
     *
     * @param data preference data to be used.
     */
    public void setValues(TSPreferenceData data) {
        // The root tree node wraps the root item that buildTree received.
        TSNonLeafPreferenceNodeItem rootItem = (TSNonLeafPreferenceNodeItem)
        ((DefaultMutableTreeNode)tree.getModel().getRoot()).getUserObject();
        
        //load values
        loadValues(rootItem, data);
    }
    
    /**
     * Loads values for the items in the subtree with the given root item.
     *
     * @param rootItem the root of the subtree items of which are to be
     * given values current in use.
     * @param data preference data from which to get values.
     */
    private void loadValues(TSNonLeafPreferenceNodeItem rootItem, TSPreferenceData data) {
        java.util.List children = rootItem.getChildrenNodeItems();
        
        // Any item that is not one of the four leaf types is treated as a non-leaf; any other type
        // fails the cast.
        for (TSPreferenceNodeItem item : (java.util.List<TSPreferenceNodeItem>) children) {
            if(item instanceof TSBooleanPreferenceNodeItem) {
                setValue((TSBooleanPreferenceNodeItem) item, data);
            }
            else if(item instanceof TSIntegerPreferenceNodeItem) {
                setValue((TSIntegerPreferenceNodeItem) item, data);
            }
            else if(item instanceof TSDoublePreferenceNodeItem) {
                setValue((TSDoublePreferenceNodeItem) item, data);
            }
            else if(item instanceof TSMultipleValuePreferenceNodeItem) {
                setValue((TSMultipleValuePreferenceNodeItem) item, data);
            } else {
                loadValues((TSNonLeafPreferenceNodeItem) item, data);
            }
        }
    }
    
    /**
     * Sets the values of a boolean preference item according to the
     * values current in use.
     *
     * @param booleanPref preference item whose values are to be set.
     * @param data preference data to access for values in use.
     */
    public void setValue(TSBooleanPreferenceNodeItem booleanPref, TSPreferenceData data) {
        
        String key = booleanPref.getPropertyName();
        // The option accessor is chosen by the prefix of the property name; see lookupOption.
        boolean value = lookupOption(key).getBooleanValue(data, null, key);
        booleanPref.setPreferenceSelected(value);
    }
    
    /**
     * Sets the values of an integer preference item according to the
     * values current in use.
     *
     * @param intPref preference item whose values are to be set.
     * @param data preference data to access for values in use.
     */
    public void setValue(TSIntegerPreferenceNodeItem intPref, TSPreferenceData data) {
        
        String key = intPref.getPropertyName();
        int value = lookupOption(key).getIntegerValue(data, null, key);
        intPref.setValue(value);
    }
    
    /**
     * Sets the values of a double preference item according to the
     * values current in use.
     *
     * @param doublePref preference item whose values are to be set.
     * @param data preference data to access for values in use.
     */
    public void setValue(TSDoublePreferenceNodeItem doublePref, TSPreferenceData data) {
        String key = doublePref.getPropertyName();
        double value = lookupOption(key).getDoubleValue(data, null, key);
        // The boolean result is not used, so a value outside the item's min/max range leaves its
        // previous value in place.
        doublePref.setValue(value);
        
    }
    
    /**
     * Sets the values of a multiple-valued preference item according to the
     * values current in use.  This involves selecting the value which
     * appropriately represent the value in use.
     *
     * @param mvPref preference item whose values are to be set.
     * @param data preference data to access for values in use.
     */
    public void setValue(TSMultipleValuePreferenceNodeItem mvPref, TSPreferenceData data) {
        String key = mvPref.getPropertyName();
        OptionAccessor option = lookupOption(key);
        // type 1 holds double values, any other type integer values
        if(mvPref.getType() == TSMultipleValuePreferenceNodeItem.DOUBLE_TYPE) {
            double value = option.getDoubleValue(data, null, key);
            mvPref.setValue(value);
        } else {
            int value = option.getIntegerValue(data,null,key);
            mvPref.setValue(value);
        }
    }
    
    /**
     * Lookup the option registry associated with the given key.
     *
     * @param key key to look up.
     * @return the option registry found; null, if none found.
     */
    private PreferenceOptionRegistry lookupOption(String key) {
        PreferenceOptionRegistry option = null;
        // Keys have the form prefix:name, and only the text before the first ':' is looked up. A
        // key without ':' makes substring throw StringIndexOutOfBoundsException.
        int index = key.indexOf(":");
        
        key = key.substring(0, index);
        key = (String) PreferenceOptionRegistry.getPrefixTable().get(key);
        
        // A prefix missing from the prefix table yields null instead of a registry.
        if(key != null) {
            option = PreferenceOptionRegistry.getInstance(key);
        }
        return option;
    }
    
    /**
     * Translate the given text to the <code>String</code> resource for
     * the language of the current locale.  If the given text is not
     * a resource, or has no corresponding resource in the current language,
     * it returns the text.  If it is an integer, it also returns the
     * text, since there cannot be any resource for it.
     *
     * @param text text to translate to a resource in the current language.
     */
    public String translateText(String text) {
        
        boolean isInt = true;
        try {
            // Integers such as "12" or "-5" are returned unchanged, because no resource can be
            // keyed by them.
            Integer.parseInt(text);
        } catch(Exception e) {
            isInt = false;
        }
        
        if(text.equals("") || isInt) {
            return text;
        } else {
            return(resourceBundle.getStringSafely(text));
        }
    }
    
    /**
     * Handles reset action.
     */
    public void onReset() {
        // Ends any open edit before the items are overwritten with stored values.
        tree.stopEditing();
        if(getCanvas() != null) {
            // Without a canvas there is no preference data, so the items keep their current
            // values.
            setValues(preferenceData);
        }
    }
    
    /**
     * Handles defaults action.
     */
    public void onDefaults() {
        tree.stopEditing();
        // A newly constructed TSPreferenceData supplies the values. Nothing reaches the canvas
        // until Apply.
        TSPreferenceData defaultData = new TSPreferenceData();
        if(getCanvas() != null) {
            setValues(defaultData);
        }
        // Loading defaults counts as a pending change, so Apply is enabled. The repaint is needed
        // because item values changed without tree model events.
        activateButtons();
        tree.repaint();
    }
    
    public void activeCanvasChanged(TSSwingCanvasPool pool, TSSwingCanvas oldActive,
            TSSwingCanvas newActive) {
        // Events from any other pool are ignored. Apply is disabled because the items now show the
        // new canvas's stored values.
        if(pool == getCanvasPool()) {
            setCanvas(newActive);
            deactivateButtons();
        }
    }
    
    /**
     * Returns the canvas for this dialog.
     *
     * @return the canvas
     */
    public TSSwingCanvas getGraphWindow() {
        return getCanvas();
    }
    
    public TSSwingCanvas getCanvas() {
        return canvas;
    }
    
    /**
     * Sets the canvas for this dialog.
     *
     * @param gw the canvas
     */
    public void setGraphWindow(TSSwingCanvas gw) {
        setCanvas(gw);
    }
    
    /**
     * Sets the canvas for this dialog.
     *
     * @param gw the canvas
     */
    public void setCanvas(TSSwingCanvas gw) {
        // Switching canvases reloads the items and discards edits not yet applied.
        if(gw != null) {
            JPanel pane = (JPanel)getContentPane();
            pane.revalidate();
            pane.repaint();
            
            this.canvas = gw;
            preferenceData = gw.getPreferenceData();
            onReset();
        }
        else {
            // With no canvas the items keep their last values, and onReset and onApply do nothing.
            JPanel pane = (JPanel)getContentPane();
            pane.revalidate();
            pane.repaint();
            
            this.canvas = null;
            preferenceData = null;
        }
    }
    
    /**
     * Retrieves the preference data associated with this dialog.
     *
     * @return preference data.
     */
    public TSPreferenceData getPreferenceData() {
        return preferenceData;
    }
    
    /**
     * Called when ESC is pressed on this dialog.
     */
    protected void onEscape() {
        // The dialog is hidden first, then reloaded, so unapplied edits are gone when it is shown
        // again.
        setVisible(false);
        onReset();
    }
    
    /**
     * Handles apply action on this dialog.
     */
    public void onApply() {
        tree.stopEditing();
        
        if(getCanvas() != null) {
            // The event manager's context and coalesce flag are changed only while saveItems runs.
            // They are restored afterwards in reverse order.
            TSBaseEventManager em = (TSEEventManager) getCanvas().getGraphManager().getEventManager();
            int tmpContext = em.getContext();
            em.setContext(TSEEventContext.DRAWING_PREFERENCES_DIALOG);
            boolean tmpCoalesce = em.isCoalesce();
            em.setCoalesce(true);
            
            TSNonLeafPreferenceNodeItem rootItem = (TSNonLeafPreferenceNodeItem)
            ((DefaultMutableTreeNode)tree.getModel().getRoot()).getUserObject();
            // preferenceData is set whenever a canvas is, because both are assigned together.
            saveItems(rootItem);
            
            em.setCoalesce(tmpCoalesce);
            em.setContext(tmpContext);
            deactivateButtons();
        }//end if canvas != null
    }
    
    /**
     * Saves the states of children items of the given root item.
     * @param rootItem the root item to tranverse.
     */
    private void saveItems(TSNonLeafPreferenceNodeItem rootItem) {
        java.util.List children = rootItem.getChildrenNodeItems();
        
        for (TSPreferenceNodeItem item : (java.util.List<TSPreferenceNodeItem>) children) {
            if(item instanceof TSBooleanPreferenceNodeItem) {
                saveBooleanItem((TSBooleanPreferenceNodeItem) item);
            }
            else if(item instanceof TSIntegerPreferenceNodeItem) {
                saveIntegerItem((TSIntegerPreferenceNodeItem) item);
            }
            else if(item instanceof TSDoublePreferenceNodeItem) {
                saveDoubleItem((TSDoublePreferenceNodeItem) item);
            }
            else if(item instanceof TSMultipleValuePreferenceNodeItem) {
                saveMultipleValueItem((TSMultipleValuePreferenceNodeItem) item);
            } else if(item instanceof TSNonLeafPreferenceNodeItem) {
                // Items of any other type are skipped here, whereas loadValues would cast them.
                saveItems((TSNonLeafPreferenceNodeItem) item);
            }
        }
    }
    
    /**
     * Saves the state of the given boolean item.
     * @param item the boolean item to be saved.
     */
    private void saveBooleanItem(TSBooleanPreferenceNodeItem item) {
        boolean value = item.isPreferenceSelected();
        preferenceData.setOption(null, item.getPropertyName(), value);
    }
    
    /**
     * Saves the state of the given integer item.
     * @param item the integer item to be saved.
     */
    private void saveIntegerItem(TSIntegerPreferenceNodeItem item) {
        int value = item.getValue();
        preferenceData.setOption(null, item.getPropertyName(), value);
    }
    
    /**
     * Saves the state of the given double item.
     * @param item the double item to be saved.
     */
    private void saveDoubleItem(TSDoublePreferenceNodeItem item) {
        double value = item.getValue();
        preferenceData.setOption(null, item.getPropertyName(), value);
    }
    
    /**
     * Saves the state of the given multiple-valued item.
     * @param item the multiple-valued item to be saved.
     */
    private void saveMultipleValueItem(TSMultipleValuePreferenceNodeItem item) {
        // Writes only when the selection was changed, so untouched multiple-value items never
        // overwrite the stored value.
        if(item.isSelectedIndexChanged()) {
            if(item.getType() == TSMultipleValuePreferenceNodeItem.DOUBLE_TYPE) {
                double value = item.getSelectedActualValueAsDouble();
                preferenceData.setOption(null, item.getPropertyName(), value);
            }
            else {
                int value = item.getSelectedActualValueAsInteger();
                preferenceData.setOption(null, item.getPropertyName(), value);
            }
        }
    }
    
    /**
     * Called when a button is pressed by the user.
     *
     * @param e event triggered by the user pressing the button.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if(command.equals("ok")) {
            TSEPreferenceDialogTreeCellEditor editor = (TSEPreferenceDialogTreeCellEditor)tree.getCellEditor();
            boolean valueAccepted = true;
            // A text field still being edited is applied first. If its value is rejected, editing
            // is stopped and the dialog stays open without saving.
            if(editor.textField != null) {
                valueAccepted = editor.applyValue(true);
            }
            
            if(valueAccepted) {
                // The dialog is hidden before the values are saved.
                this.setVisible(false);
                onApply();
            } else {
                tree.stopEditing();
            }
            
        } else if(command.equals("apply")) {
            TSEPreferenceDialogTreeCellEditor editor = (TSEPreferenceDialogTreeCellEditor)tree.getCellEditor();
            boolean valueAccepted = true;
            if(editor.textField != null) {
                valueAccepted = editor.applyValue(true);
            }
            
            if(valueAccepted) {
                onApply();
            } else {
                tree.stopEditing();
            }
            
        } else if(command.equals("cancel")) {
            onEscape();
        } else if(command.equals("reset")) {
            onReset();
        } else if(command.equals("defaults")) {
            onDefaults();
        }
    }
    
    /**
     * Enables the Apply button after a value change .
     */
    public void activateButtons() {
        // Apply stays disabled without a canvas, since onApply would have nothing to write to.
        applyButton.setEnabled(canvas != null);
    }
    
    /**
     * Disables the Apply button after applying the changes.
     */
    public void deactivateButtons() {
        applyButton.setEnabled(false);
        // Moves focus on so it does not stay on the button that was just disabled.
        applyButton.transferFocus();
    }
}
