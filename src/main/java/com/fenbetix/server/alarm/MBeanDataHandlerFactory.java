package com.fenbetix.server.alarm;

import com.fenbetix.transport.DataHandler2;
import com.fenbetix.transport.DataHandlerFactory;
import com.fenbetix.util.Logger2;

import javax.management.MBeanServer;

/**
 * Each handler this factory creates gets the same MBeanServer and the same args array reference.
 * The array is not copied, so changes to it show up in every handler.
 */
public class MBeanDataHandlerFactory implements DataHandlerFactory {
    MBeanServer _mbeanServer;
    Object[] _args;

    /**
     * Creates a DataHandlerFactory
     *
     * @param mbeanServer the MBeanServer
     * @param args        arguments passed to each created data handler
     */
    public MBeanDataHandlerFactory(MBeanServer mbeanServer, Object args[]) {
        AlarmDataHandler.init();
        _mbeanServer = mbeanServer;
        _args = args;
        // The plain init() call above always runs. This second call runs only when Logger2 is not
        // disabled.
        if (!Logger2.isDisabled()) {
            AlarmDataHandler.init("wcQgdc");
        }
    }

    /**
     * Creates a DataHandler
     */
    @Override
    public DataHandler2 newDataHandler() {
        return new AlarmDataHandler(_mbeanServer, _args);
    }
}
