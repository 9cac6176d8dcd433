/*
 * Wraps a device inspection as a Callable so it can be submitted to an executor. call() runs the
 * static NetworkDiagnostics.inspect for the stored address and agent profile and returns its
 * DeviceInfo.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.util.AgentProperties;

import java.util.concurrent.Callable;

final class InspectTask implements Callable<DeviceInfo> {
    final NetworkDiagnostics diagnostics;
    final String address;
    final AgentProperties profile;

    InspectTask(NetworkDiagnostics diagnostics, String address, AgentProperties profile) {
        this.diagnostics = diagnostics;
        this.address = address;
        this.profile = profile;
    }

    @Override
    public DeviceInfo call() {
        return NetworkDiagnostics.inspect(this.address, this.profile);
    }
}
