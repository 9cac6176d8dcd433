package com.bratavik.common.graph;

import com.bratavik.common.model.TopologyData;

import java.util.List;
import java.util.Map;

import org.jboss.logging.Logger;

/**
 * Topology model XML reader of a subnet's map.
 */
public class SubnetModelXMLReader extends GraphModelXMLReader
{
    private static final Logger _logger = Logger.getLogger(SubnetModelXMLReader.class.getName());

    protected SubnetModelXMLReader(TopologyData data)
    {
        super(data);
    }

    /**
     * A failure while building the model is logged and gives null.
     */
    public NetworkGraphModel getModel(GraphID graphID, Map bean2NodeMap, List connList)
    {
        try
        {
            return new SubnetGraphModel(_data, graphID, bean2NodeMap, connList);
        }
        catch (Exception e)
        {
            _logger.error("", e);
            return null;
        }
    }
}
