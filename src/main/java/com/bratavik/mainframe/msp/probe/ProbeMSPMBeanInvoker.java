package com.bratavik.mainframe.msp.probe;

import com.bratavik.common.msp.ProbeSetting;
import com.bratavik.mainframe.util.JNDIClient;

import javax.management.ObjectName;

import org.apache.log4j.Logger;
import org.jboss.jmx.adaptor.rmi.RMIAdaptor;

/**
 * Static client for the probe's ProbeMSP service (its link to the master), reached through the RMI
 * adaptor returned by JNDIClient. Each method invokes the server operation of the same name. The
 * settings and connection calls pass a failure on as an exception; the status queries log it and
 * give null or false.
 */
public class ProbeMSPMBeanInvoker {
    private static final Logger log = Logger.getLogger(ProbeMSPMBeanInvoker.class.getName());

    static final String PROBE_SERVICE = "nMaster:service=ProbeMSP";

    private ProbeMSPMBeanInvoker() {
    }

    private static Object invoke(String operation, Object[] params, String[] signature) throws Exception {
        RMIAdaptor adaptor = JNDIClient.getSingletonRMIAdaptor();
        return adaptor.invoke(new ObjectName(PROBE_SERVICE), operation, params, signature);
    }

    public static ProbeSetting getProbeSetting() throws Exception {
        return (ProbeSetting) invoke("getProbeSetting", null, null);
    }

    public static boolean modifyProbeSetting(ProbeSetting setting) throws Exception {
        Object ok = invoke("modifyProbeSetting", new Object[] { setting },
                new String[] { ProbeSetting.class.getName() });
        return ok instanceof Boolean && ((Boolean) ok).booleanValue();
    }

    /** Drops the probe's connection to the master. */
    public static void disconnect() throws Exception {
        invoke("disconnect", null, null);
    }

    /** Connects the probe to its master; importOld keeps the data the master holds under this name. */
    public static void connect2Master(boolean importOld) throws Exception {
        invoke("connect2Master", new Object[] { Boolean.valueOf(importOld) },
                new String[] { boolean.class.getName() });
    }

    public static boolean isCometConnected() {
        try {
            Object connected = invoke("isCometConnected", null, null);
            return connected instanceof Boolean && ((Boolean) connected).booleanValue();
        } catch (Exception e) {
            log.error("isCometConnected", e);
        }
        return false;
    }

    /** The master's answer to the probe: "ok", "failed", "exceed", "dupeName", "master down", or null. */
    public static String getCometStatus() {
        try {
            return (String) invoke("getCometStatus", null, null);
        } catch (Exception e) {
            log.error("getCometStatus", e);
        }
        return null;
    }
}
