/*
 * Opens a subnet or customer node of a graph for editing and shows the tool box, but does nothing
 * unless the node's customer, parsed as a long, is active in ClientProxy. A node without children
 * gets a new empty graph model, customer or subnet by node type, linked to the parent graph and
 * the tree view and set on the graph in place. A node with children loads its existing subgraph.
 * In both cases the undo history is cleared and the tool box is shown.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.graph.CustomerGraphModel;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.graph.SubnetGraphModel;
import com.bratavik.common.model.CustomerNode;
import com.bratavik.common.model.ParentNode;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.graph.GraphLoader;
import com.bratavik.mainframe.graph.NetworkGraph;
import com.bratavik.mainframe.msp.ClientProxy;
import com.bratavik.mainframe.util.FunctionManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.openide.util.NbBundle;

public class InsertIntoSubnetAction extends AbstractAction
{
    private NetworkGraph graph;
    private ParentNode parentNode;
    
    public InsertIntoSubnetAction(NetworkGraph graph, ParentNode parentNode)
    {
        super(localize("actions_insertIntoSubnet"));
        this.graph = graph;
        this.parentNode = parentNode;
    }    

    public void actionPerformed(ActionEvent event)
    {
    	final boolean breakLoops = FindNodeAction.breakLoops;
        // A non-numeric customer ID throws NumberFormatException here.
        if (!ClientProxy.getInstance().isActive(Long.parseLong(this.parentNode.getCustomerID()))) {
			return;
		}
        ConsoleComponent console  = ConsoleComponent.getInstance();
        // A childless node has no subgraph to load, so a new model for its subgraph ID is built
        // and installed instead of calling loadGraph.
        if (!parentNode.hasChildren()) {
        	NetworkGraphModel graphModel;
        	if (parentNode instanceof CustomerNode) {
	            graphModel = new CustomerGraphModel(GraphLoader.getInstance().getData(), parentNode.getSubGraphID(), null, null);
	            if (breakLoops) {
	            	graphModel = new SubnetGraphModel(GraphLoader.getInstance().getData(), parentNode.getSubGraphID(), null, null);
	            }
        	} else {
	            graphModel = new SubnetGraphModel(GraphLoader.getInstance().getData(), parentNode.getSubGraphID(), null, null);
        	}
            // Recording the parent graph ID links the new model back to the graph it was opened
            // from.
            graphModel.setParentGraph(graph.getGraphID());
            graph.setModel(graphModel);
            // Registering the tree view lets it follow changes made to the new model.
            graphModel.addGraphModelListener(ConsoleComponent.getInstance().getTreeView());
            if (breakLoops) {
				console.getCurrentComponent().loadGraph(parentNode.getSubGraphID(), false);
			}
        } else {
            console.getCurrentComponent().loadGraph(parentNode.getSubGraphID(), false);
        }
        // Clears the undo history so edits from the graph shown before cannot be undone into the
        // one now shown.
        graph.discardAllEdits();
        console.getCurrentComponent().setToolBoxVisible(true);
    }
    
    /**
     * Recomputed from FunctionManager on every call rather than stored at construction.
     */
    public boolean isEnabled()
    {
        return FunctionManager.getInstance().isEditGraphEnabled();
    }
    
    private static String localize(String key)
    {
        return NbBundle.getMessage(InsertIntoSubnetAction.class, key);
    }
}
