/*
 * Draws and hit-tests one child element inside the strip between a node's outer bounds and its
 * nested graph bounds, on the side the style chooses. Every query first checks for a child and for
 * nested graph bounds, then hands the child a TSUIData rebuilt by setupData instead of the
 * caller's data. With showCollapsedNode on, the child is wrapped in a shrinking
 * TSTransformationUIElement, and setupData swaps the strip for a box of the node's pre-expand
 * size, scaled by collapsedNodePercentSize and capped by collapsedNodeMaxSize. The rebuilt data
 * sits in one reused field, so each call overwrites the last.
 */
package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSDChildGraphForestEdge;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.complexity.TSEExpandedNodeExtension;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.geom.AffineTransform;
import java.util.List;

public class TSNestingAnnotationUIElement extends TSUIElement {
    /**
     * Either the configured child or, while showCollapsedNode is true, the
     * TSTransformationUIElement that setChild wraps around it.
     */
    private TSUIElement childElement = null;
    private boolean showCollapsedNode = false;
    /**
     * Percent of the pre-expand size kept for the collapsed node; the setter accepts only 1 to
     * 100.
     */
    private int collapsedNodePercentSize = DEFAULT_COLLAPSED_NODE_PERCENT_SIZE;
    /**
     * Cap, in the units of the pre-expand size, for the larger side of the shrunken box; the
     * setter accepts only positive values.
     */
    private int collapsedNodeMaxSize = DEFAULT_COLLAPSED_NODE_MAX_SIZE;
    /**
     * Scratch data rebuilt by setupData; transient so Java serialization skips it, and created
     * lazily on first use.
     */
    protected transient TSUIData temporaryData = null;

    /**
     * Property names read and written by getProperties and setProperty.
     */
    public static final String CHILD = "child";
    public static final String SHOW_COLLAPSED_NODE = "showCollapsedNode";
    public static final String COLLAPSED_NODE_PERCENT_SIZE = "collapsedNodePercentSize";
    public static final String COLLAPSED_NODE_MAX_SIZE = "collapsedNodeMaxSize";

    /**
     * Default collapsed node percent size = 100%.
     */
    private static final int DEFAULT_COLLAPSED_NODE_PERCENT_SIZE = 100;
    /**
     * Default collapsed node max size.
     */
    private static final int DEFAULT_COLLAPSED_NODE_MAX_SIZE = 20;

    public TSNestingAnnotationUIElement() {
    }

    public TSNestingAnnotationUIElement(String key) {
        super(key);
    }

    /**
     * Nothing is drawn for an owner without nested graph bounds, since the strip is measured
     * against them.
     */
    public void draw(TSEGraphics graphics, TSUIData data) {
        if (childElement != null) {
            if (data.getNestedGraphBounds() != null) {
                childElement.draw(graphics, setupData(data));
            }
        }
    }

