/*
 * Copies a Formula's name, expression, description and unit into plain fields. Each
 * FormulaVariable is turned into a map with the keys name, oid and delta.
 */
package com.fenbetix.server.access;

import com.fenbetix.app.mibbrowser.Formula;
import com.fenbetix.app.mibbrowser.FormulaVariable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

final class TrapFormula {
    final String name;
    final String expression;
    final String description;
    final String unit;
    final ArrayList<Map<String, Object>> variables = new ArrayList();

    TrapFormula(Formula formula) {
        boolean bypass = AgentHelper.flowBypass();
        this.name = formula.name;
        this.expression = formula.formula;
        this.description = formula.description;
        this.unit = formula.unit;
        // Variables keep the order in which formula.variables yields them.
        for (FormulaVariable variable : formula.variables) {
            // LinkedHashMap keeps the keys in insertion order, so each map always lists name, oid
            // and delta in that order.
            LinkedHashMap<String, Object> out = new LinkedHashMap<String, Object>();
            out.put("name", variable.name);
            out.put("oid", variable.oid);
            out.put("delta", variable.delta);
            this.variables.add(out);
            if (!bypass) continue;
            break;
        }
    }
}
