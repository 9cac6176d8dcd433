package com.bratavik.mainframe.performance;

import java.util.List;

/**
 * A RemoteHostDialog entry of the monitor configuration: the protocol id and the parameters a
 * remote host of that protocol takes.
 */
public class RemoteHostProtocolElement {
    private final Integer protocolType;
    private final List parameters;

    public RemoteHostProtocolElement(Integer protocolType, List parameters) {
        this.protocolType = protocolType;
        this.parameters = parameters;
    }
}
