package com.fenbetix.snmp.agent;

public class ChangeNotifier implements java.io.Serializable
{
    ChangeSupport changeSupport;

    public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        if(changeSupport == null)
            return;

        // When either value is null the event always fires. Otherwise values that are equal are
        // not reported.
        if(oldValue == null || newValue == null)
        {
            changeSupport.firePropertyChange(propertyName, oldValue, newValue);

            return;
        }

        if(oldValue.equals(newValue))
            return;

        changeSupport.firePropertyChange(propertyName, oldValue, newValue);

    }

    public synchronized void addPropertyChangeListener(ChangeListener2 listener)
    {
        // The support is created with the first listener, and until then firing does nothing.
        if(changeSupport == null)
            changeSupport = new ChangeSupport(this);

        changeSupport.addPropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener(ChangeListener2 listener)
    {
        if(changeSupport == null)
            return;

        changeSupport.removePropertyChangeListener(listener);
    }
}
