package com.bratavik.common.model;

/**
 * An Ethernet interface taking part in router redundancy (HSRP or VRRP), with its groups.
 */
public class RrpInterface extends EthernetInterface {
    private static final long serialVersionUID = 1L;

    /** The type written to the graph files, which GraphXMLReader reads back. */
    public static final String[] DEDICATED = {"rrpInterface"};

    protected RrpGroup[] _rrpGroups;

    @Override
    public String[] getDedicated() {
        return DEDICATED;
    }

    public RrpGroup[] getRrpGroups() {
        return _rrpGroups;
    }

    public void setRrpGroups(RrpGroup[] rrpGroups) {
        _rrpGroups = rrpGroups;
    }
}