    /**
     * Returns temporaryData itself, not a new object: the result must be used before the next call
     * on this element, because every call rewrites its owner and bounds.
     */
    protected TSUIData setupData(TSUIData data) {
        TSUIData d;

        TSUIStyle uiStyle = TSUIStyleHelper.getStyle(data);
        TSAttributedObject owner = data.getOwner();
        TSConstRect bounds = data.getBounds();
        TSConstRect nestedGraphBounds = data.getNestedGraphBounds();

        // Side of the nested border that holds the annotation; 3, the top, is used when the style
        // sets none.
        int alignment = TSUIStyleHelper.getNestedBorderSide(this, uiStyle, owner, 3);

        if (temporaryData == null) {
            temporaryData = new TSUIData();
            temporaryData.setBounds(new TSRect());
        }
        temporaryData.setOwner(data.getOwner());
        TSRect rect = (TSRect) temporaryData.getBounds();

        // the annotation area is the strip between the owner bounds and the nested graph bounds
        if (alignment == 0) {
            double indentation = nestedGraphBounds.getLeft() - bounds.getLeft();
            // Left side: the strip runs from the outer left edge to the nested graph's left edge,
            // e.g. outer left 0 and nested left 15 give a strip 15 wide.
            rect.setBounds(bounds.getLeft(), bounds.getTop(), bounds.getLeft() + indentation, bounds.getBottom());
        } else if (alignment == 1) {
            double indentation = bounds.getRight() - nestedGraphBounds.getRight();
            rect.setBounds(bounds.getRight() - indentation, bounds.getTop(), bounds.getRight(), bounds.getBottom());
        } else if (alignment == 3) {
            double indentation = bounds.getTop() - nestedGraphBounds.getTop();
            // Top side: with outer top 100 and nested top 80 the indentation is 20 and the strip
            // spans y 80 to 100, so y grows upward here.
            rect.setBounds(bounds.getLeft(), bounds.getTop(), bounds.getRight(), bounds.getTop() - indentation);
        } else {
            // Any side value other than 0, 1 or 3 is treated as the bottom strip, from the nested
            // graph's bottom down to the outer bottom.
            double indentation = nestedGraphBounds.getBottom() - bounds.getBottom();
            rect.setBounds(bounds.getLeft(), bounds.getBottom() + indentation, bounds.getRight(), bounds.getBottom());
        }

        // The collapsed-node box is only computed when the child is the wrapper setChild installs;
        // otherwise the strip is returned as is.
        if (showCollapsedNode && childElement instanceof TSTransformationUIElement) {
            TSDChildGraphForestEdge fEdge = ((TSENode) data.getOwner()).getChildGraphForestEdge();
            // Without a forest edge or expanded-node extension there is no pre-expand size, so the
            // strip stays and the wrapper's transform keeps its last value.
            if (fEdge != null && fEdge.getExpandedNodeExtension() != null) {
                TSConstSize size = fEdge.getExpandedNodeExtension().getPreExpandOriginalSize();
                // Defaults are horizontal 2 and vertical 0, which leave both offsets at the
                // spacing value, measured from the strip's left and top.
                int horizontalAlignment = TSUIStyleHelper.getHorizontalJustification(this, uiStyle, owner, 2);
                int verticalAlignment = TSUIStyleHelper.getVerticalJustification(this, uiStyle, owner, 0);
                TSGraphTailor tailor = ((TSDGraph) ((TSENode) owner).getChildGraph()).getTailor();
                // Both offsets start at the tailor's left nested-view spacing, which also serves
                // as the margin for the far-side alignments below.
                double xPos = tailor.getOriginalLeftNestedViewSpacing();
                double yPos = tailor.getOriginalLeftNestedViewSpacing();

                // Example: a 60 by 30 pre-expand size at 50 percent gives 30 by 15.
                double percentedWidth = size.getWidth() * (collapsedNodePercentSize / 100.0);
                double percentedHeight = size.getHeight() * (collapsedNodePercentSize / 100.0);

                // max size check
                if (percentedWidth > collapsedNodeMaxSize || percentedHeight > collapsedNodeMaxSize) {
                    // The larger side becomes collapsedNodeMaxSize and the other shrinks in
                    // proportion: 30 by 15 with max 20 becomes 20 by 10; equal sides take the else
                    // branch.
                    if (percentedWidth > percentedHeight) {
                        percentedHeight = (percentedHeight * collapsedNodeMaxSize) / percentedWidth;
                        percentedWidth = collapsedNodeMaxSize;
                    } else {
                        percentedWidth = (percentedWidth * collapsedNodeMaxSize) / percentedHeight;
                        percentedHeight = collapsedNodeMaxSize;
                    }
                }

                // Vertical 2 puts the box against the strip's bottom and 1 centers it.
                if (verticalAlignment == 2) {
                    yPos = rect.getHeight() - percentedHeight - tailor.getOriginalLeftNestedViewSpacing();
                } else if (verticalAlignment == 1) {
                    yPos = (rect.getHeight() - percentedHeight) / 2;
                }
                // Horizontal 0 puts the box against the strip's right side and 1 centers it.
                if (horizontalAlignment == 0) {
                    xPos = rect.getWidth() - percentedWidth - tailor.getOriginalLeftNestedViewSpacing();
                } else if (horizontalAlignment == 1) {
                    xPos = (rect.getWidth() - percentedWidth) / 2;
                }

                // The box is centered on the computed spot but keeps the full pre-expand size, so
                // the child lays out at full size and the transform below does the shrinking;
                // subtracting yPos moves down because y grows upward.
                rect.setBoundsFromCenter(rect.getLeft() + xPos + percentedWidth / 2, rect.getTop() - yPos - percentedHeight / 2, size.getWidth(), size.getHeight());
                // The scale comes from the larger original side, e.g. 20 / 60 = 1/3 for the
                // example above, applied equally on both axes with no translation.
                double scale = 0;
                if (size.getWidth() > size.getHeight()) {
                    scale = percentedWidth / size.getWidth();
                } else {
                    scale = percentedHeight / size.getHeight();
                }
                ((TSTransformationUIElement) childElement).getTransform().setTransform(scale, 0, 0, scale, 0, 0);
            }
        }
        d = temporaryData;
        return d;
    }

