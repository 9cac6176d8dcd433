/*
 * Reader that creates MasterGraphModel instances from the topology data given at construction.
 */
package com.bratavik.common.graph;

import com.bratavik.common.model.TopologyData;

import java.util.List;
import java.util.Map;

import org.jboss.logging.Logger;

/**
 * Reader that builds the master graph model.
 * 
 */
public class MasterModelXMLReader extends GraphModelXMLReader {
  private static final Logger _logger = Logger.getLogger(MasterModelXMLReader.class.getName());

  protected MasterModelXMLReader(TopologyData topoData) {
    super(topoData);
  }

  /**
   * Any exception while building the model is logged and null is returned, so callers must handle
   * a null model.
   */
  public NetworkGraphModel getModel(GraphID graphID, Map aliasMap, List hiddenNodes) {
    try {
      return new MasterGraphModel(_data, graphID, aliasMap, hiddenNodes);
    } catch (Exception e) {
      _logger.error("", e);
    }
    return null;
  }
}
