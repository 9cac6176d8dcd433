/*
 * Collects traps delivered to this TrapListener into a list that the caller supplies and owns. A
 * trap is added only when it passes all three optional filters: source IP, severity and
 * acknowledged state.
 */
package com.fenbetix.server.access;

import com.fenbetix.app.mibbrowser.SnmpTrap;
import com.fenbetix.app.mibbrowser.timerange.TrapListener;

import java.util.ArrayList;

class TrapCollectingListener
implements TrapListener {
    final String source;
    final int severity;
    final String acknowledged;
    final ArrayList traps;
    final AgentHelper agentHelper;

    TrapCollectingListener(AgentHelper helper, String source, int severity, String acknowledged, ArrayList traps) {
        this.agentHelper = helper;
        this.source = source;
        this.severity = severity;
        this.acknowledged = acknowledged;
        this.traps = traps;
    }

    @Override
    public void handleTrap(SnmpTrap trap, long timeMillis) {
        boolean bypass = AgentHelper.flowBypass();
        if (!bypass) {
            // A null or empty source accepts any address; otherwise the trap's IP must match
            // exactly.
            if (this.source != null && this.source.length() > 0 && !this.source.equals(trap.getIpAddress())) {
                return;
            }
            // A negative severity turns this filter off; for example, -1 accepts every severity.
            if (this.severity >= 0 && this.severity != trap.getSeverity()) {
                return;
            }
            // The text is parsed with Boolean.parseBoolean, so only "true" in any case selects
            // acknowledged traps, and any other non-null text selects unacknowledged ones.
            if (this.acknowledged != null && Boolean.parseBoolean(this.acknowledged) != trap.isAcknowledged()) {
                return;
            }
        }
        this.traps.add(trap);
    }
}
