/*
 * Callback contract for receiving one TrapEntry along with a long id.
 */
package com.fenbetix.app.mibbrowser.timerange;

import com.fenbetix.app.mibbrowser.TrapEntry;

public interface TrapHandler {
    public void handleTrap(TrapEntry rcd, long id);
}
