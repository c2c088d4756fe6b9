package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * The <code>TSSplitterUIElement</code> class is a base class
 * for <code>TSUIElement</code> objects that divide their boundaries into
 * two regions: one to hold a fixed-size child, the other to hold a movable
 * child. This type of <code>TSUIElement</code> has its own logic for laying
 * out its children.
 */
public class TSSplitterUIElement extends TSRectangularUIElement {

    /**
     * The fixed child.
     */
    private TSUIElement fixedChildElement = null;

    /**
     * The movable child.
     */
    private TSUIElement movableChildElement = null;

    /**
     * Denormalized data for the fixed child.
     */
    protected transient TSUIData fixedChildData = null;

    /**
     * Denormalized data for the movable child.
     */
    protected transient TSUIData movableChildData = null;

    /**
     * String used to identify the fixed child as a property of this
     * element.
     */
    public static final String FIXED_CHILD = "fixedChild";

    /**
     * String used to identify the movable child as a property of this
     * element.
     */
    public static final String MOVABLE_CHILD = "movableChild";

    /**
     * Constructor.
     * <p>
     */
    public TSSplitterUIElement() {
        super();
    }

    /**
     * Constructor.
     * <p>
     *
     * @param name The name of this UI element given by the user.
     * @param fixedChildElement The fixed child UI element.
     * @param movableChildElement The movable UI element.
     */
    public TSSplitterUIElement(
        String name,
        TSUIElement fixedChildElement,
        TSUIElement movableChildElement) {
        super();
        this.setName(name);
        this.setFixedChild(fixedChildElement);
        this.setMovableChild(movableChildElement);
    }

    /**
     * Constructor.
     * <p>
     *
     * @param name The name of this UI element given by the user.
     * @param fixedChildElement The fixed child UI element.
     * @param movableChildElement The movable UI element.
     * @param leftTopPoint The left top point.
     * @param rightBottomPoint The right bottom point.
     */
    public TSSplitterUIElement(
        String name,
        TSUIElement fixedChildElement,
        TSUIElement movableChildElement,
        TSUIElementPoint leftTopPoint,
        TSUIElementPoint rightBottomPoint) {
        super(name, leftTopPoint, rightBottomPoint);
        this.setFixedChild(fixedChildElement);
        this.setMovableChild(movableChildElement);
    }

    /**
     * Draws all the children of this element.
     * <p>
     *
     * @param graphics Graphics used for drawing.
     * @param data The UI data used to draw the element.
     */
    public void draw(TSEGraphics graphics, TSUIData data) {
        if (this.getFixedChild() != null &&
            this.getMovableChild() != null) {
            populateChildData(data);
            this.getFixedChild().draw(graphics, this.fixedChildData);
            // The movable child is skipped when the fixed child took the whole region and left it
            // zero width or height. Every other method here applies the same check.
            if (this.movableChildData.getBounds().getHeight() > 0d &&
                this.movableChildData.getBounds().getWidth() > 0d) {
                this.getMovableChild().draw(graphics, this.movableChildData);
            }
        }
    }

