/*
 * Creates one AlarmDataHandler per request. Every handler shares the MBeanServer and argument
 * array given to the factory.
 */
package com.fenbetix.server.alarm;

import com.fenbetix.transport.DataHandler;
import com.fenbetix.transport.data.HandlerFactory;
import com.fenbetix.util.Logger2;

import javax.management.MBeanServer;

public class DataHandlerFactory implements HandlerFactory {
    Object[] _args;
    MBeanServer _mbeanServer;

    /**
     * When Logger2.getInstances() is non-null, installs a new three-element flags array in
     * AlarmDataHandler, which other classes read.
     */
    public DataHandlerFactory(MBeanServer mbeanServer, Object[] args) {
        int[] flags = AlarmDataHandler.getFlags();
        this._mbeanServer = mbeanServer;
        this._args = args;
        if (Logger2.getInstances() != null) {
            AlarmDataHandler.setFlags(new int[3]);
        }
    }

    @Override
    public DataHandler newDataHandler() {
        return new AlarmDataHandler(this._mbeanServer, this._args);
    }
}
