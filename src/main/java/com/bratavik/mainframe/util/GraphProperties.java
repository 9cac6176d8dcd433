package com.bratavik.mainframe.util;

import com.bratavik.common.graph.GraphID;
import com.bratavik.common.util.AppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The client's record of what it holds of the server's graphs: the server time stamp of each
 * local graph file and of the icon jar, kept in graph.properties of the client data directory.
 */
public class GraphProperties {
    private static final Logger logger = Logger.getLogger(GraphProperties.class.getName());
    private static final String ICON_TIME_STAMP = "icon.timestamp";
    private static final String GRAPH_PREFIX = "graph.";
    private static GraphProperties instance;

    private final File file = new File(AppUtil.getClientAppDataHomeDirectory(), "graph.properties");
    private final Properties properties = new Properties();

    private GraphProperties() {
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (Exception e) {
                logger.error("load " + file, e);
            }
        }
    }

    public static synchronized GraphProperties getInstance() {
        if (instance == null) {
            instance = new GraphProperties();
        }
        return instance;
    }

    public synchronized String getClientIconTimeStamp() {
        return properties.getProperty(ICON_TIME_STAMP);
    }

    public synchronized void setClientIconTimeStamp(String timeStamp) {
        properties.setProperty(ICON_TIME_STAMP, timeStamp);
    }

    /** The stored time stamp of the graph, null when none is stored. */
    public synchronized Timestamp getTimeStamp(GraphID graphID) {
        String value = properties.getProperty(GRAPH_PREFIX + graphID);
        return value == null ? null : Timestamp.valueOf(value);
    }

    public synchronized void setTimestamp(GraphID graphID, Timestamp timestamp) {
        if (timestamp == null) {
            properties.remove(GRAPH_PREFIX + graphID);
        } else {
            properties.setProperty(GRAPH_PREFIX + graphID, timestamp.toString());
        }
    }

    public synchronized void remove(GraphID graphID) {
        properties.remove(GRAPH_PREFIX + graphID);
    }

    /** Writes the properties to their file; false when that fails. */
    public synchronized boolean saveGraphProperties() {
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, "graph time stamps");
            return true;
        } catch (Exception e) {
            logger.error("save " + file, e);
            return false;
        }
    }
}
