/*
 * Groups the devices found between a start and an end address. The device list is stored as given,
 * not copied, so later changes to the caller's list show here.
 */
package com.fenbetix.server.diagnostics;

import java.util.List;

public final class DiscoveryResult {
    public final String startAddress;
    public final String endAddress;
    public final List<DeviceInfo> devices;

    DiscoveryResult(String startAddress, String endAddress, List<DeviceInfo> devices) {
        this.startAddress = startAddress;
        this.endAddress = endAddress;
        this.devices = devices;
    }
}
