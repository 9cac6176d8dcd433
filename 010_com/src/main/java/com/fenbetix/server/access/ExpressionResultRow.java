/*
 * Holds one computed value of an expression as an immutable display row. The oid is always empty
 * and the type always "Expression". The name, raw value and formatted display value are all
 * derived in the constructor.
 */
package com.fenbetix.server.access;

import com.fenbetix.app.mibbrowser.Expression;

import java.text.DecimalFormat;

public final class ExpressionResultRow {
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

    ExpressionResultRow(Expression expression, String index, double value,
                        String agent) {
        this.expressionName = expression.getExpressionName();
        this.index = index;
        // With expression name "cpuLoad" and index "2" the name becomes "cpuLoad.2". A null index
        // leaves just "cpuLoad".
        this.name = index == null ? expressionName : expressionName + "."
                + index;
        this.translatedName = name;
        this.rawValue = Double.toString(value);
        this.unit = expression.getUnit();
        // For NaN or an infinite value the display shows "-", while rawValue still holds
        // Double.toString, for example "NaN".
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            displayValue = "-";
        } else {
            // DecimalFormat uses the default locale's symbols. In an English locale, 1234.5678
            // becomes "1,234.568", and with unit "%" the display is "1,234.568 %".
            String number = new DecimalFormat("#,##0.###").format(value);
            this.displayValue = unit.length() == 0 ? number
                    : number + " " + unit;
        }
        this.agent = agent;
    }
}
