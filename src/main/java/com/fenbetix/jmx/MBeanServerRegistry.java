/*
 * A single shared registry that routes JMX calls to an MBeanServer chosen by the ObjectName's
 * domain. setMBeanServer fills both the domain table and the default server used when a domain has
 * no entry. registerMBean records the name the server reports back, and later calls translate
 * names through getObjectName before delegating. Whether the default server is used, and whether a
 * call reaches a server at all, depends on a mode read from AdaptorServerManager. The conditions
 * differ from method to method, so each one must be read on its own.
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

public class MBeanServerRegistry 
{
	/**
	 * Maps each requested ObjectName to the name the server reported on registration.
	 * registerMBean fills it, unregisterMBean empties it, and getObjectName reads it.
	 */
	private Hashtable _objectNameMap = new Hashtable();
	/**
	 * Default server: the last one passed to setMBeanServer.
	 */
	private MBeanServer _mbeanServer = null;
	private static MBeanServerRegistry _instance = new MBeanServerRegistry();
	/**
	 * Maps a default-domain string to its server; a later server with the same default domain
	 * replaces the earlier one.
	 */
	private Hashtable _mbeanServers = new Hashtable();

	private MBeanServerRegistry(){};
	
	public static MBeanServerRegistry getInstance()
	{
		return _instance;
	}
	
	/**
	 * Makes the server the default and also files it under its own default domain, so names in
	 * that domain find it by lookup.
	 */
	public void setMBeanServer(MBeanServer server)
	{
		_mbeanServer = server;
		String domain = server.getDefaultDomain();
		
		_mbeanServers.put(domain, server);
	}
	
	public void registerMBean(Object obj,ObjectName name)
		throws InstanceAlreadyExistsException, MBeanRegistrationException,
			NotCompliantMBeanException
	{
		int state = AdaptorServerManager.computeMode();
		String domain = name.getDomain();
		
		MBeanServer mbeanServer = (MBeanServer)_mbeanServers.get(domain);			
		if (state == 0 && mbeanServer == null)
			mbeanServer = _mbeanServer;
			
		try
		{
			ObjectName mappedName = getObjectName(name);
			Object mbean = obj;
			if (state == 0)
			{
				// In mode 0, an already registered mapped name makes the call a silent no-op
				// rather than an exception.
				if (mbeanServer.isRegistered(mappedName))
					return;
			}
			else
				// a non-zero mode registers the mapped name in place of the given object
				mbean = mappedName;
			// Registers under the given name, not the mapped one, and stores what the server
			// returns, which JMX lets an MBean change while it registers. E.g. a registration
			// under d:type=A stores d:type=A against the returned name, so later calls made with
			// d:type=A reach it.
			ObjectName registeredName = mbeanServer.registerMBean(mbean,name).getObjectName();
			_objectNameMap.put(name,registeredName);
		}
		catch (InstanceAlreadyExistsException iae)
		{
			throw iae;
		}
	}
	
	public boolean isRegistered(ObjectName name)
	{
			String domain = name.getDomain();
			
			int state = AdaptorServerManager.getState();
			MBeanServer mbeanServer = (MBeanServer)_mbeanServers.get(domain);			
			// Unlike registerMBean, the fallback applies here when the state is non-zero, and the
			// name is checked as given, without mapping.
			if (state != 0 && mbeanServer == null)
				mbeanServer = _mbeanServer;
				
			return mbeanServer.isRegistered(name);
	}
	
	
	public void unregisterMBean(ObjectName name)
		throws InstanceNotFoundException, MBeanRegistrationException
	{
		int state = AdaptorServerManager.computeMode();
		String domain = name.getDomain();
		
		MBeanServer mbeanServer = (MBeanServer)_mbeanServers.get(domain);			
		// a non-zero mode leaves the registration untouched
		if (state != 0)
			return;
		if (mbeanServer == null)
			mbeanServer = _mbeanServer;
			
		try
		{
			mbeanServer.unregisterMBean(getObjectName(name));
			// The map entry is removed only after the server succeeds, so a failed unregister
			// leaves the name resolvable.
			_objectNameMap.remove(name);
		}
		catch (InstanceNotFoundException infe)
		{
			throw infe;
		}
	}

	public void setAttribute(ObjectName name, Attribute attribute)
		throws InstanceNotFoundException, 
			AttributeNotFoundException,
			InvalidAttributeValueException, 
			MBeanException,
			ReflectionException	
	{
		int state = AdaptorServerManager.getState();
		String domain = name.getDomain();
		
		MBeanServer mbeanServer = (MBeanServer)_mbeanServers.get(domain);			
		if (state != 0 && mbeanServer == null)
			mbeanServer = _mbeanServer;
			
		try
		{
			name = getObjectName(name);
			mbeanServer.setAttribute(name,attribute);
		}
		catch (InstanceNotFoundException infe)
		{
			throw infe;
		}
	};

	public Object getAttribute(ObjectName name, String attributeName)
		throws MBeanException, AttributeNotFoundException, 
			InstanceNotFoundException, ReflectionException	
	{
		int mode = AdaptorServerManager.computeMode();
		String domain = name.getDomain();
		MBeanServer mbeanServer = (MBeanServer)_mbeanServers.get(domain);
		// a non-zero mode hands back the looked-up server itself
		if (mode != 0)
			return mbeanServer;
		// Only mode 0 gets this far, so the fallback to the default server happens only in that
		// mode.
		if (mbeanServer==null)
			mbeanServer = _mbeanServer;
		
		try
		{
			name = getObjectName(name);
			return mbeanServer.getAttribute(name,attributeName);
		}
		catch (MBeanException mbe)
		{
			throw mbe;
		}
	}

	public Object invoke(ObjectName name, String operationName,Object[] params,String[] signature)
		throws InstanceNotFoundException, MBeanException, ReflectionException
	{
		int mode = AdaptorServerManager.computeMode();
		String domain = name.getDomain();
		MBeanServer mbeanServer = (MBeanServer)_mbeanServers.get(domain);
		// a non-zero mode hands back the looked-up server itself
		if (mode != 0)
			return mbeanServer;
		if (mbeanServer==null)
			mbeanServer = _mbeanServer;
		
		try
		{
			name = getObjectName(name);
			return mbeanServer.invoke(name,operationName,params,signature);
		}
		catch (InstanceNotFoundException infe)
		{
			throw infe;
		}
	}

	public void removeNotificationListener(ObjectName name,NotificationListener listener)
		throws InstanceNotFoundException,
			ListenerNotFoundException
	{
		int state = AdaptorServerManager.getState();
		String domain = name.getDomain();
		
		MBeanServer mbeanServer = (MBeanServer)_mbeanServers.get(domain);			
		if (state != 0 && mbeanServer == null)
			mbeanServer = _mbeanServer;
			
		try
		{
			name = getObjectName(name);
			mbeanServer.removeNotificationListener(name,listener);
		}
		catch (InstanceNotFoundException infe)
		{
			throw infe;
		}
	}

	public MBeanInfo getMBeanInfo(ObjectName name)
		throws InstanceNotFoundException, IntrospectionException,
			ReflectionException
	{
		int mode = AdaptorServerManager.computeMode();
		String domain = name.getDomain();
		
		MBeanServer mbeanServer = (MBeanServer)_mbeanServers.get(domain);			
		// Falls back only in mode 0, like registerMBean, whereas setAttribute and
		// removeNotificationListener fall back when the state is non-zero.
		if (mode == 0 && mbeanServer == null)
			mbeanServer = _mbeanServer;
			
		try
		{
			name = getObjectName(name);
			return mbeanServer.getMBeanInfo(name);
		}
		catch (InstanceNotFoundException infe)
		{
			throw infe;
		}
	}
	
	
	public ObjectName getObjectName(ObjectName name)
	{
		int mode = AdaptorServerManager.getState();
		ObjectName retval = (ObjectName)_objectNameMap.get(name);
		// In mode 0 an unmapped name yields null; in any other mode it comes back unchanged, e.g.
		// an unmapped d:type=B returns d:type=B.
		if (mode != 0 && retval == null)
			retval = name;
			
		return retval;
	}
}
