package com.bratavik.server.web;

import com.bratavik.common.graph.GraphID;

import java.io.Serializable;

/**
 * Carries one link request for WebImpl. The source and target IDs are looked up as beans in the
 * topology data. The IPs are passed with them to DiscoveryUtil.createConnection; insertLayer2Links
 * reads only the IDs and graph ID.
 */
public class InsertLinkOption implements Serializable {
	private GraphID _graphID;

	private String _sourceID;
	private String _targetID;

	private String _sourceIP;
	private String _targetIP;

	/**
	 * @return the graphID
	 */
	public GraphID getGraphID() {
		return _graphID;
	}

	/**
	 * @param id the graphID to set
	 */
	public void setGraphID(GraphID id) {
		_graphID = id;
	}

	/**
	 * @return the sourceID
	 */
	public String getSourceID() {
		return _sourceID;
	}

	/**
	 * @param sourceID the sourceID to set
	 */
	public void setSourceID(String sourceID) {
		_sourceID = sourceID;
	}

	/**
	 * @return the sourceIP
	 */
	public String getSourceIP() {
		return _sourceIP;
	}

	/**
	 * @param sourceIP the sourceIP to set
	 */
	public void setSourceIP(String sourceIP) {
		_sourceIP = sourceIP;
	}

	/**
	 * @return the targetID
	 */
	public String getTargetID() {
		return _targetID;
	}

	/**
	 * @param targetID the targetID to set
	 */
	public void setTargetID(String targetID) {
		_targetID = targetID;
	}

	/**
	 * @return the targetIP
	 */
	public String getTargetIP() {
		return _targetIP;
	}

	/**
	 * @param targetIP the targetIP to set
	 */
	public void setTargetIP(String targetIP) {
		_targetIP = targetIP;
	}
}
