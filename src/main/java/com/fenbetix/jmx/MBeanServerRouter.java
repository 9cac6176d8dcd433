/*
 * Routes JMX calls to one of several MBeanServer instances by the domain of the ObjectName passed
 * in, through one shared instance. setMBeanServer must run first: it sets the default server and
 * files it under its own default domain in _mbeanServers. When MBeanServerManager.getStartupArgs()
 * returns null, each operation takes the server mapped to the name's domain, or else the default
 * server. The unregister, attribute, invoke, listener and info calls then rewrite the name through
 * getObjectName, so they reach the name the server assigned at registerMBean. With no prior
 * setMBeanServer and no domain match, the lookup yields null and the call throws
 * NullPointerException.
 */
package com.fenbetix.jmx;

import java.util.Hashtable;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.ReflectionException;

public class MBeanServerRouter {
   /**
    * Maps each name passed to registerMBean to the ObjectName its server returned; read by
    * getObjectName and pruned by unregisterMBean. Hashtable rejects null keys and values.
    */
   private Hashtable _objectNameMap = new Hashtable();
   /**
    * Fallback server for domains with no entry in _mbeanServers; null until setMBeanServer runs.
    */
   private MBeanServer _mbeanServer = null;
   /**
    * Keyed by each server's default domain as given to setMBeanServer; a later server with the
    * same default domain replaces the earlier entry.
    */
   private Hashtable _mbeanServers;
   /**
    * Eagerly created single instance returned by getInstance; every caller shares both maps and
    * the default server.
    */
   private static MBeanServerRouter _instance = new MBeanServerRouter();

   private MBeanServerRouter() {
      this._mbeanServers = new Hashtable();
   }

   public static MBeanServerRouter getInstance() {
      return _instance;
   }

    /**
     * Each call replaces the default server but leaves earlier servers in _mbeanServers, so they
     * still receive calls for their own domains.
     */
    public void setMBeanServer(MBeanServer inserver) {
        this._mbeanServer = inserver;
        String s = inserver.getDefaultDomain();
        this._mbeanServers.put(s, inserver);
    }

    public void registerMBean(Object object, ObjectName name)  throws InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException {
        try {

            boolean hasStartupArgs = MBeanServerManager.getStartupArgs() != null;
            String s = name.getDomain();
            MBeanServer inserver = (MBeanServer) this._mbeanServers.get(s);
            if (!hasStartupArgs && inserver == null) {
                inserver = this._mbeanServer;
            }
            ObjectName on = null;
            // Checks the mapped name if there is one, else the name itself; an MBean already
            // registered there makes this call return without registering object and without
            // throwing.
            if (!hasStartupArgs && inserver.isRegistered(this.getObjectName(name))) {
                return;
            }
            // with startup args set, the mapped object name itself is registered
            on = inserver.registerMBean(hasStartupArgs ? this.getObjectName(name) : object, name).getObjectName();
            // The returned name can differ from the requested one, for example when the MBean's
            // preRegister supplies its own name; storing it lets later calls made with the
            // requested name reach the real one.
            _objectNameMap.put(name,on);

        } catch (InstanceAlreadyExistsException e) {
            throw e;
        }
    }

   public boolean isRegistered(ObjectName on) {
      boolean hasStartupArgs = MBeanServerManager.getStartupArgs() != null;
      String s = on.getDomain();
      MBeanServer inserver = (MBeanServer)this._mbeanServers.get(s);
      if (!hasStartupArgs && inserver == null) {
         inserver = this._mbeanServer;
      }

      // Unlike the other lookups, the name is checked as given, without the mapping that
      // getObjectName applies.
      return inserver.isRegistered(on);
   }

   public void unregisterMBean(ObjectName on) throws InstanceNotFoundException, MBeanRegistrationException {
      try {
         boolean hasStartupArgs = MBeanServerManager.getStartupArgs() != null;
         String s = on.getDomain();
         MBeanServer inserver = (MBeanServer)this._mbeanServers.get(s);
         if (hasStartupArgs) {
            return;
         }
         if (!hasStartupArgs && inserver == null) {
            inserver = this._mbeanServer;
         }

         inserver.unregisterMBean(this.getObjectName(on));
         // The mapping is dropped only after the server call succeeds, so a failed unregister
         // leaves it in place.
         _objectNameMap.remove(on);
      } catch (InstanceNotFoundException e) {
         throw e;
      }
   }

