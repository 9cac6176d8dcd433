package com.bratavik.server.trapreceiver;

import com.bratavik.common.trapreceiver.EscalationEmailParameter;
import com.bratavik.common.trapreceiver.EscalationSchedule;
import com.bratavik.common.trapreceiver.TrapObject;
import com.bratavik.common.performance.Timebucket;
import com.bratavik.common.util.NameValuePair;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.common.util.StringUtil;
import com.bratavik.common.util.schedule.RealSchedule;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.SqlUtil;
import com.bratavik.server.util.mail.SendMail;
import com.bratavik.server.util.schedule.RealDBScheduleProvider;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.management.ObjectName;

/**
 * The escalation schedule provider. The schedule's rows (fm_escalation_schedule) hold the enabled
 * flag and the escalation steps as EscalationSchedule's action XML. Each run (every period) takes,
 * for each step, the traps of the step's severity, neither acknowledged nor cleared, that reached
 * the step's active time since the previous run, and mails them to the step's addresses whose
 * timebucket holds the present time (an address without a known timebucket always gets them).
 */
public class EscalationScheduleProvider extends RealDBScheduleProvider implements EscalationScheduleProviderMBean {

    private static final String TABLE = "fm_escalation_schedule";

    @Override
    protected String getTableName() {
        return TABLE;
    }

    @Override
    protected ObjectName getTargetName() {
        return OBJECT_NAME;
    }

    @Override
    protected String getTargetMethodName() {
        return "escalate";
    }

    @Override
    protected boolean insertRealSchedule(RealSchedule rs) throws SQLException {
        EscalationSchedule es = (EscalationSchedule) rs;
        Connection con = DefaultConnection.getConnection();
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement("INSERT INTO " + TABLE + " (schedule_id_c, start_date_time_c, period_c,"
                    + " repetitions_c, enabled_c, action_c) VALUES (?, ?, ?, ?, ?, ?)");
            ps.setInt(1, es.getScheduleId());
            ps.setLong(2, es.getStartDateTime());
            ps.setLong(3, es.getPeriod());
            ps.setInt(4, es.getRepetitions());
            ps.setString(5, SqlUtil.getString(es.isEnabled()));
            ps.setString(6, es.getAction());
            return ps.executeUpdate() == 1;
        } finally {
            DefaultConnection.closeConnection(con, ps);
        }
    }

    public Object[] getEscalations() {
        return read(null).toArray();
    }

    public EscalationSchedule getEscalationData() {
        List list = read(null);
        return list.isEmpty() ? new EscalationSchedule() : (EscalationSchedule) list.get(0);
    }

    public boolean modifyEscalation(Object escalationSchedule) {
        // There is one escalation schedule: the stored one(s) go, whatever id the caller holds.
        List stored = read(null);
        for (int i = 0; i < stored.size(); i++) {
            removeRealSchedule(((EscalationSchedule) stored.get(i)).getScheduleId());
        }
        return addRealSchedule((EscalationSchedule) escalationSchedule).getScheduleId() != -1;
    }

    public void escalate(Integer scheduleId) {
        List list = read(scheduleId);
        if (list.isEmpty() || !((EscalationSchedule) list.get(0)).isEnabled()) {
            return;
        }
        EscalationSchedule es = (EscalationSchedule) list.get(0);
        long now = System.currentTimeMillis();
        List steps = es.getEmailParameterList();
        for (int i = 0; steps != null && i < steps.size(); i++) {
            EscalationEmailParameter step = (EscalationEmailParameter) steps.get(i);
            int severity = step.getSeverityIdByName(step.getSeverity());
            long to = now - step.getActiveTime();
            RmiResponse response = ListenerSql.getTraps(false, null, null, Math.max(severity, 0),
                    to - es.getPeriod(), to - 1, 0);
            if (Boolean.FALSE.equals(response.getValue())) {
                log.error("escalation: " + response.getErrorMessage());
                continue;
            }
            StringBuffer body = new StringBuffer();
            List traps = (List) response.getValue();
            for (int j = 0; j < traps.size(); j++) {
                TrapObject trap = (TrapObject) traps.get(j);
                if (trap.getSeverity() == severity && !trap.getAcked().booleanValue()
                        && !trap.getClearing().booleanValue()) {
                    body.append(trap.getReceiveTimeText()).append("  ").append(trap.getSeverityText()).append("  ")
                            .append(trap.getIpAddress()).append("  ").append(trap.getMessage()).append("\r\n");
                }
            }
            List recipients = new ArrayList();
            List pairs = step.getEmailTimePairList();
            for (int j = 0; pairs != null && j < pairs.size(); j++) {
                NameValuePair pair = (NameValuePair) pairs.get(j);
                Timebucket bucket = (Timebucket) pair.getValue();
                if (bucket == null || bucket.isExecutedTime(now)) {
                    recipients.add(pair.getName());
                }
            }
            if (body.length() > 0 && !recipients.isEmpty()) {
                RmiResponse sent = SendMail.sendMails(step.getEmailSubject(), body.toString(),
                        (String[]) recipients.toArray(new String[recipients.size()]), null, SendMail.PLAIN_TEXT);
                if (!Boolean.TRUE.equals(sent.getValue())) {
                    log.error("escalation mail: " + sent.getErrorMessage());
                }
            }
        }
    }

    /** The stored schedules, all or the one of the id. */
    private List read(Integer id) {
        List list = new ArrayList();
        Connection con = DefaultConnection.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con.prepareStatement("SELECT schedule_id_c, start_date_time_c, period_c, repetitions_c, enabled_c,"
                    + " action_c FROM " + TABLE + (id == null ? " ORDER BY schedule_id_c" : " WHERE schedule_id_c = ?"));
            if (id != null) {
                ps.setInt(1, id.intValue());
            }
            rs = ps.executeQuery();
            while (rs.next()) {
                EscalationSchedule es = new EscalationSchedule();
                es.setScheduleId(rs.getInt(1));
                es.setStartDateTime(rs.getLong(2));
                es.setPeriod(rs.getLong(3));
                es.setRepetitions(rs.getInt(4));
                es.setEnabled(StringUtil.getBool(rs.getString(5)));
                es.setAction(rs.getString(6));
                list.add(es);
            }
        } catch (SQLException e) {
            log.error("read escalation schedules", e);
        } finally {
            DefaultConnection.closeConnection(con, ps, rs);
        }
        return list;
    }
}
