package com.fenbetix.snmp.agent;

import java.util.EventListener;

/**
 * A listener for property changes.
 */
public interface ConfigChangeListener extends EventListener {
    /**
     * Called with a MibBundle; declares no checked exceptions.
     */
    public void propertyChange(MibBundle mibBundle);
}
