/*
 * Tests the save-as-image dialog and is skipped without a display. Choosing PNG rewrites the file
 * name's extension and disables the high-quality box. OK is refused by the licence check, and the
 * dialog hands that exception to the registered call-back, writes no file and stays open. A dialog
 * given only PNG starts with a .png name.
 */
package com.ralrotro.application.swing.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.ralrotro.interactive.swing.TSSwingCanvasPool;
import com.ralrotro.licensing.TSLicenseRuntimeException;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The save-as-image dialog, opened on an empty canvas pool, names the file after the chosen type;
 * its OK stands behind the image export licence check. It needs a display.
 */
public class TSESaveAsImageDialogTest {

    /**
     * Gives each test its own folder, removed afterwards, to put file names in.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void typeRenamesTheFileAndOkHandsTheRefusalToTheCallBack() {
        assumeFalse(GraphicsEnvironment.isHeadless());
        TSESaveAsImageDialog dialog = new TSESaveAsImageDialog(null, "Save As Image", new TSSwingCanvasPool());
        try {
            List<Object> calls = new ArrayList<>();
            // The list records every object passed to the call-back, here the licence exception.
            dialog.registerCallBackListener(calls::add);
            File png = new File(folder.getRoot(), "chart.png");
            // The name starts as .jpg so the type change has an extension to replace.
            dialog.fileName.setText(new File(folder.getRoot(), "chart.jpg").getPath());
            dialog.fileType.setSelectedItem(dialog.pngFilterLabel);
            assertEquals(png.getPath(), dialog.fileName.getText());
            // With PNG chosen, the high-quality box is disabled.
            assertFalse(dialog.highQuality.isEnabled());

            dialog.okButton.doClick();
            assertTrue(calls.get(0) instanceof TSLicenseRuntimeException);
            assertFalse(png.exists());
            // the dialog stays open
            assertTrue(dialog.isDisplayable());
        } finally {
            // Disposed in finally, so the dialog's window is released even when an assertion
            // fails.
            dialog.dispose();
        }
    }

    @Test
    public void aDialogWithoutJpegStartsOnItsFirstType() {
        assumeFalse(GraphicsEnvironment.isHeadless());
        // The extra argument limits the dialog's formats to PNG.
        TSESaveAsImageDialog dialog = new TSESaveAsImageDialog(null, "Save As Image", new TSSwingCanvasPool(),
            TSESaveAsImageDialog.PNG_FORMAT);
        try {
            assertTrue(dialog.fileName.getText().endsWith(".png"));
            assertFalse(dialog.highQuality.isEnabled());
        } finally {
            dialog.dispose();
        }
    }
}
