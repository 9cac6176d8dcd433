/*
 * Builds the web view of a polled agent from its properties, copying address, port and version. A
 * null profile id marks the agent as retained: retained is then true and keepRef comes from
 * PollStore.retainedRef; otherwise keepRef stays null.
 */
package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.PollStore;
import com.fenbetix.util.AgentProperties;

/** Web representation of a polled agent. */
final class AgentEndpoint {
    final String profileId;
    final String keepRef;
    final String address;
    final int port;
    /**
     * The only non-final field, so the version can change after construction.
     */
    int version;
    final boolean retained;

    AgentEndpoint(AgentProperties agent, String profileId) {
        this.profileId = profileId;
        keepRef = profileId == null ? PollStore.retainedRef(agent) : null;
        this.address = agent.getIpAddress();
        this.port = agent.getPort();
        this.version = agent.getVersion();
        retained = profileId == null;
    }
}
