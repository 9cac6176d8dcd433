/*
 * Numeric transport codes returned by getType: UDP is 0 and TCP is 1.
 */
package com.fenbetix.net.transport;

import java.io.Serializable;

public abstract interface TransportType
        extends Serializable {
    public static final int UDP = 0;
    public static final int TCP = 1;
}
