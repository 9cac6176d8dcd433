package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

/**
 * <p>
 * A representation of one row in the table of forwarding information base.
 * FdbEntry connects
 * {@link jj} object and 
 * {@link zj}. Object in NetworkInterface and TpFdbEntry can be accessed using the corresponding methods. Currently the following object from
 * NetworkInterface and TpFdbEntry are accessible through this class.
 * </p>
 *      <tt>
 * <li>NetworkInterface.ifIndex
 * <li>NetworkInterface.ifDescr
 * <li>NetworkInterface.ifOperStatus
 * <li>NetworkInterface.ifSpeed
 * <li>NetworkInterface.ifType
 * <li>NetworkInterface.ifName
 * <li>TpFdbEntry.dot1dTpFdbAddress
 * </tt>
 * <p>
 * <p>
 * To fetch any other information, please use the {@link #getSource()} for NetworkInterface and {@link #getTarget()} for TpFdbEntry
 */
public class FdbEntry implements Serializable {

    // Connects NetworkInterface and TpFdbEntry into one entry object
    private jj _source;
    private zj _target;

    /**
     * Sets NetworkInterface to this object. Once it
     * has been set, object in NetworkInterface can be accessed via corresponding getter methods in this
     * class. This arrangement provides convenience for fetching information on the same page.
     */
    public void setSource(jj source) {
        _source = source;
    }

    /**
     * Returns NetworkInterface object
     */
    public yg getSourceInterface() {
        // Requires setSource to have been called first; with no source this throws
        // NullPointerException.
        return _source.getNetworkInterface();
    }

    /**
     * Sets TpFdbEntry to this object. Once it
     * has been set, object in TpFdbEntry can be accessed via corresponding getter methods in this
     * class. This arrangement provides convenience for fetching information on the same page.
     */
    public void setTarget(zj target) {
        _target = target;
    }

    /**
     * Returns infomation of the specified table entry.
     */
    public jj getSource() {
        return _source;
    }

    /**
     * Returns infomation of the specified table entry.
     */
    public zj getTarget() {
        return _target;
    }

    /**
     * Returns vlans of this interface.
     */
    public String getVlanID() {
        // Like the getters below, a missing network interface gives a default, here "".
        yg networkInterface = _source.getNetworkInterface();
        if (networkInterface != null) {
            return networkInterface.getVlans();
        }
        return "";
    }

    /**
     * Returns ifIndex.
     */
    public String getIfIndex() {
        yg networkInterface = _source.getNetworkInterface();
        // With no interface this returns null, while the text getters below return "" and
        // getIfSpeed returns "0".
        if (networkInterface != null) {
            return networkInterface.getIfIndex();
        }
        return null;
    }

    /**
     * Returns ifDescr.
     */
    public String getIfDescr() {
        yg networkInterface = _source.getNetworkInterface();
        if (networkInterface != null) {
            return networkInterface.getIfDescr();
        }
        return "";
    }

    /**
     * Returns ifSpeed.
     */
    public String getIfSpeed() {
        yg networkInterface = _source.getNetworkInterface();
        if (networkInterface != null) {
            return networkInterface.getIfSpeed();
        }
        return "0";
    }

    /**
     * Returns ifType.
     */
    public String getIfType() {
        yg networkInterface = _source.getNetworkInterface();
        if (networkInterface != null) {
            return networkInterface.getIfType();
        }
        return "";
    }

    /**
     * Returns ifOperStatus.
     */
    public String getIfOperStatus() {
        yg source = _source.getNetworkInterface();

        // The status is wrapped in HTML for table display. It is green and bold only for an exact,
        // case-sensitive "up", and red for anything else; a null status renders as the text
        // "null".
        if (source != null) {
            String s = _source.getNetworkInterface().getIfOperStatus();
            String s2 = "up";
            if (s2.equals(s)) {
                return "<html><font color=green><b>" + s + "</b></font>"; //NOI18N	
            }
            return "<html><font color=red><b>" + s + "</b></font>"; //NOI18N	
        }
        return "";
    }

    /**
     * Returns ifName.
     */
    public String getIfName() {
        yg networkInterface = _source.getNetworkInterface();
        if (networkInterface != null) {
            return networkInterface.getIfName();
        }
        return "";
    }

    /**
     * Returns base port.
     */
    public String getBasePort() {
        // The base port is read from the source directly, so a null source throws.
        return _source.getDot1dBasePort();
    }

    /**
     * Returns Phys address (MAC address).
     */
    public String getPhysAddress() {
        // The target getters return null until setTarget has been called.
        if (_target != null) {
            return _target.getDot1dTpFdbAddress();
        }
        return null;
    }

    /**
     * Returns IP address.
     */
    public String getIP() {
        if (_target != null) {
            return _target.getIpNetToMediaNetAddress();
        }
        return null;
    }

    /**
     * Returns host name.
     */
    public String getHostName() {
        if (_target != null) {
            return _target.getHostName();
        }
        return null;
    }
}
