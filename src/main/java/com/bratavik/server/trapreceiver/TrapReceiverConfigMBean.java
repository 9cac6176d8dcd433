package com.bratavik.server.trapreceiver;

import com.bratavik.common.trapreceiver.TrapFilterData;
import com.bratavik.common.util.RmiResponse;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;
import org.jboss.system.Service;

/**
 * The trap receiver service: receives SNMP traps and stores them; start and stop open and close
 * the trap port. It also keeps the users' trap filters and the database clear settings. Its
 * lifecycle (create, start, stop, destroy) is the Service one, so a stop or start invoked by a
 * client stops or starts the service itself.
 */
public interface TrapReceiverConfigMBean extends Service {

    ObjectName OBJECT_NAME = ObjectNameFactory.create("nMaster:service=TrapReceiverConfig");

    /** TRUE while the trap port is open. */
    RmiResponse trapReceiverStatus();

    RmiResponse getTrapReceiverStatus();

    /** The user's trap filter (TrapFilterData), or FALSE when the user has none stored. */
    RmiResponse getFilterSettings(String user);

    RmiResponse saveFilterSettings(TrapFilterData data);

    /** Properties "snmp" (days traps are kept) and "performance" (days performance data are kept). */
    RmiResponse getDBClearConfig();

    boolean shouldConfigSMTPServer();

    void setShouldConfigSMTPServer(boolean shouldConfig);
}
