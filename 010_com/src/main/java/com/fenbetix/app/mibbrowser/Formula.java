/*
 * Holds a fixed description of a formula (name, text, description, unit and variable list), with
 * every null argument replaced by an empty value.
 */
package com.fenbetix.app.mibbrowser;

import java.util.Collections;
import java.util.List;

/**
 * Represents formula.
 */
public final class Formula {
	/**
	 * Formula name.
	 */
	public final String name;
	/**
	 * Formula text.
	 */
	public final String formula;
	/**
	 * Formula description.
	 */
	public final String description;
	/**
	 * Formula unit.
	 */
	public final String unit;
	/**
	 * Formula variables.
	 */
	public final List<FormulaVariable> variables;

	/**
	 * Name, formula and unit are trimmed but the description is not; a null variable list becomes
	 * an empty immutable list, otherwise the given list is kept by reference.
	 */
	public Formula(String name, String formula, String description, String unit, List<FormulaVariable> variables) {
		this.name = name == null ? "" : name.trim();
		this.formula = formula == null ? "" : formula.trim();
		this.description = description == null ? "" : description;
		this.unit = unit == null ? "" : unit.trim();
		this.variables = variables == null ? Collections.emptyList() : variables;
	}


}
