/*
 * Shows the monitor information dialog for one node, using the node's IP addresses and the agent
 * settings stored under the current graph's name. A wait cursor covers only the dialog's
 * construction.
 */
package com.bratavik.mainframe.actions;

import com.fenbetix.util.AgentProperties;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.graph.NodeMonitorInfoDialog;
import com.bratavik.server.msp.Command;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.jgraph.JGraph;
import org.openide.util.NbBundle;

public class SnapshotAction extends AbstractAction
{
    private NetworkNodeBean node;

    public SnapshotAction(NetworkNodeBean node)
    {
        super(NbBundle.getMessage(SnapshotAction.class, "actions_snapshot"));
        this.node = node;
    }

    public void actionPerformed(ActionEvent e)
    {
        // shared flag that cuts loops short
        boolean E = FindNodeAction.breakLoops;
        String[] ips = node.getAllIpAddress();
        JGraph graph = ConsoleComponent.getInstance().getCurrentGraph();
        Cursor oldCursor = graph.getCursor();
        graph.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        AgentProperties agentProperty = node.getAgentProperty(ConsoleComponent.getInstance().getCurrentGraph().getGraphID().getGraphName());
        // The last argument tells the dialog whether agent properties were found for this graph's
        // name.
        NodeMonitorInfoDialog info = new NodeMonitorInfoDialog(ips, agentProperty, node, agentProperty != null);
        // The cursor is restored before showOut, so whatever showOut does runs under the normal
        // cursor.
        graph.setCursor(oldCursor);
        info.showOut();

        // When Command.flipLoopFlag is set, the shared flag is set to the opposite of the value
        // read at entry. That changes how loops in the other actions of this package run, since
        // they read the flag on each call.
        if (Command.flipLoopFlag)
        {
            FindNodeAction.breakLoops = !E;
        }
    }
}
