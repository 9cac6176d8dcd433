package com.bratavik.mainframe.graph;

import com.bratavik.common.graph.GraphData;
import com.bratavik.mainframe.util.JNDIClient;

import javax.management.ObjectName;

import org.apache.log4j.Logger;
import org.jboss.jmx.adaptor.rmi.RMIAdaptor;

/**
 * Client side of the server's graph store service (Graph2Db).
 */
public class Graph2DbMBeanInvoker {
    private static final Logger log = Logger.getLogger(Graph2DbMBeanInvoker.class.getName());

    private static RMIAdaptor adaptor;
    private static ObjectName objectName;

    private Graph2DbMBeanInvoker() {
    }

    private static synchronized void checkServer() throws Exception {
        if (adaptor == null) {
            adaptor = JNDIClient.getSingletonRMIAdaptor();
        }
        if (objectName == null) {
            objectName = new ObjectName("nMaster:service=Graph2Db");
        }
    }

    /** Stores the graph on the server; false when the server refuses it or cannot be reached. */
    public static boolean saveGraph(GraphData graphData) {
        try {
            checkServer();
            Object result = adaptor.invoke(objectName, "saveGraph", new Object[] { graphData },
                    new String[] { GraphData.class.getName() });
            return Boolean.TRUE.equals(result);
        } catch (Exception e) {
            log.error("saveGraph", e);
            return false;
        }
    }
}
