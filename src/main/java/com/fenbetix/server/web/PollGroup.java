/*
 * Web view of a saved poll group: copies the name and interval, keeps the given agent list as
 * passed, and converts each saved poll variable into a web PollVariable in saved order.
 */
package com.fenbetix.server.web;

import java.util.ArrayList;
import java.util.List;

final class PollGroup {
    final String name;
    final int interval;
    final List<AgentEndpoint> agents;
    final ArrayList<PollVariable> variables = new ArrayList<PollVariable>();

    PollGroup(com.fenbetix.app.mibbrowser.PollGroup saved, List<AgentEndpoint> agents) {
        name = saved.name;
        interval = saved.interval;
        this.agents = agents;
        for (com.fenbetix.app.mibbrowser.PollVariable variable : saved.variables) {
            variables.add(new PollVariable(variable));
        }
    }
}
