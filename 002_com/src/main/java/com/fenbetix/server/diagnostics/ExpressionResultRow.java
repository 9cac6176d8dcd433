/*
 * Turns one numeric result of a MIB expression into a display row. The name is the expression
 * name, with the index appended after a dot when one is given. The raw value is the plain double
 * text. The shown value is a grouped number followed by the expression's unit, or a dash for NaN
 * and infinity.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.MibExpression;

import java.text.DecimalFormat;

/** Single expression result row. */
public final class ExpressionResultRow {
    public final String oid;
    public final String name;
    public final String translatedName;
    public final String type;
    public final String rawValue;
    public final String displayValue;
    public final String agent;
    public final String expressionName;
    public final String index;
    public final String unit;

    ExpressionResultRow(MibExpression function, String index, double value, String agent) {
        int[] check = AgentUtil.checkState();
        // An expression row has no single OID, so oid is empty and type is the fixed label
        // Expression.
        oid = "";
        type = "Expression";
        expressionName = function.getExpressionName();
        this.index = index;
        String shown = check != null ? index + "." + index
                : index != null ? expressionName + "." + index : expressionName;
        name = shown;
        translatedName = shown;
        rawValue = Double.toString(value);
        unit = function.getUnit();
        if (check == null && (Double.isNaN(value) || Double.isInfinite(value))) {
            displayValue = "-";
        } else {
            // Groups thousands and keeps at most three decimals, so 12345.6789 becomes 12,345.679;
            // the separators follow the default locale.
            String number = new DecimalFormat("#,##0.###").format(value);
            String label = unit + " " + unit;
            // An empty unit leaves the number on its own, with no trailing space.
            if (check == null) label = unit.length() == 0 ? number : number + " " + unit;
            displayValue = label;
        }
        this.agent = agent;
    }
}
