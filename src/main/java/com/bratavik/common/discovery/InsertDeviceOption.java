package com.bratavik.common.discovery;

/**
 * An insert of a device: besides the graph placement, the SNMP read community the device is
 * reached with, its type, whether its other interfaces are detected, and (for an existing
 * device) the ID of its bean.
 */
public class InsertDeviceOption extends InsertOption {
	private static final long serialVersionUID = 1L;

	private ReadCommunity _readCommunity;
	private String _deviceType;
	private boolean _detectOtherInterfaces;
	private String _nodeID;

	public ReadCommunity getReadCommunity() {
		return _readCommunity;
	}

	public void setReadCommunity(ReadCommunity readCommunity) {
		_readCommunity = readCommunity;
	}

	public String getDeviceType() {
		return _deviceType;
	}

	public void setDeviceType(String deviceType) {
		_deviceType = deviceType;
	}

	public boolean isDetectOtherInterfaces() {
		return _detectOtherInterfaces;
	}

	public void setDetectOtherInterfaces(boolean detectOtherInterfaces) {
		_detectOtherInterfaces = detectOtherInterfaces;
	}

	public String getNodeID() {
		return _nodeID;
	}

	public void setNodeID(String nodeID) {
		_nodeID = nodeID;
	}
}
