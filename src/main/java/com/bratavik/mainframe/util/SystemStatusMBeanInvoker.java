package com.bratavik.mainframe.util;

import com.bratavik.common.util.LockResponse;
import com.bratavik.common.util.callback.ICallbackClient;

import javax.management.ObjectName;

import org.apache.log4j.Logger;

/**
 * Client of the server's SystemStatus service, the lock of the administration's edit mode that
 * a discovery or node update takes.
 */
public class SystemStatusMBeanInvoker {

    private static final Logger logger = Logger.getLogger(SystemStatusMBeanInvoker.class.getName());

    private static final String SERVICE = "nMaster:service=SystemStatus";

    private SystemStatusMBeanInvoker() {
    }

    /**
     * Asks for the edit-mode lock for the client: error code 0 grants it, -1 tells who is
     * discovering, -3 that a periodical discovery runs. Null when the server cannot be asked.
     */
    public static LockResponse lockEditMode(ICallbackClient client) {
        try {
            return (LockResponse) JNDIClient.getSingletonRMIAdaptor().invoke(new ObjectName(SERVICE),
                    "lockEditMode", new Object[] {client}, new String[] {ICallbackClient.class.getName()});
        } catch (Exception e) {
            logger.error("lockEditMode", e);
            return null;
        }
    }
}
