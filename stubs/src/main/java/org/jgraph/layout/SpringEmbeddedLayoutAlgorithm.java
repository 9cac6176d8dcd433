// Stand-in for org.jgraph.layout.SpringEmbeddedLayoutAlgorithm of the old JGraph layout package
// (not in the jgraph artifact on Maven Central): a force-directed (spring embedder) layout.
package org.jgraph.layout;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;

/**
 * Places the vertices among the cells so that connected vertices pull together and all vertices
 * push each other apart (Fruchterman-Reingold), inside the graph's visible area.
 */
public class SpringEmbeddedLayoutAlgorithm extends JGraphLayoutAlgorithm {

    private int maxIterations = 100;

    public SpringEmbeddedLayoutAlgorithm() {
    }

    public SpringEmbeddedLayoutAlgorithm(int maxIterations) {
        this.maxIterations = maxIterations;
    }

    public String toString() {
        return "Spring Embedded";
    }

    public void run(JGraph graph, Object[] cells, Object[] dynamicCells) {
        GraphModel model = graph.getModel();
        GraphLayoutCache cache = graph.getGraphLayoutCache();
        List<Rectangle2D> boxes = new ArrayList<Rectangle2D>();
        Map<Object, Integer> index = new HashMap<Object, Integer>();
        for (int i = 0; i < cells.length; i++) {
            Object cell = cells[i];
            if (model.isEdge(cell) || model.isPort(cell)) {
                continue;
            }
            CellView view = cache.getMapping(cell, false);
            if (view == null || view.getBounds() == null) {
                continue;
            }
            index.put(cell, Integer.valueOf(boxes.size()));
            boxes.add(view.getBounds());
        }
        int n = boxes.size();
        if (n == 0) {
            return;
        }
        // Edges between the laid-out vertices: an edge's ends are ports whose parents are vertices.
        List<int[]> edges = new ArrayList<int[]>();
        for (int i = 0; i < model.getRootCount(); i++) {
            Object root = model.getRootAt(i);
            if (!model.isEdge(root)) {
                continue;
            }
            Integer s = index.get(vertexOf(model, model.getSource(root)));
            Integer t = index.get(vertexOf(model, model.getTarget(root)));
            if (s != null && t != null && !s.equals(t)) {
                edges.add(new int[] {s.intValue(), t.intValue()});
            }
        }

        Dimension size = graph.getSize();
        double width = Math.max(size.width, 300);
        double height = Math.max(size.height, 200);
        double k = Math.sqrt(width * height / n);
        double[] x = new double[n];
        double[] y = new double[n];
        for (int i = 0; i < n; i++) {
            x[i] = boxes.get(i).getCenterX();
            y[i] = boxes.get(i).getCenterY();
            // Vertices on one spot get spread on a circle so the forces have a direction.
            x[i] += Math.cos(2 * Math.PI * i / n);
            y[i] += Math.sin(2 * Math.PI * i / n);
        }
        double temperature = width / 10;
        for (int iter = 0; iter < maxIterations; iter++) {
            double[] dx = new double[n];
            double[] dy = new double[n];
            for (int i = 0; i < n; i++) {
                for (int j = i + 1; j < n; j++) {
                    double ex = x[i] - x[j];
                    double ey = y[i] - y[j];
                    double d = Math.max(Math.sqrt(ex * ex + ey * ey), 0.01);
                    double f = k * k / d;
                    dx[i] += ex / d * f;
                    dy[i] += ey / d * f;
                    dx[j] -= ex / d * f;
                    dy[j] -= ey / d * f;
                }
            }
            for (int[] e : edges) {
                double ex = x[e[0]] - x[e[1]];
                double ey = y[e[0]] - y[e[1]];
                double d = Math.max(Math.sqrt(ex * ex + ey * ey), 0.01);
                double f = d * d / k;
                dx[e[0]] -= ex / d * f;
                dy[e[0]] -= ey / d * f;
                dx[e[1]] += ex / d * f;
                dy[e[1]] += ey / d * f;
            }
            for (int i = 0; i < n; i++) {
                double d = Math.max(Math.sqrt(dx[i] * dx[i] + dy[i] * dy[i]), 0.01);
                x[i] += dx[i] / d * Math.min(d, temperature);
                y[i] += dy[i] / d * Math.min(d, temperature);
                Rectangle2D b = boxes.get(i);
                x[i] = Math.min(width - b.getWidth() / 2, Math.max(b.getWidth() / 2, x[i]));
                y[i] = Math.min(height - b.getHeight() / 2, Math.max(b.getHeight() / 2, y[i]));
            }
            temperature *= 0.95;
        }
        for (int i = 0; i < n; i++) {
            Rectangle2D b = boxes.get(i);
            b.setFrame(x[i] - b.getWidth() / 2, y[i] - b.getHeight() / 2, b.getWidth(), b.getHeight());
        }
    }

    private static Object vertexOf(GraphModel model, Object port) {
        if (port == null) {
            return null;
        }
        return model.isPort(port) ? model.getParent(port) : port;
    }
}
