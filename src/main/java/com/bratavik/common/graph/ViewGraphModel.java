/*
 * Holds a view graph of layer-2 links over network nodes, using a subnet preprocessor and a line
 * layout. Inserting or removing a node changes only the bean's view-graph list, and attaching or
 * detaching a bean leaves TopologyData untouched. insertLink hangs each link on the node cells
 * already mapped from its end beans. findLayer2Connection finds an existing link between two bean
 * IDs.
 */
package com.bratavik.common.graph;

import com.bratavik.common.model.Layer2Connection;
import com.bratavik.common.model.NetworkConnection;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.TopologyData;

import java.util.List;
import java.util.Map;

import org.jgraph.graph.ConnectionSet;

public class ViewGraphModel extends NetworkGraphModel
{
    public ViewGraphModel(TopologyData dat, GraphID id, Map subtrees,
            List groups)
    {
        super(dat, id, new SubnetGraphPreprocessor(subtrees, groups));
        _layoutAlgorithm = new LineLayoutAlgorithm();
    }

    @Override
    protected void onNodeInserted(NetworkNodeBean nnb)
    {
        nnb.addViewGraph(_id);
    }

    @Override
    protected void onNodeRemoved(NetworkNodeBean nnb)
    {
        nnb.removeViewGraph(_id);
    }

    @Override
    protected void onBeanAttached(NetworkNodeBean bean)
    {
    }

    @Override
    protected void onBeanDetached(NetworkNodeBean bean)
    {
    }

    public String getGraphType()
    {
        return "v";
    }

    public void insertLink(NetworkConnection link)
    {
        if (_connections.contains(link))
            return;

        // Any link passed in must be a Layer2Connection, or this cast throws.
        Layer2Connection l2Link = (Layer2Connection) link;
        NetworkNodeBean sb = l2Link.getSourceBean();
        NetworkNodeBean tb = l2Link.getTargetBean();
        NetworkNode sp = null;
        if (sb != null)
            sp = (NetworkNode) _bean2NodeMap.get(sb);
        NetworkNode tp = null;
        if (tb != null)
            tp = (NetworkNode) _bean2NodeMap.get(tb);
        ConnectionSet cs = new ConnectionSet();
        // An end whose bean has no node in this graph stays unconnected, yet the link is still
        // inserted. The flag true marks the source end and false marks the target.
        if (sp != null)
            cs.connect(link, sp.getFirstChild(), true);
        if (tp != null)
            cs.connect(link, tp.getFirstChild(), false);
        insert(new Object[] {link}, null, cs, null, null);
    }

    public Layer2Connection findLayer2Connection(String sb, String tb)
    {
        if (_connections == null)
            return null;

        int n = _connections.size();
        Layer2Connection con;
        for (int i = 0; i < n; i++)
        {
            con = (Layer2Connection) _connections.get(i);
            // Links with a missing end can't match, so they are passed over.
            if (con.getSourceBean() == null || con.getTargetBean() == null)
                continue;
            String sourceId = con.getSourceBean().getID();
            String targetId = con.getTargetBean().getID();
            // Direction is ignored: asking for (a, b) also finds a link stored from b to a, and
            // the first match in list order wins.
            if ((sourceId.equals(sb) && targetId.equals(tb)) || (sourceId.equals(tb) && targetId.equals(sb)))
            {
                return con;
            }
        }
        return null;
    }
}
