package com.bratavik.common.discovery;

import java.util.List;

/**
 * A rediscovery of one device: the node options plus the device's IP and the read community
 * it is queried with.
 */
public class DeviceOption extends NodeOption {
	private static final long serialVersionUID = 1L;

	private String _ip;
	private ReadCommunity _readCommunity;

	public DeviceOption(String ip, ReadCommunity readCommunity, int timeout, boolean scanServicesEnabled,
			List scanServices) {
		super(timeout, scanServicesEnabled, scanServices);
		_ip = ip;
		_readCommunity = readCommunity;
	}

	public String getIP() {
		return _ip;
	}

	public ReadCommunity getReadCommunity() {
		return _readCommunity;
	}
}
