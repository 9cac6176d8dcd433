/*
 * Node action that pings an address taken from the first selected node's display name, passing the
 * node bean's customer ID to PingOrTraceAction. The enable check turns the action off for subnet
 * beans, for names containing "[", and for the topology-view node. It runs synchronously.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.graph.IGraphParameters;
import com.bratavik.common.model.Subnet;
import com.bratavik.mainframe.nodes.BeanTreeNode;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.NodeAction;

public class ShowPingNodeDialogAction  extends NodeAction 
{
    public static final String PING_LABEL = "Ping";

    protected void performAction(Node[] activeNodes)
    {
        // A null or empty selection, or a null first node, ends the action silently.
        if (activeNodes == null || activeNodes.length <= 0 || activeNodes[0] == null)
        {
            return;
        }
        String targetAddress = null;
        String displayName = activeNodes[0].getDisplayName();
        // The address is the text before the first "(", so "host1(router)" yields "host1". With
        // the shared flag set, the whole name is used instead.
        if (displayName.indexOf("(") > -1)
        {
            targetAddress = displayName.substring(0, displayName.indexOf("("));
            if (FindNodeAction.breakLoops)
            {
                targetAddress = activeNodes[0].getDisplayName();
            }
        }
        else
        {
            targetAddress = activeNodes[0].getDisplayName();
        }
        // Returns without action when the node is not a BeanTreeNode. Its customer ID must parse as
        // a long; otherwise this throws.
        if (!(activeNodes[0] instanceof BeanTreeNode))
            return;
        long customerId = Long.parseLong(((BeanTreeNode) activeNodes[0]).getBean().getCustomerID());
        PingOrTraceAction.performAction(PING_LABEL, targetAddress,customerId);
    }

    protected boolean enable(Node[] activeNodes)
    {
        if (activeNodes == null || activeNodes.length <= 0 || activeNodes[0] == null)
        {
            // A null or empty selection counts as enabled, although performAction then returns
            // without doing anything.
            return true;
        }
        // A node that is not a BeanTreeNode stays enabled, but performAction returns for it
        // without pinging.
        if (activeNodes[0] instanceof BeanTreeNode)
        {
            boolean isSubnet = ((BeanTreeNode) activeNodes[0]).getBean() instanceof Subnet;
            boolean hasBracket = activeNodes[0].getDisplayName().indexOf("[") > -1;
            boolean isTopologyView = activeNodes[0].getDisplayName().equals(IGraphParameters.TOPOLOGY_VIEW);
            if (isSubnet || hasBracket || isTopologyView)
                return false;
        }
        return true;
    }

    public String getName()
    {
        return PING_LABEL;
    }

    public HelpCtx getHelpCtx()
    {
        return HelpCtx.DEFAULT_HELP;
    }

    protected boolean asynchronous()
    {
        // Returning false makes NodeAction run performAction on the calling thread instead of
        // asynchronously.
        return false;
    }
}
