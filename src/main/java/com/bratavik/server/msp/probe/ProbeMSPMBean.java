package com.bratavik.server.msp.probe;

import com.bratavik.common.msp.ProbeSetting;

import java.util.List;

import org.jboss.system.ServiceMBean;

/**
 * The management interface of the probe service (nMaster:service=ProbeMSP): the master's stored
 * and connected probes, and the settings and link a probe reaches its master with.
 */
public interface ProbeMSPMBean extends ServiceMBean {
    ProbeSetting getProbeSetting();

    boolean modifyProbeSetting(ProbeSetting setting);

    void connect2Master(boolean importOld);

    void disconnect();

    boolean isCometConnected();

    String getCometStatus();

    List getAllProbes();

    List getActiveProbes();

    boolean isActive(long probeId);

    void disConnectProbe(long probeId);

    boolean deleteProbe(long probeId);
}
