// Stand-in for org.jgraph.layout.JGraphLayoutAlgorithm of the old JGraph layout package (not in
// the jgraph artifact on Maven Central): the base of a layout that moves the views of cells.
package org.jgraph.layout;

import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Map;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;

/**
 * A layout algorithm. {@link #run} changes the bounds of the cells' views in place;
 * {@link #applyLayout} runs it and then stores the new bounds in the graph, as one edit.
 */
public abstract class JGraphLayoutAlgorithm {

    /** Lays out the given cells of the graph; dynamicCells are cells that may move as well. */
    public abstract void run(JGraph graph, Object[] cells, Object[] dynamicCells);

    /** Runs the algorithm on the cells and commits the new view bounds to the graph. */
    public static void applyLayout(JGraph graph, JGraphLayoutAlgorithm algorithm, Object[] cells,
            Object[] dynamicCells) {
        if (graph == null || algorithm == null || cells == null) {
            return;
        }
        algorithm.run(graph, cells, dynamicCells);
        GraphLayoutCache cache = graph.getGraphLayoutCache();
        Map nested = new Hashtable();
        for (int i = 0; i < cells.length; i++) {
            CellView view = cache.getMapping(cells[i], false);
            if (view == null || graph.getModel().isEdge(cells[i])) {
                continue;
            }
            Rectangle2D bounds = view.getBounds();
            if (bounds != null) {
                Map attrs = new Hashtable();
                GraphConstants.setBounds(attrs, (Rectangle2D) bounds.clone());
                nested.put(cells[i], attrs);
            }
        }
        if (!nested.isEmpty()) {
            cache.edit(nested, null, null, null);
        }
    }
}
