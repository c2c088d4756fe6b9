package com.ralrotro.application.swing.service.layout.property;

import com.ralrotro.application.reference.TSApplicationReference;
import com.ralrotro.application.swing.dialog.TSDialogCallBackListener;
import com.ralrotro.application.swing.dialog.TSDialogWithCallBack;
import com.ralrotro.application.swing.dialog.TSEButtonKeyListener;
import com.ralrotro.application.swing.dialog.TSEscDialog;
import com.ralrotro.canvas.swing.TSBaseSwingCanvas;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeListener;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.event.TSEEventContext;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeListener;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.interactive.command.editing.TSELayoutCommand;
import com.ralrotro.interactive.command.editing.TSELayoutOperationCommand;
import com.ralrotro.interactive.command.editing.TSERoutingCommand;
import com.ralrotro.interactive.service.TSEAllOptionsServiceInputData;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasPool;
import com.ralrotro.interactive.swing.TSSwingCanvasPoolListener;
import com.ralrotro.service.event.TSServiceInputChangeEvent;
import com.ralrotro.service.event.TSServiceInputChangeEventData;
import com.ralrotro.service.event.TSServiceInputChangeListener;
import com.ralrotro.service.layout.TSLayoutInputTailor;
import com.ralrotro.util.event.TSBaseEventManager;
import com.ralrotro.util.event.TSGroupEventData;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.plaf.TabbedPaneUI;

/**
 * This is the base dialog used in the layout properties dialogs.
 */
