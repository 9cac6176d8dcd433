package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;

import java.util.Collections;
import java.util.List;

/**
 * Immutable poll group. A null name becomes "" and other names are trimmed. Null lists become
 * empty immutable lists. Lists that are given are kept as passed, not copied.
 */
public final class PollGroup {

    public final String name;
    public final int interval;
    public final List<AgentProperties> agents;
    public final List<PollVariable> variables;

    /**
     * Create an instance of PollGroup.
     *
     * @param name      the group name
     * @param interval  the polling interval
     * @param agents    the AgentProperties list
     * @param variables the PollVariable list
     */
    public PollGroup(String name, int interval,
            List<AgentProperties> agents,  List<PollVariable> variables) {
        this.name = name == null ? "" : name.trim();
        this.interval = interval;
        this.agents = agents == null ? Collections.<AgentProperties>emptyList() : agents;
        this.variables = variables == null ? Collections.<PollVariable>emptyList() : variables;
    }

}