    /**
     * Populates the denormalized members.
     * <p>
     *
     * @param data The UI data for this element.
     */
    protected void populateChildData(TSUIData data) {
        // Both child data objects are allocated together, so checking only the fixed one is
        // enough. They are transient, so they are rebuilt lazily after streaming. They are reused
        // and overwritten on every call, so bounds taken from an earlier call change under the
        // caller.
        if (this.fixedChildData == null) {
            this.fixedChildData = new TSUIData();
            this.fixedChildData.setBounds(new TSRect());
            this.movableChildData = new TSUIData();
            this.movableChildData.setBounds(new TSRect());
        }

        TSConstRect parentBounds = data.getBounds();
        // These casts rely on the bounds being the TSRect objects allocated above, which are then
        // resized in place.
        TSRect movableChildDataBounds =
            (TSRect) this.movableChildData.getBounds();
        TSRect fixedChildDataBounds =
            (TSRect) this.fixedChildData.getBounds();

        movableChildDataBounds.setBounds(
            this.getLeftTopPoint().getX(parentBounds),
            this.getLeftTopPoint().getY(parentBounds),
            this.getRightBottomPoint().getX(parentBounds),
            this.getRightBottomPoint().getY(parentBounds));
        // Both children start with the full region before the split. The split then shrinks each
        // one from the chosen side.
        fixedChildDataBounds.setBounds(movableChildDataBounds);

        // The location is looked up again on every call, so a style change takes effect on the
        // next draw or hit test without rebuilding the children. 2 is the value passed when no
        // location is set, and it falls to the default branch, which puts the fixed child at the
        // bottom.
        int fixedOrientation = TSUIStyleHelper.getFixedElementLocation(this,
            TSUIStyleHelper.getStyle(data), data.getOwner(),
            2);
        // 0 and 1 place the fixed child horizontally; any other value vertically
        switch (fixedOrientation) {
        case 0:
        case 1:
            double fixedChildWidth =
                this.getFixedChild().getTightOwnerWidth(data);
            if (fixedOrientation == 0) {
                // With 0 the fixed child takes a strip of its tight width at the left edge,
                // clamped to the region. For example, a region from 0 to 100 with a fixed width of
                // 30 gives fixed [0,30] and movable [30,100]. With a fixed width of 150 it gives
                // fixed [0,100] and movable [100,100], which has zero width.
                fixedChildDataBounds.setRight(Math.min(
                    movableChildDataBounds.getRight(),
                    movableChildDataBounds.getLeft() + fixedChildWidth));
                movableChildDataBounds.setLeft(fixedChildDataBounds.getRight());
            } else {
                // With 1 the strip sits at the right edge. For example, a region from 0 to 100
                // with a fixed width of 30 gives fixed [70,100] and movable [0,70]. The max keeps
                // the strip inside the region when the width is larger than the region.
                fixedChildDataBounds.setLeft(Math.max(
                    movableChildDataBounds.getLeft(),
                    movableChildDataBounds.getRight() - fixedChildWidth));
                movableChildDataBounds.setRight(fixedChildDataBounds.getLeft());
            }
            break;

        default:
            double fixedChildHeight =
                this.getFixedChild().getTightOwnerHeight(data);
            // Top is the larger y here, because the fixed band is measured downward as top minus
            // height. With 3 the band sits at the top. For example, top 100, bottom 0 and height
            // 40 give fixed [60,100] and movable [0,60].
            if (fixedOrientation == 3) {
                fixedChildDataBounds.setBottom(Math.max(
                    movableChildDataBounds.getBottom(),
                    movableChildDataBounds.getTop() - fixedChildHeight));
                movableChildDataBounds.setTop(fixedChildDataBounds.getBottom());
            } else {
                // Any other value puts the band at the bottom. For example, bottom 0, top 100 and
                // height 40 give fixed [0,40] and movable [40,100]. The min keeps the band inside
                // the region.
                fixedChildDataBounds.setTop(Math.min(
                    movableChildDataBounds.getTop(),
                    movableChildDataBounds.getBottom() + fixedChildHeight));
                movableChildDataBounds.setBottom(fixedChildDataBounds.getTop());
            }
            break;
        }
        // The children share the owner, points and nested graph bounds of this element. Only their
        // bounds differ.
        this.fixedChildData.setOwner(data.getOwner());
        this.fixedChildData.setPoints(data.getPoints());
        this.fixedChildData.setNestedGraphBounds(data.getNestedGraphBounds());
        this.movableChildData.setOwner(data.getOwner());
        this.movableChildData.setPoints(data.getPoints());
        this.movableChildData.setNestedGraphBounds(data.getNestedGraphBounds());
    }

    /**
     * Returns the x-coordinate of the left edge of this UI element.
     * <p>
     *
     * @param data The data from which to retrieve the left edge.
     * @param parent The optional parent that is overrides the actual parent
     * element to obtain this left edge.
     */
    public double getLeft(TSUIData data, TSUIElement parent) {
        // If either child is missing, the sentinel Double.MAX_VALUE is returned, which means no
        // extent. The left edge is the minimum over the visible children.
        double left = Double.MAX_VALUE;
        if (this.getFixedChild() != null &&
            this.getMovableChild() != null) {
            // Passing this splitter on as the override is dropped, so each child resolves against
            // its own parent.
            if (parent == this) {
                parent = null;
            }
            populateChildData(data);
            left = this.getFixedChild().getLeft(this.fixedChildData, parent);
            if (this.movableChildData.getBounds().getHeight() > 0d &&
                this.movableChildData.getBounds().getWidth() > 0d) {
                left = Math.min(left,
                    this.getMovableChild().getLeft(
                        this.movableChildData, parent));
            }
        }
        return left;
    }

