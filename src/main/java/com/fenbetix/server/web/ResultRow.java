/*
 * One computed value of an expression, formatted for display, with no OID and the type
 * "Expression".
 */
package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.ExpressionEntry;

import java.text.DecimalFormat;

public final class ResultRow {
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

    ResultRow(ExpressionEntry expression, String index, double value, String agent) {
        oid = "";
        type = "Expression";
        expressionName = expression.getExpressionName();
        this.index = index;
        // With index "2" and expression name ifUtil the name is "ifUtil.2"; a null index leaves
        // just the expression name.
        name = index == null ? expressionName : expressionName + "." + index;
        translatedName = name;
        rawValue = Double.toString(value);
        unit = expression.getUnit();
        // NaN or infinite results display as a dash, while rawValue still holds the Double text,
        // e.g. "NaN".
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            displayValue = "-";
        } else {
            // Grouping with up to three decimals: 1234.5678 with unit % gives "1,234.568 %". The
            // unit must be non-null.
            String number = new DecimalFormat("#,##0.###").format(value);
            displayValue = unit.length() == 0 ? number : number + " " + unit;
        }
        this.agent = agent;
    }
}
