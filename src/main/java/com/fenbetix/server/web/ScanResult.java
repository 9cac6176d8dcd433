/*
 * Result of scanning an address range: the start and end addresses as given, and the device list
 * stored as passed, without a copy.
 */
package com.fenbetix.server.web;

import java.util.List;

public final class ScanResult {
    public final String startAddress;
    public final String endAddress;
    public final List<DeviceInfo> devices;

    ScanResult(String startAddress, String endAddress, List<DeviceInfo> devices) {
        this.startAddress = startAddress;
        this.endAddress = endAddress;
        this.devices = devices;
    }
}