    /**
     * Returns the x-coordinate of the right edge of this UI element.
     * <p>
     *
     * @param data The data from which to retrieve the right edge.
     * @param parent The optional parent that overrides the actual parent
     * to obtain this right edge.
     */
    public double getRight(TSUIData data, TSUIElement parent) {
        // If either child is missing, the sentinel -Double.MAX_VALUE is returned. The right edge
        // is the maximum over the visible children.
        double right = -Double.MAX_VALUE;
        if (this.getFixedChild() != null &&
            this.getMovableChild() != null) {
            if (parent == this) {
                parent = null;
            }
            populateChildData(data);
            right = this.getFixedChild().getRight(this.fixedChildData, parent);
            if (this.movableChildData.getBounds().getHeight() > 0d &&
                this.movableChildData.getBounds().getWidth() > 0d) {
                right = Math.max(right,
                    this.getMovableChild().getRight(
                        this.movableChildData, parent));
            }
        }
        return right;
    }

    /**
     * Returns the y-coordinate of the top edge of this UI element.
     * <p>
     *
     * @param data The data from which to retrieve the top edge.
     * @param parent The optional parent that is overrides the actual parent
     * element to obtain this top edge.
     */
    public double getTop(TSUIData data, TSUIElement parent) {
        // Top is the larger y, so it starts at -Double.MAX_VALUE and takes the maximum. The
        // sentinel is returned when a child is missing.
        double top = -Double.MAX_VALUE;
        if (this.getFixedChild() != null &&
            this.getMovableChild() != null) {
            if (parent == this) {
                parent = null;
            }
            populateChildData(data);
            top = this.getFixedChild().getTop(this.fixedChildData, parent);
            if (this.movableChildData.getBounds().getHeight() > 0d &&
                this.movableChildData.getBounds().getWidth() > 0d) {
                top = Math.max(top, this.getMovableChild().getTop(
                    this.movableChildData, parent));
            }
        }
        return top;
    }

    /**
     * Returns the y-coordinate of the bottom edge of this UI element.
     * <p>
     *
     * @param data The data from which to retrieve the bottom edge.
     * @param parent The optional parent that is overrides the actual parent
     * element to obtain this bottom edge.
     */
    public double getBottom(TSUIData data, TSUIElement parent) {
        // Bottom is the smaller y, so it starts at Double.MAX_VALUE and takes the minimum.
        double bottom = Double.MAX_VALUE;
        if (this.getFixedChild() != null && this.getMovableChild() != null) {
            if (parent == this) {
                parent = null;
            }
            populateChildData(data);
            bottom = this.getFixedChild().getBottom(this.fixedChildData, parent);
            if (this.movableChildData.getBounds().getHeight() > 0d &&
                this.movableChildData.getBounds().getWidth() > 0d) {
                bottom = Math.min(bottom,
                    this.getMovableChild().getBottom(
                        this.movableChildData, parent));
            }
        }
        return bottom;
    }

    /**
     * Returns the element bounds in world coordinates, if available. Otherwise,
     * null could be returned.
     * <p>
     *
     * @param data The data from which to retrieve the bounds.
     * @param parent The optional parent element to use instead of the
     * actual one.
     */
    public TSConstRect getLocalBounds(TSUIData data, TSUIElement parent) {
        // The result is null when either child is missing, or when neither visible child reports
        // bounds.
        TSConstRect bounds = null;
        if (this.getFixedChild() != null
            && this.getMovableChild() != null) {
            if (parent == this) {
                parent = null;
            }
            populateChildData(data);
            bounds = this.getFixedChild().getLocalBounds(
                this.fixedChildData, parent);
            if (this.movableChildData.getBounds().getHeight() > 0d
                && this.movableChildData.getBounds().getWidth() > 0d) {
                TSConstRect tempBounds = this.getMovableChild().
                    getLocalBounds(this.movableChildData, parent);
                if (tempBounds != null) {
                    if (bounds != null) {
                        // A mutable result from the fixed child is widened in place. A constant
                        // one is replaced by a new union.
                        if (bounds instanceof TSRect) {
                            ((TSRect) bounds).merge(tempBounds);
                        } else {
                            bounds = bounds.union(tempBounds);
                        }
                    } else {
                        bounds = tempBounds;
                    }
                }
            }
        }
        return bounds;
    }

