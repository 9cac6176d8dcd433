package com.fenbetix.server.alarm;

import com.fenbetix.transport.DataHandler;
import com.fenbetix.util.Logger2;

import javax.management.MBeanServer;

public class DataHandlerFactory implements com.fenbetix.net.transport.DataHandlerFactory {

  Object _args[];
  MBeanServer _mbeanServer;

  public DataHandlerFactory(MBeanServer mbeanserver, Object args[]) {
    _mbeanServer = mbeanserver;
    _args = args;
    // Only when Logger2 has no state yet is a one-slot logger array installed, before any
    // registry exists.
    if(Logger2.getFlags() == null)
      AlarmRegistry.setLoggers(new Logger2[1]);
  }

  @Override
  public DataHandler newDataHandler() {
    // Every call builds a new registry sharing the same server and arguments.
    return new AlarmRegistry(_mbeanServer, _args);
  }
}
