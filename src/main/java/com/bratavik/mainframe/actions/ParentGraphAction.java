package com.bratavik.mainframe.actions;

import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.IGraphParameters;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.ViewComponent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.openide.util.NbBundle;

/**
 * Graph popup of a subnet or customer graph: shows the graph it was opened from in the current
 * view, the master topology when the model names no parent graph.
 */
public class ParentGraphAction extends AbstractAction {

    public ParentGraphAction() {
        super(NbBundle.getMessage(ParentGraphAction.class, "actions_parentgraph"));
    }

    public void actionPerformed(ActionEvent e) {
        ViewComponent view = ConsoleComponent.getInstance().getCurrentComponent();
        if (view == null) {
            return;
        }
        GraphID parent = ((NetworkGraphModel) view.getGraph().getModel()).getParentGraph();
        view.loadGraph(parent != null ? parent : IGraphParameters.MASTER_MASTER, false);
    }
}
