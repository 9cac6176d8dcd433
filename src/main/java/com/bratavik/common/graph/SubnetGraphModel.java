package com.bratavik.common.graph;

import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.Path;
import com.bratavik.common.model.TopologyData;

import java.util.List;
import java.util.Map;

/**
 * Model of the topology map of one subnet. Its graph name is the subnet's address (the subnet
 * bean's private ID), so the subnet sits at customer ID / subnet address and its devices one level
 * below. Devices are laid out in a grid ordered by their address in the subnet.
 */
public class SubnetGraphModel extends TopologyGraphModel
{
    public SubnetGraphModel(TopologyData data, GraphID graphID, Map bean2NodeMap, List connList)
    {
        super(data, graphID, new SubnetGraphPreprocessor(bean2NodeMap, connList));
        _layoutAlgorithm = new LineLayoutAlgorithm();
    }

    /** The path of the subnet bean: the customer ID with the subnet address below it. */
    @Override
    public Path getPath()
    {
        Path path = new Path(_id.getCustomerID());
        path.setSubDeviceID(_id.getGraphName());
        return path;
    }

    /** The device's address that lies in this subnet (null when it has none there). */
    public String getOwnIP(NetworkNodeBean bean)
    {
        return bean.getIPInSubnet(_id.getGraphName());
    }

    /** "s", the type code GraphModelXMLReader.read maps to SubnetModelXMLReader. */
    public String getGraphType()
    {
        return "s";
    }
}
