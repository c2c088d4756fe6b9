package com.ralrotro.application.swing.export;

import static org.junit.Assert.*;

import java.awt.Dimension;

import org.junit.Test;

public class TSPagePreviewContainerTest {

    @Test
    public void laysPagesOutAsAGridAndScalesTheGridToFit() {
        // Two columns, one row, a 10 pixel gap; pages of 100 by 200 with their 1,1,3,3 border.
        TSPagePreviewContainer container = new TSPagePreviewContainer(2, 1, 10, true);
        TSPagePreview first = new TSPagePreview(null, 0, 100, 200, 1.0);
        TSPagePreview second = new TSPagePreview(null, 1, 100, 200, 1.0);
        container.add(first);
        container.add(second);

        assertEquals(new Dimension(2 * (104 + 10) + 10, 204 + 20), container.getPreferredSize());
        container.doLayout();
        assertEquals(10, first.getX());
        assertEquals(10 + 104 + 10, second.getX());
        assertEquals(10, second.getY());

        assertEquals(1.0, container.getScaleForWidth(238), 1e-9);
        assertEquals(0.5, container.getScaleForHeight(124), 1e-9);
        assertEquals(0.5, container.getFitInScale(238, 124), 1e-9);
        assertEquals(2 * (54 + 10) + 10, container.getWidthForScale(0.5));
        assertEquals(104 + 20, container.getHeightForScale(0.5));

        assertEquals(0.0, new TSPagePreviewContainer(1, 1, 10, false).getFitInScale(100, 100), 0.0);
    }
}
