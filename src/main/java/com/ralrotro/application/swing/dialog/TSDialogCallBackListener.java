package com.ralrotro.application.swing.dialog;

/**
 * Receives what a dialog with a call back hands back, for example an exception raised while the
 * dialog did its work.
 *
 * @see TSDialogWithCallBack
 */
public interface TSDialogCallBackListener {

    /**
     * Called by the dialog with the value it hands back.
     *
     * @param value the value the dialog sends back.
     * @return the answer of the listener, passed back to the dialog.
     */
    Object uponCallBack(Object value);
}
