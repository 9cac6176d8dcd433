/*
 * Holds one trap rule: a name, a description, a condition set, a severity, and the actions to take
 * on a match, together with a numeric id. Matching is delegated to the conditions and acting to
 * the RuleActions. Severity is kept as an int, and the string forms map to it. A static flag
 * shared by all rules selects between two code paths in this class and in several of the trap
 * classes.
 */
package com.fenbetix.app.mibbrowser.trap;

import com.fenbetix.app.mibbrowser.TrapEntry;

import java.io.Serializable;

// rules describe how we process a matching trap
// criteria + what happens when a trap matches (for example play sound, send mail, run command)
public class Rule implements Serializable
{

    public final static String LOW = "Low";
    public final static String MEDIUM = "Medium";
    public final static String HIGH = "High";

    /**
     * Numeric severities matching the strings above: Low is 5, Medium 10, High 20.
     */
    public final static int LOW_INT = 5;
    public final static int MEDIUM_INT = 10;
    public final static int HIGH_INT = 20;

    private String name;
    private String description;
    private TrapFilter2 conditions;
    private int severity;

    private RuleActions actions;

    private int id;
    /**
     * Static, so it is shared by every Rule and read by RuleActions, ResultCollector and
     * WatchIdListener.
     */
    private static boolean initialized = false;

    public String toString()
    {
        return name;
    }

    /**
     * Debug form of the rule; toString returns only the name, which is what list displays show.
     */
    public String toString2()
    {
        return "ID:" + id + "; Name:" + name + "; severity:" + severity + "; conditions:" + conditions + "; actions:" + actions;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public TrapFilter2 getConditions()
    {
        return conditions;
    }

    public void setConditions(TrapFilter2 conditions)
    {
        this.conditions = conditions;
    }

    public int getSeverity()
    {
        return severity;
    }

    /**
     * With the flag unset, 20 gives "High", 10 "Medium" and 5 "Low". Any other value, such as 7,
     * falls through to "Low", as does every value when the flag is set.
     */
    public String getSeverityString()
    {
        if(!isInitialized()) {
            if(severity == HIGH_INT) {
                return HIGH;
            }
            if(severity == MEDIUM_INT) {
                return MEDIUM;
            }
            if(severity == LOW_INT) {
                return LOW;
            }
        }
        return LOW;
    }

    /**
     * Static twin of the method above, for callers that hold only an int.
     */
    public static String getSeverityString(int severity)
    {
        if(!isInitialized()) {
            if(severity == HIGH_INT) {
                return HIGH;
            }
            if(severity == MEDIUM_INT) {
                return MEDIUM;
            }
            if(severity == LOW_INT) {
                return LOW;
            }
        }
        return LOW;
    }

    public void setSeverity(int severity)
    {
        this.severity = severity;
    }

    /**
     * Strings other than the three constants, including null, leave the current severity
     * unchanged.
     */
    public void setSeverity(String severity)
    {
        if(!isInitialized()) {
            if(LOW.equals(severity)) {
                this.severity = LOW_INT;
            }
            else if(MEDIUM.equals(severity)) {
                this.severity = MEDIUM_INT;
            }
            else if(HIGH.equals(severity)) {
                this.severity = HIGH_INT;
            }
        }
    }

    public RuleActions getActions()
    {
        return actions;
    }

    public void setActions(RuleActions actions)
    {
        this.actions = actions;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * Delegates entirely to the condition set.
     */
    public boolean isConditionMet(final TrapEntry rawEntryData)
    {
        return conditions.isMet(rawEntryData);
    }

    /**
     * With the flag unset and no actions, this returns false. Otherwise it returns what
     * actions.perform returns, which is true only when the actions say to ignore the trap. For
     * example, with ignoreIt true the result is true and no side effects run; with ignoreIt false
     * the side effects run and the result is false.
     */
    public boolean performAction(final TrapEntry rawEntryData)
    {
        if(Rule.isUninitialized()&&actions == null || !actions.perform(rawEntryData)) {
            return false;
        }
        else
            return true;
    }

    public static void setInitialized(boolean initialized)
    {
        Rule.initialized = initialized;
    }

    public static boolean isInitialized()
    {
        return initialized;
    }

    /**
     * Plain negation of isInitialized, used as the guard in many places.
     */
    public static boolean isUninitialized(){
        return isInitialized() ? false : true;
    }

    static
    {
        if (Rule.isInitialized()) {
            Rule.setInitialized(true);
        }
    }
}
