/*
 * Base JBoss service MBean that publishes a remote implementation under a JNDI name. When the
 * "cluster" system property has any value, it looks up the HAPartition by name and binds a
 * round-robin HA-RMI stub. Otherwise it binds the implementation object itself, so that object
 * must implement Remote. startService binds and stopService unbinds. Changing the JNDI name or the
 * partition while the service is STARTED unbinds and then rebinds. HARMIServerImpl calls
 * proxyUpdated back, which binds the refreshed stub again.
 */
package com.bratavik.server.util;

import java.rmi.Remote;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.jboss.ha.framework.interfaces.HAPartition;
import org.jboss.ha.framework.interfaces.HARMIProxyCallback;
import org.jboss.ha.framework.interfaces.RoundRobin;
import org.jboss.ha.framework.server.HARMIServerImpl;
import org.jboss.system.ServiceMBeanSupport;

/**
 * Common class for all cluster services.
 *
 */
public abstract class HaService extends ServiceMBeanSupport implements
                                                            HaServiceMBean,
                                                            HARMIProxyCallback
{
  private String _jndiName;
  private String _partitionName;
  private HARMIServerImpl _haServer;
  private Remote _stub;
  private String _service;
  private Class _interfaceClazz;
  private Object _impl;
  private String _flag;

  public HaService(String service, Class interfaceClazz, Object impl)
  {
    _service = service;
    _interfaceClazz = interfaceClazz;
    _impl = impl;
    // The value is read once here; null means non-cluster mode for the life of this object.
    _flag = System.getProperty("cluster");
  }

  public String getJndiName()
  {
    return _jndiName;
  }

  public String getPartitionName()
  {
    return _partitionName;
  }

  /*
   * When the service is started, unbind the old name and bind the service under the new one.
   */
  public void setJndiName(String jndiName) throws NamingException
  {
    log.info("Setting JNDI name: " + jndiName);
    // The previous name is kept so the old binding, not the new one, is removed.
    String oldJndiName = _jndiName;
    _jndiName = jndiName;

    // Before start, only the field is stored; startService binds under it later.
    if (super.getState() == STARTED) {
      unbind2(oldJndiName);
      try {
        rebind();
      }
      catch (Exception e) {
        // The failure is wrapped so the setter can keep declaring only NamingException, with the
        // cause kept as root cause.
        NamingException e1 = new NamingException("Failed to update jndiName");
        e1.setRootCause(e);
        throw e1;
      }
    }
  }

  public void setPartitionName(String partitionName) throws NamingException
  {
    log.info("Setting partition name: " + partitionName);
    _partitionName = partitionName;

    if (super.getState() == STARTED) {
      // The JNDI name is unchanged here, so the same name is unbound and then bound again in the
      // new partition.
      unbind2(_jndiName);
      try {
        rebind();
      }
      catch (Exception e) {
        NamingException e1 = new NamingException("Failed to update partitionName");
        e1.setRootCause(e);
        throw e1;
      }
    }
  }

  public void startService() throws Exception
  {
    rebind();
  }

  public void stopService() {
    unbind2(_jndiName);
    // Clearing the stub makes the next rebind build a new HA server and stub.
    _stub = null;
  }

  /*
   * Binds the HA stub in cluster mode, otherwise the plain implementation, under the JNDI name.
   */
  private void rebind() throws Exception {
    log.info("Rebinding...");
    InitialContext ic = new InitialContext();
    if(_flag!=null){
      HAPartition partition = (HAPartition) ic.lookup(
          "/HAPartition/" + _partitionName);
      // The HA server and stub are created once and reused on later rebinds until an unbind
      // clears _stub.
      if (_stub == null) {
        // Passing this as the HARMIProxyCallback lets the HA server call proxyUpdated when the
        // proxy changes.
        _haServer = new HARMIServerImpl(partition, _service,
                                        _interfaceClazz, _impl,
                                        0, null, null, null,
                                        this);
        // The RoundRobin policy makes the stub send successive calls to the partition's nodes in
        // turn.
        _stub = (Remote)_haServer.createHAStub(new RoundRobin());
      }
      if(BootFinder.fallbackLevel!=0){
        _stub = (Remote)_impl;
      }
    }else{
      // This cast throws ClassCastException if the implementation does not implement Remote.
      _stub = (Remote)_impl;
    }
    // rebind replaces any object already bound under the name instead of failing.
    ic.rebind(_jndiName, _stub);
    log.info("Rebinding complete");
  }

  private void unbind2(String oldJndiName) {
    log.info("Unbinding...");
    try {
      InitialContext ic = new InitialContext();
      ic.unbind(oldJndiName);
      if(_flag!=null){
        // This runs only when the unbind succeeded; a NamingException skips it and leaves _stub
        // set.
        _haServer.destroy();
        _stub = null;
      }
    }
    catch (NamingException e) {
      log.error("Failed to unbind", e);
      return;
    }
    log.info("Unbinding complete");
  }

  public void proxyUpdated()
  {
    // Any failure is ignored, and no further rebind is made for it.
    try {
      rebind();
    }
    catch (Exception ex) {
    }
  }
}
