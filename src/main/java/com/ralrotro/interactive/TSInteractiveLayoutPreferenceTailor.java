package com.ralrotro.interactive;

import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceTailor;

// Preference tailor for the interactive layout settings.
public class TSInteractiveLayoutPreferenceTailor extends TSPreferenceTailor
{

    // Constructor
    public TSInteractiveLayoutPreferenceTailor(TSPreferenceData preferenceData)
    {
        super(preferenceData);
    }
    
    // Returns the drawing fitting mode: 0 no fit, 1 fit to canvas, 2 fit for printing,
    // 3 custom.
    public int getDrawingFitting()
    {
        // Returns whatever int is stored under the key. Only 0 to 3 have meaning here, and the
        // setters below write only those codes.
        return getPreferenceHelper().getIntOption(
            getPreferenceData(), null, "interactive:layoutDrawingFitting");
    }
    
    // If drawing fitting is done, fit it to canvas.
    public void setDrawingFitToCanvas()
    {
        getPreferenceData().setOption(
            null, "interactive:layoutDrawingFitting", TSInteractiveLayoutPreferenceConstants.FIT_CANVAS);
    }
    
    // If drawing fitting is done, fit it for printing.
    public void setDrawingFitForPrinting()
    {
        getPreferenceData().setOption(
            null, "interactive:layoutDrawingFitting", TSInteractiveLayoutPreferenceConstants.FIT_PRINT);
    }
    
    // If drawing fitting is done, use a custom value for scaling the drawing.
    public void setDrawingFittingAsCustom()
    {
        getPreferenceData().setOption(
            null,
            "interactive:layoutDrawingFitting",
            TSInteractiveLayoutPreferenceConstants.CUSTOM);
    }
    
    // Do not scale the laid out drawing.
    public void setDrawingNoFit()
    {
        getPreferenceData().setOption(
            null, "interactive:layoutDrawingFitting", TSInteractiveLayoutPreferenceConstants.DISABLED);
    }
    
    // Returns true if the drawing fitting is set to fit the canvas.
    public boolean isDrawingFitToCanvas()
    {
        // Both custom (3) and no fit (0) make this method and isDrawingFitForPrinting return
        // false. Use getDrawingFitting to tell those two apart.
        return getDrawingFitting() == TSInteractiveLayoutPreferenceConstants.FIT_CANVAS;
    }
    
    // Returns true if the drawing fitting is set to fit the printing.
    public boolean isDrawingFitForPrinting()
    {
        return getDrawingFitting() == TSInteractiveLayoutPreferenceConstants.FIT_PRINT;
    }
    
    // Sets whether the layout style should be applied deeply.
    public void setApplyLayoutStyleDeeply(boolean deeply)
    {
        getPreferenceData().setOption(null, "interactive:applyLayoutStyleDeeply", deeply);
    }
    
    // Returns true if apply layout style deeply is set true.
    public boolean isApplyLayoutStyleDeeply()
    {
        return getPreferenceHelper().getBooleanOption(
            getPreferenceData(), null, "interactive:applyLayoutStyleDeeply");
    }
    
    
    // Returns the path of the preference description file.
    protected String getDescriptionFilePath()
    {
        // This is the same description file that TSInteractivePreferenceTailor returns, so both
        // tailors describe their keys from one file.
        return "/com/ralrotro/interactive/preferences.xml";
    }
}
