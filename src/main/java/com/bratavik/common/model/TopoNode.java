package com.bratavik.common.model;

import java.io.Serializable;

/**
 * A node of the topology tree (customer, subnet, device) wrapping its bean. The node's ids are
 * those of the bean; the bean can be replaced by a newer copy with the same id.
 */
public abstract class TopoNode implements Serializable {
    private static final long serialVersionUID = 1L;

    protected NetworkNodeBean _bean;
    protected transient ParentNode _parentNode;

    public TopoNode(NetworkNodeBean bean) {
        _bean = bean;
    }

    /** A CustomerNode for a Customer, a SubnetNode for a Subnet, else a DeviceNode. */
    public static TopoNode createNode(NetworkNodeBean bean) {
        if (bean instanceof Customer) {
            return new CustomerNode((Customer) bean);
        }
        if (bean instanceof Subnet) {
            return new SubnetNode((Subnet) bean);
        }
        return new DeviceNode((DeviceBean) bean);
    }

    public NetworkNodeBean getBean() {
        return _bean;
    }

    public void setBean(NetworkNodeBean bean) {
        _bean = bean;
    }

    public String getID() {
        return _bean.getID();
    }

    public String getPrivateID() {
        return _bean.getPrivateID();
    }

    public String getCustomerID() {
        return _bean.getCustomerID();
    }

    public ParentNode getParentNode() {
        return _parentNode;
    }

    public void setParentNode(ParentNode parentNode) {
        _parentNode = parentNode;
    }

    @Override
    public String toString() {
        return String.valueOf(_bean);
    }
}
