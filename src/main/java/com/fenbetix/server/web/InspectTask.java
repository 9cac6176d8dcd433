/*
 * Callable that probes one address with the given agent profile and returns a DeviceInfo. This
 * lets the inspection run on an executor thread and be collected through a Future.
 */
package com.fenbetix.server.web;

import com.fenbetix.util.AgentProperties;

import java.util.concurrent.Callable;

class InspectTask implements Callable<DeviceInfo> {
    final String address;
    final AgentProperties profile;
    final NetworkDiagnostics diagnostics;

    InspectTask(NetworkDiagnostics diagnostics, String address, AgentProperties profile) {
        this.diagnostics = diagnostics;
        this.address = address;
        this.profile = profile;
    }

    public DeviceInfo call() {
        return NetworkDiagnostics.inspect(address, profile);
    }
}
