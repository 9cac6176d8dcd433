/*
 * Pairs a percent threshold string such as "50%" with a colour, and orders entries by the number
 * in front of the trailing character instead of by text.
 */
package com.fenbetix.app.mibbrowser.chart2;

import java.awt.Color;

public class ColorEntry implements Comparable
{
    private String _percent;
    private Color _color;
    
    public ColorEntry() {
    }
    
    public ColorEntry(final String percent, final Color color) {
        this._percent = percent;
        this._color = color;
    }
    
    public void setColor(final Color color) {
        this._color = color;
    }
    
    public Color getColor() {
        return this._color;
    }
    
    public void setPercent(final String percent) {
        this._percent = percent;
    }
    
    public String getPercent() {
        return this._percent;
    }
    
    /**
     * Compares numerically: "5%" against "20%" gives 5 against 20, so a negative result, where a
     * string comparison would put "5%" after "20%". A non-ColorEntry argument compares as 0. A
     * percent that is not digits followed by one character throws NumberFormatException.
     */
    @Override
    public int compareTo(final Object o) {
        final boolean flg = PortChartPane.isNotInverted();
        // percent values end with a '%' sign, which is cut off before parsing
        final int thisPercent = Integer.parseInt(this._percent.substring(0, this._percent.length() - 1));
        final boolean isEntry = o instanceof ColorEntry;
        if (flg) {
            if (isEntry) {
                final String percent = ((ColorEntry)o).getPercent();
                final int otherPercent = Integer.parseInt(percent.substring(0, percent.length() - 1));
                return new Integer(thisPercent).compareTo(new Integer(otherPercent));
            }
            return 0;
        }
        return isEntry ? 1 : 0;
    }
}
