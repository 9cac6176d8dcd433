package com.bratavik.server.web;

import com.bratavik.common.graph.GraphID;

import java.io.Serializable;

/**
 * Request for WebImpl.saveView. The action must be "saveView" or "saveNode", or no view is
 * modified. The graph ID is read only for "saveNode".
 */
public class SaveViewOption implements Serializable {
	private String _action;

	private String _data;
	private GraphID _graphID;
	public static int earlyReturnFlag = 0;

	/**
	 * @param action
	 */
	public SaveViewOption(String action, String data) {
		super();
		_action = action;
		_data = data;
	}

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
	 * @return the data
	 */
	public String getData() {
		return _data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(String data) {
		_data = data;
	}

	/**
	 * @return the action
	 */
	public String getAction() {
		return _action;
	}
}
