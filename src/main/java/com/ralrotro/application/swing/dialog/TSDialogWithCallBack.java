package com.ralrotro.application.swing.dialog;

/**
 * A dialog that hands values back to a registered {@link TSDialogCallBackListener}.
 */
public interface TSDialogWithCallBack {

    /**
     * Registers the listener that receives the values this dialog hands back.
     *
     * @param listener the listener.
     */
    void registerCallBackListener(TSDialogCallBackListener listener);

    /**
     * Sets the listener that receives the values this dialog hands back.
     *
     * @param listener the listener.
     */
    void setCallBackHandler(TSDialogCallBackListener listener);

    /**
     * Returns the listener that receives the values this dialog hands back.
     *
     * @return the listener, or null.
     */
    TSDialogCallBackListener getCallBackHandler();

    /**
     * Hands the given value to the registered listener.
     *
     * @param value the value to send back.
     * @return the listener's answer, or null without a listener.
     */
    Object callBack(Object value);
}
