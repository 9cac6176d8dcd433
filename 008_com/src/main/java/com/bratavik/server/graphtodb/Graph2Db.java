package com.bratavik.server.graphtodb;

import com.bratavik.server.util.DefaultConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.jboss.logging.Logger;

/**
 * The server's store of the topology graphs (the tables GraphDao reads and writes).
 */
public class Graph2Db {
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
}
