/*
 * Provides a JDialog whose root pane hides the dialog when Escape is pressed anywhere in its
 * window. The constructors only forward to JDialog; the key binding is installed in
 * createRootPane, and subclasses can override onEscape to change the response.
 */
package com.ralrotro.application.swing.dialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class TSEscDialog extends JDialog
{
    public TSEscDialog()
    {
        super();
    }

    public TSEscDialog(Frame owner)
    {
        super(owner);
    }

    public TSEscDialog(Frame owner, boolean modal)
    {
        super(owner, modal);
    }

    public TSEscDialog(Frame owner, String title)
    {
        super(owner, title);
    }

    public TSEscDialog(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
    }

    public TSEscDialog(Dialog owner)
    {
        super(owner);
    }

    public TSEscDialog(Dialog owner, boolean modal)
    {
        super(owner, modal);
    }

    public TSEscDialog(Dialog owner, String title)
    {
        super(owner, title);
    }

    public TSEscDialog(Dialog owner, String title, boolean modal)
    {
        super(owner, title, modal);
    }

    /**
     * JDialog calls this during its own construction, so the binding exists whichever constructor
     * is used.
     */
    protected JRootPane createRootPane()
    {
        ActionListener listener = new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                onEscape();
            }
        };
        JRootPane rp = new JRootPane();
        KeyStroke keyStroke =
             KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 );
        // WHEN_IN_FOCUSED_WINDOW fires the action whichever component in the dialog holds focus.
        rp.registerKeyboardAction( listener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW );
        return rp;
    }

    /**
     * The default only hides the dialog; it does not dispose it.
     */
    protected void onEscape()
    {
        setVisible( false );
    }
}