    /**
     * Returns true if this element intersects a segment.
     * <p>
     *
     * @param x1 The first x-coordinate that gives direction to the line.
     * @param y1 The first y-coordinate that gives direction to the line.
     * @param x2 The second x-coordinate that gives direction to the line.
     * @param y2 The second y-coordinate that gives direction to the line.
     * @param data The data to use in determining whether the segment
     * intersects any part of this element.
     * @param reverseTransform The optional parent transform that
     * can be used on the points defining the intersecting segment to have
     * a positive determinant.
     * @return True if the line intersects this element, false otherwise.
     */
    public boolean intersects(double x1, double y1, double x2, double y2,
        TSUIData data, AffineTransform reverseTransform) {
        boolean intersection = false;
        if (this.getFixedChild() != null && this.getMovableChild() != null) {
            populateChildData(data);
            // The fixed child is tested first. The movable child is tested only when the fixed one
            // misses and the movable region has area.
            intersection = this.getFixedChild().intersects(
                x1, y1, x2, y2, this.fixedChildData, reverseTransform);
            if (!intersection) {
                if (this.movableChildData.getBounds().getHeight() > 0d &&
                    this.movableChildData.getBounds().getWidth() > 0d) {
                    intersection = this.getMovableChild().intersects(
                        x1, y1, x2, y2, this.movableChildData, reverseTransform);
                }
            }
        }
        return intersection;
    }

    /**
     * Returns the element most deeply nested that contains the given point.
     * <p>
     *
     * @param x The x-coordinate of the given point.
     * @param y The y-coordinate of the given point.
     * @param data The data to use in determining whether the point given
     * falls within the bounds of this element.
     * @return The element most deeply nested that contains the given point.
     */
    public TSUIElement getUIElementAt(double x, double y, TSUIData data) {
        TSUIElement hit = null;
        if (this.getFixedChild() != null && this.getMovableChild() != null) {
            populateChildData(data);
            // The fixed child wins where the regions touch, because it is tested first.
            hit = this.getFixedChild().getUIElementAt(x, y, this.fixedChildData);
            if (hit == null) {
                if (this.movableChildData.getBounds().getHeight() > 0d &&
                    this.movableChildData.getBounds().getWidth() > 0d) {
                    hit = this.getMovableChild().getUIElementAt(
                        x, y, this.movableChildData);
                }
            }
        }
        return hit;
    }

    /**
     * Returns the element most deeply nested that contains the given point.
     * <p>
     *
     * @param clazz The class of the element desired to be in the hierarchy.
     * @param x The x-coordinate of the given point.
     * @param y The y-coordinate of the given point.
     * @param data The data to use in determining whether the point given
     * falls within the bounds of this element.
     * @return The element most deeply nested that contains the given point.
     */
    public TSUIElement getUIElementAt(Class clazz, double x, double y,
        TSUIData data) {
        TSUIElement hit = null;
        if (this.getFixedChild() != null && this.getMovableChild() != null) {
            populateChildData(data);
            hit = this.getFixedChild().getUIElementAt(clazz, x, y,
                this.fixedChildData);
            if (hit == null) {
                if (this.movableChildData.getBounds().getHeight() > 0d &&
                    this.movableChildData.getBounds().getWidth() > 0d) {
                    hit = this.getMovableChild().getUIElementAt(clazz, x, y,
                        this.movableChildData);
                }
            }
        }
        // The check uses the exact class only. A subclass passed as clazz never returns this
        // element. The element is returned when some child lies under the point but no child of
        // the requested class does.
        if (hit == null && clazz == TSSplitterUIElement.class) {
            if (this.getUIElementAt(x, y, data) != null) {
                hit = this;
            }
        }
        return hit;
    }

    /**
     * Adds elements contained within this one to a list.
     * <p>
     *
     * @param elements The list to which to add elements.
     * @param condition Only elements that satisfy this condition will be added.
     * @param recursive If true, children of this one are searched.
     * @param data The data to use in comparing whether a particular
     * element satisfies the given condition.
     */
    public void getUIElements(
        List elements,
        TSCondition condition,
        boolean recursive,
        TSUIData data) {
        // Unlike layout and hit testing, collection does not need both children. The parent data
        // is passed unchanged, not the split child data.
        super.getUIElements(elements, condition, recursive, data);
        if (this.getFixedChild() != null) {
            this.getFixedChild().getUIElements(
                elements, condition, recursive, data);
        }
        if (this.getMovableChild() != null) {
            this.getMovableChild().getUIElements(
                elements, condition, recursive, data);
        }
    }

