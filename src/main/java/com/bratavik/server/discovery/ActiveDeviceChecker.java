package com.bratavik.server.discovery;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells whether a device answers at an address (an ICMP echo, or without the right to send one a
 * TCP connection to its echo port). Addresses found active are remembered, like an ARP cache,
 * until resetArpCache.
 */
public class ActiveDeviceChecker {
	private final Set _activeCache = new HashSet();

	/** timeout in milliseconds */
	public synchronized boolean isActive(String ipAddress, int timeout) {
		if (ipAddress == null || ipAddress.trim().length() == 0) {
			return false;
		}
		String ip = ipAddress.trim();
		if (_activeCache.contains(ip)) {
			return true;
		}
		try {
			if (InetAddress.getByName(ip).isReachable(timeout)) {
				_activeCache.add(ip);
				return true;
			}
		} catch (Exception e) {
			// unknown host or no route: not active
		}
		return false;
	}

	public synchronized void resetArpCache() {
		_activeCache.clear();
	}
}
