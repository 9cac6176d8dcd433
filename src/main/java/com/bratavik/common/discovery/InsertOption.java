package com.bratavik.common.discovery;

import java.io.Serializable;

import com.bratavik.common.graph.GraphID;

/**
 * What a web client asks to insert into a graph: the target graph and its type, the node's name,
 * IP and icon, and where it is placed.
 */
public class InsertOption implements Serializable {
	private static final long serialVersionUID = 1L;

	private GraphID _graphID;
	private String _graphType;
	private String _name;
	private String _ip;
	private String _icon;
	private int _x;
	private int _y;

	public GraphID getGraphID() {
		return _graphID;
	}

	public void setGraphID(GraphID graphID) {
		_graphID = graphID;
	}

	public String getGraphType() {
		return _graphType;
	}

	public void setGraphType(String graphType) {
		_graphType = graphType;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getIp() {
		return _ip;
	}

	public void setIp(String ip) {
		_ip = ip;
	}

	public String getIcon() {
		return _icon;
	}

	public void setIcon(String icon) {
		_icon = icon;
	}

	public int getX() {
		return _x;
	}

	public void setX(int x) {
		_x = x;
	}

	public int getY() {
		return _y;
	}

	public void setY(int y) {
		_y = y;
	}

	public String toString() {
		return "InsertOption[" + _graphID + ", " + _name + ", " + _ip + "]";
	}
}
