package com.fenbetix.session;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listeners of a session and hands received messages to them.
 */
public abstract class BaseSession implements com.fenbetix.core.jmx.ManagedObject
{

	private static boolean trackingEnabled = true;

	private static boolean checkEnabled = false;

	private static Object sessionFlags;

	protected transient List _listeners = new ArrayList();

	public static boolean isTrackingEnabled()
	{
		return trackingEnabled;
	}

	public static void setTrackingEnabled(boolean enabled)
	{
		trackingEnabled = enabled;
	}

	public static boolean isCheckEnabled()
	{
		return checkEnabled;
	}

	public static void setCheckEnabled(boolean enabled)
	{
		checkEnabled = enabled;
	}

	public static Object getSessionFlags()
	{
		return sessionFlags;
	}

	public static void setSessionFlags(Object flags)
	{
		sessionFlags = flags;
	}

	public synchronized void addListener(MessageHandler handler)
	{
		if (_listeners == null)
			_listeners = new ArrayList();
		if (handler != null && !_listeners.contains(handler))
			_listeners.add(handler);
	}

	public synchronized void removeListener(MessageHandler handler)
	{
		if (_listeners != null)
			_listeners.remove(handler);
	}

	public synchronized void removeAllListeners()
	{
		if (_listeners != null)
			_listeners.clear();
	}

	/**
	 * Hands each message to every listener, in the order they were added.
	 */
	public void notifyListeners(SubagentEventInfo[] infos)
	{
		Object[] handlers;
		synchronized (this)
		{
			if (_listeners == null || _listeners.isEmpty())
				return;
			handlers = _listeners.toArray();
		}
		for (int i = 0; i < infos.length; i++)
		{
			for (int j = 0; j < handlers.length; j++)
				((MessageHandler) handlers[j]).handleMsg(this, infos[i]);
		}
	}
}
