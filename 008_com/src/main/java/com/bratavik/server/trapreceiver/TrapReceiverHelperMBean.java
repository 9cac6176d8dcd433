package com.bratavik.server.trapreceiver;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;

/**
 * The trap receiver helper service (traps, acknowledgements, clears, alarm catalogs), reached
 * through the MBean server under OBJECT_NAME.
 */
public interface TrapReceiverHelperMBean {

    ObjectName OBJECT_NAME = ObjectNameFactory.create("nMaster:service=TrapReceiverHelper");
}
