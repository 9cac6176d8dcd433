package com.bratavik.mainframe.trapreceiver;

import com.bratavik.common.util.RmiResponse;
import com.bratavik.mainframe.util.JNDIClient;

import java.util.List;

import javax.management.ObjectName;

import org.apache.log4j.Logger;
import org.jboss.jmx.adaptor.rmi.RMIAdaptor;

/**
 * Calls an operation of the master's trap receiver services (the TrapReceiverHelper and
 * TrapReceiverConfig MBeans) through the RMI adaptor of JNDIClient. The operations answer an
 * RmiResponse; a failed call is logged and gives null.
 */
public class RmiHelper {

    private static final Logger logger = Logger.getLogger(RmiHelper.class.getName());

    static final String TRAP_RECEIVER_HELPER = "nMaster:service=TrapReceiverHelper";

    static final String TRAP_RECEIVER_CONFIG = "nMaster:service=TrapReceiverConfig";

    private RmiHelper() {
    }

    public static RmiResponse rmiHelperForTrapReceiverHelper(String method, Object[] params, String[] signature) {
        return invoke(TRAP_RECEIVER_HELPER, method, params, signature);
    }

    public static RmiResponse rmiHelperForTrapReceiverConfig(String method, Object[] params, String[] signature) {
        return invoke(TRAP_RECEIVER_CONFIG, method, params, signature);
    }

    /**
     * Calls the operation of the TrapReceiverConfig service of every server (JNDIClient
     * getAllRMIAdaptors); a server whose call fails gives null in its place.
     */
    public static RmiResponse[] rmiHelperForAllTrapReceiverConfig(String method, Object[] params, String[] signature) {
        List adaptors = JNDIClient.getAllRMIAdaptors();
        RmiResponse[] responses = new RmiResponse[adaptors.size()];
        for (int i = 0; i < responses.length; i++) {
            try {
                responses[i] = (RmiResponse) ((RMIAdaptor) adaptors.get(i)).invoke(
                        new ObjectName(TRAP_RECEIVER_CONFIG), method, params, signature);
            } catch (Exception e) {
                logger.error(TRAP_RECEIVER_CONFIG + " " + method, e);
            }
        }
        return responses;
    }

    private static RmiResponse invoke(String service, String method, Object[] params, String[] signature) {
        try {
            RMIAdaptor adaptor = JNDIClient.getSingletonRMIAdaptor();
            return (RmiResponse) adaptor.invoke(new ObjectName(service), method, params, signature);
        } catch (Exception e) {
            logger.error(service + " " + method, e);
            return null;
        }
    }
}
