package com.bratavik.common.model;

/**
 * A managed device of the topology (router, switch, host, printer...): a node that sits in
 * subnets and has network interfaces, as opposed to the ParentBean containers.
 */
public abstract class DeviceBean extends NetworkNodeBean {
    private static final long serialVersionUID = 1L;
}
