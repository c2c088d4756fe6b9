package com.ralrotro.application.swing.inspector;

import static com.ralrotro.interactive.swing.TSSwingCanvasTest.assertRefuses;
import static org.junit.Assert.assertSame;

import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.awt.TSESVGImage;
import com.ralrotro.interactive.swing.TSSwingCanvas;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.junit.Test;

/**
 * The inspector stands behind its licence check; the inspector properties it shows are read and
 * set through the property manager without one.
 */
public class TSEInspectorTest {

    @Test
    public void inspectorRefusesNamingItsFeature() {
        assertRefuses("INSPECTOR_TABLE", () -> new TSEInspector((TSSwingCanvas) null));
    }

    /**
     * Starts editing the only cell of a table holding the value, stops the edit and returns what
     * the table then holds.
     */
    static Object editAndStop(TableCellEditor editor, Object value) {
        JTable table = new JTable(new Object[][] {{value}}, new Object[] {"v"});
        table.getColumnModel().getColumn(0).setCellEditor(editor);
        table.editCellAt(0, 0);
        editor.stopCellEditing();
        return table.getValueAt(0, 0);
    }

    @Test
    public void fileEditorsWithoutFileReadAccessCommitTheCellValueUnchanged() {
        // Without file read access the editors make no file chooser.
        TSEImageInspectorPropertyEditor imageEditor = new TSEImageInspectorPropertyEditor();
        imageEditor.fileChooser = null;
        TSEImage image = new TSEImage();
        assertSame(image, editAndStop(imageEditor, image));

        TSESVGImageInspectorPropertyEditor svgEditor = new TSESVGImageInspectorPropertyEditor();
        svgEditor.fileChooser = null;
        TSESVGImage svgImage = new TSESVGImage() { };
        assertSame(svgImage, editAndStop(svgEditor, svgImage));

        TSEFilenameInspectorPropertyEditor fileEditor = new TSEFilenameInspectorPropertyEditor();
        fileEditor.fileChooser = null;
        assertSame("a.txt", editAndStop(fileEditor, "a.txt"));
    }
}
