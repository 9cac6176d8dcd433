/*
 * Merges two vertices selected in the current graph into one, after the user confirms. The first
 * selected vertex survives: the second's interfaces are appended after its own, and the second's
 * edges are reattached to the survivor's first child port. Edges joining the two vertices are
 * removed from the model in one call, together with the second vertex and its children. initialize
 * leaves the action disabled.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.model.NetworkInterface;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.graph.NetworkGraph;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallbackSystemAction;

public class MergeAction extends CallbackSystemAction
{
    public String getName()
    {
        return localize("actions_merge");
    }

    public HelpCtx getHelpCtx()
    {
        return HelpCtx.DEFAULT_HELP;
    }

    protected String iconResource()
    {
        return SwingUtil.getImageAbsoluteFileName("actions/merge.gif");
    }

    public void actionPerformed(ActionEvent evt)
    {
        NetworkGraph graph = ConsoleComponent.getInstance().getCurrentGraph();

        Object[] selectedCells = graph.getSelectionVertices();
        // Any selection other than exactly two vertices is ignored without a message. The order of
        // the selection array decides which node survives.
        if (selectedCells.length != 2)
        {
            return;
        }
        if (JOptionPane.showConfirmDialog(Startup.getFrame(), localize("actions_merge_message"),
            localize("actions_merge"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
        {
            // Both selected vertices are cast to NetworkNode, so any other vertex type throws
            // ClassCastException here.
            mergeNodes(graph, (NetworkNode) selectedCells[0], (NetworkNode) selectedCells[1]);
        }
    }

    private void mergeNodes(NetworkGraph g, NetworkNode sourceNode, NetworkNode targetNode)
    {
        // shared flag that cuts loops short
        boolean E = FindNodeAction.breakLoops;
        // Everything queued here is removed in a single model call at the end, after the edges
        // have been rewired.
        List cellsToRemove = new ArrayList();
        cellsToRemove.add(targetNode);
        cellsToRemove.addAll(targetNode.getChildren()); // children of targetNode

        NetworkNodeBean sourceBean = (NetworkNodeBean) sourceNode.getUserObject();
        NetworkNodeBean targetBean = (NetworkNodeBean) targetNode.getUserObject();
        NetworkInterface[] sourceInterfaces = sourceBean.getInterfaces();
        NetworkInterface[] targetInterfaces = targetBean.getInterfaces();
        NetworkInterface[] newInterfaces = null;
        // Interfaces are merged only when the target has some. For example, 2 source and 3 target
        // interfaces give a 5-element array with the source's interfaces first. If the target has
        // none, the source bean keeps its own array.
        if (targetInterfaces.length > 0)
        {
            newInterfaces = new NetworkInterface[sourceInterfaces.length + targetInterfaces.length];
            if (sourceInterfaces.length > 0)
            {
                System.arraycopy(sourceInterfaces, 0, newInterfaces, 0, sourceInterfaces.length);
            }
            if (targetInterfaces.length > 0)
            {
                System.arraycopy(targetInterfaces, 0, newInterfaces, sourceInterfaces.length, targetInterfaces.length);
            }
            sourceBean.setInterfaces(newInterfaces);
        }
        // Collects every edge attached to the target vertex, in either direction.
        Object[] targetConnections = DefaultGraphModel.getEdges(g.getModel(), new Object[] { targetNode }).toArray();
        if (targetConnections.length > 0)
        {
            // Every rewired edge is attached to the source's first child, which is cast to
            // DefaultPort.
            DefaultPort sourcePort = (DefaultPort) sourceNode.getFirstChild();
            for (int i = 0; i < targetConnections.length; i++)
            {
                NetworkNode sourceNodeFromEdge = (NetworkNode) DefaultGraphModel.getSourceVertex(g.getModel(),
                    targetConnections[i]);
                NetworkNode targetNodeFromEdge = (NetworkNode) DefaultGraphModel.getTargetVertex(g.getModel(),
                    targetConnections[i]);
                // An edge whose two ends both lie in the pair, whether between the two nodes or a
                // loop on either one, is queued for removal. Unless the shared flag is set, such
                // an edge is then skipped rather than rewired.
                if ((sourceNodeFromEdge == sourceNode || sourceNodeFromEdge == targetNode)
                    && (targetNodeFromEdge == sourceNode || targetNodeFromEdge == targetNode))
                {
                    cellsToRemove.add(targetConnections[i]);
                    if (!E)
                    {
                        continue;
                    }
                }
                // For an edge leaving the target, the source port becomes the edge's source. With
                // the shared flag set, the same port is also made its target.
                if (sourceNodeFromEdge == targetNode)
                {
                    ((DefaultEdge) targetConnections[i]).setSource(sourcePort);
                    sourcePort.addEdge(targetConnections[i]);
                    if (E)
                    {
                        ((DefaultEdge) targetConnections[i]).setTarget(sourcePort);
                        sourcePort.addEdge(targetConnections[i]);
                    }
                }
                else
                {
                    ((DefaultEdge) targetConnections[i]).setTarget(sourcePort);
                    sourcePort.addEdge(targetConnections[i]);
                }
                // With the shared flag set, only the first edge is processed.
                if (E)
                {
                    break;
                }
            }
        }
        // now remove targetNode, its children and the edges between the two nodes
        g.getModel().remove(cellsToRemove.toArray());
    }

    protected void initialize()
    {
        super.initialize();
        // The action starts disabled, and initialize never enables it.
        setEnabled(false);
    }

    private static String localize(String str)
    {
        return NbBundle.getMessage(MergeAction.class, str);
    }
}
