package com.ralrotro.application.swing.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 *    Listener for mapping the Carriage Return key to an
 *  ActionEvent for the focused button of a dialog.
 *
 */

public class TSEButtonKeyListener extends KeyAdapter {


    JDialog dialog;
    ActionListener listener;

    public TSEButtonKeyListener(JDialog dialog, ActionListener  listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    /**
     * Fires only for Enter while a JButton holds focus. The event carries the button as source and
     * its action command, so one listener shared by several buttons can tell them apart.
     */
    public void keyPressed(KeyEvent event) {

        /*
            Fire an action for the focused button when user presses the enter key.
        */

        if(event.getKeyCode()==KeyEvent.VK_ENTER
           && dialog.getFocusOwner() instanceof JButton)
        {
                JButton b = (JButton)dialog.getFocusOwner();

            listener.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED,
                b.getActionCommand()));
        }
    }


}
