package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.evaluator.TSUIEvaluator;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * UIElement that contains exactly one child UIElement. TSActionUIElement simply passes most UIElement messages through to its child
 * element.
 */
public class TSActionUIElement extends TSUIElement {

    /**
     * This is the single child; drawing, geometry and hit tests are all delegated to it, and every
     * delegate tolerates null.
     */
    private TSUIElement child = null; // reference to the child element
    /**
     * The defaults are empty strings, not null; getProperties and getEvaluatedActionCommand treat
     * empty and null alike.
     */
    private String actionCommand = ""; // action command of this element
    private String actionCondition = "";
    public static final String CHILD = "child";
    public static final String ACTION_COMMAND = "actionCommand";
    public static final String ACTION_CONDITION = "actionCondition";

    /*
     * Simple Constructor. Child must be set with setChild().
     */
    public TSActionUIElement() {
        super();
    }

    /**
     * Initialize using the name and command string.
     * 
     * @param name the name of the new element.
     * @param command the command that runs when action is triggered.
     */
    public TSActionUIElement( String name, String command ) {
        super( name );
        actionCommand = command;
    }

    /**
     * Initialize using the name, command string, and condition string.
     * 
     * @param name the name of the new element
     * @param command the command that runs when action is triggered
     * @param condition the condition that enables this action
     */
    public TSActionUIElement( String name, String command, String condition ) {
        super( name );
        actionCommand = command;
        actionCondition = condition;
    }

    /*
     * Pass draw() messages to child. No drawing is performed by this class.
     */
    public void draw( TSEGraphics iGraphics, TSUIData iData ) {
        if ( getChild() != null )
            getChild().draw( iGraphics, iData );
    }

    /*
     * Get the left position of the passed-through element.
     */
    public double getLeft( TSUIData iData, TSUIElement iExcludedChild ) {
        // Without a child, left and bottom stay at Double.MAX_VALUE and right and top at
        // -Double.MAX_VALUE. Those values lose any min or max taken against real coordinates.
        double val = Double.MAX_VALUE;

        if ( getChild() != null ) {
            // An exclusion aimed at this element is not passed on, so the child is measured with
            // nothing excluded.
            if ( iExcludedChild == this ) {
                iExcludedChild = null;
            }

            val = getChild().getLeft( iData, iExcludedChild );
        }
        return val;
    }

    /*
     * Get the right position of the passed-through element.
     */
    public double getRight( TSUIData iData, TSUIElement iExcludedChild ) {
        double val = -Double.MAX_VALUE;

        if ( getChild() != null ) {
            if ( iExcludedChild == this ) {
                iExcludedChild = null;
            }

            val = getChild().getRight( iData, iExcludedChild );
        }
        return val;
    }

    /*
     * Get the top position of the passed-through element.
     */
    public double getTop( TSUIData iData, TSUIElement iExcludedChild ) {
        double val = -Double.MAX_VALUE;

        if ( getChild() != null ) {
            if ( iExcludedChild == this ) {
                iExcludedChild = null;
            }

            val = getChild().getTop( iData, iExcludedChild );
        }
        return val;
    }

    /*
     * Get the bottom position of the passed-through element.
     */
    public double getBottom( TSUIData iData, TSUIElement iExcludedChild ) {
        double val = Double.MAX_VALUE;

        if ( getChild() != null ) {
            if ( iExcludedChild == this ) {
                iExcludedChild = null;
            }

            val = getChild().getBottom( iData, iExcludedChild );
        }
        return val;
    }

    /*
     * Get the local bounds of the passed-through element.
     */
    public TSConstRect getLocalBounds( TSUIData iData, TSUIElement iExcludedChild ) {
        // Returns null when there is no child.
        TSConstRect constRect = null;

        if ( getChild() != null ) {
            if ( iExcludedChild == this ) {
                iExcludedChild = null;
            }

            constRect = getChild().getLocalBounds( iData, iExcludedChild );
        }
        return constRect;
    }

    /*
     * Let the passed-through element take care of this.
     */
    public boolean intersects( double iX0, double iY0, double iX1, double iY1, TSUIData iData, AffineTransform iTransform ) {
        boolean isIntersects = false;

        if ( getChild() != null ) {
            isIntersects = getChild().intersects( iX0, iY0, iX1, iY1, iData, iTransform );
        }

        return isIntersects;
    }

    /*
     * Hit test against the passed-through element.
     */
    public TSUIElement getUIElementAt( double iX, double iY, TSUIData iData ) {
        TSUIElement uiElement = null;

        if ( getChild() != null ) {
            uiElement = getChild().getUIElementAt( iX, iY, iData );
        }
        return uiElement;
    }

    /**
     * Hit test against the passed-through element. If no element of the given class is found and the
     * class is TSActionUIElement, this element is returned when its child is hit.
     */
    public TSUIElement getUIElementAt( Class elementClass, double iX, double iY, TSUIData iData ) {
        TSUIElement uiElement = null;

        if ( getChild() != null ) {
            uiElement = getChild().getUIElementAt( elementClass, iX, iY, iData );
        }

        // The fallback uses the hit test that ignores class, so a hit on any element inside the
        // child selects this element.
        if ( uiElement == null && elementClass == TSActionUIElement.class ) {
            if ( getUIElementAt( iX, iY, iData ) != null ) {
                uiElement = this;
            }
        }
        return uiElement;
    }

    /**
     * Collects the elements of this element and of its child that satisfy the condition into the list.
     */
    public void getUIElements( List list, TSCondition condition, boolean any, TSUIData iData ) {
        // This element's own matches are added before the child's, which fixes the order of the
        // list.
        super.getUIElements( list, condition, any, iData );

        if ( getChild() != null )
            getChild().getUIElements( list, condition, any, iData );
    }

