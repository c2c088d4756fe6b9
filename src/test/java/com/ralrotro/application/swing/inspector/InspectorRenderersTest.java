package com.ralrotro.application.swing.inspector;

import static org.junit.Assert.*;

import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.licensing.TSLicenseRuntimeException;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Test;

public class InspectorRenderersTest {

    @Test
    public void colorsShowASwatchAndTheirValuesAndFontsTheirDescriptionInThemselves() {
        JTable table = new JTable(1, 2);
        JLabel color = (JLabel) new TSEColorRenderer()
            .getTableCellRendererComponent(table, new TSEColor(255, 0, 0), false, false, 0, 1);
        assertEquals("255 0 0", color.getText());
        assertNotNull(color.getIcon());
        JLabel none = (JLabel) new TSEColorRenderer()
            .getTableCellRendererComponent(table, "x", false, false, 0, 1);
        assertNull(none.getIcon());

        JLabel font = (JLabel) new TSEFontRenderer()
            .getTableCellRendererComponent(table, new TSEFont("Serif-bold-30"), false, false, 0, 1);
        assertEquals("Serif-bold-30", font.getText());
        assertEquals(Font.BOLD, font.getFont().getStyle());
        assertEquals(table.getFont().getSize(), font.getFont().getSize());
    }

    @Test(expected = TSLicenseRuntimeException.class)
    public void theInspectorTableIsRefusedByItsLicence() {
        new TSEInspector((TSSwingCanvas) null);
    }
}
