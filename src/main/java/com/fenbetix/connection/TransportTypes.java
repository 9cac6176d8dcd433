package com.fenbetix.connection;

import java.io.Serializable;

/**
 * Enumeration keeps available transports types.
 *
 */
public interface TransportTypes extends Serializable {
    /** datagram based transport type */
    int TYPE_DATAGRAM = 0;
    /** stream based transport type */
    int TYPE_STREAM = 1;
}
