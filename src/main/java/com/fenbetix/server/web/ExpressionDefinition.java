/*
 * Copies a FormulaDefinition's name, formula text, description and unit. Each OidSpec variable
 * becomes an ordered map with the keys name, oid and delta.
 */
package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.FormulaDefinition;
import com.fenbetix.app.mibbrowser.OidSpec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

final class ExpressionDefinition {
    final String name;
    final String expression;
    final String description;
    final String unit;
    final ArrayList<Map<String, Object>> variables;

    ExpressionDefinition(FormulaDefinition definition) {
        super();
        int[] guard = ApiRouter.flowGuard();
        this.variables = new ArrayList();
        this.name = definition.name;
        this.expression = definition.formula;
        this.description = definition.description;
        this.unit = definition.unit;
        for (OidSpec variable : definition.variables) {
            // LinkedHashMap keeps insertion order, so each row always lists name, then oid, then
            // delta when it is serialized or iterated.
            LinkedHashMap row = new LinkedHashMap();
            row.put("name", variable.name);
            row.put("oid", variable.oid);
            row.put("delta", variable.delta);
            this.variables.add(row);
            if (guard == null) {
                break;
            }
        }
    }
}
