/*
 * Snapshots an agent's connection details for a request, pairing them with a profile id or, when
 * none is given, a retained reference.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.PollStorage;
import com.fenbetix.util.AgentProperties;

final class AgentProfileRef {

    final String profileId;
    final String keepRef;
    final String address;
    final int port;
    int version;
    final boolean retained;

    AgentProfileRef(AgentProperties agent, String profileId) {
        this.profileId = profileId;
        // keepRef is looked up only when profileId is null, and retained records that same case.
        keepRef = profileId == null ? PollStorage.retainedRef(agent) : null;
        address = agent.getIpAddress();
        port = agent.getPort();
        version = agent.getVersion();
        retained = profileId == null;
    }
}
