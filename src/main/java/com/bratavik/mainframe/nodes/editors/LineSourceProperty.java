package com.bratavik.mainframe.nodes.editors;

import com.bratavik.common.model.NetworkConnection;

import org.openide.nodes.PropertySupport;

/**
 * The interface at the source end of a connection, read-only.
 */
public class LineSourceProperty extends PropertySupport.ReadOnly {
	private final NetworkConnection connection;

	public LineSourceProperty(String name, NetworkConnection connection) {
		super(name, String.class, name, name);
		this.connection = connection;
	}

	public Object getValue() {
		return connection.getNetworkInterface1() == null ? ""
				: InterfacesProperties.describe(connection.getNetworkInterface1());
	}
}
