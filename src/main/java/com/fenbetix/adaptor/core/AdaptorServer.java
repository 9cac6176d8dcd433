package com.fenbetix.adaptor.core;

import com.fenbetix.transport.DataHandler2;
import com.fenbetix.transport.DataHandlerFactory;

import javax.management.MBeanServer;

/**
 * The TL1 adaptor server the simulator starts on each configured port: a jmx.AdaptorServer whose
 * clients are served by handlers from the given factory. It is registered as an MBean, and the
 * MBean server sets its Port and IpAddress and invokes startService.
 */
public class AdaptorServer extends com.fenbetix.jmx.AdaptorServer {

    /**
     * @param transportLayerType UDP (0) or TCP (1)
     */
    public AdaptorServer(MBeanServer mbeanServer, int port, int transportLayerType,
                         DataHandlerFactory dataHandlerFactory) {
        super(mbeanServer, port, transportLayerType, dataHandlerFactory);
    }

    public AdaptorServer(MBeanServer mbeanServer, int port, int transportLayerType,
                         DataHandler2 dataHandler) {
        super(mbeanServer, port, transportLayerType, dataHandler);
    }

    @Override
    public String getProtocol() {
        return TL1;
    }
}
