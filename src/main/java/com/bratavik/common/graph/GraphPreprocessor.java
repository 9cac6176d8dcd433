package com.bratavik.common.graph;

import com.bratavik.common.model.Layer2Connection;
import com.bratavik.common.model.NetworkConnection;
import com.bratavik.common.model.NetworkInterface;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.NetworkNodeBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jgraph.graph.ConnectionSet;

/**
 * common preprocessor among master, customer, subnet which can prepare
 * node-connection properties for editor initialization.
 * 
 */
public class GraphPreprocessor implements Serializable
{
    /**
     * mapping from NetworkNodeBean to NetworkNode in graph. Because
     * Hierarchical Graph Model, it will contain all sub Graphs.
     */
    protected Map _bean2NodeMap = null;

    /** List of NetworkConnection in the graph. */
    protected List _conns;

    /**
     * Constructor
     * 
     * @param bean2NodeMap
     *            mapping from NetworkNodeBean to NetworkNode in graph. Because
     *            Hierarchical Graph Model, it will contain all sub Graphs.
     * @param conns
     *            List of NetworkConnection in the graph.
     */
    public GraphPreprocessor(Map bean2NodeMap, List conns)
    {
        super();

        _bean2NodeMap = bean2NodeMap;
        _conns = conns;
    }

    /**
     * getting stored Nodes which is NetworkNode.
     * 
     * @return the Node list which is {@link java.util.List}, the type is
     *         {@link NetworkNode}.
     */
    public List getNodeList()
    {
        // A null map gives a null list, even when connections exist. Otherwise the nodes come
        // first, followed by the connections, as cells for insertion.
        List nodeList = (_bean2NodeMap == null) ? null : new ArrayList(_bean2NodeMap.values());

        if ((nodeList != null) && (_conns != null))
        {
            nodeList.addAll(_conns);
        }

        return nodeList;
    }

    /**
     * Connect JGraph ports and ports.
     * 
     * @return ConnectionSet in JGraph.
     */
    public ConnectionSet connect()
    {
        ConnectionSet cs = new ConnectionSet();

        if (_conns != null)
        {
            // Interface 1's host is connected as the source end and interface 2's host as the
            // target end. In each case the node's first child serves as the port.
            for (NetworkConnection conn : (List<NetworkConnection>) _conns)
            {
                NetworkInterface port1 = conn.getNetworkInterface1();
                NetworkNodeBean node1 = null;

                if (port1 != null)
                {
                    node1 = port1.getHostNode();
                }

                NetworkInterface port2 = conn.getNetworkInterface2();
                NetworkNodeBean node2 = null;

                if (port2 != null)
                {
                    node2 = port2.getHostNode();
                }

                // A layer-2 link's ends are its source and target beans.
                if (conn instanceof Layer2Connection)
                {
                    node1 = ((Layer2Connection) conn).getSourceBean();
                    node2 = ((Layer2Connection) conn).getTargetBean();
                }

                NetworkNode basicNode1 = null;

                if (node1 != null)
                {
                    // The map must be non-null whenever a connection has a hosted interface. The
                    // lookup depends on NetworkNodeBean equality matching the map keys.
                    basicNode1 = (NetworkNode) _bean2NodeMap.get(node1);
                }

                NetworkNode basicNode2 = null;

                if (node2 != null)
                {
                    basicNode2 = (NetworkNode) _bean2NodeMap.get(node2);
                }

                // An end whose host is missing from the map stays unconnected. The connection is
                // still kept.
                if (basicNode1 != null)
                {
                    cs.connect(conn, basicNode1.getFirstChild(), true);
                }
                if (basicNode2 != null)
                {
                    cs.connect(conn, basicNode2.getFirstChild(), false);
                }

            }
        }

        return cs;
    }

    public Map getBean2NodeMap()
    {
        return _bean2NodeMap;
    }

    public List getConnections()
    {
        return _conns;
    }
}
