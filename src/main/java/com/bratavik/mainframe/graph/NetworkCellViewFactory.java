/*
 * Builds the cell views for the network graph: NetworkConnection edges get a NetConnectionView,
 * other edges get the default edge view, and every vertex gets a NetworkNodeView. createViews
 * makes one view per model root, in root order.
 */
package com.bratavik.mainframe.graph;

import com.bratavik.common.graph.NetworkNodeView;
import com.bratavik.common.model.NetworkConnection;

import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.VertexView;

public class NetworkCellViewFactory 
extends DefaultCellViewFactory 
{

	@Override
	protected EdgeView createEdgeView(Object cell) {
		if(cell instanceof NetworkConnection) {
			return createConnectionView((NetworkConnection)cell);
		}
		return super.createEdgeView(cell);
	}
	
	/**
	 * Any vertex cell, whatever its type, gets a NetworkNodeView.
	 */
	protected VertexView createVertexView(Object cell) {
		return new NetworkNodeView(cell);
    }

	protected EdgeView createConnectionView(NetworkConnection connection) {
		return new NetConnectionView(connection);
	}

	public CellView[] createViews(GraphModel model) {
	    if (model != null) {
	    	Object[] roots = DefaultGraphModel.getRoots(model);
		 	CellView[] views = new CellView[roots.length];
		    for (int j = 0; j < views.length; j++)
				views[j] = createView(model, roots[j]);
		    return views;
	    }
	    // A null model yields null rather than an empty array.
	    return null;
	}

	
}
