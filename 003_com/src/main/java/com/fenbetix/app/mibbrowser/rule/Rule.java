/*
 * A serializable rule that pairs a TrapFilter of match conditions with a TrapAction, along with a
 * name, a description, a numeric severity and an ID. isConditionMet hands off to the filter and
 * performAction to the actions. Severity is stored as 5, 10 or 20 and converted to and from the
 * labels Low, Medium and High.
 */
package com.fenbetix.app.mibbrowser.rule;

import com.fenbetix.app.mibbrowser.TrapEvent;

import java.io.Serializable;

public class Rule implements Serializable {
    private String name;
    private String description;
    private TrapFilter conditions;
    private int severity;
    private TrapAction actions;
    private int id;

    public static final String LOW = "Low";
    public static final String MEDIUM = "Medium";
    public static final String HIGH = "High";
    public static final int LOW_INT = 5;
    public static final int MEDIUM_INT = 10;
    public static final int HIGH_INT = 20;

    /**
     * Only the name is returned, so a JList holding Rule objects shows each rule by its name.
     */
    public String toString() {
        return name;
    }

    public String toString2() {
        return "ID:" + id + "; Name:" + name + "; severity:" + severity + "; conditions:"
                + conditions + "; actions:" + actions;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public TrapFilter getConditions() {
        return conditions;
    }

    public void setConditions(TrapFilter conditions) {
        this.conditions = conditions;
    }

    public int getSeverity() {
        return severity;
    }

    /**
     * Any value other than 10 or 20 reads as Low, including the default 0 on a new rule; e.g. a
     * severity of 15 yields Low.
     */
    public String getSeverityString() {
        if (this.severity == LOW_INT) {
            return LOW;
        } else if (this.severity == MEDIUM_INT) {
            return MEDIUM;
        } else if (this.severity == HIGH_INT) {
            return HIGH;
        }
        return LOW;
    }

    public static String getSeverityString(int severity) {
        if (severity == LOW_INT) {
            return LOW;
        } else if (severity == MEDIUM_INT) {
            return MEDIUM;
        } else if (severity == HIGH_INT) {
            return HIGH;
        }
        return LOW;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    /**
     * An unknown or null label leaves the current severity unchanged; the match is case-sensitive,
     * so "low" does nothing.
     */
    public void setSeverity(String severity) {
        if (LOW.equals(severity)) {
            this.severity = LOW_INT;
            return;
        }
        if (MEDIUM.equals(severity)) {
            this.severity = MEDIUM_INT;
            return;
        }
        if (HIGH.equals(severity)) {
            this.severity = HIGH_INT;
        }
    }

    public TrapAction getActions() {
        return actions;
    }

    public void setActions(TrapAction actions) {
        this.actions = actions;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Throws NullPointerException if no conditions have been set.
     */
    public boolean isConditionMet(TrapEvent te) {
        return conditions.isMet(te);
    }

    /**
     * Returns false when the rule has no actions, otherwise whatever TrapAction.perform reports.
     */
    public boolean performAction(TrapEvent te) {
        if (actions == null) {
            return false;
        }
        return actions.perform(te);
    }
}
