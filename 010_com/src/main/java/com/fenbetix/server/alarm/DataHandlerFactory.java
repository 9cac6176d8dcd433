package com.fenbetix.server.alarm;

import com.fenbetix.transport.DataHandler;
import com.fenbetix.util.MibLogger;

import javax.management.MBeanServer;

public class DataHandlerFactory implements com.fenbetix.net.transport.DataHandlerFactory {

  Object _args[];
  MBeanServer _mbeanServer;

  public DataHandlerFactory(MBeanServer mbeanserver, Object args[]) {
    _mbeanServer = mbeanserver;
    _args = args;
    // Only when MibLogger has no state yet is a one-slot logger array installed, before any
    // registry exists.
    if(MibLogger.getState() == null)
      AlarmRegistry.setLoggers(new MibLogger[1]);
  }

  @Override
  public DataHandler newDataHandler() {
    // Every call builds a new registry sharing the same server and arguments.
    return new AlarmRegistry(_mbeanServer, _args);
  }
}
