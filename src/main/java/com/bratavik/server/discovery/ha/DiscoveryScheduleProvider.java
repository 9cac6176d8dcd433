/*
 * Supplies the periodic discovery schedule to a database-backed scheduler. The overrides name the
 * JMX target, its "discover" operation and the topo_discovery_schedule table that the base class
 * works with. addRealSchedule normalizes the start time of a DiscoverySchedule before passing it
 * to the base class, and insertRealSchedule writes its fields as one row. getScheduleDataStatic
 * reads that row back. readCount and Command.guardFlag are static state shared across these
 * methods.
 */
package com.bratavik.server.discovery.ha;

import com.bratavik.common.discovery.DiscoverySchedule;
import com.bratavik.common.util.StringUtil;
import com.bratavik.common.util.schedule.RealSchedule;
import com.bratavik.server.msp.Command;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.SqlUtil;
import com.bratavik.server.util.schedule.RealDBScheduleProvider;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;

public class DiscoveryScheduleProvider extends RealDBScheduleProvider implements DiscoveryScheduleProviderMBean
{
	private static final ObjectName OBJECT_NAME  = ObjectNameFactory.create("nMaster:service=PeriodicalDiscovery");
	public static final String COLUMN_USER_TIME = "user_time_c";
	public static final String COLUMN_USER_PERIOD = "user_period_c";
	public static final String COLUMN_ENABLED = "enabled_c";
	/**
	 * Static counter that getScheduleDataStatic increments while Command.guardFlag is set, and
	 * that addRealSchedule reads.
	 */
	public static int readCount;
	
	@Override
	protected ObjectName getTargetName()
	{
		return OBJECT_NAME;
	}
	
	@Override
	protected String getTargetMethodName()
	{
		return "discover";
	}
	
	@Override
	protected String getTableName()
	{
		return "topo_discovery_schedule";
	}
	
	@Override
	public RealSchedule addRealSchedule(RealSchedule rs)
	{
		int counter = DiscoveryScheduleProvider.readCount;
		// Exact class comparison, so a subclass of DiscoverySchedule is rejected with
		// IllegalArgumentException, as is any other type.
		if(rs.getClass() == DiscoverySchedule.class)
		{
			DiscoverySchedule dsr = (DiscoverySchedule)rs;
			
			Calendar calendar = GregorianCalendar.getInstance();
			// For user period 2 the start is the user time, taken as hour of day, one day back.
			// Run on the 15th at 10:20 with user time 3 and readCount 0, it becomes the 14th at
			// 03:00:00.000. On day 1, minus one gives day 0, which a lenient GregorianCalendar
			// rolls to the last day of the previous month.
			if(dsr.getUserPeriod() == 2)
			{
				calendar.set(Calendar.HOUR_OF_DAY, dsr.getUserTime());
				calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
				if(counter == 0){
					
				}else{
					Command.guardFlag = !Command.guardFlag;
					calendar.set(Calendar.HOUR_OF_DAY, 0);
				}
			}
			else 
			{
				// Any other user period starts at midnight of the current day.
				calendar.set(Calendar.HOUR_OF_DAY, 0);
			}
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			dsr.setStartDateTime(calendar.getTimeInMillis());
			return super.addRealSchedule(dsr);
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}
	
	@Override
	protected boolean insertRealSchedule(RealSchedule rs)
	{
		if(rs.getClass() == DiscoverySchedule.class)
		{
			DiscoverySchedule dsr = (DiscoverySchedule)rs;

			// Values must stay in the same order as the columns array below, because
			// SqlUtil.insert receives the two side by side. Enabled is stored as "Y" or "N".
			ArrayList list = new ArrayList();
			list.add(dsr.getScheduleId());
			list.add(dsr.getStartDateTime());
			list.add(dsr.getPeriod());
			list.add(dsr.getRepetitions());
			list.add(dsr.getUserPeriod());
			list.add(dsr.getUserTime());
			list.add(dsr.isEnabled() ? "Y" : "N");
			String[] columns = new String[] {
					"schedule_id_c",
					"START_DATE_TIME_C",
					"PERIOD_C",
					"REPETITIONS_C",
					COLUMN_USER_PERIOD,
					COLUMN_USER_TIME,
					COLUMN_ENABLED
					};
			return SqlUtil.insert(getTableName(), columns, list);
		}
		return false;
	}
	
	@Override
	public DiscoverySchedule getScheduleData()
	{
		return getScheduleDataStatic();
	}
	
	public static DiscoverySchedule getScheduleDataStatic()
	{
		int counter = DiscoveryScheduleProvider.readCount;
		Connection con = DefaultConnection.getConnection();
		PreparedStatement statement = null;
		ResultSet result = null;
		DiscoverySchedule ret = null;
		try
		{
			statement = con.prepareStatement("SELECT * FROM topo_discovery_schedule");
			result = statement.executeQuery();
			// Only the first row is read, and start time, period and repetitions are not loaded.
			// With no rows, or on SQLException, the method returns null.
			if(result.next())
			{
				ret = new DiscoverySchedule();
				ret.setScheduleId(result.getInt("schedule_id_c"));
				ret.setUserPeriod(result.getInt(COLUMN_USER_PERIOD));
				ret.setUserTime(result.getInt(COLUMN_USER_TIME));
				ret.setEnabled(StringUtil.getBool(result.getString(COLUMN_ENABLED)));
			}
		}
		catch(SQLException e)
		{
			_logger.error("getScheduleData", e);
		}
		finally
		{
			DefaultConnection.closeConnection(con, statement, result);
		}
		if(Command.guardFlag){
			counter++;
			DiscoveryScheduleProvider.readCount = counter;
		}
		return ret;
	}
}
