/*
 * Forwards property changes to listeners held in a PropertyChangeSupport that is created only when
 * the first listener is added. Until then, firing and removing return without doing anything.
 */
package com.fenbetix.snmp.agent;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class ChangeNotifier implements java.io.Serializable
{
    PropertyChangeSupport changeSupport;

    public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        if(changeSupport == null)
            return;

        // If either value is null the event is passed on as is; only two non-null equal values are
        // dropped here.
        if(oldValue == null || newValue == null)
        {
            changeSupport.firePropertyChange(propertyName, oldValue, newValue);

            return;
        }

        if(oldValue.equals(newValue))
            return;

        changeSupport.firePropertyChange(propertyName, oldValue, newValue);

    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
    {
        if(changeSupport == null)
            changeSupport = new PropertyChangeSupport(this);

        changeSupport.addPropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
    {
        if(changeSupport == null)
            return;

        changeSupport.removePropertyChangeListener(listener);
    }
}
