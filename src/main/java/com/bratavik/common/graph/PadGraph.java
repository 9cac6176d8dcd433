package com.bratavik.common.graph;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;

import org.jgraph.JGraph;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;

/**
 * The graph component the topology map is drawn in: a JGraph whose marquee handler
 * (MyMarqueeHandler) asks it for the pop-up menu of a cell on a right click.
 */
public class PadGraph extends JGraph
{
    private static final long serialVersionUID = 1L;

    public PadGraph(GraphModel model)
    {
        super(model);
    }

    public PadGraph(GraphModel model, GraphLayoutCache cache)
    {
        super(model, cache);
    }

    /**
     * The pop-up menu for the cell at pos (cell null: the empty map); null for no menu.
     * Subclasses build the menus.
     */
    public JPopupMenu createPopupMenu(Point pos, Object cell)
    {
        return null;
    }

    /**
     * The selected cells that are vertices (neither edges nor ports), in selection order.
     */
    public Object[] getSelectionVertices()
    {
        Object[] cells = getSelectionCells();
        List vertices = new ArrayList();
        for (int i = 0; i < cells.length; i++)
        {
            if (!getModel().isEdge(cells[i]) && !getModel().isPort(cells[i]))
            {
                vertices.add(cells[i]);
            }
        }
        return vertices.toArray();
    }
}
