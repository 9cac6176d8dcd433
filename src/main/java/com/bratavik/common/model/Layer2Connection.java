package com.bratavik.common.model;

/**
 * A link of a user view joining two nodes directly, without interfaces.
 */
public class Layer2Connection extends NetworkConnection {
    private static final long serialVersionUID = 1L;

    protected NetworkNodeBean _sourceBean;
    protected NetworkNodeBean _targetBean;

    public Layer2Connection(NetworkNodeBean sourceBean, NetworkNodeBean targetBean) {
        _sourceBean = sourceBean;
        _targetBean = targetBean;
    }

    public NetworkNodeBean getSourceBean() {
        return _sourceBean;
    }

    public NetworkNodeBean getTargetBean() {
        return _targetBean;
    }
}
