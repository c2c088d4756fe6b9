/*
 * Defines the string ids under which JPEG canvas options are stored in preference data, each
 * prefixed with "JPEGImageCanvas:" so they stay apart from other canvases' keys. The JPEG
 * preference tailor passes them to setOption and to the preference helper's getters.
 */
package com.ralrotro.canvas.image.jpeg;

import com.ralrotro.canvas.multipage.MultipageCanvasPreferenceKeys;

/**
 * Keys (ids) for JPEG image canvas preferences.
 * <P>
 */
public class JPEGImageCanvasPreferenceKeys
    extends MultipageCanvasPreferenceKeys
{
    
    static final public String qualityKey = "JPEGImageCanvas:quality"; //$NON-NLS-1$
    /**
     * The tailor stores 0, 1 or 2 under this key, meaning export all, selected only, or only
     * within the export bounds.
     */
    static final public String exportRangeKey = "JPEGImageCanvas:exportRange"; //$NON-NLS-1$
    static final public String exportRangeBoundsKey = "JPEGImageCanvas:exportRangeBounds"; //$NON-NLS-1$
    static final public String scalingKey = "JPEGImageCanvas:scaling"; //$NON-NLS-1$
    static final public String scalingZoomLevelKey = "JPEGImageCanvas:scalingZoomLevel"; //$NON-NLS-1$
    static final public String imageColumnsKey = "JPEGImageCanvas:imageColumns"; //$NON-NLS-1$
    static final public String imageRowsKey = "JPEGImageCanvas:imageRows"; //$NON-NLS-1$
    static final public String widthKey = "JPEGImageCanvas:width"; //$NON-NLS-1$
    static final public String heightKey = "JPEGImageCanvas:height"; //$NON-NLS-1$
    static public String minimumZoomLevelKey = "JPEGImageCanvas:minimumZoomLevel"; //$NON-NLS-1$
    static public String maximumZoomLevelKey = "JPEGImageCanvas:maximumZoomLevel"; //$NON-NLS-1$

}
