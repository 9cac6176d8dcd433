package com.bratavik.server.graphtodb;

import com.bratavik.common.graph.GraphData;
import com.bratavik.common.graph.GraphModelXMLReader;
import com.bratavik.common.graph.GraphXMLReader;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.server.discovery.GraphDao;
import com.bratavik.server.util.DefaultConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;

import org.jboss.logging.Logger;
import org.jboss.system.ServiceMBeanSupport;

/**
 * The server's store of the topology graphs (the tables GraphDao reads and writes).
 */
public class Graph2Db extends ServiceMBeanSupport implements Graph2DbMBean {
    private static final Logger _logger = Logger.getLogger(Graph2Db.class.getName());

    /**
     * Removes every stored graph and the node beans they are drawn from, so the topology starts
     * empty; a failure is logged.
     */
    public static synchronized void clearAllGraph() {
        Connection conn = DefaultConnection.getConnection();
        Statement st = null;
        try {
            st = conn.createStatement();
            st.executeUpdate("DELETE FROM topo_graph");
            st.executeUpdate("DELETE FROM topo_beans");
        } catch (SQLException e) {
            _logger.error("clearAllGraph", e);
        } finally {
            DefaultConnection.closeConnection(conn, st);
        }
    }

    /**
     * Stores a graph the desktop client sends: a customer's beans (type "b", as GraphLoader sends
     * them) or a graph drawn over the stored beans. False when the graph cannot be read.
     */
    public boolean saveGraph(GraphData graphData) {
        if ("b".equals(graphData.getType())) {
            GraphDao.saveData(GraphXMLReader.fromNodesXML(Collections.singletonList(graphData.getContent())));
            return true;
        }
        NetworkGraphModel model = GraphModelXMLReader.read(graphData.getContent(), GraphDao.createData());
        if (model == null) {
            return false;
        }
        GraphDao.saveGraph(model, graphData.getType());
        return true;
    }
}
