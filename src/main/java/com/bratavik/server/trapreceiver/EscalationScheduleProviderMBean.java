package com.bratavik.server.trapreceiver;

import com.bratavik.common.trapreceiver.EscalationSchedule;
import com.bratavik.server.util.schedule.RealDBScheduleProviderMBean;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;

/**
 * The alarm escalation service: keeps the escalation schedule (fm_escalation_schedule) and, at
 * each run, mails the traps left unacknowledged longer than each escalation step's active time.
 */
public interface EscalationScheduleProviderMBean extends RealDBScheduleProviderMBean {

    ObjectName OBJECT_NAME = ObjectNameFactory.create("nMaster:service=EscalationScheduleProvider");

    /** Every stored escalation schedule (EscalationSchedule). */
    Object[] getEscalations();

    /** The stored escalation schedule, or a new disabled one when none is stored. */
    EscalationSchedule getEscalationData();

    /** Stores the escalation schedule in place of the stored one and schedules it. */
    boolean modifyEscalation(Object escalationSchedule);

    /** The scheduled run of the schedule of the id. */
    void escalate(Integer scheduleId);
}
