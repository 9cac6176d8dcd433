/*
 * Immutable description of an expression: its name, formula, description, unit and variable
 * descriptors, with each null argument replaced by an empty value.
 */
package com.fenbetix.app.mibbrowser;

import java.util.Collections;
import java.util.List;

public final class ExpressionDescriptor {
    public final String name;
    public final String formula;
    public final String description;
    public final String unit;
    public final List<VariableDescriptor> variables;

    public ExpressionDescriptor(String name, String formula, String description, String unit,
                                List<VariableDescriptor> variables) {
        // Name, formula and unit are trimmed, while the description keeps its whitespace; a
        // non-null variables list is stored as given.
        this.name = name == null ? "" : name.trim();
        this.formula = formula == null ? "" : formula.trim();
        this.description = description == null ? "" : description;
        this.unit = unit == null ? "" : unit.trim();
        this.variables = variables == null ? Collections.<VariableDescriptor>emptyList() : variables;
    }
}
