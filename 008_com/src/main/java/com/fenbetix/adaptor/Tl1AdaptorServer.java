package com.fenbetix.adaptor;

import com.fenbetix.transport.RequestHandler;

import javax.management.MBeanServer;

/**
 * Description:
 * Utility class of simplified building TL1 protocol
 * Adaptor. This class saves you time of writing and testing
 * a transport layer.
 */

public class Tl1AdaptorServer extends AdaptorServer {

    /**
     * The type argument is ignored; the transport is always TL1 over TCP.
     */
    public Tl1AdaptorServer(MBeanServer server, int port, int type, RequestHandler handler) {
        super(server, port, TYPE_TL1, handler);
    }



    @Override
    public String getProtocolName() {
        return TL1_NAME;
    }



}
