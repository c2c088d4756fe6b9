package com.ralrotro.application.swing.fontchooser;

import static org.junit.Assert.*;

import java.awt.Font;

import org.junit.Test;

public class TSEFontChooserTest {

    @Test
    public void choosesFamilyStyleAndSizeAndIgnoresABadSize() {
        TSEFontChooser chooser = new TSEFontChooser(new Font("Dialog", Font.BOLD, 14));
        Font font = chooser.getSelectedFont();
        assertEquals(Font.BOLD, font.getStyle());
        assertEquals(14, font.getSize());

        chooser.styleBox.setSelectedIndex(Font.BOLD | Font.ITALIC);
        chooser.sizeBox.setSelectedItem("20");
        assertEquals(chooser.getSelectedFont(), chooser.sample.getFont());
        assertEquals(20, chooser.sample.getFont().getSize());
        assertTrue(chooser.sample.getFont().isItalic());

        chooser.sizeBox.setSelectedItem("big");
        assertEquals(20, chooser.getSelectedFont().getSize());
        assertEquals("20", chooser.sizeBox.getSelectedItem());
    }
}
