/*
 * Holds one forwarding-table row as a pair: a BridgeSettings source port and a BridgeAddressEntry
 * target. Interface getters read through the source's InterfaceInfo and address getters through
 * the target, with the build mode deciding what comes back when one of them is absent. The source
 * must be set before any interface getter or getBasePort is called, since each dereferences it.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

/**
 * Represents an entry in the port forwarding table. This class implements objects related to a single row in
 * the port forwarding table.
 */

public class ForwardingEntry implements Serializable {
	/**
	 * Port side of the row; every interface getter and getBasePort read through it.
	 */
	private BridgeSettings _source;

	/**
	 * Address side of the row; the address getters test it for null together with the build mode.
	 */
	private BridgeAddressEntry _target;

	public void setSource(BridgeSettings source) {
		_source = source;
	}

	public InterfaceInfo getSourceInterface() {
		return _source.getNetworkInterface();
	}

	public void setTarget(BridgeAddressEntry target) {
		_target = target;
	}

	public BridgeSettings getSource() {
		return _source;
	}

	public BridgeAddressEntry getTarget() {
		return _target;
	}

	/**
	 * Returns the VLAN text of the source interface, or "" when the source port has no interface.
	 * The source must be present.
	 */
	public String getVlanID() {
		InterfaceInfo ifInfo = _source.getNetworkInterface();
		if (ifInfo == null)
			return "";
		return ifInfo.getVlans();
	}

	public String getIfIndex() {
		int buildMode = BuildMode.getModeCode();
		InterfaceInfo ifInfo = _source.getNetworkInterface();
		// With mode code 0, a port without an interface yields null rather than an index.
		if (buildMode == 0 && ifInfo == null)
			return null;
		return ifInfo.getIfIndex();
	}

	public String getIfDescr() {
		int buildMode = BuildMode.getMode();
		InterfaceInfo ifInfo = _source.getNetworkInterface();
		if (buildMode == 0 || ifInfo != null)
			return ifInfo.getIfDescr();
		return "";
	}

	public String getIfSpeed() {
		int buildMode = BuildMode.getModeCode();
		InterfaceInfo ifInfo = _source.getNetworkInterface();
		// The fallback is reached only with mode code 0 and no interface; speed then reads "0",
		// while type and name read "".
		if (buildMode != 0 || ifInfo != null)
			return ifInfo.getIfSpeed();
		return "0";
	}

	public String getIfType() {
		int buildMode = BuildMode.getModeCode();
		InterfaceInfo ifInfo = _source.getNetworkInterface();
		if (buildMode != 0 || ifInfo != null)
			return ifInfo.getIfType();
		return "";
	}

	public String getIfOperStatus() {
		int buildMode = BuildMode.getMode();
		InterfaceInfo ifInfo = _source.getNetworkInterface();
		// In non-zero mode a port without an interface shows an empty status.
		if (buildMode != 0) {
			if (ifInfo == null)
				return "";
			ifInfo = _source.getNetworkInterface();
		}
		String toCheck = ifInfo.getIfOperStatus();
		String status = "up";
		// With mode 0 the result is always "up", whatever the interface reports.
		if (buildMode == 0)
			return status;
		// Non-zero mode wraps the status in HTML for display: "up" shows green and bold, any other
		// value, for example "down", red and bold.
		if (status.equals(toCheck)) {
			return "<html><font color=green><b>" + toCheck + "</b></font>";
		}
		return "<html><font color=red><b>" + toCheck + "</b></font>";
	}

	public String getIfName() {
		int buildMode = BuildMode.getModeCode();
		InterfaceInfo ifInfo = _source.getNetworkInterface();
		if (buildMode != 0 || ifInfo != null)
			return ifInfo.getIfName();
		return "";
	}

	/**
	 * Taken from the source settings, so it is available even when the port has no interface.
	 */
	public String getBasePort() {
		return _source.getDot1dBasePort();
	}

	public String getPhysAddress() {
		int buildMode = BuildMode.getMode();
		BridgeAddressEntry ace = _target;
		if (buildMode == 0 || ace != null)
			return _target.getDot1dTpFdbAddress();
		return null;
	}

	public String getIP() {
		int buildMode = BuildMode.getModeCode();
		BridgeAddressEntry ace = _target;
		// Returns null, not "", when mode code is 0 and no target is set.
		if (buildMode != 0 || ace != null)
			return _target.getIpNetToMediaNetAddress();
		return null;
	}

	public String getHostName() {
		int buildMode = BuildMode.getMode();
		BridgeAddressEntry ace = _target;
		if (buildMode == 0 || ace != null)
			return _target.getHostName();
		return null;
	}
}
