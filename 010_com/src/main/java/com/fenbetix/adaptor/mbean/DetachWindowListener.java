/*
 * Routes MBean operations for an ObjectName to an MBeanServer chosen by the name's domain. When no
 * server is mapped for that domain and MBeanServerManager.getSlots() returns a non-null array, it
 * falls back to the most recently set server. One shared instance holds both maps, so
 * setMBeanServer has to run before other calls for that fallback to exist. registerMBean records
 * the name the server assigned, and the other operations translate the caller's name through
 * getObjectName before reaching the server.
 */
package com.fenbetix.adaptor.mbean;

import java.util.Hashtable;

import javax.management.Attribute;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.ReflectionException;

public class DetachWindowListener {
	
	/**
	 * Maps each name passed to registerMBean to the ObjectName in the ObjectInstance the server
	 * returned; unregisterMBean drops the entry again.
	 */
	private Hashtable _objectNameMap = new Hashtable();
	private MBeanServer _mbeanServer =null;
	/**
	 * Created eagerly, so every caller of getInstance shares the same maps and fallback server.
	 */
	private static DetachWindowListener _instance = new DetachWindowListener();
	/**
	 * Keyed by each server's default domain, so a later server with the same default domain
	 * replaces the earlier entry.
	 */
	private Hashtable _mbeanServers = new Hashtable();
	
	private DetachWindowListener(){
	}
	public static DetachWindowListener getInstance(){
		return _instance;
	}
	
	public void setMBeanServer(MBeanServer mbeanServer){
		// The last server passed in becomes the fallback for domains that have no mapped server.
		this._mbeanServer = mbeanServer;
		String domain = _mbeanServer.getDefaultDomain();
		_mbeanServers.put(domain, _mbeanServer);
	}
	
	public void registerMBean(Object nl, ObjectName on)
		throws javax.management.InstanceAlreadyExistsException,
		javax.management.MBeanRegistrationException,
		javax.management.NotCompliantMBeanException {			
		int holderList[] = MBeanServerManager.getSlots();
		String domain = on.getDomain();		
		MBeanServer mbeanServer = (MBeanServer)_mbeanServers.get(domain);
		// Example: with slots present, a name in domain "app" and only a server keyed by
		// "DefaultDomain", the lookup gives null and the fallback server is used instead.
		if((holderList != null) && (mbeanServer == null)){
			mbeanServer = _mbeanServer;
		}		
		// With slots, a name whose mapped form is already registered returns quietly instead of
		// letting the server raise InstanceAlreadyExistsException.
		if ((holderList != null)
				&& (mbeanServer.isRegistered(getObjectName(on)))) {
			return;
		}

		// without slots the mapped object name itself is registered instead of the given object
		Object ii = null;
		if (holderList != null) {
			ii = nl;
		} else {
			ii = getObjectName(on);
		}

		ObjectInstance ob = mbeanServer.registerMBean(ii, on);
		ObjectName obn = ob.getObjectName();

		// Keeps the server-assigned name so later calls made with the caller's name reach the
		// registered MBean.
		_objectNameMap.put(on, obn);
		return;

	}
	public boolean isRegistered(ObjectName on){
		String domain = on.getDomain();
		int holderList[] = MBeanServerManager.getSlots();
		MBeanServer mbeanServer = (MBeanServer)_mbeanServers.get(domain);
		if((holderList != null) && (mbeanServer == null)){
			mbeanServer = _mbeanServer;
		}
		// Checks the name as given, not its mapped form as the other operations do.
		return mbeanServer.isRegistered(on);
	}
	public void unregisterMBean(ObjectName on)
		throws javax.management.InstanceNotFoundException,
		javax.management.MBeanRegistrationException {		
		int holderList[] = MBeanServerManager.getSlots();	
		String domain = on.getDomain();
		MBeanServer mbeanServer = (MBeanServer)_mbeanServers.get(domain);
		// Without slots nothing is unregistered and the name map keeps its entry.
		if (holderList == null) {
			return;
		}
		if((holderList != null) && (mbeanServer == null)){
			mbeanServer = _mbeanServer;
		}
		mbeanServer.unregisterMBean(getObjectName(on));	

		_objectNameMap.remove(on);
	}
	public void setAttribute(ObjectName on, Attribute a)
		throws javax.management.InstanceNotFoundException,
	javax.management.AttributeNotFoundException,
	javax.management.InvalidAttributeValueException,
	javax.management.MBeanException,
	ReflectionException {
		int holderList[] = MBeanServerManager.getSlots();
		String domain = on.getDomain();
		MBeanServer mbeanServer = (MBeanServer)_mbeanServers.get(domain);
		if((holderList != null) && (mbeanServer == null)){
			mbeanServer = _mbeanServer;
		}		
		mbeanServer.setAttribute(getObjectName(on), a);	
	}
	
	public Object getAttribute(ObjectName on, String s)
	throws javax.management.MBeanException,
	javax.management.AttributeNotFoundException,
	javax.management.InstanceNotFoundException,
	ReflectionException {
		int holderList[] = MBeanServerManager.getSlots();
		String domain = on.getDomain();
		MBeanServer mbeanServer = (MBeanServer)_mbeanServers.get(domain);
		// without slots the domain's server itself is returned
		if (holderList == null) {
			return mbeanServer;
		}
		if((holderList != null) && (mbeanServer == null)){
			mbeanServer = _mbeanServer;
		}
		return mbeanServer.getAttribute(getObjectName(on), s);
	}
	
	
	public Object invoke(ObjectName on, String s, Object params[], String strings[])
		throws InstanceNotFoundException,
		MBeanException,
		ReflectionException {
		int holderList[] = MBeanServerManager.getSlots();
		String domain = on.getDomain();
		MBeanServer mbeanServer = (MBeanServer)_mbeanServers.get(domain);
		// without slots the domain's server itself is returned
		if (holderList == null) {
			return mbeanServer;
		}
		if((holderList != null) && (mbeanServer == null)){
			mbeanServer = _mbeanServer;
		}		
		return mbeanServer.invoke(getObjectName(on), s, params, strings);
	}
	
	public void removeNotificationListener(ObjectName on,
			NotificationListener notificationlistener)
		throws javax.management.InstanceNotFoundException,
		javax.management.ListenerNotFoundException {		
		int holderList[] = MBeanServerManager.getSlots();
		String domain = on.getDomain();
		MBeanServer mbeanServer = (MBeanServer)_mbeanServers.get(domain);
		if((holderList != null) && (mbeanServer == null)){
			mbeanServer = _mbeanServer;
		}
		mbeanServer.removeNotificationListener(getObjectName(on),
				notificationlistener);
	}
	
	public MBeanInfo getMBeanInfo(ObjectName on)
		throws javax.management.InstanceNotFoundException,
		javax.management.IntrospectionException,
		ReflectionException {
		int holderList[] = MBeanServerManager.getSlots();
		String domain = on.getDomain();
		MBeanServer mbeanServer = (MBeanServer)_mbeanServers.get(domain);
		if((holderList != null) && (mbeanServer == null)){
			mbeanServer = _mbeanServer;
		}
		return mbeanServer.getMBeanInfo(getObjectName(on));
	}
	
	/**
	 * Returns the name recorded at registration. With slots, an unrecorded name maps to itself;
	 * without slots, an unrecorded name yields null.
	 */
	public ObjectName getObjectName(ObjectName on){
		int holderList[] = MBeanServerManager.getSlots();
		ObjectName temp = (ObjectName) _objectNameMap
			.get(on);
		if ((holderList != null) && (temp == null)) {
			temp = on;
		}
		return temp;
	}
}
