package com.bratavik.server.discovery;

import com.bratavik.common.discovery.DiscoveryOptionsData;
import com.bratavik.common.discovery.ReadCommunity;

import java.net.InetAddress;
import java.util.ArrayList;

/**
 * The discovery options used until a user saves others: start from this host's address, one
 * hop, the "public" community for every address, no service scan, no filters.
 */
public class DiscoveryOptions {

	private DiscoveryOptions() {
	}

	public static DiscoveryOptionsData getDefaultOptions() {
		String seed;
		try {
			seed = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			seed = "127.0.0.1";
		}
		ReadCommunity[] communities = { new ReadCommunity("", "public", 1, null) };
		return new DiscoveryOptionsData(seed, false, 1, 3000, 10, communities, false, false, false,
				new ArrayList(), new ArrayList());
	}
}
