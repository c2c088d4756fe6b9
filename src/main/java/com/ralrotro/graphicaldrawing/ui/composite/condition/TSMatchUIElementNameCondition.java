package com.ralrotro.graphicaldrawing.ui.composite.condition;

import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.util.TSContext;
import com.ralrotro.util.condition.TSCondition;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Condition that is satisfied by UI elements whose name matches a regular expression.
 */
public class TSMatchUIElementNameCondition extends TSCondition {

    private String regularExpression = null;
    private int flags;

    /**
     * TSMatchUIElementNameCondition Constructor
     *
     * @param regularExpression the regular expression the name must match.
     * @param flags the {@link Pattern} flags used to compile the expression.
     */
    public TSMatchUIElementNameCondition(String regularExpression, int flags) {
        this.regularExpression = regularExpression;
        this.flags = flags;
    }

    /**
     * Returns true when the object is a TSUIElement and its name matches to this condition's
     * regular expression.
     *
     * @param obj the object to test.
     * @return true if the whole name matches the regular expression.
     */
    public boolean isSatisfied(Object obj, TSContext iContext) {
        // The whole name must match: the expression is tested against the full name. With "a+",
        // "aaa" gives true, but "baa" gives false because the expression does not span the whole
        // name.
        boolean isSatisfied = false;

        if (obj instanceof TSUIElement) {
            TSUIElement uiElement = (TSUIElement) obj;
            // A null expression or a null name leaves the condition unsatisfied.
            if (this.getRegularExpression() != null && uiElement.getName() != null) {
                // The expression is compiled on every call, so changes made through the setters
                // apply to the next test. A malformed expression raises PatternSyntaxException
                // here, not in the constructor.
                Pattern p = Pattern.compile(this.getRegularExpression(), this.getFlags());
                Matcher m = p.matcher(uiElement.getName());
                if (m.matches()) {
                    isSatisfied = true;
                }
            }
        }
        return isSatisfied;
    }

    /**
     * Getter method for <i>regularExpression</i>.
     * @return the regular expression.
     */
    public String getRegularExpression() {
        return regularExpression;
    }

    /**
     * Setter method for <i>regularExpression</i>.
     * @param regularExpression the regular expression.
     */
    public void setRegularExpression(String regularExpression) {
        this.regularExpression = regularExpression;
    }

    /*
     * Getter method for <i>flags</i>.
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Setter method for <i>flags</i>.
     * @param p the {@link Pattern} flags.
     */
    public void setFlags(int p) {
        this.flags = p;
    }

}
