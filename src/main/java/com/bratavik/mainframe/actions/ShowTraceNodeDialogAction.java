package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.nodes.BeanTreeNode;

import org.openide.nodes.Node;

/**
 * Explorer tree popup: traces the route to the selected device, as ShowPingNodeDialogAction pings
 * it.
 */
public class ShowTraceNodeDialogAction extends ShowPingNodeDialogAction
{
    public static final String TRACE_LABEL = "Trace Route";

    protected void performAction(Node[] activeNodes)
    {
        if (activeNodes == null || activeNodes.length <= 0 || !(activeNodes[0] instanceof BeanTreeNode))
        {
            return;
        }
        long customerId = Long.parseLong(((BeanTreeNode) activeNodes[0]).getBean().getCustomerID());
        PingOrTraceAction.performAction(TRACE_LABEL, nodeAddress(activeNodes[0]), customerId);
    }

    /** The address part of a tree node's display name "address(name)", or the whole name. */
    static String nodeAddress(Node node)
    {
        String displayName = node.getDisplayName();
        int i = displayName.indexOf("(");
        return i > -1 ? displayName.substring(0, i) : displayName;
    }

    public String getName()
    {
        return TRACE_LABEL;
    }
}
