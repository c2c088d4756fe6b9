package com.ralrotro.interactive.command.editing;

import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.interactive.swing.TSSwingCanvas;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * Panel that displays the progress bar and the Cancel button.
 */
public class LayoutProgressPanel extends JPanel implements ActionListener {
    /**
     * Progress bar.
     */
    JProgressBar progressBar;

    /**
     * Cancel button.
     */
    JButton cancelButton;

    /**
     * Resource bundle wrapper.
     */
    TSEResourceBundleWrapper resourceBundle;

    /**
     * Canvas instance.
     */
    TSSwingCanvas canvas;

    /**
     * Timer instance that updates the progress bar every 250 milliseconds.
     */
    Timer progressTimer;

    /**
     * Integer that holds the progress value.
     */
    private int progress = 0;

    /**
     * Constructor.
     * @param c Canvas object for which this panel is created.
     */
    public LayoutProgressPanel(TSSwingCanvas c) {
        resourceBundle = TSEResourceBundleWrapper.getSystemLabelBundle();
        canvas = c;
        cancelButton = new JButton(resourceBundle.getStringSafely("Cancel"));
        cancelButton.addActionListener(this);
        // Capping the maximum size at the minimum size keeps layouts that respect maximum size
        // from stretching the button.
        cancelButton.setMaximumSize(cancelButton.getMinimumSize());
        // The range 0 to 100 matches the wrap by modulo 100 in actionPerformed.
        progressBar = new JProgressBar(0, 100);
        progressBar.setMaximumSize(progressBar.getMinimumSize());
        // The same listener serves the timer and the button, so actionPerformed tells them apart
        // by event source; the timer does nothing until startTimer is called.
        progressTimer = new Timer(250, this);
        setOpaque(true);
        // An alpha of 100 out of 255 gives a translucent white background.
        setBackground(new Color(255, 255, 255, 100));
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        // The 5-pixel top inset applies to the progress bar and the button; it is reset to 0 for
        // the filler.
        gbc.insets = new Insets(5, 0, 0, 0);
        add(progressBar, gbc);
        gbc.gridx = 1;
        gbc.gridy = 1;
        add(cancelButton, gbc);
        Dimension d0 = new Dimension(0, 0);
        Dimension d1 = new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
        Box.Filler filler = new Box.Filler(d0, d0, d1);
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.insets = new Insets(0, 0, 0, 0);
        // The filler in row 2 takes all extra vertical space, so the bar and button stay at the
        // top of the panel.
        gbc.weighty = 1.0;
        add(filler, gbc);
    }

    // begin java.awt.event.ActionListener implementation
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == progressTimer) {
            // Progress steps by 5 and wraps: 95 + 5 = 100 becomes 0, so the bar cycles through 20
            // values every 5 seconds at 250 ms per tick.
            progress += 5;
            progress %= 100;
            progressBar.setValue(progress);
        } else if (event.getSource() == cancelButton) {
            canvas.cancelLayout();
            // Removing the listener and disabling the button means this panel calls cancelLayout
            // at most once.
            cancelButton.removeActionListener(this);
            cancelButton.setEnabled(false);
        }
    }

    // end java.awt.event.ActionListener implementation

    /**
     * Start the progress bar timer.
     */
    public void startTimer() {
        progressTimer.start();
    }

    /**
     * Release all objects that have been allocated by this instance.
     */
    public void release() {
        // After release the fields are null, so startTimer or a timer event would throw
        // NullPointerException.
        cancelButton.removeActionListener(this);
        cancelButton = null;
        progressTimer.removeActionListener(this);
        progressTimer = null;
        progressBar = null;
        resourceBundle = null;
        canvas = null;
    }
}
