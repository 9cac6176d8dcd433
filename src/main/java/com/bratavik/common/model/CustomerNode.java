package com.bratavik.common.model;

/**
 * Tree node wrapping a Customer (probe) bean; its children are the subnets the probe sees.
 */
public class CustomerNode extends ParentNode {
    private static final long serialVersionUID = 1L;

    public CustomerNode(Customer bean) {
        super(bean);
    }
}
