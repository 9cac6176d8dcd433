package com.bratavik.common.graph;

import com.bratavik.common.model.TopologyData;

import java.util.List;
import java.util.Map;

import org.jgraph.layout.SpringEmbeddedLayoutAlgorithm;

/**
 * <p>
 * Model of customer topology.
 * </p>
 * 
 */
public class CustomerGraphModel extends TopologyGraphModel
{
    /**
     * @param _data
     * @param graphID
     * @param bean2BasicMap
     * @param connList
     */
    public CustomerGraphModel(TopologyData _data, GraphID graphID, Map bean2BasicMap, List connList)
    {
        super(_data, graphID, bean2BasicMap, connList);
        // The spring layout replaces whatever layout the superclass set up.
        _layoutAlgorithm = new SpringEmbeddedLayoutAlgorithm();
    }

    /**
     * "c" is the type code that GraphModelXMLReader.read maps to CustomerModelXMLReader.
     */
    public String getGraphType()
    {
        return "c";
    }
}
