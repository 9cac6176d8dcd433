package com.bratavik.mainframe.actions;

import com.bratavik.common.graph.TopologyGraphModel;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.ParentNode;
import com.bratavik.common.model.TopoNode;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.ViewComponent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.openide.util.NbBundle;

/**
 * Graph popup and double click on a subnet or customer node: shows that node's own graph in the
 * current view. ParentGraphAction goes back.
 */
public class SubGraphAction extends AbstractAction {

    private final NetworkNode node;

    public SubGraphAction(NetworkNode node) {
        super(NbBundle.getMessage(SubGraphAction.class, "actions_subgraph"));
        this.node = node;
    }

    public void actionPerformed(ActionEvent e) {
        ViewComponent view = ConsoleComponent.getInstance().getCurrentComponent();
        if (view == null || !(view.getGraph().getModel() instanceof TopologyGraphModel)) {
            return;
        }
        TopoNode topoNode = ((TopologyGraphModel) view.getGraph().getModel()).getTopoNode(node);
        if (topoNode instanceof ParentNode) {
            view.loadGraph(((ParentNode) topoNode).getSubGraphID(), false);
        }
    }
}
