/*
 * Listens for traps and appends each matching one to a list the caller passes in, so the caller
 * sees the list grow as traps arrive. With AgentUtil flags null, a trap is kept only if it passes
 * every filter that is set: source address, severity and acknowledged state. With flags set, every
 * trap is added.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.TrapContext;
import com.fenbetix.app.mibbrowser.trap.TrapListener;

import java.util.ArrayList;

class TrapCollector implements TrapListener {
    final String source;
    final int severity;
    final String acknowledged;
    final ArrayList traps;
    final AgentUtil agentUtil;

    TrapCollector(AgentUtil agentUtil, String source, int severity, String acknowledged, ArrayList traps) {
        this.agentUtil = agentUtil;
        this.source = source;
        this.severity = severity;
        this.acknowledged = acknowledged;
        this.traps = traps;
    }

    @Override
    public void handleTrap(TrapContext trap, long time) {
        int[] flags = AgentUtil.getFlags();
        if (flags == null) {
            if (this.source != null && this.source.length() > 0 && !this.source.equals(trap.getIpAddress())) {
                return;
            }

            // A negative severity such as -1 turns this filter off.
            if (this.severity >= 0 && this.severity != trap.getSeverity()) {
                return;
            }

            if (this.acknowledged != null) {
                // parseBoolean returns true only for "true" in any letter case, so any other text,
                // such as "yes", matches only unacknowledged traps.
                boolean acknowledged = Boolean.parseBoolean(this.acknowledged);
                if (acknowledged != trap.isAcknowledged()) {
                    return;
                }
            }
        }

        this.traps.add(trap);
    }
}
