/*
 * Holds one row of the bridge table that BridgeDataLoader builds: a base port, whose value is the
 * matched interface's PortDetails, and an optional forwarding entry. The port getters read through
 * port.getValue(), so they need a port whose interface was found. The forwarding getters return
 * null when the row has no entry.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

public class BridgePortEntry implements Serializable
{
    private NamedValue port;
    private SessionItem fdbEntry;

    public void setPort(NamedValue port)
    {
        this.port = port;
    }

    public void setFdbEntry(SessionItem fdbEntry)
    {
        this.fdbEntry = fdbEntry;
    }

    public NamedValue getPort()
    {
        return port;
    }

    public SessionItem getFdbEntry()
    {
        return fdbEntry;
    }

    public String getPortName()
    {
        return port.getValue().getName();
    }

    public String getPortDescription()
    {
        return port.getValue().getDescription();
    }

    public String getPortAddress()
    {
        return port.getValue().getAddress();
    }

    public String getPortMedia()
    {
        return port.getValue().getMedia();
    }

    public String getPortState()
    {
        return port.getValue().getState();
    }

    public String getPortSpeed()
    {
        return port.getValue().getSpeed();
    }

    public String getPortKey()
    {
        return port.getName();
    }

    public String getMacAddress()
    {
        return fdbEntry == null ? null : fdbEntry.getName();
    }

    /**
     * Returns the entry's value-type text, which BridgeDataLoader fills with IP-to-media text or a
     * name override.
     */
    public String getBridgePortNumber()
    {
        return fdbEntry == null ? null : fdbEntry.getValueType();
    }

    public String getIpAddress()
    {
        return fdbEntry == null ? null : fdbEntry.getValue();
    }
}
