package com.bratavik.server.trapreceiver;

import org.jboss.system.ServiceMBean;

/** The trap receiver's database clean-up: deletes the traps older than the clear days. */
public interface DBClearMBean extends ServiceMBean {
}
