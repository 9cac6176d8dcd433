/*
 * Presents one switch-port forwarding entry as a tree node whose children are the entries from the
 * shared list that have the same base port. The node is shown by its interface description.
 */
package com.fenbetix.app.mibbrowser;

import java.util.ArrayList;
import java.util.List;

class SwitchPortChildren {
	List ports;
	ForwardingEntry switchPortNode;
	public SwitchPortChildren(ForwardingEntry switchPortNode, List ports) {
		this.ports = ports;
		this.switchPortNode = switchPortNode;
	}

	/**
	 * Rebuilds the list on every call and wraps matches as InterfaceEntry with 1-based indexes in
	 * list order; matches at positions 0 and 3 get 1 and 2. The node's base port must be non-null.
	 */
	public List getChildren() {
		List _ports = new ArrayList();
		String basePort = this.switchPortNode.getBasePort();
		int index = 1;
		for (int i = 0, iSize = this.ports.size(); i < iSize; i++) {
			ForwardingEntry p = (ForwardingEntry)this.ports.get(i);
			if (basePort.equals(p.getBasePort()))
				_ports.add(new InterfaceEntry(p, index++));
		}
		return _ports;
	}

	public String toString() {
		return this.switchPortNode.getIfDescr();
	}

	public ForwardingEntry getSwitchPortNode() { return this.switchPortNode; }
}
