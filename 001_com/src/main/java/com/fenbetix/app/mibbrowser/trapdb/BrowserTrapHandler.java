/*
 * Adapts a TrapTableModel to the TrapHandler callback, so each trap passed to handleTrap is added
 * to that table along with its arrival time.
 */
package com.fenbetix.app.mibbrowser.trapdb;

import com.fenbetix.snmp.BuildFlags;
import com.fenbetix.app.mibbrowser.TrapTableModel;

class BrowserTrapHandler implements TrapHandler
{
    final TrapTableModel store;
    BrowserTrapHandler( TrapTableModel trapTableModel ) {
        store	= trapTableModel;
    }

    public void handleTrap( BuildFlags trapPdu, long arrivalTime) {
        store.addTrap(trapPdu , arrivalTime);
    }
}
