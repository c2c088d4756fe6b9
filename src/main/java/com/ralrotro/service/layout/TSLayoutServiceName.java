/*
 * Defines the single layout service instance and a table of every option it accepts, with its
 * default value. describeOptions registers the table in order, and the tailors in this package
 * read their defaults from it through their accessor. Each default's Java type comes from its
 * literal: whole numbers box to Integer, decimals to Double, and flags are Boolean. For example, a
 * fresh input data reads operation 1000 and layout style 4, circular.
 */
package com.ralrotro.service.layout;

import com.ralrotro.service.TSServiceName;
import com.ralrotro.util.option.OptionItem;
import com.ralrotro.util.option.TSOptionDescription;

/**
 * The name of the layout service, with its options and their defaults. Operations are 1000
 * layout, 1001 routing and 1002 labelling; layout styles are 1 hierarchical, 2 orthogonal, 3
 * symmetric and 4 circular.
 */
public class TSLayoutServiceName extends TSServiceName {

    /**
     * The layout service.
     */
    public static final TSLayoutServiceName TYPE = new TSLayoutServiceName();

    /**
     * The options of the layout service and their defaults.
     */
    private static final Object[][] OPTIONS = {
        { "all:all:none:operation", 1000 },
        { "all:all:graphManager:performLabeling", Boolean.FALSE },
        { "layout:all:graphManager:incrementalLayout", Boolean.FALSE },
        { "layout:all:graphManager:aspectRatio", 0.0 },
        { "layout:all:graph:layoutStyle", 4 },
        { "layout:all:graph:detectComponents", Boolean.TRUE },
        { "layout:all:graph:componentConstantSpacing", 20.0 },
        { "layout:all:graph:componentProportionalSpacing", 0.0 },
        { "layout:all:graph:detectDisconnectedNodes", Boolean.TRUE },
        { "layout:all:graph:disconnectedNodesConstantSpacing", 20.0 },
        { "layout:all:graph:disconnectedNodesProportionalSpacing", 0.0 },
        { "layout:all:node:embedded", Boolean.FALSE },
        { "layout:all:connector:movable", Boolean.FALSE },
        { "layout:hierarchical:graph:levelDirection", 0 },
        { "layout:orthogonal:graph:horizontalSpacingBetweenNodes", 20.0 },
        { "layout:orthogonal:graph:verticalSpacingBetweenNodes", 20.0 },
        { "layout:orthogonal:graph:horizontalSpacingBetweenEdges", 10.0 },
        { "layout:orthogonal:graph:verticalSpacingBetweenEdges", 10.0 },
        { "layout:orthogonal:graph:quality", 1 },
        { "layout:orthogonal:graph:keepNodeSizes", Boolean.FALSE },
        { "layout:orthogonal:node:attachmentSide", 0 },
        { "layout:orthogonal:edge:sourceAttachmentSide", 0 },
        { "layout:orthogonal:edge:targetAttachmentSide", 0 },
        { "layout:circular:graph:clusterSizeFactor", 1.0 },
        { "layout:circular:graph:minNumberOfClusters", 1 },
        { "layout:circular:graph:maxNumberOfClusters", 10 },
        { "layout:circular:graph:nodeSpacing", 20.0 },
        { "layout:circular:graph:clusterSpacing", 40.0 },
        { "layout:circular:graph:quality", 1 },
        { "layout:circular:graph:clusterLayoutStyle", 4 },
        { "layout:circular:node:weight", 1 },
        { "layout:circular:edge:cost", 1 },
        { "layout:symmetric:edge:desiredLength", 50.0 },
        { "routing:all:graphManager:horizontalSpacingBetweenNodes", 20.0 },
        { "routing:all:graphManager:verticalSpacingBetweenNodes", 20.0 },
        { "routing:all:graphManager:horizontalSpacingBetweenEdges", 10.0 },
        { "routing:all:graphManager:verticalSpacingBetweenEdges", 10.0 },
        { "routing:all:graphManager:fixedPosition", Boolean.TRUE },
        { "routing:all:graphManager:fixedSize", Boolean.TRUE },
        { "routing:all:node:fixedPosition", Boolean.FALSE },
        { "routing:all:node:fixedSize", Boolean.FALSE },
        { "labeling:all:label:orientation", 0 },
        { "labeling:all:label:region", 0 },
        { "labeling:all:label:location", 0 },
        { "labeling:all:label:association", 0 },
        { "labeling:all:label:fixed", Boolean.FALSE },
    };

    /**
     * Private, so TYPE is the only instance. The first argument is the service name, and the
     * second is the fully qualified name of a server class, passed as a string.
     */
    private TSLayoutServiceName() {
        super("layout", "com.ralrotro.service.layout.server.TSLayoutService");
    }

    /**
     * Adds the options of layout, routing and labelling with their default values.
     */
    protected void describeOptions(TSOptionDescription description) {
        // Adds one OptionItem per table row, in table order, with the key first and the default
        // second. Adding an option needs only a new row, but its literal decides the default's
        // type: 20 would register as Integer and 20.0 as Double.
        for (int i = 0; i < OPTIONS.length; i++) {
            description.addOption(new OptionItem((String) OPTIONS[i][0], OPTIONS[i][1]));
        }
    }
}
