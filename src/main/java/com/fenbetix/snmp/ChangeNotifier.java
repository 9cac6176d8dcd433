/*
 * Keeps a property-change listener registry that is created only when a listener is first added,
 * and fires events to it, doing nothing when no listener has been added or when the old and new
 * values are equal and non-null.
 */
package com.fenbetix.snmp;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import java.io.Serializable;

public class ChangeNotifier implements Serializable {
	PropertyChangeSupport changeSupport;
		
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		if (changeSupport == null)
		{ return; }

		// A null old or new value always falls through to the fire call.
		if (oldValue != null && newValue != null && oldValue.equals(newValue))
		{ return; }
		
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {		
		if (changeSupport == null) {
			// The registry uses this object as the event source.
			changeSupport = new PropertyChangeSupport(this);
		}		

		changeSupport.addPropertyChangeListener(listener);
	}

	public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {		
		if (changeSupport == null) {				
            return;
		}

        changeSupport.removePropertyChangeListener(listener);
		
	}
}
