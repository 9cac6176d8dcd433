package com.bratavik.common.util;

import com.bratavik.common.model.NetworkInterface;
import com.bratavik.common.model.Subnet;
import com.bratavik.common.model.VirtualEthernetInterface;

/**
 * Builds the virtual interfaces used for links drawn on the topology map.
 */
public class VirtulInterfaceUtil {
    private VirtulInterfaceUtil() {
    }

    /** A new virtual interface with no host; the link's node becomes its host when inserted. */
    public static NetworkInterface getVirtulInterface() {
        return new VirtualEthernetInterface();
    }

    /** A new virtual interface of the subnet, carrying the subnet's address. */
    public static NetworkInterface getVirtulSubnetInterface(Subnet subnet) {
        VirtualEthernetInterface intf = new VirtualEthernetInterface();
        intf.setHostNode(subnet);
        intf.setIpAddress(subnet.getIpAddress());
        return intf;
    }
}
