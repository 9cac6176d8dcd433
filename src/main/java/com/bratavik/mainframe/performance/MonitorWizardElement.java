package com.bratavik.mainframe.performance;

import com.bratavik.common.performance.MonitorHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * A Service entry of the MonitorWizard part of the monitor configuration: the protocol and
 * service it is for and the wizard class of each device type it offers.
 */
public class MonitorWizardElement {
    private final String protocolName;
    private final String serviceName;
    private final Map device2ClassName = new HashMap();

    public MonitorWizardElement(String protocolName, String serviceName) {
        this.protocolName = protocolName;
        this.serviceName = serviceName;
    }

    /** The id of the protocol's constant. */
    public Integer getProtocolId() {
        return MonitorHelper.getConstantId(protocolName);
    }

    public void addDevice2ClassName(String device, String className) {
        device2ClassName.put(device, className);
    }

    /** The wizard class of the device, or null when the wizard offers no such device. */
    public String getClassName(String device) {
        return (String) device2ClassName.get(device);
    }
}
