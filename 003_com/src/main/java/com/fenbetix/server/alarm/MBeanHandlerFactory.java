/*
 * Factory that gives each new connection its own AlarmDataHandler, built from the MBean server and
 * argument array held here.
 */
package com.fenbetix.server.alarm;

import com.fenbetix.net.handler.DataHandler;
import com.fenbetix.net.handler.DataHandlerFactory;

import javax.management.MBeanServer;

public class MBeanHandlerFactory implements DataHandlerFactory {

	MBeanServer _mbeanServer;
	Object[] _args ;

	public MBeanHandlerFactory(MBeanServer mserver, Object[] params) {
   	   _mbeanServer = mserver ;
   	   _args = params ;
	}

    @Override
    public DataHandler newDataHandler()
    {
        // Each call creates a fresh handler; every handler receives the same server and array
        // references.
        return new AlarmDataHandler(_mbeanServer, _args);
    }

}