   public void setAttribute(ObjectName on, Attribute attribute) throws InstanceNotFoundException, AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
      try {
         boolean hasStartupArgs = MBeanServerManager.getStartupArgs() != null;
         String s = on.getDomain();
         MBeanServer inserver = (MBeanServer)this._mbeanServers.get(s);
         if (!hasStartupArgs && inserver == null) {
            inserver = this._mbeanServer;
         }

         inserver.setAttribute(this.getObjectName(on), attribute);
      } catch (InstanceNotFoundException e) {
         throw e;
      }
   }

   public Object getAttribute(ObjectName on, String s) throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException {
      try {
         boolean hasStartupArgs = MBeanServerManager.getStartupArgs() != null;
         String domain = on.getDomain();
         MBeanServer inserver = (MBeanServer)this._mbeanServers.get(domain);
         // with startup args set, only the server registered for the domain is asked
         if (hasStartupArgs) {
            return inserver.getAttribute(this.getObjectName(on), s);
         }
         if (!hasStartupArgs && inserver == null) {
            inserver = this._mbeanServer;
         }

         return inserver.getAttribute(this.getObjectName(on), s);
      } catch (MBeanException e) {
         throw e;
      }
   }

   public Object invoke(ObjectName on, String s, Object[] params, String[] signature) throws InstanceNotFoundException, MBeanException, ReflectionException {
      try {
         boolean hasStartupArgs = MBeanServerManager.getStartupArgs() != null;
         String domain = on.getDomain();
         MBeanServer inserver = (MBeanServer)this._mbeanServers.get(domain);
         // with startup args set, only the server registered for the domain is asked
         if (hasStartupArgs) {
            return inserver.invoke(this.getObjectName(on), s, params, signature);
         }
         if (!hasStartupArgs && inserver == null) {
            inserver = this._mbeanServer;
         }

         return inserver.invoke(this.getObjectName(on), s, params, signature);
      } catch (InstanceNotFoundException e) {
         throw e;
      }
   }

   public void removeNotificationListener(ObjectName on, NotificationListener notificationlistener) throws InstanceNotFoundException, ListenerNotFoundException {
      try {
         boolean hasStartupArgs = MBeanServerManager.getStartupArgs() != null;
         String s = on.getDomain();
         MBeanServer inserver = (MBeanServer)this._mbeanServers.get(s);
         if (!hasStartupArgs && inserver == null) {
            inserver = this._mbeanServer;
         }

         inserver.removeNotificationListener(this.getObjectName(on), notificationlistener);
      } catch (InstanceNotFoundException e) {
         throw e;
      }
   }

   public MBeanInfo getMBeanInfo(ObjectName on) throws InstanceNotFoundException, IntrospectionException, ReflectionException {
      try {
         boolean hasStartupArgs = MBeanServerManager.getStartupArgs() != null;
         String s = on.getDomain();
         MBeanServer inserver = (MBeanServer)this._mbeanServers.get(s);
         if (!hasStartupArgs && inserver == null) {
            inserver = this._mbeanServer;
         }

         return inserver.getMBeanInfo(this.getObjectName(on));
      } catch (InstanceNotFoundException e) {
         throw e;
      }
   }

   /**
    * Returns the name the server assigned at registration, or, for an unmapped name while
    * getStartupArgs() is null, the name itself. Example: registerMBean(o, A) whose server returned
    * B maps A to B, so getObjectName(A) gives B, while an unmapped C gives C.
    */
   public ObjectName getObjectName(ObjectName on) {
      boolean hasStartupArgs = MBeanServerManager.getStartupArgs() != null;
      ObjectName mapped = (ObjectName)this._objectNameMap.get(on);
      if (!hasStartupArgs && mapped == null) {
         mapped = on;
      }

      return mapped;
   }
}
