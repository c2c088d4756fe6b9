/*
 * Checks that setSelectedFileAndFilter picks the added filter whose extension list accepts the
 * file, matching "JPG" against "jpg" regardless of case. It stores the file as its absolute path,
 * and it leaves the current filter in place when no filter accepts the file.
 */
package com.ralrotro.application.swing.dialog;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/**
 * The file chooser picks the filter that accepts the file it is given.
 */
public class TSFileChooserTest {

    @Test
    public void selectingAFileSelectsTheFilterForItsExtension() {
        TSFileChooser chooser = new TSFileChooser(new File("."));
        // Several extensions are given as one string separated by "|".
        TSFileFilter images = new TSFileFilter("png|jpg", "Images");
        TSFileFilter drawings = new TSFileFilter("xml", "Drawings");
        chooser.addChoosableFileFilter(images);
        chooser.addChoosableFileFilter(drawings);

        chooser.setSelectedFileAndFilter(new File("chart.JPG"));
        assertEquals(images, chooser.getFileFilter());
        assertEquals(new File("chart.JPG").getAbsoluteFile(), chooser.getSelectedFile());

        // no filter takes the file: the filter stays
        chooser.setSelectedFileAndFilter(new File("notes.txt"));
        assertEquals(images, chooser.getFileFilter());
        chooser.setSelectedFileAndFilter(new File("chart.xml"));
        assertEquals(drawings, chooser.getFileFilter());
    }
}
