/*
 * Reads stored customer topology graphs and is chosen by GraphModelXMLReader.read when the root
 * type is "c". After the base class has read nodes and connections, getModel wraps them in a
 * CustomerGraphModel.
 */
package com.bratavik.common.graph;

import com.bratavik.common.model.TopologyData;

import java.util.List;
import java.util.Map;

import org.jboss.logging.Logger;

/**
 * Topology model XML reader of customer view.
 * 
 */
public class CustomerModelXMLReader extends GraphModelXMLReader
{
    /** Logger */
    private final static Logger _logger = Logger.getLogger(CustomerModelXMLReader.class.getName());

    /**
     * Constructor.
     * 
     * @param _data
     *            topology data
     */
    protected CustomerModelXMLReader(TopologyData _data)
    {
        super(_data);
    }

    /**
     * 
     * @see com.bratavik.common.graph.GraphModelXMLReader#getModel(com.bratavik.common.graph.GraphID,
     *      java.util.Map, java.util.List)
     */
    public NetworkGraphModel getModel(GraphID graphID, Map bean2BasicMap,
            List connList)
    {
        try
        {
            return new CustomerGraphModel(_data, graphID, bean2BasicMap, connList);
        }
        catch (Exception e)
        {
            // Any failure while building the model is logged and yields null instead of an
            // exception.
            _logger.error("", e);
            return null;
        }
    }
}