    public double getLeft(TSUIData data, TSUIElement rootElement) {
        // A root equal to this element is passed on as null, so the child is never handed this
        // element as its root.
        if (rootElement == this) {
            rootElement = null;
        }

        // Double.MAX_VALUE stands for no left extent, so a minimum taken with other elements is
        // not lowered by it.
        double lft = Double.MAX_VALUE;

        if (childElement != null) {
            if (data.getNestedGraphBounds() != null) {
                lft = childElement.getLeft(setupData(data), rootElement);
            }
        }

        return lft;
    }


    public double getRight(TSUIData data, TSUIElement rootElement) {
        if (rootElement == this) {
            rootElement = null;
        }

        // -Double.MAX_VALUE is the empty value for a right edge, mirroring getLeft.
        double rgt = -Double.MAX_VALUE;

        if (childElement != null) {
            if (data.getNestedGraphBounds() != null) {
                rgt = childElement.getRight(setupData(data), rootElement);
            }
        }

        return rgt;
    }


    public double getTop(TSUIData data, TSUIElement rootElement) {
        if (rootElement == this) {
            rootElement = null;
        }

        // Top starts at -Double.MAX_VALUE and bottom at Double.MAX_VALUE, matching the upward y
        // axis used in setupData.
        double top = -Double.MAX_VALUE;

        if (childElement != null) {
            if (data.getNestedGraphBounds() != null) {
                top = childElement.getTop(setupData(data), rootElement);
            }
        }

        return top;
    }


    public double getBottom(TSUIData data, TSUIElement rootElement) {
        if (rootElement == this) {
            rootElement = null;
        }

        double btm = Double.MAX_VALUE;

        if (childElement != null) {
            if (data.getNestedGraphBounds() != null) {
                btm = childElement.getBottom(setupData(data), rootElement);
            }
        }

        return btm;
    }


    public TSConstRect getLocalBounds(TSUIData data, TSUIElement rootElement) {
        if (rootElement == this) {
            rootElement = null;
        }

        // Stays null when there is no child or no nested graph bounds.
        TSConstRect bounds = null;

        if (childElement != null) {
            if (data.getNestedGraphBounds() != null) {
                bounds = childElement.getLocalBounds(setupData(data), rootElement);
            }
        }

        return bounds;
    }

    public boolean intersects(double xMin, double yMin, double width, double height, TSUIData data, AffineTransform xform) {
        boolean intersects = false;

        if (childElement != null) {
            if (data.getNestedGraphBounds() != null) {
                intersects = childElement.intersects(xMin, yMin, width, height, setupData(data), xform);
            }
        }

        return intersects;
    }

    public TSUIElement getUIElementAt(double x, double y, TSUIData data) {
        TSUIElement element = null;

        if (childElement != null) {
            if (data.getNestedGraphBounds() != null) {
                element = childElement.getUIElementAt(x, y, setupData(data));
            }
        }

        return element;
    }


    /**
     * Unlike the overload above, this one can return this element: the child's match wins, and
     * only with the exact filter class does a point inside the rebuilt bounds select this element;
     * with showCollapsedNode those bounds may be the collapsed box, not the strip.
     */
    public TSUIElement getUIElementAt(Class filterClass, double x, double y, TSUIData data) {
        TSUIElement element = null;

        if (data.getNestedGraphBounds() != null) {
            TSUIData d = setupData(data);

            if (childElement != null) {
                element = childElement.getUIElementAt(filterClass, x, y, d);
            }

            if (element == null) {
                if (filterClass == TSNestingAnnotationUIElement.class) {
                    if (d.getBounds().contains(x, y)) {
                        element = this;
                    }
                }
            }
        }

        return element;
    }

