package com.bratavik.common.model;

/**
 * A stand-in interface for a link end that discovery did not find, such as the single interface
 * of a customer or a subnet, or the end of a link drawn by hand to a node with several free
 * interfaces.
 */
public class VirtualEthernetInterface extends EthernetInterface {
    private static final long serialVersionUID = 1L;

    public VirtualEthernetInterface() {
        setVirtual(true);
    }
}
