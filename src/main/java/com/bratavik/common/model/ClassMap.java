/*
 * Translates between type name strings and model classes: a static table filled once at class load
 * links each name to one class, getInstace builds a new object from a name, and getType scans the
 * table for the name of a class.
 */
package com.bratavik.common.model;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.jboss.logging.Logger;

public class ClassMap
{
	private static final Logger _logger = Logger.getLogger(ClassMap.class.getName());

	public static final String ROUTER = "Router";

	public static final String SWITCH = "Switch";

	public static final String BRIDGE = "Bridge";

	public static final String HUB = "Hub";

	public static final String HOST = "Host";

	public static final String SERVER = "Server";

	public static final String PRINTER = "Printer";

	public static final String FIREWALL = "Firewall";
	
	public static final String SUBNET = "Subnet";

	public static final String GENERIC = "Generic";

	public static final String CUSTOMER = "Customer";

	/**
	 * Raw table of name to Class; Generic is registered here but left out of both type lists
	 * below.
	 */
	private static Hashtable _map = new Hashtable();

	static
	{
		_map.put(CUSTOMER,Customer.class);
		_map.put(ROUTER, Router.class);
		_map.put(SWITCH, Switch.class);
		_map.put(BRIDGE, Bridge.class);
		_map.put(HUB, Hub.class);
		_map.put(HOST, Host.class);
		_map.put(SERVER, Server.class);
		_map.put(PRINTER, Printer.class);
		_map.put(FIREWALL, Firewall.class);
		_map.put(SUBNET, Subnet.class);
		_map.put(GENERIC, GenericNode.class);
	}

	public static final String[] ALLTYPES = new String[] {CUSTOMER, ROUTER, SUBNET, HOST, SERVER, SWITCH, BRIDGE, HUB, PRINTER, FIREWALL};
	/**
	 * Same as ALLTYPES minus Customer and Subnet.
	 */
	public static final String[] MANAGABLE_DEVICE_TYPES = new String[]{ROUTER, HOST, SERVER, SWITCH, BRIDGE, HUB, PRINTER, FIREWALL};
	/**
	 * Null for an unregistered name; a null name throws, since Hashtable rejects null keys.
	 */
	public static Class getClass(String type)
	{
		return (Class) _map.get(type);
	}

	/**
	 * Needs a public no-argument constructor; a failed reflective creation is logged and yields
	 * null, as does an unknown type.
	 */
	public static Object getInstace(String type)
	{
		Object ret = null;

		Class clazz = getClass(type);

		if (clazz != null)
		{
			try
			{
				ret = clazz.newInstance();
			}
			catch (Exception e)
			{
				_logger.error(e.getMessage(), e);
			}
		}

		return ret;
	}

	/**
	 * Compares with equals, so only the exact registered class matches, not a subclass; returns
	 * null when nothing matches.
	 */
	public static String getType(Class clazz)
	{
		boolean bLoopBreakPoin = CIM_UnitaryComputerSystemBeanSupport.stopAtFirstMatch;
		String ret = null;

		Map.Entry entry = null;

		Iterator iter = _map.entrySet().iterator();

		while (iter.hasNext())
		{
			entry = (Map.Entry) iter.next();
			if(entry.getValue().equals(clazz))
			{
				ret = (String)entry.getKey();
				break;
			}
			if(bLoopBreakPoin){
				break;
			}
			
		}
		return ret;
	}
}
