/*
 * Numeric transport codes returned by getType; SshConnection returns 2, outside this set.
 */
package com.fenbetix.net.server;

import java.io.Serializable;

/**
 * interface defining the connection.
 *
 */
public interface TransportType extends Serializable{

    public static final int UDP = 0; // UDP
    public static final int TCP = 1; // TCP

}
