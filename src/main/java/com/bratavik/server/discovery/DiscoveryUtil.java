package com.bratavik.server.discovery;

import com.bratavik.common.model.EthernetInterface;
import com.bratavik.common.model.NetworkConnection;
import com.bratavik.common.model.NetworkInterface;
import com.bratavik.common.model.NetworkNodeBean;

/**
 * Helpers of the topology discovery.
 */
public class DiscoveryUtil {

	private DiscoveryUtil() {
	}

	/**
	 * A connection between the interface of source with sourceIP and the interface of target
	 * with targetIP; an interface the bean does not have yet is added to it.
	 */
	public static NetworkConnection createConnection(NetworkNodeBean source, String sourceIP,
			NetworkNodeBean target, String targetIP) {
		return new NetworkConnection(interfaceOf(source, sourceIP), interfaceOf(target, targetIP));
	}

	private static NetworkInterface interfaceOf(NetworkNodeBean bean, String ip) {
		NetworkInterface iface = bean.getInterfaceByIP(ip);
		if (iface == null) {
			iface = new EthernetInterface(bean, ip);
			bean.addInterface(iface);
		}
		iface.setIsUsed(Boolean.TRUE);
		return iface;
	}
}
