package com.fenbetix.adaptor;

import com.fenbetix.transport.ConnectionHandler;
import com.fenbetix.transport.RequestHandler;

import javax.management.MBeanServer;

/**
 * <p>
 * Description: Utility class of simplified building SNMP protocol Adaptor. This
 * class saves you time of writing and testing a transport layer.
 * </p>
 */
public class SnmpAdaptorServer extends AdaptorServer {

    /**
     * Request-handler form; the connection handler stays null.
     */
    public SnmpAdaptorServer(MBeanServer server, int listeningPort,
            RequestHandler reqHandler) {
        super(server, listeningPort, TYPE_SNMP, reqHandler);
    }

    /**
     * Connection-handler form; the request handler stays null.
     */
    public SnmpAdaptorServer(MBeanServer server, int listeningPort,
            ConnectionHandler connectionProcessor) {
        super(server, listeningPort, TYPE_SNMP, connectionProcessor);
    }



    @Override
    public String getProtocolName() {
        return SNMP_NAME;
    }

}
