/*
 * Returns a new Tl1DataHandler on each newDataHandler call, all sharing the MBean server and
 * argument array given at construction; constructing the factory also raises the shared handler
 * counter when the logger state is nonzero.
 */
package com.fenbetix.server.simulator.tl1;

import com.fenbetix.protocol.handler.DataHandler2;
import com.fenbetix.protocol.handler.DataHandlerFactory;
import com.fenbetix.util.Logger2;

import javax.management.MBeanServer;

public class Tl1HandlerFactory implements DataHandlerFactory {

    Object[] _args;
    MBeanServer _mbeanServer;

    public Tl1HandlerFactory(MBeanServer mbeanServer, Object[] args) {
        int counter = Tl1DataHandler.getCounter();
        _mbeanServer = mbeanServer;
        _args = args;
        // AlarmSenderThread sends no alarms while this counter is still zero.
        if (Logger2.getState() != 0) {
            Tl1DataHandler.setCounter(counter + 1);
        }
    }

    @Override
    public DataHandler2 newDataHandler() {
        return new Tl1DataHandler(_mbeanServer, _args);
    }
}
