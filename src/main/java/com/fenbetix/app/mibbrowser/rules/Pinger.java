/*
 * Contract for pinging a target address on behalf of a trap record, returning a PingOutcome.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.TrapEntry;

interface Pinger {
    PingOutcome ping(String targetIp, TrapEntry trapRecord);
}
