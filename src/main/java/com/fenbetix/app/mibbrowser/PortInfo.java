package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

/**
 * Serializable holder pairing a bridge port string with its interface. Both are null until set,
 * and InterfaceInfo must also be serializable for this to serialize.
 */
public class PortInfo implements Serializable{
    private String dot1dBasePort;
    private InterfaceInfo networkInterface;

    /**
     * @param dot1dBasePort The dot1dBasePort to set.
     */
    public void setDot1dBasePort(String dot1dBasePort)
    {
        this.dot1dBasePort = dot1dBasePort;
    }

    /**
     * @param networkInterface The networkInterface to set.
     */
    public void setNetworkInterface(InterfaceInfo networkInterface)
    {
        this.networkInterface = networkInterface;
    }

    /**
     * @return Returns the dot1dBasePort.
     */
    public String getDot1dBasePort()
    {
        return dot1dBasePort;
    }

    /**
     * @return Returns the networkInterface.
     */
    public InterfaceInfo getNetworkInterface()
    {
        return networkInterface;
    }
}//PortInfo