    /**
     * Returns an estimate of how wide this element's owner can be made
     * without causing its parent to grow.
     * <p>
     *
     * @param data Data from which to retrieve styling information.
     * @return The estimate of the tightest possible width of this splitter
     * element.
     */
    public double getTightOwnerWidth(TSUIData data) {
        double width = 0;
        if (this.getFixedChild() != null && this.getMovableChild() != null) {
            double fixedChildWidth = this.getFixedChild().getTightOwnerWidth(data);
            double movableChildWidth = this.getMovableChild().getTightOwnerWidth(data);
            int fixedOrientation = TSUIStyleHelper.getFixedElementLocation(this,
                TSUIStyleHelper.getStyle(data), data.getOwner(),
                2);
            // Side by side, the widths add. Stacked, the wider child sets the width. For example,
            // fixed 30 and movable 50 give 80 for 0 or 1 and 50 otherwise.
            switch (fixedOrientation) {
            case 0:
            case 1:
                width = fixedChildWidth + movableChildWidth;
                break;

            default:
                width = Math.max(fixedChildWidth, movableChildWidth);
                break;
            }
            // A zero width, including the one returned when a child is missing, is returned
            // without the owner adjustment.
            if (width > 0) {
                width = getTightOwnerWidth(data, width);
            }
        }
        return width;
    }

    /**
     * Returns an estimate of how high this element's owner can be made
     * without causing its parent to grow.
     * <p>
     *
     * @param data Data from which to retrieve styling information.
     * @return The estimate of the tightest possible height of this splitter
     * element.
     */
    public double getTightOwnerHeight(TSUIData data) {
        double height = 0;
        if (this.getFixedChild() != null && this.getMovableChild() != null) {
            double fixedChildHeight = this.getFixedChild().getTightOwnerHeight(data);
            double movableChildHeight = this.getMovableChild().getTightOwnerHeight(data);
            int fixedOrientation = TSUIStyleHelper.getFixedElementLocation(this,
                TSUIStyleHelper.getStyle(data), data.getOwner(),
                2);
            // This mirrors the width case: heights are compared for 0 or 1 and added otherwise.
            switch (fixedOrientation) {
            case 0:
            case 1:
                height = Math.max(fixedChildHeight, movableChildHeight);
                break;

            default:
                height = fixedChildHeight + movableChildHeight;
            }
            if (height > 0) {
                height = getTightOwnerHeight(data, height);
            }
        }
        return height;
    }

    /**
     * Returns an estimate of how small in width this element's owner can be made.
     * <p>
     *
     * @param data Data from which to retrieve styling information.
     * @return The estimate of the smallest possible width of this splitter
     * element.
     */
    public double getMinimumOwnerWidth(TSUIData data) {
        // -1 is returned when a child is missing or the combined minimum is not positive.
        double width = -1;
        if (this.getFixedChild() != null && this.getMovableChild() != null) {
            double fixedChildWidth = this.getFixedChild().getMinimumOwnerWidth(data);
            double movableChildWidth = this.getMovableChild().getMinimumOwnerWidth(data);
            int fixedOrientation = TSUIStyleHelper.getFixedElementLocation(this,
                TSUIStyleHelper.getStyle(data), data.getOwner(), 2);
            // When the movable child needs space, the fixed child is counted at least at its tight
            // size, because layout always gives it that size first. For example, a fixed minimum
            // of 10, a fixed tight width of 30 and a movable minimum of 20 give 50 side by side.
            if (movableChildWidth > 0) {
                fixedChildWidth = Math.max(fixedChildWidth, this.getFixedChild().getTightOwnerWidth(data));
            }
            switch (fixedOrientation) {
            case 0:
            case 1:
                width = fixedChildWidth + movableChildWidth;
                break;

            default:
                width = Math.max(fixedChildWidth, movableChildWidth);
            }
            if (width > 0) {
                width = getTightOwnerWidth(data, width);
            } else {
                width = -1;
            }
        }
        return width;
    }

