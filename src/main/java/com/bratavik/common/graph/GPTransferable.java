package com.bratavik.common.graph;

import java.awt.geom.Rectangle2D;
import java.util.Map;

import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.GraphTransferable;
import org.jgraph.graph.ParentMap;

/**
 * A GraphTransferable that can also carry a plain-text form of the copied cells.
 */
public class GPTransferable extends GraphTransferable
{
    /** the text representation of this transferable. */
    protected String text = null;

    /**
     * Constructor
     * 
     * @param textRep
     *            text description
     * @param cells
     *            array of graphCells
     * @param attributes
     *            array of AttributeMap object
     * @param bounds
     *            Rectangle2D object
     * @param conns
     *            ConnectionSet object
     * @param nested
     *            Map object
     */
    public GPTransferable(String textRep, Object[] cells, Map attributes, Rectangle2D bounds,
            ConnectionSet conns, ParentMap nested)
    {
        // The cell, attribute, bounds, connection and parent data all go to the superclass. Only
        // the text is kept here.
        super(cells, attributes, bounds, conns, nested);
        text = textRep;
    }

    /**
     * Plain text is supported when a text representation exists.
     */
    public boolean isPlainSupported()
    {
        // The plain-text flavour is offered only when a non-null text was passed in.
        return text != null;
    }

    /**
     * Returns the text representation.
     */
    public String getPlainData()
    {
        return text;
    }

}
