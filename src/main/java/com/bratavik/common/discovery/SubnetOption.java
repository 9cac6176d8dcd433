/*
 * Adds to the per-node scan options a subnet address, a clean-discovery flag, a thread count and a
 * parent graph ID that is set after construction.
 */
package com.bratavik.common.discovery;

import com.bratavik.common.graph.GraphID;

import java.util.ArrayList;
import java.util.List;

/**
 * SubnetOption provides data structure to store subnet scanning option
 *
 */
public class SubnetOption extends NodeOption {

	private String _subnetIP;
	private boolean _cleanDiscovery;
	private int _threadsNumber;
	/**
	 * This stays null until setParentID is called.
	 */
	private GraphID _parentID;

	public SubnetOption(String subnetIP, int timeout, boolean enablePing,
			List scanServices, boolean cleanDiscovery, int threadsNumber) {
		super(timeout, enablePing, scanServices);
		this._subnetIP = subnetIP;
		this._cleanDiscovery = cleanDiscovery;
		this._threadsNumber = threadsNumber;
	}

	@Override
	public List getScanServices() {
		// Callers get fresh PortInfo copies, so changing them, e.g. via setAlive, leaves the
		// stored list alone; copies carry only name and port, so alive starts false.
		return copyScanServices();
	}

	// get copies of scan services
	private List copyScanServices() {
		List services = new ArrayList();
		PortInfo p;
		for (int i = 0, limit = _scanServices.size(); i < limit; i++) {
			p = (PortInfo) _scanServices.get(i);
			services.add(p.copy());
		}

		return services;
	}

	public boolean isCleanDiscovery() {
		return _cleanDiscovery;
	}

	public String getSubnet() {
		return _subnetIP;
	}

	public int getThreadsNum() {
		return _threadsNumber;
	}

	public GraphID getParentID() {
		return _parentID;
	}

	public void setParentID(GraphID parentID) {
		this._parentID = parentID;
	}

}
