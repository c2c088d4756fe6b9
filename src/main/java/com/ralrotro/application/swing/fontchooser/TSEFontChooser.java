/*
 * Builds a panel that lets the user pick a font family, style and size, with a label that previews
 * the current choice. The three combo boxes all report to the panel's actionPerformed, which
 * rebuilds the sample label's font from them. getSelectedFont reads the boxes; when the size text
 * cannot be used, it falls back to the size the sample already shows. The static showDialog puts a
 * new panel into an OK/Cancel option pane and reads the font only when OK is chosen.
 */
package com.ralrotro.application.swing.fontchooser;

import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A panel for choosing a font: its family, its style and its size, with a sample written in the
 * chosen font. {@link #showDialog(Component, String, Font)} shows it in a modal dialog.
 */
public class TSEFontChooser extends JPanel implements ActionListener {

    /**
     * The font sizes offered; any other size may be typed in.
     */
    static final String[] SIZES = { "8", "9", "10", "11", "12", "14", "16", "18", "20", "24",
        "28", "36", "48", "72" };

    /**
     * The style keys, indexed by the Font style constants (PLAIN 0, BOLD 1, ITALIC 2).
     */
    static final String[] STYLE_KEYS = { "Plain", "Bold", "Italic", "Bold_Italic" };

    /**
     * Lists the font families installed in the local graphics environment.
     */
    JComboBox familyBox;

    /**
     * Its item indexes are the Font style values, so the selected index is used directly as the
     * style.
     */
    JComboBox styleBox;

    /**
     * Editable, so sizes outside SIZES can be typed in.
     */
    JComboBox sizeBox;

    /**
     * Shows the sample text in the chosen font; its font size also serves as the fallback size in
     * getSelectedFont.
     */
    JLabel sample;

    /**
     * Creates a chooser showing the given font, or the dialog font when it is null.
     *
     * @param initialFont the font selected at first.
     */
    TSEFontChooser(Font initialFont) {
        super(new BorderLayout(6, 6));
        // A null font is replaced by 12-point plain Dialog, so the rest of the constructor always
        // has a family, a style and a size to select.
        Font font = initialFont != null ? initialFont : new Font("Dialog", Font.PLAIN, 12);
        TSEResourceBundleWrapper labels = TSEResourceBundleWrapper.getSystemLabelBundle();

        familyBox = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment()
            .getAvailableFontFamilyNames());
        // A non-editable JComboBox ignores an item that is not in its list, so a family that is
        // not installed leaves the first family selected.
        familyBox.setSelectedItem(font.getFamily());
        String[] styles = new String[STYLE_KEYS.length];
        for (int i = 0; i < styles.length; i++) {
            // Each style label comes from the system label bundle under its key, so the labels
            // follow the current locale.
            styles[i] = labels.getStringSafely(STYLE_KEYS[i]);
        }
        styleBox = new JComboBox(styles);
        // Works because the style value doubles as the index: PLAIN 0, BOLD 1, ITALIC 2, and BOLD
        // | ITALIC 3 for Bold_Italic.
        styleBox.setSelectedIndex(font.getStyle());
        sizeBox = new JComboBox(SIZES);
        sizeBox.setEditable(true);
        // On the editable box, a size that is not in SIZES, such as 13, still appears as the typed
        // text.
        sizeBox.setSelectedItem(String.valueOf(font.getSize()));

        JPanel choices = new JPanel(new BorderLayout(6, 0));
        choices.add(familyBox, BorderLayout.CENTER);
        JPanel styleAndSize = new JPanel(new BorderLayout(6, 0));
        styleAndSize.add(styleBox, BorderLayout.CENTER);
        styleAndSize.add(sizeBox, BorderLayout.EAST);
        choices.add(styleAndSize, BorderLayout.EAST);

        sample = new JLabel(labels.getStringSafely("Sample_Text__Sample_Text"),
            SwingConstants.CENTER);
        sample.setPreferredSize(new Dimension(360, 80));
        sample.setBorder(BorderFactory.createEtchedBorder());

        add(choices, BorderLayout.NORTH);
        add(sample, BorderLayout.CENTER);

        // The listeners are added only after every box has its initial selection and the sample
        // exists; added earlier, the setup calls would reach updateSample before the sample is
        // created.
        familyBox.addActionListener(this);
        styleBox.addActionListener(this);
        sizeBox.addActionListener(this);
        // Sets the sample's first font, which getSelectedFont later uses as its fallback size.
        updateSample();
    }

    /**
     * Returns the font chosen in the panel. A size that is not a positive number keeps the size
     * shown in the sample.
     *
     * @return the chosen font.
     */
    Font getSelectedFont() {
        int size = sample.getFont().getSize();
        try {
            // String.valueOf turns a null item into "null", so an empty choice ends up in the
            // catch block like any text that is not a number.
            int typed = Integer.parseInt(String.valueOf(sizeBox.getSelectedItem()).trim());
            // Zero and negative numbers keep the fallback size but leave the typed text in the
            // box; for example, "0" gives the sample's current size.
            if (typed > 0) {
                size = typed;
            }
        } catch (NumberFormatException e) {
            // Text that is not a number, such as "abc", is replaced by the fallback size so the
            // box shows the size that is actually used.
            sizeBox.setSelectedItem(String.valueOf(size));
        }
        return new Font((String) familyBox.getSelectedItem(), styleBox.getSelectedIndex(), size);
    }

    void updateSample() {
        sample.setFont(getSelectedFont());
    }

    /**
     * Updates the sample when the family, the style or the size changes.
     */
    public void actionPerformed(ActionEvent e) {
        updateSample();
    }

    /**
     * Shows a modal font chooser dialog.
     *
     * @param parent the component the dialog belongs to; may be null.
     * @param title the title of the dialog.
     * @param initialFont the font selected at first; may be null.
     * @return the chosen font, or null if the dialog was cancelled or closed.
     */
    public static Font showDialog(Component parent, String title, Font initialFont) {
        TSEFontChooser chooser = new TSEFontChooser(initialFont);
        int answer = JOptionPane.showConfirmDialog(parent, chooser, title,
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Cancel, closing the window and any answer other than OK return null; the font is read
        // only after OK.
        return answer == JOptionPane.OK_OPTION ? chooser.getSelectedFont() : null;
    }
}
