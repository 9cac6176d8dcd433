package com.bratavik.server.msp.probe;

import com.bratavik.common.msp.Probe;
import com.bratavik.common.msp.ProbeSetting;
import com.bratavik.server.msp.ProbeDao;
import com.bratavik.server.msp.master.ProbeManager;
import com.bratavik.server.util.ServerConfig;

import java.util.List;

import org.jboss.system.ServiceMBeanSupport;

/**
 * The probe service. On a probe, the settings it reaches its master with, kept in the server's
 * properties (the master's host and port as ProbeDao.getMasterProbe reads them, and the user name
 * and password the probe presents there). On the master, its probes: the stored ones are the
 * msp_probe rows (ProbeDao); a probe is active while it is connected (ProbeManager), the local
 * probe always. The probe's link to its master is ProbeAction's stand-in: a try of the master's
 * address.
 */
public class ProbeMSP extends ServiceMBeanSupport implements ProbeMSPMBean {
    static final String MASTER_HOST = "msp.masterHost";
    static final String MASTER_PORT = "msp.masterPort";
    static final String MASTER_USER = "msp.masterUser";
    static final String MASTER_PASSWORD = "msp.masterPassword";

    /** The stored settings; a value never set is null (the port then means the default). */
    public ProbeSetting getProbeSetting() {
        ProbeSetting setting = new ProbeSetting();
        setting.setMasterHost(ServerConfig.getProperty(MASTER_HOST));
        setting.setPort(ServerConfig.getProperty(MASTER_PORT));
        setting.setUsername(ServerConfig.getProperty(MASTER_USER));
        setting.setPassword(ServerConfig.getProperty(MASTER_PASSWORD));
        return setting;
    }

    /** Stores the settings where getProbeSetting reads them; false when they cannot be written. */
    public boolean modifyProbeSetting(ProbeSetting setting) {
        return ServerConfig.updateProperty(MASTER_HOST, setting.getMasterHost())
                & ServerConfig.updateProperty(MASTER_PORT, setting.getPort())
                & ServerConfig.updateProperty(MASTER_USER, setting.getUsername())
                & ServerConfig.updateProperty(MASTER_PASSWORD, setting.getPassword());
    }

    /** Connects to the master of the stored settings; the stand-in keeps no data there to import. */
    public void connect2Master(boolean importOld) {
        ProbeAction.connect(ProbeDao.getInstance().getMasterProbe());
    }

    public void disconnect() {
        ProbeAction.disconnect();
    }

    public boolean isCometConnected() {
        return ProbeAction.isCometConnected();
    }

    public String getCometStatus() {
        return ProbeAction.getCometStatus();
    }

    public List getAllProbes() {
        return ProbeDao.getInstance().getAllProbes();
    }

    public List getActiveProbes() {
        return ProbeManager.INSTANCE.getActiveProbes();
    }

    public boolean isActive(long probeId) {
        if (probeId == Probe.LOCAL_PROBE.getId()) {
            return true;
        }
        for (Probe probe : ProbeManager.INSTANCE.getActiveProbes()) {
            if (probe.getId() == probeId) {
                return true;
            }
        }
        return false;
    }

    /** Marks the probe not connected, before it is deleted. */
    public void disConnectProbe(long probeId) {
        ProbeManager.INSTANCE.disconnect(probeId);
    }

    public boolean deleteProbe(long probeId) {
        return ProbeDao.getInstance().remove(probeId);
    }
}
