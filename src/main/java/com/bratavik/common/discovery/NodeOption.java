package com.bratavik.common.discovery;

import java.io.Serializable;
import java.util.List;

/**
 * What a (re)discovery of a node or subnet is asked to do: the SNMP/ping timeout, whether the
 * services in scanServices (PortInfo) are scanned, and the probe that runs it.
 */
public class NodeOption implements Serializable {
    private static final long serialVersionUID = 1L;

    protected int _timeout;
    protected boolean _scanServicesEnabled;
    protected List _scanServices;
    private long _probeID;

    public NodeOption(int timeout, boolean scanServicesEnabled, List scanServices) {
        _timeout = timeout;
        _scanServicesEnabled = scanServicesEnabled;
        _scanServices = scanServices;
    }

    public int getTimeout() {
        return _timeout;
    }

    public boolean isScanServicesEnabled() {
        return _scanServicesEnabled;
    }

    public List getScanServices() {
        return _scanServices;
    }

    public long getProbeID() {
        return _probeID;
    }

    public void setProbeID(long probeID) {
        _probeID = probeID;
    }
}