    /**
     * Returns an estimate of how small in height this element's owner can be made.
     * <p>
     *
     * @param data Data from which to retrieve styling information.
     * @return The estimate of the smallest possible height of this splitter
     * element.
     */
    public double getMinimumOwnerHeight(TSUIData data) {
        double height = -1;
        if (this.getFixedChild() != null && this.getMovableChild() != null) {
            double fixedChildHeight = this.getFixedChild().getMinimumOwnerHeight(data);
            double movableChildHeight = this.getMovableChild().getMinimumOwnerHeight(data);
            int fixedOrientation = TSUIStyleHelper.getFixedElementLocation(this,
                TSUIStyleHelper.getStyle(data), data.getOwner(), 2);
            // The same rule applies here as for the width: the fixed child gets its tight height
            // before the movable child gets anything.
            if (movableChildHeight > 0) {
                fixedChildHeight = Math.max(fixedChildHeight, this.getFixedChild().getTightOwnerHeight(data));
            }
            switch (fixedOrientation) {
            case 0:
            case 1:
                height = Math.max(fixedChildHeight, movableChildHeight);
                break;

            default:
                height = fixedChildHeight + movableChildHeight;
            }
            if (height > 0) {
                height = getTightOwnerHeight(data, height);
            } else {
                height = -1;
            }
        }
        return height;
    }

    /**
     * Returns the fixed child.
     * <p>
     *
     * @return The fixed child.
     */
    public TSUIElement getFixedChild() {
        return this.fixedChildElement;
    }

    /**
     * Sets the fixed child.
     * <p>
     *
     * @param child The new fixed child.
     */
    public void setFixedChild(TSUIElement child) {
        // The constructors, setters, clone and setProperty register this element as the child's
        // parent.
        this.fixedChildElement = child;
        if (child != null) {
            child.setParentElement(this);
        }
    }

    /**
     * Returns the movable child.
     * <p>
     *
     * @return The movable child.
     */
    public TSUIElement getMovableChild() {
        return this.movableChildElement;
    }

    /**
     * Sets the movable child.
     * <p>
     *
     * @param child The new movable child.
     */
    public void setMovableChild(TSUIElement child) {
        this.movableChildElement = child;
        if (child != null) {
            child.setParentElement(this);
        }
    }

    /**
     * This element has no border.
     * <p>
     *
     * @return false
     */
    protected boolean hasBorder() {
        // A splitter draws only its children, so it has no frame of its own.
        return false;
    }

    /**
     * Replaces the given child element with the replacement.
     * <p>
     *
     * @param replacement The replacement element to store.
     * @param uiElement The uiElement to replace.
     */
    public boolean insertElement(TSUIElement replacement,
                TSUIElement uiElement) {
        boolean result = false;
        // A null target replaces the fixed child. The result is false when the target is neither
        // child, and nothing changes in that case.
        if (uiElement == null || uiElement == this.getFixedChild()) {
            this.setFixedChild(replacement);
            result = true;
        } else if (uiElement == this.getMovableChild()) {
            this.setMovableChild(replacement);
            result = true;
        }
        return result;
    }

    /**
     * Clones this object and returns the clone.
     * <p>
     *
     * @return The clone.
     */
    public Object clone() {
        // The children are deep-copied, and the setters make the clone the parent of the copies.
        TSSplitterUIElement clone =
            (TSSplitterUIElement)super.clone();

        if (getFixedChild() != null) {
            clone.setFixedChild((TSUIElement) getFixedChild().clone());
        }

        if (getMovableChild() != null) {
            clone.setMovableChild((TSUIElement) getMovableChild().clone());
        }

        return clone;
    }

    /**
     * Property extension for streaming.
     * <p>
     *
     * @return List.
     */
    public List getProperties() {
        List p = super.getProperties();
        // Only the children that are present are written, so a missing child simply has no
        // property when streamed.
        if (getFixedChild() != null) {
            p.add(new TSProperty(
                    FIXED_CHILD,
                    getFixedChild()));
        }
        if (getMovableChild() != null) {
            p.add(new TSProperty(
                    MOVABLE_CHILD,
                    getMovableChild()));
        }

        return p;
    }

    /**
     * Property extension for streaming.
     * <p>
     *
     * @param p TSProperty.
     */
    public void setProperty(TSProperty p) {
        // A child property whose value is not a TSUIElement falls through to the superclass.
        if (FIXED_CHILD.equals(p.getName()) &&
            p.getValue() instanceof TSUIElement) {
            this.setFixedChild((TSUIElement) p.getValue());
        } else if (MOVABLE_CHILD.equals(p.getName()) &&
            p.getValue() instanceof TSUIElement) {
            this.setMovableChild((TSUIElement) p.getValue());
        } else {
            super.setProperty(p);
        }
    }
}
