package com.bratavik.common.model;

/**
 * A topology node that contains other nodes: a customer (probe) contains subnets, a subnet
 * contains devices.
 */
public abstract class ParentBean extends NetworkNodeBean {
    private static final long serialVersionUID = 1L;
}
