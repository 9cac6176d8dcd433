package com.bratavik.server.update;

import java.util.Date;

import org.jboss.system.ServiceMBean;

/**
 * The update service: knows the date of the last patch applied to the server
 * (mainframe.update.UpdateSystemMBeanInvoker asks it before a patch is installed).
 */
public interface UpdateSystemMBean extends ServiceMBean {

    /** The date of the server's newest patch; null when it has none. */
    Date getPatchDate();
}
