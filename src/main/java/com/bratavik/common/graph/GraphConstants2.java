package com.bratavik.common.graph;

import java.util.Map;

import org.jgraph.graph.GraphConstants;

/**
 * Adds a "visible" attribute key to the JGraph constants. The class is only a holder of static
 * helpers.
 */
public final class GraphConstants2 extends GraphConstants
{
    /** Constant for <code>visible</code> style. */
    public static final String VISIBLE = "visible";

    /**
     * Private Constructor
     */
    private GraphConstants2()
    {
    }

    /**
     * Sets the visible attribute in the specified attribute map.
     * 
     * @param source
     *            the attribute Map to hold these attributes.
     * @param value
     *            the boolean value
     */
    public static final void setVisible(Map source, boolean value)
    {
        // The boolean is autoboxed, so the map holds a Boolean.
        source.put(GraphConstants2.VISIBLE, value);
    }

    /**
     * Determines whether the visible attribute is specified in the given
     * attribute map and returns its value. Returns true if not found.
     * 
     * @param source
     *            the attribute Map to look for these attributes.
     * @return whether or not <code>source</code> is true. default to true.
     */
    public static final boolean isVisible(Map source)
    {
        Object value = source.get(GraphConstants2.VISIBLE);

        if (value != null)
        {
            if (value instanceof Boolean)
            {
                return ((Boolean) value).booleanValue();
            }
            // A non-Boolean value is parsed from its text, so "TRUE" gives true and any other text
            // gives false. The parsed Boolean is written back, which means this read changes the
            // map, and later calls take the fast path.
            Boolean result = Boolean.valueOf(value.toString());
            source.put(GraphConstants2.VISIBLE, result);
            return result.booleanValue();
        }
        else
        {
            // Default to true.
            return true;
        }
    }
    
}
