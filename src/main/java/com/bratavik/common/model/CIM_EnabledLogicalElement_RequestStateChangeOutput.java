package com.bratavik.common.model;

import java.io.Serializable;

/**
 * Holder of the output parameters of CIM_EnabledLogicalElement.RequestStateChange.
 */
public class CIM_EnabledLogicalElement_RequestStateChangeOutput implements Serializable {
    private static final long serialVersionUID = 1L;
}
