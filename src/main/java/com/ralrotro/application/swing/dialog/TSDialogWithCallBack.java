package com.ralrotro.application.swing.dialog;

/**
 * A dialog that hands values back to a registered {@link TSDialogCallBackListener}.
 */
public interface TSDialogWithCallBack {
}
