package com.fenbetix.snmp;

import java.io.Serializable;

public class ChangeNotifier implements Serializable {
	ChangeSupport changeSupport;
		
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		// If no listener was ever added, there is nothing to notify.
		if (changeSupport == null)
		{ return; }

		// Equal non-null values are not reported; a change to or from null always is.
		if (oldValue != null && newValue != null && oldValue.equals(newValue))
		{ return; }
		
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	public synchronized void addPropertyChangeListener(ChangeListener2 listener) {		
		if (changeSupport == null) {
			// This is created only on the first registration.
			changeSupport = new ChangeSupport(this);
		}		

		changeSupport.addPropertyChangeListener(listener);
	}

	public synchronized void removePropertyChangeListener(ChangeListener2 listener) {		
		if (changeSupport == null) {				
            return;
		}

        changeSupport.removePropertyChangeListener(listener);
		
	}
}