    /**
     * The child is visited with the caller's data, not setupData's, after the superclass call.
     */
    public void getUIElements(List elements, TSCondition condition, boolean mustSatisfyCondition, TSUIData data) {
        super.getUIElements(elements, condition, mustSatisfyCondition, data);

        if (childElement != null) {
            childElement.getUIElements(elements, condition, mustSatisfyCondition, data);
        }
    }


    /**
     * Returns 0 without a child or nested bounds. With showCollapsedNode, a node not horizontally
     * resizable before expansion reports the rebuilt box width, which is the pre-expand width when
     * a forest edge exists.
     */
    public double getTightOwnerWidth(TSUIData data) {
        double width = 0;

        if (childElement != null) {
            if (data.getNestedGraphBounds() != null) {
                TSUIData d = setupData(data);

                if (!showCollapsedNode) {
                    width = childElement.getTightOwnerWidth(d);
                } else {
                    // bit 1: horizontally resizable
                    if ((getPreExpandResizability(data) & 1) != 0) {
                        width = childElement.getTightOwnerWidth(d);

                    } else {
                        width = d.getBounds().getWidth();
                    }
                }
            }
        }

        return width;
    }

    /**
     * Reads the resizability bits saved before expansion; 0 when the owner has no forest edge or
     * extension, which sends both tight-size methods to the box size. The owner must be a TSENode
     * for the cast to succeed.
     */
    private int getPreExpandResizability(TSUIData data) {
        int res = 0;
        TSDChildGraphForestEdge fEdge = ((TSENode) data.getOwner()).getChildGraphForestEdge();
        if (fEdge != null && fEdge.getExpandedNodeExtension() != null) {
            res = ((TSEExpandedNodeExtension) fEdge.getExpandedNodeExtension()).getPreExpandResizability();
        }
        return res;
    }


    public double getTightOwnerHeight(TSUIData data) {
        double height = 0;

        if (childElement != null) {
            if (data.getNestedGraphBounds() != null) {
                TSUIData d = setupData(data);
                if (!showCollapsedNode) {
                    height = childElement.getTightOwnerHeight(d);
                } else {
                    // bit 2: vertically resizable
                    if ((getPreExpandResizability(data) & 2) != 0) {
                        height = childElement.getTightOwnerHeight(d);
                    } else {
                        height = d.getBounds().getHeight();
                    }
                }
            }
        }

        return height;
    }


    public double getMinimumOwnerWidth(TSUIData data) {
        // -1 is returned when there is no child or no nested graph bounds.
        double width = -1;

        if (childElement != null) {
            if (data.getNestedGraphBounds() != null) {
                width = childElement.getMinimumOwnerWidth(setupData(data));
            }
        }

        return width;
    }


    public double getMinimumOwnerHeight(TSUIData data) {
        double height = -1;

        if (childElement != null) {
            if (data.getNestedGraphBounds() != null) {
                height = childElement.getMinimumOwnerHeight(setupData(data));
            }
        }

        return height;
    }


    public TSUIElement getChild() {
        return childElement;
    }


    /**
     * While showCollapsedNode is on, a plain element, or null, is wrapped in a
     * TSTransformationUIElement with an all-zero matrix that setupData fills in later; the
     * wrapper, not the given element, then becomes the direct child.
     */
    public void setChild(TSUIElement element) {
        if (showCollapsedNode && !(element instanceof TSTransformationUIElement)) {
            TSTransformationUIElement transElement = new TSTransformationUIElement("shrinkTransformation", new AffineTransform(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));
            transElement.setChild(element);
            transElement.setParentElement(this);
            childElement = transElement;
        } else {
            childElement = element;

            if (element != null) {
                element.setParentElement(this);
            }
        }
    }

    public boolean getShowCollapsedNode() {
        return showCollapsedNode;
    }