public abstract class TSEBaseLayoutPropertiesDialog extends TSEscDialog
	implements ActionListener, TSSwingCanvasPoolListener,
	TSDrawingChangeListener, TSServiceInputChangeListener,
	TSESelectionChangeListener, TSDialogWithCallBack, KeyListener {
	TSSwingCanvasPool canvasPool = null;
	int numberOfTabs;
	protected JTabbedPane tabbedPane;
	protected JPanel buttonPanel;
	protected JButton okButton, cancelButton, applyButton, layoutButton,
		resetButton, defaultsButton;
	TSSwingCanvas canvas;
	protected TSEAllOptionsServiceInputData inputData;

	protected Rectangle bounds;
	protected TSEResourceBundleWrapper labels;
	Class componentClass;
	TSETabComponent tabs[];
	Window owner;
	TSDialogCallBackListener callBackHandler;
	protected TSLayoutInputTailor layoutInputTailor;

	/**
	 * Creates this dialog and initializes it.
	 */
	public TSEBaseLayoutPropertiesDialog(Frame owner, String title,
		TSSwingCanvasPool canvasPool, TSEAllOptionsServiceInputData inputData) {
		// The pool must be non-null. setCanvasPool() below replaces this input data with the data
		// stored for the active canvas whenever that canvas is a TSBaseSwingCanvas.
		this(owner, title, canvasPool.getActiveCanvas(), inputData);
		setCanvasPool(canvasPool);
	}

	/**
	 * Creates this dialog and initializes it.
	 */
	public TSEBaseLayoutPropertiesDialog(Frame owner, String title,
		TSSwingCanvas canvas, TSEAllOptionsServiceInputData inputData) {
		super(owner, title);
		this.owner = owner;
		this.canvas = canvas;
		this.inputData = inputData;
		// getTabNames() is called here from the superclass constructor, before any subclass field
		// initializers have run, so overrides must not depend on subclass instance fields. The
		// same holds for createAppropriateTab(), which init() reaches through createTabbedPane().
		setNumberOfTabs(getTabNames().length);
		// The array is sized for every tab name. createTabbedPane() may then lower numberOfTabs if
		// some names produce no tab, which leaves unused slots at the end.
		tabs = new TSETabComponent[numberOfTabs];

		// registerListeners() dereferences the canvas, so a dialog built without a canvas listens
		// to nothing until setCanvas() supplies one.
		if (this.canvas != null) {
			registerListeners();
		}
		this.layoutInputTailor = new TSLayoutInputTailor(this.inputData);

		init();
		pack();

		setLocationRelativeTo(owner);
	}

	/**
	 * Initializes all of the widgets on the dialog.
	 */
	protected void init() {
		UIManager.put("Button.showMnemonics", Boolean.TRUE);
		// Labels must be loaded before makeButtonPanel(), which reads them for the button texts.
		labels = TSEResourceBundleWrapper.getSystemLabelBundle();

		buttonPanel = makeButtonPanel();
		tabbedPane = createTabbedPane();
		// select the layout that corresponds to the recorded layout style
		selectCorrectTab();
		tabbedPane.addKeyListener(this);

		Container contents = getContentPane();
		Dimension tabbedPaneDimension = tabbedPane.getPreferredSize();
		Dimension buttonPaneDimension = buttonPanel.getPreferredSize();
		// The content pane uses absolute positioning with a 12-pixel margin. For a 400x300 tabbed
		// pane and a 350x30 button panel, the width is 400, the buttons sit at y = 24 + 300 = 324,
		// and the content size is 424 x 366.
		int spacerInset = 12;
		int width = (int) Math.max(tabbedPaneDimension.getWidth(),
			buttonPaneDimension.getWidth());
		tabbedPane.setBounds(spacerInset, spacerInset, width,
			(int) tabbedPaneDimension.getHeight());
		buttonPanel.setBounds(spacerInset, 2 * spacerInset
			+ (int) tabbedPaneDimension.getHeight(), width,
			(int) buttonPaneDimension.getHeight());

		((JPanel) contents).setPreferredSize(new Dimension(2 * spacerInset
			+ width, 3 * spacerInset
			+ (int) tabbedPaneDimension.getHeight()
			+ (int) buttonPaneDimension.getHeight()));

		// With a null layout, the bounds set above are final, and only the preferred size set
		// earlier drives pack().
		contents.setLayout(null);
		contents.add(tabbedPane);
		contents.add(buttonPanel);

		addKeyListener(new TSEButtonKeyListener(this, this));
		// The dialog is hidden rather than disposed so it can be shown again. Closing it resets
		// the tabs, discarding unapplied edits.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				onReset();
			}
		});
	}

	/**
	 * Gets the canvas pool.
	 */
	public TSSwingCanvasPool getCanvasPool() {
		return canvasPool;
	}

	/**
	 * Sets the canvas pool.
	 */
	public void setCanvasPool(TSSwingCanvasPool value) {
		// Leaving the old pool first means the dialog listens to at most one pool at a time.
		if (canvasPool != null) {
			canvasPool.removeListener(this);
		}

		canvasPool = value;

		if (canvasPool != null) {
			canvasPool.addListener(this);

			// The instanceof test is also false when there is no active canvas, so a null canvas
			// is never passed on here.
			if (canvasPool.getActiveCanvas() instanceof TSBaseSwingCanvas) {
				setCanvas(canvasPool.getActiveCanvas(),
					getCanvasInputData(canvasPool.getActiveCanvas()));
			}
		}
	}

	/**
	 * Handles active canvas changes in the canvas pool.
	 * 
	 * @param previousActiveCanvas
	 *        the previous active canvas.
	 * @param newActiveCanvas
	 *        the new active canvas.
	 */
	public void activeCanvasChanged(TSSwingCanvasPool canvasPool,
		TSSwingCanvas previousActiveCanvas, TSSwingCanvas newActiveCanvas) {
		// Tabs follow the active canvas of any pool that notifies this dialog, but the dialog's
		// own canvas follows only its own pool.
		for (int i = 0; i < numberOfTabs; ++i) {
			tabs[i].setCanvas(newActiveCanvas);
		}

		if (canvasPool == getCanvasPool()) {
			setCanvas(newActiveCanvas,
				getCanvasInputData(newActiveCanvas));
		}
	}

	/**
	 * Gets the input data for the given canvas.
	 * 
	 * @param canvas
	 *        the canvas for which to get the input data.
	 * @return the input data for the given canvas.
	 */
	private TSEAllOptionsServiceInputData getCanvasInputData(
		TSBaseSwingCanvas canvas) {
		TSEAllOptionsServiceInputData inputData = null;

		// The input data is looked up per graph manager under the "LAYOUT_INPUT_DATA" key. A null
		// canvas yields null.
		if (canvas != null) {
			// get the service input data from the application reference
			inputData = (TSEAllOptionsServiceInputData)TSApplicationReference.getInstance().getReference(
				canvas.getGraphManager(),
				"LAYOUT_INPUT_DATA");
		}

		return inputData;
	}

	/**
	 * Creates the tabbed pane for the dialog.
	 * 
	 * @see #createAppropriateTab
	 */
	public JTabbedPane createTabbedPane() {
		JTabbedPane tabbedPane = new JTabbedPane();
		Color background = new JPanel().getBackground();
		int skippedTabs = 0;
		double accumulatingTabWidths = 0;
		// Starting at -1 means the preferred size below is only overridden when at least one tab
		// was created.
		double maxNonFlowNonSequenceTabsWidth = -1;

		int j = getNumberOfTabs();
		getClass().getName();

		for (int i = 0; i < j; ++i) {
			String name = getTabNames()[i];
			TSETabComponent tabComponent = createAppropriateTab(name);

			if (tabComponent != null) {
				// name the panel and add it to the tabbed pane
				Image image = TSEImage.loadImage(getClass(), "images/"
					+ name.toLowerCase() + ".png");

				if (image != null) {
					tabbedPane.addTab(name, new ImageIcon(image),
						tabComponent);
				} else {
					tabbedPane.addTab(name, tabComponent);
				}

				// put panels in array of panels
				tabs[i - skippedTabs] = tabComponent;
				tabbedPane.setBackgroundAt(i - skippedTabs, background);

				maxNonFlowNonSequenceTabsWidth = Math.max(maxNonFlowNonSequenceTabsWidth,
					tabComponent.getPreferredSize().getWidth());

				TabbedPaneUI tabUI = tabbedPane.getUI();
				accumulatingTabWidths += tabUI.getTabBounds(tabbedPane,
						i-skippedTabs).getWidth();
			} else {
				skippedTabs++;
			}

			// This runs on every pass, so after the loop numberOfTabs equals the number of tabs
			// actually created, and is 0 if every name was skipped.
			setNumberOfTabs(i - skippedTabs + 1);
		}

		tabbedPane.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));

		if (maxNonFlowNonSequenceTabsWidth > 0) {
			// expand the width of the tabbed pane to fit the widest tab
			// component and all of the tab headers
			double dimensionHeight = 0.0;

			// The preferred width becomes the largest of the pane's own width, the widest tab
			// component and the summed tab header widths, so neither the content nor the headers
			// are clipped. The height is left unchanged.
			dimensionHeight = Math.max(
				tabbedPane.getPreferredSize().getWidth(),
				maxNonFlowNonSequenceTabsWidth);
			dimensionHeight = Math.max(dimensionHeight,
				accumulatingTabWidths);
			tabbedPane.setPreferredSize(new Dimension((int)dimensionHeight,
				(int)tabbedPane.getPreferredSize().getHeight()));
		}

		return tabbedPane;
	}

	/**
	 * Selects the tab corresponding to the last used layout.
	 */
	protected void selectCorrectTab() {
		// With no tabs, setSelectedIndex(0) on the empty pane would throw, so this guard is
		// required.
		if (numberOfTabs > 0 && getGraph() != null) {

			// The tailor is rebuilt because setCanvas() may have replaced inputData since the last
			// call.
			this.layoutInputTailor = new TSLayoutInputTailor(this.inputData);

			int operation = this.layoutInputTailor.getOperation();
			int layoutStyle = this.layoutInputTailor.getLayoutStyle(getGraph());

			// looks for the tab corresponding to the last used layout,
			// the first tab is selected if none matches
			int selectedIndex = 0;

			for (int i = 0; i < getNumberOfTabs(); ++i) {
				if (tabs[i] != null
					&& tabs[i].getOperation() == operation) {
					// For the operation that onLayout() turns into a TSELayoutCommand, the tab
					// must also match the graph's layout style. For the routing operation, the
					// first tab with that operation wins. If nothing matches, index 0 stays
					// selected.
					if (operation == 1000) {
						if (tabs[i].getLayoutStyle() == layoutStyle) {
							selectedIndex = i;
							break;
						}
					} else if (operation == 1001) {
						selectedIndex = i;
						break;
					}
				}
			}

			tabbedPane.setSelectedIndex(selectedIndex);
		}
	}

	/**
	 * Creates an appropriate panel with the given title.
	 */
	protected abstract TSETabComponent createAppropriateTab(String title);

	/**
	 * Makes and configures the panel with the buttons on the bottom of the
	 * dialog.
	 */
	public JPanel makeButtonPanel() {
		JPanel buttonPanel;
		buttonPanel = new JPanel();

		okButton = new JButton(labels.getStringSafely("OK"));
		okButton.setActionCommand("ok");
		okButton.addActionListener(this);

		cancelButton = new JButton(labels.getStringSafely("Cancel"));
		cancelButton.setActionCommand("cancel");
		cancelButton.addActionListener(this);

		applyButton = new JButton(labels.getStringSafely("Apply"));
		applyButton.setActionCommand("apply");
		applyButton.addActionListener(this);
		applyButton.setMnemonic('a');

		layoutButton = new JButton(labels.getStringSafely("Layout"));
		layoutButton.setActionCommand("layout");
		layoutButton.addActionListener(this);
		layoutButton.setMnemonic('l');

		resetButton = new JButton(labels.getStringSafely("Reset"));
		resetButton.setActionCommand("reset");
		resetButton.addActionListener(this);
		resetButton.setMnemonic('r');

		defaultsButton = new JButton(labels.getStringSafely("Defaults"));
		defaultsButton.setActionCommand("defaults");
		defaultsButton.addActionListener(this);
		defaultsButton.setMnemonic('d');

		deactivateButtons();

		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(okButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		buttonPanel.add(applyButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		buttonPanel.add(layoutButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		buttonPanel.add(resetButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		buttonPanel.add(defaultsButton);

		int buttonWidth = 0;
		List<JButton> buttons = new Vector<JButton>();
		buttons.add(okButton);
		buttons.add(cancelButton);
		buttons.add(applyButton);
		buttons.add(layoutButton);
		buttons.add(resetButton);
		buttons.add(defaultsButton);

		for (JButton button : buttons) {
			int width;
			width = (int) button.getPreferredSize().getWidth();
			buttonWidth = Math.max(buttonWidth, width);
		}

		// Every button is given the width of the widest one, for example 75 if the widths are 60
		// and 75. The maximum size is needed as well, because BoxLayout would otherwise stretch
		// the buttons.
		for (JButton button : buttons) {
			Dimension buttonSize = new Dimension(buttonWidth,
				(int) button.getPreferredSize().getHeight());
			button.setSize(buttonSize);

			button.setPreferredSize(buttonSize);
			button.setMaximumSize(buttonSize);
		}

		// Layout needs both a canvas and a layout proxy.
		if (canvas == null || canvas.getLayoutProxy() == null)
			layoutButton.setEnabled(false);
		return buttonPanel;
	}

	/**
	 * Disposes of the dialog window and removes all listeners associated with
	 * this dialog.
	 * 
	 * @see #unregisterListeners()
	 * @see #registerListeners()
	 */
	public void dispose() {
		unregisterListeners();
		super.dispose();
	}

	/**
	 * The button listeners of this dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();

		if (command.equals("ok")) {
			// The dialog is hidden before the tabs are applied.
			setVisible(false);
			onApply();
		} else if (command.equals("cancel")) {
			onCancel();
		} else if (command.equals("apply")) {
			onApply();
		} else if (command.equals("layout")) {
			// Pending edits are applied first so the layout runs with them.
			onApply();
			onLayout();
		} else if (command.equals("reset")) {
			onReset();
		} else {
			// Any command not matched above, including "defaults", lands here.
			onDefaults();
		}
	}

	/**
	 * Resets the dialog and closes the dialog.
	 */
	public void onCancel() {
		setVisible(false);
		onReset();
	}

	/**
	 * Handles the escape key press in the dialog.
	 */
	protected void onEscape() {
		onCancel();
	}

	/**
	 * Applies the changes from all of the changed tab components.
	 */
	public void onApply() {
		if (getCanvas() != null) {
			TSBaseEventManager eventManager = (TSEEventManager) getCanvas().getGraphManager().
				getEventManager();
			int eventManagerContext = eventManager.getContext();

			// Event context 17 and coalescing are in force only while the tabs apply their edits.
			// The previous values are restored afterwards.
			eventManager.setContext(TSEEventContext.LAYOUT_PROPERTIES_DIALOG);

			boolean oldCoalesceFlag = eventManager.isCoalesce();

			eventManager.setCoalesce(true);

			for (int i = 0; i < numberOfTabs; ++i) {
				TSETabComponent tabComponent = tabs[i];

				// Unchanged tabs are skipped, so their values are not written back.
				if (tabComponent.isChanged()) {
					tabComponent.onApply();
				}
			}

			eventManager.setCoalesce(oldCoalesceFlag);
			eventManager.setContext(eventManagerContext);
			getCanvas().updateScrollBarValues();
			deactivateButtons();
		}
	}

	/**
	 * Performs the specified layout operation on the canvas.
	 */
	public void onLayout() {
		Object previousLayoutStyle = null;

		try {
			if (this.canvas.getLayoutProxy() == null)
				return;
			int operation = ((TSETabComponent) tabbedPane.getSelectedComponent()).getOperation();

			TSELayoutOperationCommand command = null;
			if (operation == 1000) {
				this.inputData.setOption(
					null,
					"all:all:none:operation",
					1000);

				int layoutStyle = ((TSETabComponent) tabbedPane.getSelectedComponent()).getLayoutStyle();

				// A tab layout style of 0 means the graph's current layout style is used.
				if (layoutStyle == 0)
					layoutStyle = this.layoutInputTailor.getLayoutStyle(getGraph());

				command = new TSELayoutCommand(this.canvas,
					this.inputData, layoutStyle);
			} else if (operation == 1001) {
				this.inputData.setOption(
					null,
					"all:all:none:operation",
					1001);

				command = new TSERoutingCommand(this.canvas,
					this.inputData);
			} else {
				// Other operations run nothing. The finally block below still runs for this return
				// and for the one above.
				return;
			}

			// change the mouse cursor to the wait cursor to indicate that the
			// layout is occurring
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// disable interaction of user with the graph
			getCanvas().setUserActionEnabled(false);
			// perform the layout
			this.canvas.getCommandManager().transmit(command);
		} catch (Exception exception) {
			callBack(exception);

			if (previousLayoutStyle != null) {
				inputData.setOption(getGraph(),
					"layout:all:graph:layoutStyle", previousLayoutStyle);
			}
		} finally {
			// on exception or not, reset the mouse cursor and enable user
			// interaction with the graph
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			// Every path out of the try block re-enables user interaction, including failed
			// commands.
			getCanvas().setUserActionEnabled(true);
		}
	}

	/**
	 * Resets the values in all widgets to the values specified in the input
	 * data.
	 */
	public void onReset() {
		for (int i = 0; i < numberOfTabs; ++i) {
			// Tabs without a graph are skipped.
			if (tabs[i].getGraph() != null) {
				tabs[i].onReset();
			}
		}

		deactivateButtons();
	}

	/**
	 * Calls onDefaults() for all of the tab panels.
	 */
	public void onDefaults() {
		for (int i = 0; i < numberOfTabs; ++i) {
			tabs[i].setChanged(true);
			tabs[i].onDefaults();
		}

		// The restored defaults count as unapplied edits, so Apply and Reset become enabled.
		activateButtons();
	}

	/**
	 * Activates the Apply, Layout, Reset and Defaults buttons.
	 */
	public void activateButtons() {
		applyButton.setEnabled(true);
		resetButton.setEnabled(true);

		if (canvas != null) {
			if (canvas.getLayoutProxy() != null)
				layoutButton.setEnabled(true);
			// Defaults stays enabled whenever a canvas exists, because deactivateButtons()
			// disables it only when there is no canvas.
			defaultsButton.setEnabled(true);
		}
	}

	/**
	 * Deactivates the Apply, Layout, Reset and Defaults buttons.
	 */
	public void deactivateButtons() {
		applyButton.setEnabled(false);
		resetButton.setEnabled(false);

		if (canvas == null || canvas.getLayoutProxy() == null)
			layoutButton.setEnabled(false);
		if (canvas == null)
			defaultsButton.setEnabled(false);
	}

	/**
	 * Registers the listeners for the current graph.
	 */
	public void registerListeners() {
		TSGraphManager graphManager = canvas.getGraphManager();
		TSEEventManager eventManager = (TSEEventManager) graphManager.getEventManager();

		// Drawing changes, selection changes and service input changes are all registered on the
		// canvas's graph manager. The matching removal is in unregisterListeners().
		eventManager.addDrawingChangeListener(graphManager, this,
			20971520L);
		eventManager.addSelectionChangeListener(graphManager, this,
			TSESelectionChangeEvent.GRAPH_SELECTION_CHANGED);
		eventManager.addServiceInputChangeListener(graphManager, this);
	}

	/**
	 * Unregisters the listeners for the current graph.
	 */
	public void unregisterListeners() {
		if (canvas != null) {
			((TSEEventManager) canvas.getGraphManager().getEventManager()).
				removeListener(this);
		}
	}

	/**
	 * Invoked whenever the drawing is changed.
	 */
	public void drawingChanged(TSDrawingChangeEvent event) {
		// An event of type 16777216L makes every tab run its onLayout(). Any other drawing change
		// that is delivered refreshes the tab margins instead.
		if (event.getType() == 16777216L) {
			for (int i = 0; i < getNumberOfTabs(); i++) {
				tabs[i].onLayout();
			}
		} else {
			updateTabMargins();
		}
	}

	/**
	 * Updates the tab margins to reflect the current state of the graph.
	 */
	private void updateTabMargins() {
		for (int i = 0; i < numberOfTabs; ++i) {
			if (tabs[i].getGraph() != null) {
				tabs[i].onMarginsChanged();
			}
		}

		deactivateButtons();
	}

	/**
	 * Invoked when the selection has changed. This finds the graph context
	 * for the selected objects (if there are any) and tells all the tab
	 * panels to set their graph context to the new graph. Note this will
	 * cause tabs other than the one currently displayed to lose any changes
	 * that were selected but not applied.
	 */
	public void selectionChanged(TSESelectionChangeEvent event) {
		onNewGraph();
	}

	/**
	 * Invoked when an option input change is performed.
	 * 
	 * @see TSServiceInputChangeListener
	 */
	public void serviceInputChanged(TSServiceInputChangeEvent event) {
		if (event.isGroupEvent()) {
			// A group event is unpacked so that each contained change goes through the
			// single-change handler.
			Iterator<TSServiceInputChangeEventData> iterator = ((TSGroupEventData)event.getData()).getDataList().iterator();

			while (iterator.hasNext()) {
				serviceInputChanged(iterator.next());
			}
		} else {
			serviceInputChanged((TSServiceInputChangeEventData)event.getData());
		}
	}

	/**
	 * Invoked when an option input change is performed.
	 * 
	 * @see TSServiceInputChangeListener
	 */
	public void serviceInputChanged(TSServiceInputChangeEventData data) {
		// Only changes of type 1L are handled. All others are ignored.
		if (data.getType() != 1L) {
			return;
		}

		// Changes to options of other graphs are ignored, except for the routing edge list checked
		// below.
		if (data.getOptionContext() == getGraph()) {
			if (data.getOptionName().equals(
				"layout:all:graph:layoutStyle")) {
				// The operation is switched first so that selectCorrectTab() matches tabs by
				// layout style.
				if (this.layoutInputTailor.getOperation() != 1000) {
					inputData.setOption(
						null,
						"all:all:none:operation",
						1000);
				}

				selectCorrectTab();
			} else {
				// Any other option change on the current graph reloads the tabs from the input
				// data.
				onReset();
			}
		}

		// reselect the tab when the routed edge list changes
		if (data.getOptionName().equals("routing:all:graphManager:edgeList")) {
			selectCorrectTab();
		}
	}

	/**
	 * Occurs when a different graph is chosen in the Graph Window. This tells
	 * all the basic tab panels to set their graph context to the new graph.
	 * Note this will cause tabs other than the one currently displayed to lose
	 * any changes that were selected but not applied.
	 */
	public void onNewGraph() {
		TSEGraph graph = getGraph();

		// Every tab is rebound to the current graph and then reset, so edits on tabs that were not
		// applied are lost.
		for (int i = 0; i < getNumberOfTabs(); i++) {
			tabs[i].setChanged(true);
			tabs[i].setGraph(graph);
		}

		onReset();
		selectCorrectTab();
		deactivateButtons();
	}

	/**
	 * Invoked when a global option setting is changed.
	 */
	public void onGlobalOptionChanged(String optionName, Object optionValue) {
		TSETabComponent[] tabs = getTabs();

		for (int i = 0; i < getNumberOfTabs(); i++) {
			tabs[i].onGlobalOptionChanged(optionName, optionValue);
		}
	}

	/**
	 * Gets the current graph window.
	 */
	public TSSwingCanvas getGraphWindow() {
		return getCanvas();
	}

	/**
	 * Gets the current graph window.
	 */
	public TSSwingCanvas getCanvas() {
		return canvas;
	}

	/**
	 * Sets the current graph window.
	 */
	public void setGraphWindow(TSSwingCanvas value, TSEAllOptionsServiceInputData inputData) {
		setCanvas(value, inputData);
	}

	/**
	 * Sets the canvas to the specified value.
	 */
	public void setCanvas(TSSwingCanvas value, TSEAllOptionsServiceInputData inputData) {
		// Listeners on the old canvas are removed before switching, so events from it stop
		// reaching this dialog.
		if (getCanvas() != null) {
			unregisterListeners();
		}

		this.canvas = value;
		this.inputData = inputData;
		TSETabComponent[] tabs = getTabs();
		for (int i = 0; i < numberOfTabs; ++i) {
			TSETabComponent tab = tabs[i];
			tab.setServiceInputData(inputData);
		}

		JPanel pane = (JPanel) getContentPane();

		if (getCanvas() != null) {
			// Adding the tabbed pane again is harmless when it is already present, since
			// Container.add first removes a component from its current parent.
			pane.add(tabbedPane);
			pane.revalidate();
			pane.repaint();
			registerListeners();
			onNewGraph();
		} else {
			// With no canvas, getGraph() returns null, so the tabs are rebound to no graph before
			// the pane is removed.
			onNewGraph();
			deactivateButtons();
			pane.remove(tabbedPane);
			pane.revalidate();
			pane.repaint();
		}
	}

	/**
	 * Gets the graph context associated with this canvas and dialog.
	 * 
	 * @see TSEGraph
	 */
	public TSEGraph getGraph() {
		TSEGraph graph = null;

		if (canvas != null) {
			// The selected graph takes precedence, with the main display graph as the fallback.
			// The result is null only without a canvas or when neither graph exists.
			graph = canvas.getGraphManager().selectedGraph();

			if (graph == null) {
				graph = (TSEGraph)canvas.getGraphManager().getMainDisplayGraph();
			}
		}

		return graph;
	}

	/**
	 * Gets the number of TSETabComponents on this dialog.
	 */
	public int getNumberOfTabs() {
		return numberOfTabs;
	}

	/**
	 * Sets the number of TSETabComponents on this dialog.
	 */
	public void setNumberOfTabs(int value) {
		// Loops index tabs up to this value, so it must not exceed the length of the tabs array.
		numberOfTabs = value;
	}

	/**
	 * Gets the TSETabComponents that are the tabs on this dialog.
	 */
	public TSETabComponent[] getTabs() {
		return tabs;
	}

	/**
	 * Sets the TSETabComponents that are the tabs on this dialog.
	 */
	public void setTabs(TSETabComponent[] value) {
		tabs = value;
	}

	/**
	 * Gets the "OK" button.
	 */
	public JButton getOKButton() {
		return okButton;
	}

	/**
	 * Gets the "Cancel" button.
	 */
	public JButton getCancelButton() {
		return cancelButton;
	}

	/**
	 * Selects the correct tab if the dialog is being shown, then calls
	 * super.setVisible.
	 */
	public void setVisible(boolean state) {
		if (state) {
			// The tab is reselected on every show so it reflects the layout style recorded at that
			// moment.
			selectCorrectTab();
		}

		super.setVisible(state);
	}

	/**
	 * Registers a dialog callback listener.
	 */
	public void registerCallBackListener(TSDialogCallBackListener listener) {
		setCallBackHandler(listener);
	}

	/**
	 * Sets the call back listener.
	 */
	public void setCallBackHandler(TSDialogCallBackListener listener) {
		callBackHandler = listener;
	}

	/**
	 * Gets the call back listener.
	 */
	public TSDialogCallBackListener getCallBackHandler() {
		return callBackHandler;
	}

	/**
	 * Calls the call back listener.
	 */
	public Object callBack(Object value) {
		Object object = null;

		// Without a registered handler, this returns null.
		if (callBackHandler != null) {
			object = callBackHandler.uponCallBack(value);
		}

		return object;
	}

	/**
	 * Gets tab names, default implementation returns no tabs.
	 * 
	 * @return Tab names.
	 */
	protected String[] getTabNames() {
		// With no names, the dialog has zero tabs. Subclasses supply the real list.
		return new String[] { };
	}

	/**
	 * Handling of CTRL-TAB in this dialog.
	 */
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_TAB
			&& (e.getModifiers() & KeyEvent.CTRL_MASK) != 0) {
			// switch to next tab
			tabbedPane.setSelectedIndex((tabbedPane.getSelectedIndex() + 1) % getNumberOfTabs());
		}
	}

	public void keyReleased(KeyEvent e) {
		// do nothing
	}

	public void keyTyped(KeyEvent e) {
		// do nothing
	}
}
