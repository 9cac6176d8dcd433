/*
 * Topology graph model for the master map. It is laid out in a grid by LineLayoutAlgorithm and
 * reports graph type m, matching GRAPH_TYPE_MASTER.
 */
package com.bratavik.common.graph;

import com.bratavik.common.model.Customer;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.Path;
import com.bratavik.common.model.TopologyData;

import java.util.List;
import java.util.Map;

/**
 * A class that logically represents the Master topology map.
 *  
 */

public class MasterGraphModel extends TopologyGraphModel {
  public MasterGraphModel(TopologyData topoData, GraphID graphID, Map aliasMap, List hiddenNodes) {
    super(topoData, graphID, aliasMap, hiddenNodes);
    _layoutAlgorithm = new LineLayoutAlgorithm();
  }

  /**
   * Every node here must be a Customer, or the cast throws ClassCastException. Its path consists
   * of the customer ID alone.
   */
  public Path getNodePath(NetworkNodeBean node) {
    Customer customer = (Customer) node;
    return new Path(customer.getCustomerID());
  }

  public String getGraphType() {
    return "m";
  }
}
