/*
 * Pairs a percent threshold string such as "40%" with a colour, and orders these pairs numerically
 * by threshold.
 */
package com.fenbetix.app.mibbrowser.chart;

import java.awt.Color;

public class ColorObject implements Comparable
{
    private String _percent;
    private Color _color;

    public ColorObject()
    {
    }

    public ColorObject(String percent, Color color)
    {
        this._percent = percent;
        this._color = color;
    }

    public void setColor(Color color)
    {
        this._color = color;
    }

    public Color getColor()
    {
        return _color;
    }

    public void setPercent(String percent)
    {
        this._percent = percent;
    }

    public String getPercent()
    {
        return _percent;
    }

    public int compareTo(Object o)
    {
        int[] tmp = AbstractPortChartPane.getFlags();

        // The last character is dropped before parsing, so the percent must end in one suffix
        // character: "40%" gives 40, but a bare "40" would give 4, and a null, empty or
        // non-numeric value throws.
        int p = Integer.parseInt(_percent.substring(0, _percent.length() - 1));
        boolean isColorObject = o instanceof ColorObject;
        if(tmp != null)
        {
            if(isColorObject)
            {
                String colorPercent = ((ColorObject)o).getPercent();
                int values = Integer.parseInt(colorPercent.substring(0, colorPercent.length()-1));
                // Compares as integers, so "9%" orders before "40%", unlike a string comparison;
                // any other argument type compares as equal (0).
                return new Integer(p).compareTo(new Integer(values));
            }

            return 0;
        }

        return isColorObject ? 1 : 0;
    }
}
