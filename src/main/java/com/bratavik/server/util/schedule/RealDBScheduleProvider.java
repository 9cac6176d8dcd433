package com.bratavik.server.util.schedule;

import com.bratavik.common.util.schedule.RealSchedule;
import com.bratavik.server.util.BootFinder;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.SqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.management.InstanceNotFoundException;
import javax.management.JMException;
import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.jboss.logging.Logger;
import org.jboss.mx.util.ObjectNameFactory;
import org.jboss.varia.scheduler.AbstractScheduleProvider;

/**
 * Base class for schedule providers that reads schedule data from database and
 * creates a schedule in <i>org.jboss.varia.scheduler.Scheduler</i> for each row.
 * <p>
 * The table must atleast contain the following columns:
 * <ol>
 * <li>schedule_id_c
 * <li>start_date_time_c
 * <li>period_c
 * <li>repetitions_c
 * </ol>
 * The table must have a number of extra columns, that
 * are needed to perform a scheduled task.
 *
 */
public abstract class RealDBScheduleProvider extends AbstractScheduleProvider
        implements RealDBScheduleProviderMBean {

    protected static final Logger _logger = Logger.getLogger(RealDBScheduleProvider.class.getName());

    /**
     * This is static and shared by all providers. In this class it is assigned only when
     * addRealSchedule fails, so a later success leaves the old message in place.
     */
    protected static String _errorMessage = "";

    private static final String SCHEDULE_ID_ATTRIBUTE_NAME = "ID";
    /**
     * The "ID" entry asks the scheduler to pass the schedule's id as the target method's only
     * argument.
     */
    private static final String[] METHOD_SIGNATURE = new String[]{SCHEDULE_ID_ATTRIBUTE_NAME};

    /**
     * Because this field is static, it is shared by every provider instance. The last call to
     * setScheduleManagerName sets it.
     */
    private static ObjectName _scheduleManager;
    private List _idList = new ArrayList();
    public static final String COLUMN_SCHEDULE_ID = "schedule_id_c";
    public static final String COLUMN_START_DATE_TIME = "START_DATE_TIME_C";
    public static final String COLUMN_PERIOD = "PERIOD_C";
    public static final String COLUMN_REPETITIONS = "REPETITIONS_C";
    public static int stopRequested = 0;

    @Override
    public void setScheduleManagerName(String serviceName)
            throws MalformedObjectNameException {
        super.setScheduleManagerName(serviceName);
        _scheduleManager = ObjectNameFactory.create(serviceName);
    }

    @Override
    protected void startService() throws Exception {
        // The provider runs as an HA singleton unless the server runs alone.
        setHASingleton(!BootFinder.isSingleServer());
        super.startService();
    }

    /**
     * Starts providing by retrieving a list of schedule info from database and
     * schedule them in <i>org.jboss.varia.scheduler.Scheduler</i>.
	 */
    @Override
    public void startProviding() throws Exception {
        // stopRequested is read once at the start. If it is non-zero, only the first row is
        // scheduled and the loop then stops.
        int stpReq = stopRequested;
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = DefaultConnection.getConnection();
            stmt = conn.prepareStatement(getSelectSql());
            ResultSet resSet = stmt.executeQuery();
            while (resSet.next()) {
                // Each row's id is sent to the schedule manager before its schedule is added. JDBC
                // column labels are case-insensitive, so this matches schedule_id_c.
                int id = resSet.getInt("SCHEDULE_ID_C");
                notifyProvidedId(id);
                Date startTime = resolveStartDate(resSet.getLong(COLUMN_START_DATE_TIME));
                int scheduleId = addSchedule(getTargetName(), getTargetMethodName(), METHOD_SIGNATURE,
                        startTime, readPeriod(resSet), resSet.getInt(COLUMN_REPETITIONS));
                _idList.add(scheduleId);
                if (stpReq != 0) {
                    break;
                }
            }
            // The following are the most probably exceptions that can be thrown
            // during the process. Other kinds of exceptions (runtime exceptions
            // especially) are not expected.
        } catch (SQLException e) {
            log.error(e);
        } catch (JMException e) {
            log.error(e);
        } catch (Exception e) {
            log.error("Start providing ", e);
        } finally {
            // closes the connection and the statement.
            DefaultConnection.closeConnection(conn, stmt);
        }
    }
    /**
     * Returns the name of the table from which the schedules are read.
	 */
    protected abstract String getTableName();

    /**
     * Target of the call-back is an MBean. This returns the MBean's object name.
	 */
    protected abstract ObjectName getTargetName();

    /**
     * Returns the name of the method to be executed at schedule.
	 */
    protected abstract String getTargetMethodName();

    /**
     * Returns the SELECT sql statement that reads the schedules.
	 */
    protected String getSelectSql() {
        StringBuilder sqlStmt = new StringBuilder(200);
        sqlStmt.append("SELECT ").append("SCHEDULE_ID_C").append(", ")
                .append(COLUMN_START_DATE_TIME).append(", ").append(COLUMN_PERIOD)
                .append(", ").append(COLUMN_REPETITIONS).
                append(" FROM ").append(getTableName());
        return sqlStmt.toString();
    }

    /**
     * Reads the period information from row.
     * The default implementation treats period_c column as a long value.
     * Override this method if you want a different implementation.
	 */
    protected long readPeriod(ResultSet row) throws SQLException {
        // This hook is used for rows read at startup, while getSchedulePeriod is used for
        // schedules added at runtime.
        return row.getLong(COLUMN_PERIOD);
    }

    /**
     * Resolves the start date of a schedule.
     * When startDateTime in db is 0, this returns one second from now instead.
	 */
    private Date resolveStartDate(long startDateTime) {
        // A value of 0 means start almost immediately. For example, a current time of 1,000,000 ms
        // gives a start of 1,001,000 ms.
        return (startDateTime == 0) ? new Date(new Date().getTime() + 1000) : new Date(startDateTime);
    }

    /**
     * Notifies the schedule manager about the id of the schedule that will
     * be provided with this monitoring service.
	 */
    private void notifyProvidedId(int providedId) throws JMException {

        // setProvidedId is the manager's write-only attribute ProvidedId.
        server.setAttribute(_scheduleManager, new javax.management.Attribute("ProvidedId", providedId));
    }

    /**
     * @see RealDBScheduleProviderMBean#addRealSchedule
     */
    @Override
    public RealSchedule addRealSchedule(RealSchedule rs) {
        int monitorId = -1;
        try {
            scheduleRealSchedule(rs);
            if (insertRealSchedule(rs)) {
                log.info("Successfully added a monitor.");
                monitorId = rs.getScheduleId();
                log.info("New monitor ID:" + monitorId);
            }
        } catch (JMException e) {
            log.error("jmexception", e);
            _errorMessage = e.getMessage();
        } catch (SQLException e) {
            log.error("sqlexception during addRealSchedule call", e);
            // For SQL errors the class name is stored, not the message.
            _errorMessage = e.getClass().toString();
        } catch (Exception e) {
            log.error("Add schedule ", e);
            _errorMessage = e.getMessage();
        }
        // An exception might have prevented scheduleId from being updated.
        if (monitorId == -1) {
            log.info("Monitor ID is -1. To remove it");
            removeRealSchedule(rs.getScheduleId());
            rs.setScheduleId(monitorId);
        }
        return rs;
    }

    /**
     * This method and unscheduleById are synchronized on the instance, so their changes to the
     * ArrayList _idList do not interleave.
     */
    private synchronized void scheduleRealSchedule(RealSchedule rs) throws javax.management.JMException {
        Date startTime = resolveStartDate(rs.getStartDateTime());
        int repetitions = rs.getRepetitions();
        // -1 means there is no prior id, so the schedule manager is not notified.
        if (rs.getScheduleId() != -1) {
            notifyProvidedId(rs.getScheduleId());
        }
        int scheduleId = addSchedule(getTargetName(), getTargetMethodName(),
                METHOD_SIGNATURE, startTime, getSchedulePeriod(rs), repetitions);
        _idList.add(scheduleId);
        // update rs with the schedule id
        rs.setScheduleId(scheduleId);
    }

    /**
     * Returns the period that will be registred in the scheduler.
     * If a constant value is to used, override this method.
     *
     * @param rs An instance of real schedule.
     * @return The period to represent the frequency of checks.
	 */
    protected long getSchedulePeriod(RealSchedule rs) {
        return rs.getPeriod();
    }

    /**
     * Creates a new record in the database.
     *
     * @return True if successful, false otherwise
     * @throws SQLException
	 */
    protected abstract boolean insertRealSchedule(RealSchedule realSchedule) throws SQLException;

    /**
     * @see com.bratavik.server.util.schedule.RealDBScheduleProviderMBean#removeRealSchedule
     */
    @Override
    public boolean removeRealSchedule(int id) {
        boolean result = false;
        try {
            // The database row is deleted first. The scheduler entry is dropped only when that
            // deletion reports success.
            if (deleteScheduleRow(id)) {
                unscheduleById(id);
                result = true;
            }
        } catch (SQLException e) {
            log.error(e);
        } catch (JMException e) {
            log.error(e);
        } catch (Exception e) {
            log.error("Remove schedule ", e);
        }
        return result;
    }

    /**
     * Deletes a schedule's record from the table.
     *
     * @param id The schedule's id
     * @return true if successfull, false otherwise
     * @throws SQLException
	 */
    protected boolean deleteScheduleRow(int id) throws SQLException{
        // The result of the delete is not checked, so this reports true unless an SQLException is
        // thrown.
        SqlUtil.delete(getTableName(),COLUMN_SCHEDULE_ID,id);
        return true;
    }

    /**
     * removes the schedule represented by <i>id</i> from <i>org.jboss.varia.scheduler.Scheduler</i>.
     *
	 */
    protected synchronized void unscheduleById(int id) throws javax.management.JMException {
        super.removeSchedule(id);
        // Boxing makes this call List.remove(Object), which removes the id value. An int argument
        // would remove by index instead.
        _idList.remove(Integer.valueOf(id));
    }

    /**
     * @see com.bratavik.server.util.schedule.RealDBScheduleProviderMBean#modifyRealSchedule
     */
    @Override
    public boolean modifyRealSchedule(RealSchedule rs) {
        // Modifying means removing and then re-adding. If removal fails, nothing is added. On
        // success, rs carries the new scheduler id.
        if (!removeRealSchedule(rs.getScheduleId())) {
            return false;
        }
        rs = addRealSchedule(rs);
        if (rs.getScheduleId() == -1) {
            return false;
        }
        return true;
    }

    /**
     * A service operation to tell the schedule provider to stop providing
     * all schedules it has registered with the schedule manager.
	 */
    public void stopProviding() {
        // As in startProviding, a non-zero stopRequested limits this to the first registered id.
        int stpReq = stopRequested;
        // First we stop all of our services
        log.info("Stopping Schedule Provider...");
        Integer id;
        // Only the scheduler entries are removed here; _idList keeps its ids.
        for (int i = 0, l = _idList.size(); i < l; i++) {
            id = (Integer) _idList.get(i);
            try {
                removeSchedule(id);
            } catch (JMException e) {
                log.error("Could not remove Schedule in stop providing", e);
            }
            if (stpReq != 0) {
                break;
            }
        }
    }

    /**
     * Retrives the error message generated during the last schedule add, remove or modify operation.
	 */
    @Override
    public String getErrorMessage() {
        return _errorMessage;
    }


}
