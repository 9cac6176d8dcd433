/*
 * A serializable trap rule holding a name, an optional description, an int severity, a TrapFilter
 * of conditions, a TrapAction of actions and an ID. Severity is stored as 5, 10 or 20 and
 * converted to and from the labels Low, Medium and High. A static guard value is also kept here;
 * checkCode maps it to the flag that branches across this package test.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.SnmpTrap;

import java.io.Serializable;

public class Rule implements Serializable {
    public static final String LOW = "Low";
    public static final String MEDIUM = "Medium";
    public static final String HIGH = "High";
    public static final int LOW_INT = 5;
    public static final int MEDIUM_INT = 10;
    public static final int HIGH_INT = 20;

    private String name;
    private String description;
    private TrapFilter conditions;
    private int severity;
    private TrapAction actions;
    private int id;

    static {
        // At this point guardValue still holds its default 0, so checkCode returns 119 and
        // setGuard(63) is skipped; the guard stays 0 until setGuard is called.
        if (checkCode() == 0) {
            setGuard(63);
        }
    }

    private static int guardValue;

    /**
     * Only the name is returned, so anything that displays a rule through toString shows just its
     * name.
     */
    @Override
    public String toString() {
        return this.name;
    }

    /**
     * One-line summary of every field except the description, relying on the toString of the
     * filter and the action.
     */
    public String toString2() {
        return "ID:" + this.id + "; Name:" + this.name + "; severity:" + this.severity + "; conditions:" + this.conditions + "; actions:" + this.actions;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String n) {
        this.name = n;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String d) {
        this.description = d;
    }

    public TrapFilter getConditions() {
        return this.conditions;
    }

    public void setConditions(TrapFilter c) {
        this.conditions = c;
    }

    public int getSeverity() {
        return this.severity;
    }

    /**
     * Maps 5, 10 and 20 to Low, Medium and High, and any other value, such as 0 or 7, to Low; the
     * static overload below applies the same mapping to any int.
     */
    public String getSeverityString() {
        int check = checkCode();
        int severity = this.severity;
        int threshold = 5;
        if (check != 0) {
            if (severity == threshold) return "Low";
            severity = this.severity;
            threshold = 10;
        }

        if (check != 0) {
            if (severity == threshold) return "Medium";
            severity = this.severity;
            threshold = 20;
        }

        if (severity == threshold) return "High";
        return "Low";
    }

    public static String getSeverityString(int severity) {
        int check = checkCode();
        int current = severity;
        int threshold = 5;
        if (check != 0) {
            if (current == threshold) return "Low";
            current = severity;
            threshold = 10;
        }

        if (check != 0) {
            if (current == threshold) return "Medium";
            current = severity;
            threshold = 20;
        }

        if (current == threshold) return "High";
        return "Low";
    }

    public void setSeverity(int s) {
        this.severity = s;
    }

    /**
     * Matching is exact and case-sensitive, so an unknown label, "low" or null leaves the current
     * severity unchanged.
     */
    public void setSeverity(String s) {
        int check = checkCode();
        boolean equals = "Low".equals(s);
        if (check != 0) {
            if (equals) {
                this.severity = 5;
                if (check != 0) return;
            }

            equals = "Medium".equals(s);
        }

        if (check != 0) {
            if (equals) {
                this.severity = 10;
                if (check != 0) return;
            }

            equals = "High".equals(s);
        }

        if (equals) {
            this.severity = 20;
        }
    }

    public TrapAction getActions() {
        return this.actions;
    }

    public void setActions(TrapAction a) {
        this.actions = a;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int i) {
        this.id = i;
    }

    /**
     * Returns whether the condition of this rule is met by the given trap
     */
    public boolean isConditionMet(SnmpTrap trap) {
        // Delegates to the TrapFilter, so conditions must have been set first.
        return this.conditions.isMet(trap);
    }

    /**
     * Executes the action of this rule.
     */
    public boolean performAction(SnmpTrap trap) {
        // Returns false when the rule has no actions, which RuleSaveListener produces when no
        // action field was filled in; otherwise it returns whatever TrapAction.perform returns.
        int check = checkCode();
        TrapAction actions = this.actions;
        if (check != 0) {
            if (actions == null) {
                return false;
            }
            actions = this.actions;
        }

        return actions.perform(trap);
    }

    public static void setGuard(int value) {
        guardValue = value;
    }

    public static int getGuard() {
        return guardValue;
    }

    /**
     * Yields 119 while the guard is 0 and 0 for any other guard, so a nonzero guard flips every
     * branch that tests this value.
     */
    public static int checkCode() {
        return getGuard() == 0 ? 119 : 0;
    }
}
