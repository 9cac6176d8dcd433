package com.bratavik.mainframe.msp;

import com.bratavik.common.discovery.DiscoveryOptionsData;
import com.bratavik.common.msp.Authentication;
import com.bratavik.common.msp.PortMap;
import com.bratavik.common.msp.Probe;
import com.bratavik.common.util.RmiResponse;

import static com.bratavik.mainframe.msp.ClientProxy.DISCOVERY_SERVICE;
import static com.bratavik.mainframe.msp.ClientProxy.PROBE_SERVICE;
import static com.bratavik.mainframe.msp.ClientProxy.invoke;
import static com.bratavik.mainframe.msp.ClientProxy.isTrue;

import java.util.List;

/**
 * The desktop client's way to the master's probe and discovery services: the list and state of
 * the probes, discovery runs and options, credentials, node creation and the service port map.
 * An action for a probe runs as the operation of the same name on the master's service of its
 * area; only "My Network" (the master's own network) is served, an action for another probe is
 * refused with an UnsupportedOperationException. The calls go through ClientProxy's; a failed
 * call throws an IllegalStateException.
 */
public class ProxyMBeanInvoker {
    public static final ProxyMBeanInvoker INSTANCE = new ProxyMBeanInvoker();

    private static final String LONG = "long";
    private static final String STRING = String.class.getName();
    private static final String OBJECT = Object.class.getName();
    private static final String OPTIONS = DiscoveryOptionsData.class.getName();
    private static final String AUTHENTICATION = Authentication.class.getName();

    private ProxyMBeanInvoker() {
    }

    private static void checkLocal(long probeId) {
        if (probeId != Probe.LOCAL_PROBE.getId() && probeId != -1) {
            throw new UnsupportedOperationException("probe " + probeId + " is not served by this server");
        }
    }

    // ---------------------------------------------------------------- probes

    public List getAllProbes() {
        return invoke(PROBE_SERVICE, "getAllProbes", new Object[0], new String[0]);
    }

    public List getActiveProbes() {
        return invoke(PROBE_SERVICE, "getActiveProbes", new Object[0], new String[0]);
    }

    public boolean isActive(long probeId) {
        return ClientProxy.getInstance().isActive(probeId);
    }

    public boolean deleteProbe(long probeId) {
        return isTrue(invoke(PROBE_SERVICE, "deleteProbe", new Object[] {Long.valueOf(probeId)}, new String[] {LONG}));
    }

    public <T> T disConnectProbe(long probeId) {
        return invoke(PROBE_SERVICE, "disConnectProbe", new Object[] {Long.valueOf(probeId)}, new String[] {LONG});
    }

    // ---------------------------------------------------------------- discovery

    public RmiResponse doDiscovery(long probeId, Object callbackClient) {
        checkLocal(probeId);
        return invoke(DISCOVERY_SERVICE, "discovery", new Object[] {callbackClient},
                new String[] {"com.bratavik.common.util.callback.ICallbackClient"});
    }

    public <T> T stopDiscovery(long probeId) {
        checkLocal(probeId);
        return invoke(DISCOVERY_SERVICE, "stopDiscovery", new Object[0], new String[0]);
    }

    public <T> T getDiscoveryOptions(long probeId) {
        checkLocal(probeId);
        return invoke(DISCOVERY_SERVICE, "getDiscoveryOptions", new Object[0], new String[0]);
    }

    public <T> T getDiscoveryOptions(long probeId, String userName) {
        checkLocal(probeId);
        return invoke(DISCOVERY_SERVICE, "getDiscoveryOptions", new Object[] {userName}, new String[] {STRING});
    }

    public boolean saveDiscoveryOptions(long probeId, Object options) {
        checkLocal(probeId);
        return isTrue(invoke(DISCOVERY_SERVICE, "saveDiscoveryOptions", new Object[] {options}, new String[] {OPTIONS}));
    }

    public boolean saveDiscoveryOptions(long probeId, String userName, Object options) {
        checkLocal(probeId);
        return isTrue(invoke(DISCOVERY_SERVICE, "saveDiscoveryOptions", new Object[] {userName, options},
                new String[] {STRING, OPTIONS}));
    }

    // ---------------------------------------------------------------- nodes

    public boolean isNodeReachable(long probeId, String ip) {
        checkLocal(probeId);
        return isTrue(invoke(DISCOVERY_SERVICE, "isNodeReachable", new Object[] {ip}, new String[] {STRING}));
    }

    public <T> T getCreateNodeIpByName(long probeId, String deviceName) {
        checkLocal(probeId);
        return invoke(DISCOVERY_SERVICE, "getCreateNodeIpByName", new Object[] {deviceName}, new String[] {STRING});
    }

    public <T> T createNode(long probeId, Object deviceOption) {
        checkLocal(probeId);
        return invoke(DISCOVERY_SERVICE, "createNode", new Object[] {deviceOption}, new String[] {OBJECT});
    }

    // ---------------------------------------------------------------- credentials and service ports

    public boolean addAuthentication(Object authentication) {
        return isTrue(invoke(DISCOVERY_SERVICE, "addAuthentication", new Object[] {authentication},
                new String[] {AUTHENTICATION}));
    }

    public boolean modifyAuthentication(Object authentication) {
        return isTrue(invoke(DISCOVERY_SERVICE, "modifyAuthentication", new Object[] {authentication},
                new String[] {AUTHENTICATION}));
    }

    public boolean removeAuthenticationByID(long id) {
        return isTrue(invoke(DISCOVERY_SERVICE, "removeAuthenticationByID", new Object[] {Long.valueOf(id)},
                new String[] {LONG}));
    }

    public PortMap getPortMap() {
        return invoke(DISCOVERY_SERVICE, "getPortMap", new Object[0], new String[0]);
    }

    public boolean setServicePorts(PortMap portMap) {
        return isTrue(invoke(DISCOVERY_SERVICE, "setServicePorts", new Object[] {portMap},
                new String[] {PortMap.class.getName()}));
    }
}
