package com.bratavik.mainframe.update;

import com.bratavik.mainframe.util.JNDIClient;

import java.util.Date;

import javax.management.ObjectName;

import org.apache.log4j.Logger;

/**
 * Client of the server's UpdateSystem service, which knows the date of the last patch applied
 * to the server.
 */
public class UpdateSystemMBeanInvoker {

    private static final Logger logger = Logger.getLogger(UpdateSystemMBeanInvoker.class.getName());

    private UpdateSystemMBeanInvoker() {
    }

    /** The date of the server's last patch; null when it has none or cannot be asked. */
    public static Date getServerPatchDate() {
        try {
            return (Date) JNDIClient.getSingletonRMIAdaptor().invoke(new ObjectName("nMaster:service=UpdateSystem"),
                    "getPatchDate", null, null);
        } catch (Exception e) {
            logger.error("getPatchDate", e);
            return null;
        }
    }
}
