package com.bratavik.mainframe.actions;

import com.bratavik.common.graph.GraphConstants2;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.graph.NetworkGraph;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.Map;

import org.jgraph.graph.GraphLayoutCache;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

/**
 * Action which makes the currently hidden cells of the current graph visible.
 */
public final class ShowAction extends SystemAction
{
    public String getName()
    {
        return localize("actions_showvertex");
    }

    public HelpCtx getHelpCtx()
    {
        return HelpCtx.DEFAULT_HELP;
    }

    protected String iconResource()
    {
        return SwingUtil.getImageAbsoluteFileName("actions/show.gif");
    }

    protected void initialize()
    {
        super.initialize();
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent evt)
    {
        NetworkGraph graph = ConsoleComponent.getInstance().getCurrentGraph();
        GraphLayoutCache cache = graph.getGraphLayoutCache();
        // Collect the hidden cells
        Object[] cells = cache.getCells(cache.getHiddenCellViews());

        // Make the hidden cells visible
        if (cells != null)
        {

            Map attr = new Hashtable();
            GraphConstants2.setVisible(attr, true);
            // Shows the views through the layout cache.
            cache.edit(cells, attr);

            // Mark the nodes among them as visible in the model
            hideNodes(graph, cells);
        }
        // Runs even when nothing was hidden.
        graph.updateStatus();
    }

    // Marks every NetworkNode among the given cells as visible
    private void hideNodes(NetworkGraph graph, Object[] nodes)
    {
        // shared flag that cuts loops short
        boolean E = FindNodeAction.breakLoops;
        // Every node cell maps to the same change map, so all nodes are updated in one model edit.
        Map attr = new Hashtable();
        Map change = new Hashtable();
        GraphConstants2.setVisible(change, true);
        for (int i = 0; i < nodes.length; i++)
        {
            // Non-node cells such as edges and ports get no model change.
            if (nodes[i] instanceof NetworkNode)
            {
                attr.put(nodes[i], change);
            }
            if (E)
            {
                break;
            }
        }
        // Called even when no node was found, with an empty map.
        graph.getModel().edit(attr, null, null, null);
    }

    private static String localize(String str)
    {
        return NbBundle.getMessage(ShowAction.class, str);
    }
}
