/*
 * Callback that receives a TrapEntry together with the time it arrived.
 */
package com.fenbetix.app.mibbrowser.timepicker;

import com.fenbetix.app.mibbrowser.TrapEntry;

public interface TrapHandler
{
    public void handleTrap(TrapEntry entry, long arrivalTime);
}
