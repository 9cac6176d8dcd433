package com.fenbetix.protocol.snmp;

import java.io.Serializable;

/**
 * Base class for a collection of observable counters.
 */
class ObservableCounters implements Serializable
{
	/**
	 * Notify listeners about the change of a counter property.
	 * 
	 * @param name
	 *            name of the property that was changed
	 * @param oldValue
	 *            old value of the property
	 * @param newValue
	 *            new value of the property
	 */
	public void firePropertyChange(String name, Object oldValue, Object newValue)
	{
		if (listeners==null) { return; }
		// Fires when either value is null or the two differ; equal non-null values send no event.
		if (oldValue==null || newValue==null || !oldValue.equals(newValue))
		{
			listeners.firePropertyChange(name, oldValue, newValue);
		}
	}

	ListenerList listeners;

	/**
	 * The list is created on the first listener, so until then firePropertyChange does nothing.
	 */
	public synchronized void addListener(CounterListener listener)
	{
		if (listeners==null)
		{
			listeners = new ListenerList(this);
		}
		listeners.add(listener);
	}

	public synchronized void removeListener(CounterListener listener)
	{
		if (listeners==null) { return; }
		listeners.remove(listener);
	}
}
