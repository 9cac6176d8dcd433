package com.fenbetix.app.mibbrowser;

import java.util.ArrayList;
import java.util.List;

/**
 * Group of ports which are belong to one group.
 *
 */
class SwitchPortGroup {
	List ports;
	PortLink switchPortNode;

	/**
	 * The constructor of SwitchPortGroup.
	 * @param switchPortNode the switch port node
	 * @param ports the List of ports
	 */
    public SwitchPortGroup(PortLink switchPortNode, List ports) {
        this.ports = ports;
        this.switchPortNode = switchPortNode;
    }

    /**
     * Get child interfaces which have the same base port.
     * @return the List of child interfaces
     */
    public List getChildren() {
         List children = new ArrayList();
         String basePort = this.switchPortNode.getBasePort();
         // Numbering counts only matching ports, so children are numbered 1, 2, 3 in list order
         // whatever their positions in ports.
         int index = 1;
         int size = this.ports.size();

         for (int i = 0; i < size; i++) {
            PortLink port = (PortLink)this.ports.get(i);
            // basePort is the receiver, so a group node without a base port throws
            // NullPointerException; ports with a null base port never match.
            if (basePort.equals(port.getBasePort())) {
               children.add(new InterfaceItem(port, index++));
            }
         }

         return children;
    }


	 /**
	 * Returns the String representation of the object.
	 * @return the String representation of the object.
	 */	
	public String toString() {
		return switchPortNode.getIfDescr();
	}

	/**
	 * Gets the PortNode object.
	 * @return the PortNode object.
	 */	
	public PortLink getSwitchPortNode() {
		return switchPortNode;
	}
}
