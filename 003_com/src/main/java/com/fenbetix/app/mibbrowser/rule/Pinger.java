/*
 * Declares one operation: ping an IP address for a trap event.
 */
package com.fenbetix.app.mibbrowser.rule;

import com.fenbetix.app.mibbrowser.TrapEvent;

interface Pinger {
    PingResult ping(String ipAddress, TrapEvent trapEvent);
}
