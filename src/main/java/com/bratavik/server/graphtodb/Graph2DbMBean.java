package com.bratavik.server.graphtodb;

import com.bratavik.common.graph.GraphData;

import org.jboss.system.ServiceMBean;

/**
 * The management interface of the server's graph store (nMaster:service=Graph2Db), where the
 * desktop client saves its topology.
 */
public interface Graph2DbMBean extends ServiceMBean {
    boolean saveGraph(GraphData graphData);
}
