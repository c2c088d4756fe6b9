/*
 * Builds the option set sent to a layout-family service. It copies every option from the input,
 * then drops options meant for another service and, for operation 1000, options on another graph
 * manager or for another layout style. Option keys are colon-separated; the first segment names
 * the service, and the second is read as the style.
 */
package com.ralrotro.service.layout.client;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.service.ServiceName;
import com.ralrotro.service.ServiceOptionResolver;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.client.TSServiceInputFilter;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.option.OptionValue;

import java.util.List;

public class TSLayoutInputFilter extends TSServiceInputFilter {
    /**
     * Set on each execute call; removeForeignGraphOptions uses it to read each graph's layoutStyle
     * option.
     */
    private ServiceOptionResolver serviceFilter;

    @Override // com.ralrotro.service.client.TSServiceInputFilter
    public void execute(TSServiceInputData inputData, TSServiceInputData filteredData) {
        // With no service name, filteredData is left untouched.
        ServiceName serviceName = inputData.getServiceName();
        if (serviceName != null) {
            this.serviceFilter = new ServiceOptionResolver(serviceName);
            filteredData.setServiceName(serviceName);
            filteredData.copyAllOptions(inputData);
            TSGraphManager graphManager = (TSGraphManager) filteredData.getValue(null, "all:all:none:graphManager");
            int operation = filteredData.getValueAsInteger(null, "all:all:none:operation");
            removeUnrelatedOptions(filteredData, operation);
            if (operation == 1000) {
                removeForeignGraphOptions(filteredData, graphManager);
            }
        }
    }

    private void removeUnrelatedOptions(TSServiceInputData inputData, int operation) {
        for (OptionValue option : (List<OptionValue>) inputData.getAllValueList()) {
            // Labeling options are always kept, and routing options are kept when the operation is
            // 1000. Any other option is removed when it is foreign. For example, with operation
            // 1001 a layout-prefixed key is removed, while a routing-prefixed key is kept.
            if (!option.getKey().startsWith("labeling") && (!option.getKey().startsWith("routing") || operation != 1000)) {
                if (isForeignOption(operation, option.getKey())) {
                    inputData.remove(option.getOwner(), option.getKey());
                }
            }
        }
    }

    private boolean isForeignOption(int operation, String key) {
        // Keys beginning with all: are shared by every service and are never foreign.
        return (key.startsWith(getServicePrefix(operation) + ":") || key.startsWith("all:")) ? false : true;
    }

    private String getServicePrefix(int operation) {
        String prefix = null;
        switch (operation) {
            case 1000:
                prefix = "layout";
                break;
            case 1001:
                prefix = "routing";
                break;
            case 1002:
                prefix = "labeling";
                break;
        }
        return prefix;
    }

    /**
     * Any value not listed, 0 included, maps to grid.
     */
    private String getStyleName(int layoutStyle) {
        String name;
        switch (layoutStyle) {
            case 1:
                name = "hierarchical";
                break;
            case 2:
                name = "orthogonal";
                break;
            case 3:
                name = "symmetric";
                break;
            case 4:
                name = "circular";
                break;
            case 5:
                name = "tree";
                break;
            default:
                name = "grid";
                break;
        }
        return name;
    }

    /**
     * Options with no owner are kept, as are owners that are neither a graph manager, a graph nor
     * a graph object. Options on another graph manager are dropped. For a graph or graph object,
     * the key's style must equal the name of the graph's layoutStyle or be all; for example, a
     * layout:orthogonal key on a graph whose style is 1 (hierarchical) is removed.
     */
    private void removeForeignGraphOptions(TSServiceInputData inputData, TSGraphManager graphManager) {
        for (OptionValue option : (List<OptionValue>) inputData.getAllValueList()) {
            Object owner = option.getOwner();
            String key = option.getKey();
            if (owner != null) {
                if (!(owner instanceof TSGraphManager)) {
                    TSGraph graph = null;
                    if (owner instanceof TSGraph) {
                        graph = (TSGraph) owner;
                    } else if (owner instanceof TSGraphObject) {
                        graph = ((TSGraphObject) owner).getOwnerGraph();
                    }
                    if (graph != null) {
                        String style = extractStyle(key);
                        if (isDifferentStyle(style, getStyleName(this.serviceFilter.getIntValue(inputData, graph, "layout:all:graph:layoutStyle")))) {
                            inputData.remove(owner, key);
                        }
                    }
                } else if (graphManager != owner) {
                    inputData.remove(owner, key);
                }
            }
        }
    }

    private boolean isDifferentStyle(String style, String graphStyle) {
        return (TSSystem.equals(style, graphStyle) || TSSystem.equals(style, "all")) ? false : true;
    }

    private String extractStyle(String key) {
        String style = null;
        // 58 is the ':' character. For layout:orthogonal:graph:x the text between the first two
        // colons, orthogonal, is returned. A key with fewer than two colons yields null, which
        // never matches a style name, so such an option on a graph is removed.
        int colonIndex = key.indexOf(58);
        if (colonIndex != -1) {
            String rest = key.substring(colonIndex + 1);
            int nextColonIndex = rest.indexOf(58);
            if (nextColonIndex != -1) {
                style = rest.substring(0, nextColonIndex);
            }
        }
        return style;
    }
}
