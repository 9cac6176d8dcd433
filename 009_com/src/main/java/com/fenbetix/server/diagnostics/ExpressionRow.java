/*
 * Builds one display row from a computed expression value, naming it after the expression and an
 * optional index and formatting the number with its unit.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.MibExpression;

import java.text.DecimalFormat;

/**
 * Result row of an expression computation
 */
public final class ExpressionRow {
    public final String oid = "";
    public final String name;
    public final String translatedName;
    public final String type = "Expression";
    public final String rawValue;
    public final String displayValue;
    public final String agent;
    public final String expressionName;
    public final String index;
    public final String unit;
    ExpressionRow(MibExpression expression, String index, double value, String agent) {
        this.expressionName = expression.getExpressionName();
        this.index = index;
        // A null index gives the bare expression name, while index "2" on expression cpu gives
        // "cpu.2".
        this.name = index == null ? this.expressionName : this.expressionName + "." + index;
        this.translatedName = this.name;
        this.rawValue = Double.toString(value);
        this.unit = expression.getUnit();
        // NaN and infinite results show as a dash, while rawValue still holds Double.toString of
        // the value.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            this.displayValue = "-";
        } else {
            // Groups thousands and keeps up to three decimals, e.g. 1234.56789 becomes
            // "1,234.568".
            String numeric = new DecimalFormat("#,##0.###").format(value);
            // An empty unit leaves the number alone, and unit "%" gives "1,234.568 %". The unit
            // must be non-null here.
            this.displayValue = this.unit.length() == 0 ? numeric : numeric + " " + this.unit;
        }
        this.agent = agent;
    }
}
