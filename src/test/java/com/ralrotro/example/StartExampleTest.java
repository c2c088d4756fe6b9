/*
 * Runs StartExample.main on a temporary folder with System.out captured, then checks the printed
 * steps and the files. The XML and SVG files are written, while PNG export and the Swing canvas
 * are refused by their licence checks, so no PNG file exists.
 */
package com.ralrotro.example;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class StartExampleTest {

    @Test
    public void examplePrintsEachStepAndWritesItsFiles() throws Exception {
        File folder = Files.createTempDirectory("example").toFile();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // The captured stream flushes on every write, and the finally block restores System.out
        // even if main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            StartExample.main(new String[] {folder.getPath()});
        } finally {
            System.setOut(out);
        }
        String text = printed.toString();
        assertTrue(text, text.contains("Built: 3 nodes, 2 edges"));
        assertTrue(text, text.contains("read back 3 nodes and 2 edges"));
        assertTrue(text, text.contains("PNG: refused by the licence check: The feature IMAGE_EXPORT"));
        assertTrue(text, text.contains("Canvas: refused by the licence check: The feature SWING_CANVAS"));
        assertTrue(new File(folder, "drawing.xml").length() > 0);
        assertTrue(Files.readString(new File(folder, "drawing.svg").toPath()).contains(">Node 2</text"));
        assertFalse(new File(folder, "drawing.png").exists());
    }
}