    /**
     * The flag is stored first because setChild reads it: turning it off unwraps the current
     * wrapper, turning it on wraps a plain child.
     */
    public void setShowCollapsedNode(boolean showCollapsedNode) {
        this.showCollapsedNode = showCollapsedNode;
        if (this.childElement != null) {
            if (!showCollapsedNode && childElement instanceof TSTransformationUIElement) {
                setChild(((TSTransformationUIElement) childElement).getChild());
            } else if (showCollapsedNode && !(childElement instanceof TSTransformationUIElement)) {
                setChild(childElement);
            }
        }
    }

    public int getCollapsedNodePercentSize() {
        return collapsedNodePercentSize;
    }

    /**
     * Values outside 1 to 100 are ignored and the old value is kept.
     */
    public void setCollapsedNodePercentSize(int percentSize) {
        if (percentSize > 0 && percentSize <= 100) {
            this.collapsedNodePercentSize = percentSize;
        }
    }

    public int getCollapsedNodeMaxSize() {
        return collapsedNodeMaxSize;
    }

    /**
     * Zero and negative values are ignored.
     */
    public void setCollapsedNodeMaxSize(int maxSize) {
        if (maxSize > 0) {
            this.collapsedNodeMaxSize = maxSize;
        }
    }

    /**
     * Only a null target or the direct child is replaced; deeper targets are not searched and give
     * false.
     */
    public boolean insertElement(TSUIElement elementToInsert, TSUIElement target) {
        boolean inserted = false;

        if (target == null || target == childElement) {
            setChild(elementToInsert);
            inserted = true;
        }

        return inserted;
    }

    /**
     * The copy gets a clone of the child, parented to the copy through setChild; the flag and
     * sizes are then reapplied through the setters, so the copy follows the same wrapping and
     * range rules.
     */
    public Object clone() {
        TSNestingAnnotationUIElement element = (TSNestingAnnotationUIElement) super.clone();
        if (childElement != null) {
            element.setChild((TSUIElement) childElement.clone());
        }
        element.setShowCollapsedNode(this.showCollapsedNode);
        element.setCollapsedNodePercentSize(this.collapsedNodePercentSize);
        element.setCollapsedNodeMaxSize(this.collapsedNodeMaxSize);
        return element;
    }

    /**
     * Only values that differ from their defaults are added, and the child only when present.
     */
    public List getProperties() {
        List properties = super.getProperties();

        if (childElement != null) {
            properties.add(new TSProperty(TSNestingAnnotationUIElement.CHILD, childElement));
        }
        if (showCollapsedNode) {
            properties.add(new TSProperty(TSNestingAnnotationUIElement.SHOW_COLLAPSED_NODE, Boolean.TRUE));

        }
        if (collapsedNodePercentSize != DEFAULT_COLLAPSED_NODE_PERCENT_SIZE) {
            properties.add(new TSProperty(TSNestingAnnotationUIElement.COLLAPSED_NODE_PERCENT_SIZE, new Integer(collapsedNodePercentSize)));

        }
        if (collapsedNodeMaxSize != DEFAULT_COLLAPSED_NODE_MAX_SIZE) {
            properties.add(new TSProperty(TSNestingAnnotationUIElement.COLLAPSED_NODE_MAX_SIZE, new Integer(collapsedNodeMaxSize)));

        }
        return properties;
    }

    /**
     * A value whose text is "true" in any case turns the flag on; size values go through
     * Integer.parseInt, so non-numeric text throws NumberFormatException, while out-of-range
     * numbers are dropped by the setters. A child property whose value is not a TSUIElement falls
     * through to the superclass.
     */
    public void setProperty(TSProperty property) {
        if (CHILD.equals(property.getName()) && (property.getValue() instanceof TSUIElement)) {
            setChild((TSUIElement) property.getValue());
        } else if (SHOW_COLLAPSED_NODE.equals(property.getName())) {
            String str = property.getValue().toString();
            setShowCollapsedNode(str != null && str.equalsIgnoreCase("true"));
        } else if (COLLAPSED_NODE_PERCENT_SIZE.equals(property.getName())) {
            setCollapsedNodePercentSize(Integer.parseInt(property.getValue().toString()));
        } else if (COLLAPSED_NODE_MAX_SIZE.equals(property.getName())) {
            setCollapsedNodeMaxSize(Integer.parseInt(property.getValue().toString()));
        } else {
            super.setProperty(property);
        }
    }
}
