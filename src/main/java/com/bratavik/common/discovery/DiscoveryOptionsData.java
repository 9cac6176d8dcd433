/*
 * Carries the settings of one discovery run: seed, hops, timeout, thread count, read communities,
 * flags, ports to scan and filters. Everything except the probe and the timeout is fixed at
 * construction. The lists and array are kept as the caller passed them.
 */
package com.bratavik.common.discovery;

import com.bratavik.common.msp.Probe;

import java.io.Serializable;
import java.util.List;

public class DiscoveryOptionsData implements Serializable {
	private String _seed;
	private boolean _discoverPublic;
	private int _hops;
	private int _timeout;
	private int _threadsNumber;
	private ReadCommunity[] _readCommunities;
	private boolean _ignoreNonSnmp;
	private boolean _cleanDiscovery;
	private boolean _scanServicesEnabled;
	private List _scanServices; //elements of type PortInfo
	private List _filters;
	/**
	 * Defaults to the local probe because the constructor takes no probe; setProbe is the only way
	 * to change it.
	 */
	private Probe _probe = Probe.LOCAL_PROBE;
	
	public DiscoveryOptionsData(String seed,
			boolean discoverPublic,
			int hops,
			int timeout,
			int threadsNumber,
			ReadCommunity[] readCommunities,
			boolean ignoreNonSnmp,
			boolean cleanDiscovery,
			boolean scanServicesEnabled,
			List scanServices,
			List filters) 
	{
		_seed = seed;
		_discoverPublic = discoverPublic;
		_hops = hops;
		_timeout = timeout;
		_threadsNumber = threadsNumber;
		_readCommunities = readCommunities;
		_ignoreNonSnmp = ignoreNonSnmp;
		_cleanDiscovery = cleanDiscovery;
		_scanServicesEnabled = scanServicesEnabled;
		_scanServices = scanServices;
		_filters = filters;
	}
	
	public Probe getProbe() {
		return _probe;
	}
	
	public void setProbe(Probe probe) {
		_probe = probe;
	}
	
	public String getSeed() {
		return _seed;
	}
	
	public boolean isDiscoverPublic() {
		return _discoverPublic;
	}
	
	public int getHops() {
		return _hops;
	}
	
	public int getTimeout() {
		return _timeout;
	}
	
	public void setTimeout(int timeout) {
		_timeout = timeout;
	}
	
	public int getTheadsNumber() {
		return _threadsNumber;
	}
	
	public ReadCommunity[] getReadCommunities() {
		return _readCommunities;
	}
	
	public boolean ignoreNonSnmp() {
		return _ignoreNonSnmp;
	}
	
	public boolean cleanDiscovery() {
		return _cleanDiscovery;
	}
	
	public boolean scanServicesEnabled() {
		return _scanServicesEnabled;
	}
	
	public List getScanServices() {
		return _scanServices;
	}
	
	public List getFilters() {
		return _filters;
	}
	
	/**
	 * Only the read communities are written; appending an array uses Object.toString, so the
	 * output shows the array's type and hash rather than each community.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("readCommunities: \n");
		buf.append(_readCommunities);
		return buf.toString();
	}

}
