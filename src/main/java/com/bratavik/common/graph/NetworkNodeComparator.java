package com.bratavik.common.graph;

import com.bratavik.common.model.NetworkNode;

import java.util.Comparator;

/**
 * Orders graph nodes by their beans as NetworkNodeBeanComparator does: customers by name with
 * "My Network" first, other nodes by IP address (their address in the given subnet, when one is
 * given). Anything that is not a NetworkNode compares as equal.
 */
public class NetworkNodeComparator implements Comparator
{
    private final NetworkNodeBeanComparator _beanComparator;

    public NetworkNodeComparator()
    {
        _beanComparator = new NetworkNodeBeanComparator();
    }

    public NetworkNodeComparator(String subnetIP)
    {
        _beanComparator = new NetworkNodeBeanComparator(subnetIP);
    }

    public int compare(Object o1, Object o2)
    {
        if (o1 instanceof NetworkNode && o2 instanceof NetworkNode)
        {
            return _beanComparator.compare(((NetworkNode) o1).getBean(), ((NetworkNode) o2).getBean());
        }
        return 0;
    }
}
