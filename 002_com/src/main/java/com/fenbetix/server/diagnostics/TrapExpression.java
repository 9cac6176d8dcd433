/*
 * Copies an ExpressionDefinition into its name, formula, description and unit. Each variable
 * becomes a map keyed "name", "oid" and "delta", and LinkedHashMap keeps that key order. With
 * AgentUtil flags null, every variable is copied; with flags set, only the first one is.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.ExpressionDefinition;
import com.fenbetix.app.mibbrowser.ExpressionVariable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

final class TrapExpression {
    final String name;
    final String expression;
    final String description;
    final String unit;
    final ArrayList<Map<String, Object>> variables = new ArrayList<>();

    TrapExpression(ExpressionDefinition definition) {
        this.name = definition.name;
        this.expression = definition.formula;
        int[] flags = AgentUtil.getFlags();
        this.description = definition.description;
        this.unit = definition.unit;
        Iterator iterator = definition.variables.iterator();

        while (iterator.hasNext()) {
            // Any element that is not an ExpressionVariable throws ClassCastException here.
            ExpressionVariable variable = (ExpressionVariable) iterator.next();
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("name", variable.name);
            entry.put("oid", variable.oid);
            entry.put("delta", variable.delta);
            this.variables.add(entry);
            // With three variables and flags set, the list ends up with one entry.
            if (flags != null) {
                break;
            }
        }

    }
}
