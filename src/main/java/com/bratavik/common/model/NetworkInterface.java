package com.bratavik.common.model;

import java.io.Serializable;

/**
 * A network interface of a topology node. An interface is used once a connection ends on it;
 * a virtual interface stands for an end that discovery did not find.
 */
public abstract class NetworkInterface implements Serializable {
    private static final long serialVersionUID = 1L;

    protected NetworkNodeBean _hostNode;
    protected boolean _isUsed;
    protected boolean _isVirtual;

    public NetworkNodeBean getHostNode() {
        return _hostNode;
    }

    public void setHostNode(NetworkNodeBean hostNode) {
        _hostNode = hostNode;
    }

    public boolean isUsed() {
        return _isUsed;
    }

    public void setIsUsed(Boolean isUsed) {
        _isUsed = isUsed != null && isUsed.booleanValue();
    }

    public boolean isVirtual() {
        return _isVirtual;
    }

    public void setVirtual(boolean isVirtual) {
        _isVirtual = isVirtual;
    }
}
