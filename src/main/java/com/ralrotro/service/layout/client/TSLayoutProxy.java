package com.ralrotro.service.layout.client;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.licensing.LicenseResult;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.client.TSServiceProxy;
import com.ralrotro.service.ConstraintManager;
import com.ralrotro.service.layout.TSGeneralLayoutInputTailor;
import com.ralrotro.service.layout.TSLayoutConstraint;
import com.ralrotro.service.layout.TSLayoutInputTailor;
import com.ralrotro.service.layout.TSLayoutServiceName;
import com.ralrotro.service.layout.LayoutConstraintManager;
import com.ralrotro.service.layout.OperationTailor;
import com.ralrotro.util.ToolFeatureKeys;

import java.util.List;

/**
 * This class is the layout service proxy.
 */
public class TSLayoutProxy
        extends TSServiceProxy {

    /**
     * Flag whether the layout classes still need to be preloaded.
     */
    static boolean preloadNeeded = true;

    /**
     * Creates a new layout proxy with service mode direct and service location
     * being null.
     */
    public TSLayoutProxy() {
        super(TSLayoutServiceName.TYPE, "direct",
                null);
    }

    /**
     * Creates a new layout proxy with service mode being serviceMode and the
     * service location being serviceLocation.
     *
     * @param	serviceMode is the mode used to access the layout service.
     * @param	serviceLocation its a string which specifies the service
     *          location.
     */
    public TSLayoutProxy(String serviceMode, String serviceLocation)
    throws TSServiceException {
        super(TSLayoutServiceName.TYPE, serviceMode, serviceLocation);
    }

    /**
     * Does nothing when the input has no graph manager, and then the service itself is not run
     * either. Operations 1000, 1001 and 1002 are each gated by a license feature. Any other
     * operation number reaches the service with no license check. Every failed check throws a
     * TSServiceException with code 4 and the license message, before any layout work starts.
     */
    public void run(TSServiceInputData inData, TSServiceOutputData outData)
    throws TSServiceException {
        // One result object is shared by all checks below, and it is tested right after each call.
        LicenseResult result = new LicenseResult();
        TSGraphManager manager =
                (TSGraphManager) inData.getValue(null,
                        "all:all:none:graphManager");
        ConstraintManager cm = null;
        if (manager != null) {
            OperationTailor opTailor = new OperationTailor();
            int op = opTailor.getIntValue(inData, null,
                    "all:all:none:operation");
            if (op == 1000) {
                // The incremental-layout flag decides which license key gates operation 1000: the
                // incremental one or the full one.
                if (inData.getValueAsBoolean(manager, "layout:all:graphManager:incrementalLayout")) {
                    LicenseGate.checkFeature(ToolFeatureKeys.INCREMENTAL_LAYOUT, result);
                    if (!result.isValid()) {
                        throw new TSServiceException(
                                4,
                                result.getMessage());
                    }
                } else {
                    LicenseGate.checkFeature(ToolFeatureKeys.FULL_LAYOUT, result);
                    if (!result.isValid()) {
                        throw new TSServiceException(
                                4,
                                result.getMessage());
                    }
                }
                // Every graph in the manager is checked for its layout style. A single graph with
                // an unlicensed style fails the whole run.
                for (TSDGraph graph : (List<TSDGraph>) manager.graphs()) {
                    int choice = new TSGeneralLayoutInputTailor(inData, graph).getLayoutStyle();
                    if (4 == choice) {
                        LicenseGate.checkFeature(ToolFeatureKeys.LAYOUT_STYLE_4,
                                result);
                    } else if (1 == choice) {
                        LicenseGate.checkFeature(ToolFeatureKeys.LAYOUT_STYLE_1,
                                result);
                    } else if (2 == choice) {
                        LicenseGate.checkFeature(ToolFeatureKeys.LAYOUT_STYLE_2,
                                result);
                    } else if (3 == choice) {
                        LicenseGate.checkFeature(ToolFeatureKeys.LAYOUT_STYLE_3,
                                result);
                    } else {
                        // Styles outside 1 to 4 get a fresh result in place of any earlier
                        // outcome, so no style key is checked for them.
                        result = new LicenseResult();
                    }
                    if (!result.isValid()) {
                        throw new TSServiceException(
                                4,
                                result.getMessage());
                    }
                }
                // Without the constraints license, the run fails only if the constraint manager
                // holds a TSLayoutConstraint. Other constraint types, or no constraint manager at
                // all, let it continue.
                LicenseGate.checkFeature(ToolFeatureKeys.LAYOUT_CONSTRAINTS, result);
                if (!result.isValid())
                {
                    Object obj =
                            inData.getValue(manager, "all:all:graphManager:constraintManager");
                    if (obj != null && obj instanceof LayoutConstraintManager) {
                        cm = (LayoutConstraintManager) obj;
                        for (TSConstraint c : (List<TSConstraint>) cm.getConstraints()) {
                            if (c instanceof TSLayoutConstraint) {
                                throw new TSServiceException(
                                        4,
                                        result.getMessage());
                            }
                        }
                    }
                }
            } else if (op == 1002) {
                LicenseGate.checkFeature(ToolFeatureKeys.OPERATION_1002, result);
                if (!result.isValid()) {
                    throw new TSServiceException(
                            4,
                            result.getMessage());
                }
            } else if (op == 1001) {
                LicenseGate.checkFeature(ToolFeatureKeys.OPERATION_1001, result);
                if (!result.isValid()) {
                    throw new TSServiceException(
                            4,
                            result.getMessage());
                }
            }
            // Reached only after every license check for the operation has passed.
            super.run(inData, outData);
            // setting in data so that original constraints can be accessed after the layout operation
            if (cm != null) {
                inData.setOption(manager, "all:all:graphManager:constraintManager", cm);
            }
        }
    }

    /**
     * Runs the layout service once on a small sample graph for each layout
     * style so that the layout classes get loaded. This is done only once.
     */
    public void preloadLayoutClasses() {
        // The flag is static, so the preload happens at most once for all proxies, not once per
        // instance.
        if (!preloadNeeded) {
            return;
        }
        // The smallest useful input is a single node with a self-loop edge, placed in the anchor
        // graph.
        TSDGraphManager manager = new TSDGraphManager();
        TSGraph intraGraph = manager.getAnchorGraph();
        TSDNode node = (TSDNode) intraGraph.addNode();
        manager.addEdge(node, node);
        TSServiceInputData inData = new TSServiceInputData();
        TSLayoutInputTailor layoutInput = new TSLayoutInputTailor(inData);
        layoutInput.setGraphManager(manager);
        layoutInput.setAsCurrentOperation();
        TSServiceOutputData outData = new TSServiceOutputData();
        inData.setOption(intraGraph, "layout:all:graph:layoutStyle",
                1);
        // Failures, including license failures for a style, are ignored so that the remaining
        // styles are still tried.
        try {
            run(inData, outData);
        } catch (TSServiceException e) {
            ;
        }
        inData.setOption(intraGraph, "layout:all:graph:layoutStyle",
                4);
        try {
            run(inData, outData);
        } catch (TSServiceException e) {
            ;
        }
        inData.setOption(intraGraph, "layout:all:graph:layoutStyle",
                3);
        try {
            run(inData, outData);
        } catch (TSServiceException e) {
            ;
        }
        inData.setOption(intraGraph, "layout:all:graph:layoutStyle",
                2);
        try {
            run(inData, outData);
        } catch (TSServiceException e) {
            ;
        }
        // Cleared after all four attempts whether or not they succeeded, so failed styles are not
        // tried again.
        preloadNeeded = false;
    }

    /**
     * Return a string which contains the available styles for layout.  The
     * styles are separated by ',' in the string.  These styles will be those
     * that are supported in the developer's license.
     *
     * @return The available layout styles from the current license.
     */
    public String getAvailableStyles() {
        String styles = "";
        // Each licensed style adds its number plus a comma, so a non-empty result keeps a trailing
        // comma, e.g. "4,2,". If no style is licensed, the result is the empty string.
        if (LicenseGate.isFeatureLicensed(ToolFeatureKeys.LAYOUT_STYLE_4)) {
            styles += "4,";
        }
        if (LicenseGate.isFeatureLicensed(ToolFeatureKeys.LAYOUT_STYLE_1)) {
            styles += "1,";
        }
        if (LicenseGate.isFeatureLicensed(ToolFeatureKeys.LAYOUT_STYLE_2)) {
            styles += "2,";
        }
        if (LicenseGate.isFeatureLicensed(ToolFeatureKeys.LAYOUT_STYLE_3)) {
            styles += "3,";
        }
        return styles;
    }

    /**
     * Return a string which contains the available operations for layout.
     * The operations are separated by ',' in the string.  These operations
     * will be those that are supported in the developer's license.
     *
     * @return The available layout operations from the current license.
     */
    public String getAvailableOperations() {
        String operations = "";
        // Operation 1000 is listed if either the full or the incremental key is licensed, matching
        // the two keys run() chooses between.
        if (LicenseGate.isFeatureLicensed(ToolFeatureKeys.FULL_LAYOUT) ||
                LicenseGate.isFeatureLicensed(ToolFeatureKeys.INCREMENTAL_LAYOUT)) {
            operations += "1000,";
        }
        if (LicenseGate.isFeatureLicensed(ToolFeatureKeys.OPERATION_1001)) {
            operations += "1001,";
        }
        if (LicenseGate.isFeatureLicensed(ToolFeatureKeys.OPERATION_1002)) {
            operations += "1002,";
        }
        return operations;
    }

}
