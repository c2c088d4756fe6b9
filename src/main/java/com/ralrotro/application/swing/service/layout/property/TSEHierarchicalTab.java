/*
 * Builds a tab holding a titled column of four mutually exclusive radio buttons, one per level
 * direction. A button's index equals the option value it stands for. setValues reads the graph's
 * current direction through the hierarchical input tailor and selects the matching button, and
 * onApply stores the index of the selected button under the hierarchical level direction key.
 * Every button reports its clicks to actionPerformed, which marks the tab changed so the dialog
 * can enable its apply and reset buttons.
 */
package com.ralrotro.application.swing.service.layout.property;

import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.TSHierarchicalLayoutInputTailor;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The tab of the hierarchical layout style: the direction in which the levels of the graph
 * follow each other.
 */
public class TSEHierarchicalTab extends TSETabComponent {

    /**
     * The label keys of the level directions, indexed by their option values.
     */
    static final String[] LEVEL_DIRECTION_KEYS =
        { "Top_To_Bottom", "Left_To_Right", "Bottom_To_Top", "Right_To_Left" };

    /**
     * Keyboard mnemonics parallel to LEVEL_DIRECTION_KEYS; both arrays must keep the same length
     * and order, or buttons get the wrong mnemonic or the loop in init runs past this array.
     */
    static final char[] LEVEL_DIRECTION_MNEMONICS = { 't', 'l', 'b', 'r' };

    /**
     * One radio button per level direction, indexed by the option value.
     */
    protected JRadioButton[] levelDirectionRadioButtons;

    /**
     * Creates the tab for the given graph and input data, in the given layout dialog.
     */
    public TSEHierarchicalTab(TSSwingCanvas swingCanvas, TSEGraph graph,
                              TSServiceInputData inputData, JDialog layoutDialog) {
        super(swingCanvas, graph, inputData, layoutDialog);
    }

    /**
     * Builds a radio button for each level direction.
     */
    protected void init() {
        // super.init() runs first so layoutHelper exists before onApply looks up the owner of the
        // direction key.
        super.init();
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setAlignmentX(Component.LEFT_ALIGNMENT);

        JPanel directionPanel = createBoxLayoutPanel(false);
        directionPanel.setAlignmentY(TOP_ALIGNMENT);
        // The group keeps at most one direction selected at a time.
        ButtonGroup group = new ButtonGroup();
        levelDirectionRadioButtons = new JRadioButton[LEVEL_DIRECTION_KEYS.length];
        for (int i = 0; i < LEVEL_DIRECTION_KEYS.length; i++) {
            levelDirectionRadioButtons[i] =
                createRadioButton(LEVEL_DIRECTION_KEYS[i], LEVEL_DIRECTION_MNEMONICS[i]);
            group.add(levelDirectionRadioButtons[i]);
            // A 5-pixel gap goes between buttons but not above the first one.
            if (i > 0) {
                directionPanel.add(createVerticalRigidArea(5));
            }
            directionPanel.add(levelDirectionRadioButtons[i]);
        }
        createCompoundBorder(directionPanel, "Level_Direction", 0, 6, 6, 6);

        add(directionPanel);
        // The glue takes the spare width, so the direction panel stays at its preferred width on
        // the left instead of stretching across the tab.
        add(Box.createHorizontalGlue());
        createEmptyBorder(this, 5, 5, 5, 5);
    }

    /**
     * Selects the radio button of the graph's level direction.
     */
    public void setValues(TSServiceInputData inputData) {
        int direction = new TSHierarchicalLayoutInputTailor(inputData, getGraph())
            .getLevelDirection();
        // A direction outside 0 to 3 leaves the current selection unchanged instead of indexing
        // past the array.
        if (direction >= 0 && direction < levelDirectionRadioButtons.length) {
            levelDirectionRadioButtons[direction].setSelected(true);
        }
    }

    /**
     * Marks the tab changed when a level direction is chosen.
     */
    public void actionPerformed(ActionEvent e) {
        activateButtons();
    }

    /**
     * Stores the selected level direction.
     */
    public void onApply() {
        super.onApply();
        // Only the selected button's index is stored; if no button is selected, for example after
        // setValues got an out-of-range direction, no direction option is written at all.
        for (int i = 0; i < levelDirectionRadioButtons.length; i++) {
            if (levelDirectionRadioButtons[i].isSelected()) {
                processChoices("layout:hierarchical:graph:levelDirection", i);
            }
        }
    }

    /**
     * Returns 1, the hierarchical style.
     */
    public int getLayoutStyle() {
        return 1;
    }
}
