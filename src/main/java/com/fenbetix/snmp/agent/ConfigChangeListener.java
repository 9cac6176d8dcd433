/*
 * Listener type combining the EventListener marker with PropertyChangeListener, redeclaring its
 * propertyChange callback.
 */
package com.fenbetix.snmp.agent;

import java.util.EventListener;

/**
 * A listener for property changes.
 */
public interface ConfigChangeListener extends EventListener, java.beans.PropertyChangeListener {
    public void propertyChange(java.beans.PropertyChangeEvent mibBundle);
}
