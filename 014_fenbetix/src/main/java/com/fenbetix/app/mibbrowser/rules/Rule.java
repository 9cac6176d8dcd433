/*
 * Holds one trap-handling rule: a name, a description, an id and a severity kept as an int code.
 * Its RuleCondition decides whether a TrapRecord matches, and its RuleAction is carried out for
 * it. isConditionMet and performAction are independent calls, and the rule keeps no state between
 * them. Severity moves between text labels and codes through getSeverityString and
 * setSeverity(String).
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.TrapRecord;

import java.io.Serializable;

/**
 * Represents a rule.
 */
public class Rule implements Serializable {

	public static final String LOW = "Low";
	public static final String MEDIUM = "Medium";
	public static final String HIGH = "High";

	/**
	 * Severity codes paired with the labels above; only these three values map back to their own
	 * label.
	 */
	public static final int LOW_INT = 5;
	public static final int MEDIUM_INT = 10;
	public static final int HIGH_INT = 20;

	private String name;
	private String description;
	private RuleCondition conditions;
	private int severity;
	private RuleAction actions;
	private int id;

	public String toString() {
		return name;
	}

	public String toString2() {
		return "ID:" + id + "; Name:" + name + "; severity:" + severity + "; conditions:" + conditions + "; actions:"
				+ actions;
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

	public RuleCondition getConditions() {
		return conditions;
	}

	public void setConditions(RuleCondition conditions) {
		this.conditions = conditions;
	}

	public int getSeverity() {
		return severity;
	}

	public String getSeverityString() {
		return getSeverityString(severity);
	}

	/**
	 * Any code other than 5, 10 or 20 reads back as Low, so setSeverity(7) followed by
	 * getSeverityString() gives "Low".
	 */
	public static String getSeverityString(int severity) {
		if (severity == LOW_INT) {
			return LOW;
		}
		if (severity == MEDIUM_INT) {
			return MEDIUM;
		}
		if (severity == HIGH_INT) {
			return HIGH;
		}
		return LOW;
	}

	public void setSeverity(int severity) {
		this.severity = severity;
	}

	/**
	 * Matching is exact and case-sensitive, so an unknown or null label such as "low" leaves the
	 * current severity unchanged.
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
			return;
		}
	}

	public RuleAction getActions() {
		return actions;
	}

	public void setActions(RuleAction actions) {
		this.actions = actions;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isConditionMet(TrapRecord trap) {
		return conditions.isMet(trap);
	}

	/**
	 * With no action set this returns false; otherwise it passes on the action's own result.
	 */
	public boolean performAction(TrapRecord trap) {
		if (actions != null) {
			return actions.perform(trap);
		}
		return false;
	}

}
