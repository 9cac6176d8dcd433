package com.bratavik.common.graph;

import org.jboss.logging.Logger;
import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.VertexRenderer;
import org.jgraph.graph.VertexView;

/**
 * The view of the NetworkNode that this looks after. <BR>
 *  
 */
public class NetworkNodeView extends VertexView {
	
	// Class Variables
    private static final Logger _logger = Logger.getLogger(NetworkNodeView.class.getName());
	
	// Variables
	protected static VertexRenderer renderer = new NetworkNodeRenderer();

	/**
	 * Constructor. <BR>
	 * 
	 * @param cell
	 *            - the NetworkNode to be looked after.
	 */
	public NetworkNodeView(Object cell) {
		// Every view of this class returns the same renderer.
		super(cell);
	}

	/**
	 * Returns the renderer component, the paint method will draw it into the
	 * canvas. <BR>
	 * @return CellViewRenderer
	 */
	public CellViewRenderer getRenderer() {
		// Shared by all views, so per-node state in the renderer is overwritten on every paint.
		return renderer; 
	}

}
