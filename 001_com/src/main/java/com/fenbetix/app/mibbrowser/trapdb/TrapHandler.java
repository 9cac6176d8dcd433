/*
 * Callback that receives one trap PDU together with its arrival time.
 */
package com.fenbetix.app.mibbrowser.trapdb;

import com.fenbetix.snmp.BuildFlags;

public interface TrapHandler
{
    public void handleTrap(BuildFlags trapPdu, long arrivalTime);
}
