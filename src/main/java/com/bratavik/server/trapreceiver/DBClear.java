package com.bratavik.server.trapreceiver;

import com.bratavik.common.util.AppUtil;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.ServerConfig;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;
import org.jboss.system.ServiceMBeanSupport;

/**
 * Clean-up of the trap receiver's server side. The web tier writes its temporary charts and
 * reports (PNG, PDF) into TEMP_CHART_PATH and hands out the bare file names. While started, the
 * service deletes the traps older than the database clear days (TrapReceiverConfig.SNMP_DAYS) at
 * once and then daily, on the server's timer.
 */
public class DBClear extends ServiceMBeanSupport implements DBClearMBean, NotificationListener {

	/**
	 * The temporary chart folder under the application server's tmp folder, ending with a
	 * separator so a file name can be appended directly. Callers create the last folder
	 * themselves when it is missing.
	 */
	public static final String TEMP_CHART_PATH = AppUtil.getAppServerHomeDirectory() + File.separator + "tmp"
			+ File.separator + "chart" + File.separator;

	private static final ObjectName TIMER = ObjectNameFactory.create("nMaster:service=RealTimer");
	private static final String TYPE = "dbclear";
	private static final long DAY = 24L * 3600 * 1000;

	private Integer _id;

	@Override
	protected void startService() throws Exception {
		getServer().addNotificationListener(TIMER, this, null, null);
		_id = (Integer) getServer().invoke(TIMER, "addNotification",
				new Object[] { TYPE, TYPE, null, new Date(), Long.valueOf(DAY) }, new String[] { String.class.getName(),
						String.class.getName(), Object.class.getName(), Date.class.getName(), "long" });
	}

	@Override
	protected void stopService() throws Exception {
		getServer().removeNotificationListener(TIMER, this);
		getServer().invoke(TIMER, "removeNotification", new Object[] { _id }, new String[] { Integer.class.getName() });
	}

	public void handleNotification(Notification notification, Object handback) {
		if (TYPE.equals(notification.getType())) {
			clearTraps();
		}
	}

	/** Deletes the traps, with their variable bindings, received more than the clear days ago. */
	private void clearTraps() {
		double before = System.currentTimeMillis()
				- DAY * Double.parseDouble(ServerConfig.getProperty(TrapReceiverConfig.SNMP_DAYS, TrapReceiverConfig.DEFAULT_DAYS));
		Connection conn = null;
		PreparedStatement ps = null;
		try {
			conn = DefaultConnection.getConnection();
			for (String table : new String[] { "fm_trap_varbind", "fm_trap" }) {
				DefaultConnection.closeStatement(ps);
				ps = conn.prepareStatement("DELETE FROM " + table + " WHERE trap_id_c < ?");
				ps.setDouble(1, before);
				ps.executeUpdate();
			}
		} catch (SQLException e) {
			log.error("clearTraps", e);
		} finally {
			DefaultConnection.closeConnection(conn, ps);
		}
	}
}
