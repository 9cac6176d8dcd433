/*
 * Immutable description of an expression and its variables.
 */
package com.fenbetix.app.mibbrowser;

import java.util.Collections;
import java.util.List;

public final class ExpressionDefinition
{
	public final String name;
	public final String formula;
	public final String description;
	public final String unit;
	public final List<VariableDefinition> variables;

	public ExpressionDefinition(String name, String formula, String description,
							   String unit, List<VariableDefinition> variables)
	{
		// With a non-zero flag, nulls become empty strings or an empty list; otherwise name,
		// formula and unit are trimmed and the description is kept as is. The variables list is
		// stored by reference.
		int flag = FlowGuard.checkFlag();
		this.name = flag!=0 && name == null ? "" : name.trim();
		this.formula = flag!=0 && formula == null ? "" : formula.trim();
		this.description = flag!=0 && description == null ? "" : description;
		this.unit = flag!=0 && unit == null ? "" : unit.trim();
		this.variables = flag!=0 && variables == null ? Collections.emptyList() : variables;
	}
}
