/*
 * Keeps a topology graph's nodes in step with the shared TopologyData store. Each node is kept
 * under a path made of the graph's customer ID with the bean's private ID as the leaf. Inserting
 * or removing a node records or drops this graph's ID on the bean. Attaching a bean adds a
 * TopoNode at its path if none is there, and detaching removes that TopoNode only once the bean
 * lists no topology graphs. The getTopoNode methods read back through the same path, so stored and
 * looked-up nodes agree.
 */
package com.bratavik.common.graph;

import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.Path;
import com.bratavik.common.model.TopoNode;
import com.bratavik.common.model.TopologyData;

import java.util.List;
import java.util.Map;

/**
 * This class represents the logic data structure of network topology graph.
 * 
 */
public abstract class TopologyGraphModel extends NetworkGraphModel
{
    public TopologyGraphModel(TopologyData dat, GraphID id, GraphPreprocessor gp)
    {
        super(dat, id, gp);
    }

    public TopologyGraphModel(TopologyData dat, GraphID id, Map subtrees,
            List groups)
    {
        super(dat, id, new GraphPreprocessor(subtrees, groups));
    }

    @Override
    protected void onNodeInserted(NetworkNodeBean nnb)
    {
        nnb.addTopoGraph(_id);
    }

    @Override
    protected void onNodeRemoved(NetworkNodeBean nnb)
    {
        nnb.removeTopoGraph(_id);
    }

    @Override
    protected void onBeanAttached(NetworkNodeBean bean)
    {
        Path nodePath = getNodePath(bean);
        // prefer the bean already held by this model
        NetworkNodeBean internal = getBean(bean.getID());
        if (internal != null)
            bean = internal;
        // Creation is skipped when a node already exists at the path, so a bean attached twice
        // keeps a single TopoNode.
        if (_data.getNode(nodePath) == null)
        {
            TopoNode tn = TopoNode.createNode(bean);
            _data.addNode(tn, getNodePath(bean));
        }
    }

    @Override
    protected void onBeanDetached(NetworkNodeBean bean)
    {
        // A count above zero means other topology graphs still list the bean, so its node stays in
        // the store.
        if (bean.getTopoGraphCount() == 0)
            _data.removeNode(getNodePath(bean));
    }

    /**
     * get the path to access the node.
     * 
     * @param node Network node
     * @return the path relate to customer ID.
     */
    public Path getNodePath(NetworkNode node)
    {
        return getNodePath(node.getBean());
    }

    public Path getNodePath(NetworkNodeBean bean)
    {
        // For example, customer ID c1 and private ID p7 give a fresh path rooted at c1 with leaf
        // p7.
        Path path = new Path(getPath());
        path.setLeafID(bean.getPrivateID());
        return path;
    }

    public Path getPath()
    {
        return new Path(_id.getCustomerID());
    }

    public TopoNode getTopoNode(NetworkNodeBean bean)
    {
        Path path = getNodePath(bean);
        return _data.getNode(path);
    }

    public TopoNode getTopoNode(NetworkNode node)
    {
        Path path = getNodePath(node);
        return _data.getNode(path);
    }
}
