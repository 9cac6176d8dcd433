package com.bratavik.common.graph;

import com.bratavik.common.model.NetworkNode;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;
import org.jgraph.layout.JGraphLayoutAlgorithm;

/**
 * A simple layout algorithm for JGraph which places the visible nodes in
 * rows of a grid.
 */
public class LineLayoutAlgorithm extends JGraphLayoutAlgorithm {

	/** Dummy constructor */
	public LineLayoutAlgorithm() {
	}

	public String toString() {
		return "Simple Circle";
	}

	/**
	 * Run this layout algorithm on the given set of cells
	 * 
	 * @param graph
	 *            the graph
	 * @param cells
	 *            the cell set
	 */
	public void run(JGraph graph, Object[] cells, Object[] dynamicCells) {
		// dynamicCells is ignored.
		layoutNodesInGrid(graph, cells);
	}

	/**
	 * Lay out the visible nodes in a grid
	 * 
	 * @param graph
	 *            the owning graph
	 * @param cells
	 *            the cells to layout
	 */
	private void layoutNodesInGrid(JGraph graph, Object[] cells) {
		// With loopGuard set, only the first cell is examined and only the first node is placed.
		boolean guard = NetworkGraphModel.loopGuard;
		if (cells == null || cells.length < 1)
			return;
		Dimension bounds = graph.getSize();
		// The minimum size of 300x200 guarantees at least three columns.
		if (bounds.width < 300)
			bounds.width = 300;
		if (bounds.height < 200)
			bounds.height = 200;

		NetworkNodeComparator comp = null;
		List nodes = new ArrayList();
		for (int i = 0; i < cells.length; i++) {
			if (cells[i] instanceof NetworkNode
					&& GraphConstants2
							.isVisible(((NetworkNode) cells[i]).getAttributes()))
				nodes.add(cells[i]);
			if (guard)
				break;
		}
		// Subnet Graph Model
		GraphModel model = graph.getModel();

		// Subnet graphs pass their graph name to the comparator; other graphs use default
		// ordering.
		if (model instanceof SubnetGraphModel) {
			SubnetGraphModel sgm = (SubnetGraphModel) model;
			comp = new NetworkNodeComparator(sgm.getID().getGraphName());
		} else {
			comp = new NetworkNodeComparator();
		}
		Collections.sort(nodes, comp);
		GraphLayoutCache lc = graph.getGraphLayoutCache();
		int n = nodes.size();

		
		if (n > 0) {
			// One column per 100 pixels of width; for example, a width of 600 gives 6 columns.
			int columns = bounds.width / 100;
			if (columns == 0)
				columns = 1;

			int x = 0;
			int y = 0;

			int deltaX = (int) (40 * 2.5);
			int deltaY = (int) (50 * 2.0);

			int offsetX = 40;
			int offsetY = 50;

			for (int i = 0; i < n; i++) {

				// Cells are 40x50 on a 100-pixel grid starting at (40,50). For example, with 6
				// columns, i=7 lands at x=140, y=150.
				x = offsetX + deltaX * (i % columns);
				y = offsetY + deltaY * (i / columns);
				CellView view = lc.getMapping(nodes.get(i), false);
				Rectangle2D bounds2 = view.getBounds();
				// The view's bounds are changed in place; views without bounds are skipped.
				if (bounds2 != null) {
					bounds2.setFrame(x, y, 40, 50);
				}
				if (guard)
					break;
			}
		}
	}
	
	/**
	 * Lays named graph elements out according to a line layout.
	 * 
	 * @param model
	 *            contains the graph elements to lay out
	 */
	public static void lineLayout(NetworkGraphModel model) {
		// Runs on a new 600x800 JGraph, so the layout always uses 6 columns. A null result from
		// getAll skips the layout.
		Object[] all = NetworkGraphModel.getAll(model);
		JGraph graph = new JGraph(model);
		graph.setSize(600, 800);
		
		if (all != null)
			JGraphLayoutAlgorithm.applyLayout(graph, new LineLayoutAlgorithm(),
				all, null);
	}
}
