package com.bratavik.common.model;

import com.bratavik.common.util.CompactProperties;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultEdge;

/**
 * An edge of the topology graph joining two network interfaces: the antecedent (interface 1)
 * and the dependent (interface 2). Bandwidth is in Mbps, -1 when unknown.
 */
public class NetworkConnection extends DefaultEdge implements OtherPropertiesSupport {
    private static final long serialVersionUID = 1L;

    protected NetworkInterface _antecedent;
    protected NetworkInterface _dependent;
    protected long _bandwidth = -1;
    protected boolean _isError;
    protected CompactProperties _otherProperties = new CompactProperties();

    public NetworkConnection() {
    }

    public NetworkConnection(NetworkInterface antecedent, NetworkInterface dependent) {
        _antecedent = antecedent;
        _dependent = dependent;
    }

    public NetworkConnection(NetworkInterface antecedent, NetworkInterface dependent, AttributeMap attributes) {
        super(null, attributes);
        _antecedent = antecedent;
        _dependent = dependent;
    }

    public NetworkInterface getNetworkInterface1() {
        return _antecedent;
    }

    public NetworkInterface getNetworkInterface2() {
        return _dependent;
    }

    public NetworkInterface getAntecedent() {
        return _antecedent;
    }

    public void setAntecedent(NetworkInterface antecedent) {
        _antecedent = antecedent;
    }

    public NetworkInterface getDependent() {
        return _dependent;
    }

    public void setDependent(NetworkInterface dependent) {
        _dependent = dependent;
    }

    /** IP address of interface 1, or "" when it is not an Ethernet interface. */
    public String getIP1() {
        return ipOf(_antecedent);
    }

    /** IP address of interface 2, or "" when it is not an Ethernet interface. */
    public String getIP2() {
        return ipOf(_dependent);
    }

    private static String ipOf(NetworkInterface intf) {
        return intf instanceof EthernetInterface ? ((EthernetInterface) intf).getIpAddress() : "";
    }

    public boolean hasSource() {
        return getSource() != null;
    }

    public boolean hasTarget() {
        return getTarget() != null;
    }

    public long getBandwidth() {
        return _bandwidth;
    }

    public void setBandwidth(long bandwidth) {
        _bandwidth = bandwidth;
    }

    /** True when the link is in an error (down) state. */
    public boolean isError() {
        return _isError;
    }

    @Override
    public CompactProperties getOtherProperties() {
        return _otherProperties;
    }

    @Override
    public void setOtherProperty(Comparable key, Object value) {
        _otherProperties.put(key, value);
    }

    public boolean removeOtherProperty(Comparable key) {
        return _otherProperties.remove(key) != null;
    }

    @Override
    public String toString() {
        return _antecedent + " --- " + _dependent;
    }
}
