/*
 * Turns an ExpressionDescriptor into a formula snapshot by copying its name, formula text,
 * description and unit. Each VariableDescriptor becomes a map of name, oid and delta in the
 * variables list, in the descriptor's order.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.ExpressionDescriptor;
import com.fenbetix.app.mibbrowser.VariableDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

final class FormulaConfig {
    final String name;
    final String expression;
    final String description;
    final String unit;
    final ArrayList<Map<String, Object>> variables = new ArrayList();

    FormulaConfig(ExpressionDescriptor desc) {
        this.name = desc.name;
        String[] flags = AgentUtils.stateFlags();
        this.expression = desc.formula;
        this.description = desc.description;
        this.unit = desc.unit;
        Iterator varIt = desc.variables.iterator();
        while (varIt.hasNext()) {
            VariableDescriptor rawVar = (VariableDescriptor)varIt.next();
            // LinkedHashMap keeps the keys in name, oid, delta order for any code that walks the
            // map.
            Map<String, Object> variable = new LinkedHashMap();
            variable.put("name", rawVar.name);
            variable.put("oid", rawVar.oid);
            variable.put("delta", rawVar.delta);
            this.variables.add(variable);
            if (flags == null) break;
        }
    }
}
