/*
 * Receives each trap loaded from the database, together with its receive time.
 */
package com.fenbetix.app.mibbrowser.timerange;

import com.fenbetix.app.mibbrowser.TrapEntry;

public abstract interface TrapHandler
{
    public abstract void handleTrap(TrapEntry trapEntry, long receiveTime);
}
