// Stand-in for the Windows look and feel's combo box UI, which only Windows JDKs ship. It is the
// basic combo box UI under the Windows UI's name, so that code testing for the Windows UI and
// subclassing it compiles and runs everywhere; no UI in this JDK is ever one of these.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * The basic combo box UI under the Windows combo box UI's name.
 */
public class WindowsComboBoxUI extends BasicComboBoxUI {
}