    /*
     * Get the tight width of the passed-through element.
     */
    public double getTightOwnerWidth( TSUIData iData ) {
        double val = 0;

        if ( getChild() != null )
            val = getChild().getTightOwnerWidth( iData );

        return val;
    }

    /*
     * Get the tight height of the passed-through element.
     */
    public double getTightOwnerHeight( TSUIData iData ) {
        double val = 0;

        if ( getChild() != null )
            val = getChild().getTightOwnerHeight( iData );

        return val;
    }

    /*
     * Get the minimum owner width.
     */
    public double getMinimumOwnerWidth( TSUIData iData ) {
        // Without a child the minimum sizes are -1, while the tight sizes above are 0.
        double val = -1;

        if ( getChild() != null )
            val = getChild().getMinimumOwnerWidth( iData );

        return val;
    }

    /*
     * Get the minimum owner height.
     */
    public double getMinimumOwnerHeight( TSUIData iData ) {
        double val = -1;

        if ( getChild() != null )
            val = getChild().getMinimumOwnerHeight( iData );

        return val;
    }

    /**
     * Get this element's child element.
     * 
     * @return the child of to this element.
     */
    public TSUIElement getChild() {
        return child;
    }

    /**
     * Set this element's child element.
     * 
     * @param iChild the child element to set.
     */
    public void setChild( TSUIElement iChild ) {
        child = iChild;
        // The back-link is set only for a non-null child; passing null just clears the reference.
        if ( iChild != null )
            iChild.setParentElement( this );
    }

    /**
     * If the specified after element is null or this UIElement's current child, the child element will be set to the specified
     * element and true is returned. Otherwise, false is returned.
     */
    public boolean insertElement( TSUIElement parentElement, TSUIElement afterElement ) {
        boolean val = false;
        // The current child is replaced, not kept, and parentElement becomes the new child.
        if ( afterElement == null || afterElement == getChild() ) {
            setChild( parentElement );
            val = true;
        }

        return val;
    }

    /**
     * Get the action command that this element executes. The action command can be formatted as a TSExpression. The evaluated
     * string is the actually command that gets executed.
     * 
     * @param data TSAttributedObject to use for resolving any TSExpression in the action command.
     * @return action command to execute (can be null).
     */
    public String getEvaluatedActionCommand( TSAttributedObject data ) {
        String cmd = null;
        boolean shouldEval = false;

        // only evaluate if action is set
        if ( actionCommand != null && actionCommand.length() > 0 ) {
            // if no condition is set, or it is set and evaluates to true
            if ( actionCondition == null || actionCondition.length() == 0 ) {
                shouldEval = true;
            }
            else {
                // evaluate the condition
                Boolean val = (Boolean) TSUIEvaluator.evaluate( actionCondition, data );
                // The condition must evaluate to a Boolean or null, since any other type fails the
                // cast; null counts as false.
                shouldEval = ( val != null && val.booleanValue() == true );
            }
        }

        if ( shouldEval ) {
            // evaluate and extract only if of proper type
            Object obj = TSUIEvaluator.evaluate( actionCommand, data );
            // A command that evaluates to anything other than a String yields null, the same as a
            // disabled action.
            if ( obj instanceof String ) {
                cmd = (String) obj;
            }
        }
        return cmd;
    }

    /**
     * Get the action command that this element executes. The action command can be formatted as a TSExpression.
     * 
     * @return action command.
     */
    public String getActionCommand() {
        return actionCommand;
    }

    /**
     * Set the action command that this element executes.
     * 
     * @param command the action command.
     */
    public void setActionCommand( String command ) {
        this.actionCommand = command;
    }

    /**
     * Get the condition that enables the action on this element.
     * 
     * @return the condition that enables the action on this element.
     */
    public String getActionCondition() {
        return actionCondition;
    }

    /**
     * Set the condition that enables the action on this element.
     * 
     * @param condition the condition that enables the action.
     */
    public void setActionCondition( String condition ) {
        this.actionCondition = condition;
    }

    public Object clone() {
        TSActionUIElement l = (TSActionUIElement) super.clone();

        // The strings are immutable, so the clone can share them.
        l.setActionCommand( actionCommand );
        l.setActionCondition( actionCondition );

        // make a copy of the child
        if ( getChild() != null ) {
            // The child is cloned, not shared, and setChild points the copy's parent link at the
            // clone.
            TSUIElement child1 = (TSUIElement) ( getChild() ).clone();
            l.setChild( child1 );
        }
        return l;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // PROPERTIES
    // ///////////////////////////////////////////////////////////////////////////

    public List getProperties() {
        List list = super.getProperties();
        if ( getChild() != null )
            list.add( new TSProperty( CHILD, getChild() ) );
        // An empty command or condition is left out, so restoring these properties keeps the empty
        // defaults.
        if ( actionCommand != null && actionCommand.length() > 0 )
            list.add( new TSProperty( ACTION_COMMAND, actionCommand ) );
        if ( actionCondition != null && actionCondition.length() > 0 )
            list.add( new TSProperty( ACTION_CONDITION, actionCondition ) );

        return list;
    }

    public void setProperty( TSProperty prop ) {
        // A CHILD value that is not a TSUIElement, or a null command or condition, is not applied
        // here and falls through to super.setProperty.
        if ( CHILD.equals( prop.getName() ) && prop.getValue() instanceof TSUIElement )
            setChild( (TSUIElement) prop.getValue() );
        else if ( ACTION_COMMAND.equals( prop.getName() ) && prop.getValue() != null )
            setActionCommand( prop.getValue().toString() );
        else if ( ACTION_CONDITION.equals( prop.getName() ) && prop.getValue() != null )
            setActionCondition( prop.getValue().toString() );
        else
            super.setProperty( prop );
    }
}
