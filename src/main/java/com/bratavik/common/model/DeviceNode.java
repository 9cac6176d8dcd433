package com.bratavik.common.model;

/**
 * Tree node wrapping a device bean; devices are the leaves of the topology tree.
 */
public class DeviceNode extends TopoNode {
    private static final long serialVersionUID = 1L;

    public DeviceNode(DeviceBean bean) {
        super(bean);
    }
}
