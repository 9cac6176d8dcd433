package com.bratavik.mainframe.nodes.editors;

import com.bratavik.common.model.NetworkConnection;

import org.openide.nodes.PropertySupport;

/**
 * The interface at the target end of a connection, read-only.
 */
public class LineTargetProperty extends PropertySupport.ReadOnly {
	private final NetworkConnection connection;

	public LineTargetProperty(String name, NetworkConnection connection) {
		super(name, String.class, name, name);
		this.connection = connection;
	}

	public Object getValue() {
		return connection.getNetworkInterface2() == null ? ""
				: InterfacesProperties.describe(connection.getNetworkInterface2());
	}
}
