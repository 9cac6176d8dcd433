/*
 * Builds a named polling group from a PollConfig, wrapping each configured OID in a PollVariable
 * in config order.
 */
package com.fenbetix.server.access;

import com.fenbetix.app.mibbrowser.OidInfo;
import com.fenbetix.app.mibbrowser.PollConfig;

import java.util.ArrayList;
import java.util.List;

final class PollGroup {
    final String name;
    final int interval;
    final List<SnmpAgent> agents;
    final ArrayList<PollVariable> variables = new ArrayList<>();

    PollGroup(PollConfig config, List<SnmpAgent> agentList) {
        this.name = config.name;
        this.interval = config.interval;
        // The agent list is stored as passed, not copied, so it is shared with the caller.
        this.agents = agentList;
        for (OidInfo info : config.variables) {
            this.variables.add(new PollVariable(info));
        }
    }
}
