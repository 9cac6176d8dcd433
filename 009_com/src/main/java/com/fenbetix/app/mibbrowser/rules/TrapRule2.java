/*
 * Pairs a TrapCondition with a TrapAction under a name, id and severity to form one trap rule.
 * isConditionMet delegates matching to the condition. performAction runs the action and reports
 * whether the trap should be ignored. Severity is stored as an int code and converted to and from
 * the names Low, Medium and High.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.TrapEntry;

import java.io.Serializable;

public class TrapRule2 implements Serializable {
    public static final String LOW = "Low";
    public static final String MEDIUM = "Medium";
    public static final String HIGH = "High";
    
    private String name;
    private String description;
    private TrapCondition conditions;
    /**
     * Holds one of LOW_INT, MEDIUM_INT or HIGH_INT once set; it stays 0 until a setter runs.
     */
    private int severity;//low, medium, high
    private TrapAction actions;
    private int id;

    /**
     * Numeric codes kept in severity; LOW, MEDIUM and HIGH are their names.
     */
    public static final int LOW_INT = 5;
    public static final int MEDIUM_INT = 10;
    public static final int HIGH_INT = 20;
    
    public String toString() {
        return name;
    }

    public String toString2() {
        return "ID:" + id
                +"; Name:" + name
                +"; severity:" + severity
                +"; conditions:" + conditions
                +"; actions:" + actions;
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

    public TrapCondition getConditions() {
        return conditions;
    }

    public void setConditions(TrapCondition conditions) {
        this.conditions = conditions;
    }

    public int getSeverity() {
        return severity;
    }

    public String getSeverityString() {
        // Any code other than the three known ones, including the default 0, reads as "Low"; for
        // example 10 gives "Medium" and 7 gives "Low".
        return severity == LOW_INT ? LOW : (severity == MEDIUM_INT ? MEDIUM : (severity == HIGH_INT ? HIGH : "Low"));
    }
    
    public static String getSeverityString(int severity) {
        return severity == LOW_INT ? LOW : (severity == MEDIUM_INT ? MEDIUM : (severity == HIGH_INT ? HIGH : "Low"));
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    // unknown severity names leave the current severity unchanged
    public void setSeverity(String severity) {
        // Names are compared case-sensitively, so "high" is not recognised.
        this.severity = LOW.equals(severity) ? LOW_INT : (MEDIUM.equals(severity) ? MEDIUM_INT : (HIGH.equals(severity) ? HIGH_INT : this.severity));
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
     * conditions must be set before this is called, because it is dereferenced directly.
     */
    public boolean isConditionMet(TrapEntry tr) {
        return conditions.isMet(tr);
    }

    // return true if ignore it
    public boolean performAction(TrapEntry trp) {
        // A rule with no actions never ignores a trap and has no side effects.
        if (actions == null) return false;
        return actions.perform(trp);
    }
}
