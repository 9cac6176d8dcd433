/*
 * Immutable record of a named formula with its description, unit and OID variable specs. With mode
 * code 0, null strings become "" and a null list becomes the empty list. Name, formula and unit
 * are trimmed, but description is kept as given. The list is stored as passed, not copied.
 */
package com.fenbetix.app.mibbrowser;

import java.util.Collections;
import java.util.List;

public final class FormulaDefinition
{
    public final String name;
    public final String formula;
    public final String description;
    public final String unit;
    public final List<OidSpec> variables;

    public FormulaDefinition(String name, String formula, String description, String unit, List<OidSpec> variables)
    {
        int mode = BuildMode.getModeCode();
        this.name = mode == 0 ? (name == null ? "" : name.trim()) : name.trim();
        this.formula = mode == 0 ? (formula == null ? "" : formula.trim()) : formula.trim();
        this.description = mode == 0 ? (description == null ? "" : description) : description;
        this.unit = mode == 0 ? (unit == null ? "" : unit.trim()) : unit.trim();
        this.variables = mode == 0 ? (variables == null ? Collections.<OidSpec>emptyList() : variables) : variables;
    }
}
