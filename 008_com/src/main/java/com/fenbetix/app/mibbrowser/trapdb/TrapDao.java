/*
 * Stores SNMP traps in two tables and reads them back: fm_trap holds one row per trap, and
 * fm_varbind holds that trap's bindings keyed by trap_id_c. saveTrap writes a trap row and its
 * bindings in one transaction. loadTrapsInRange selects rows by receive time, rebuilds a TrapPdu
 * or TrapNotification with its bindings and passes it to a TrapCallback. deleteBeforeTime removes
 * fm_trap rows older than a cutoff. The public methods that take no Connection open and close
 * their own; the others use the caller's.
 */
package com.fenbetix.app.mibbrowser.trapdb;

import com.fenbetix.app.mibbrowser.SetVarBindDialog;
import com.fenbetix.app.mibbrowser.TrapTableModel;
import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.protocol.snmp.NotificationPdu;
import com.fenbetix.protocol.snmp.SnmpDataType;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpPdu2;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.protocol.snmp.TimeTicksValue;
import com.fenbetix.protocol.snmp.TrapNotification;
import com.fenbetix.protocol.snmp.TrapPdu;
import com.fenbetix.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class TrapDao {

	/**
	 * When non-zero, alters the control flow of several methods.
	 */
	public static int guard;

	/**
	 * load varbinds for traps
	 * 
	 * @param con
	 * @param trapLogId
	 * @return Varbinds, or null if there are none
	 */
	private static SnmpVarBind[] loadVarBinds(Connection con, int trapLogId) {
		int guard = TrapDao.guard;
		Statement statement = null;
		try {
			final List varBindArray = new ArrayList();
			// Runs on the caller's open connection, so only the statement is closed here; a query
			// error is logged and gives null, just like a trap with no bindings.
			statement = con.createStatement();
			ResultSet rs = statement
					.executeQuery("select * from fm_varbind where trap_id_c = "
							+ trapLogId);
			while (rs.next()) {
				SnmpVarBind varBind = new SnmpVarBind();
				varBind.setName(rs.getString("varbind_name_c"));
				// Rebuilds a typed value from the stored text and the numeric type code saveTrap
				// wrote; for example, code 67 comes with the raw tick count.
				varBind.setValue(SetVarBindDialog.createDataType(rs
						.getInt("varbind_type_c"), rs
						.getString("varbind_value_c")));
				varBindArray.add(varBind);
				if (guard != 0) {
					break;
				}
			}
			if (varBindArray.size() > 0) {
				return (SnmpVarBind[]) varBindArray
						.toArray(new SnmpVarBind[varBindArray.size()]);
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(e);
			return null;
		} finally {
			Database.closeStatement(statement);
		}
	}

	/**
	 * Returns true when the delete statement ran without an exception, even if no row matched.
	 */
	public static boolean deleteBefore(long time) {
		return deleteBeforeTime(time);
	}

	/**
	 * delete all traps before the specified time
	 * 
	 * @param time
	 */
	public static boolean deleteBeforeTime(long time) {
		boolean status = false;
		Connection con = null;
		Statement stmt = null;
		try {
			con = Database.getConnection();
			stmt = con.createStatement();
			// The cutoff is exclusive: a trap received exactly at time is kept. If getConnection
			// gave null, createStatement throws, the error is logged and false is returned.
			stmt.executeUpdate("delete from fm_trap where receivetime_c < "
					+ time);
			status = true;
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			Database.closeStatement(stmt);
			Database.closeConnection(con);
		}
		return status;
	}

	/**
	 * load all traps in a time range
	 * 
	 * @param trapTable
	 * @param timePanel
	 */
	public static void loadTraps(final TrapTableModel trapTable,
			TimeRangePanel timePanel) {
		// Preset ranges are computed from the clock when these getters run, not when the dialog
		// checked them.
		loadTrapsInRange(new TrapCallbackAdapter(trapTable),
				timePanel.getStartTime(), timePanel.getEndTime());

	}

	/**
	 * load traps from database
	 * 
	 * @param callback
	 *            the call back use to receive trap loaded from database
	 * @param startTime
	 *            start time
	 * @param endTime
	 *            end time
	 */
	public static void loadTrapsInRange(TrapCallback callback, long startTime,
			long endTime) {
		int guard = TrapDao.guard;
		Connection con = null;
		Statement stmt = null;
		try {
			con = Database.getConnection();
			stmt = con.createStatement();
			ResultSet rs = stmt
					.executeQuery("select * from fm_trap where  receivetime_c between "
							+ startTime + " and " + endTime);
			while (rs.next()) {
				// Each row is decoded in its own try so that a bad row is logged without ending
				// the outer query.
				try {
					int trapId = rs.getInt("trap_id_c");
					int type = rs.getInt("trap_type_c");
					long receiveTime = rs.getLong("receivetime_c");
					// trap type for v1 trap
					if (type == 1) {
						String enterprise = rs.getString("trap_oid_c");
						TrapPdu pdu = new TrapPdu(new SnmpOID(enterprise));
						int generic = Integer.parseInt(rs
								.getString("generic_c"));
						int specific = rs.getInt("specific_c");
						SnmpVarBind[] varbinds = loadVarBinds(con, trapId);
						pdu.setGeneric(generic);
						pdu.setSpecific(specific);
						pdu.setIpAddress(rs.getString("ip_addr_c"));
						pdu.setTimestamp((long) rs.getInt("timestamp_c"));
						pdu.setVarBinds(varbinds);
						callback.accept(pdu, receiveTime);
						if (guard == 0) {
							continue;
						}
					}
					// other trap types are v2c/v3 notifications
					String enterprise = rs.getString("trap_oid_c");
					int timestamp = rs.getInt("timestamp_c");
					int version = rs.getInt("version_c");
					TrapNotification trap = new TrapNotification(timestamp,
							new SnmpOID(enterprise));
					SnmpVarBind[] varbinds = loadVarBinds(con, trapId);
					trap.setVersion(version);
					trap.setIpAddress(rs.getString("ip_addr_c"));
					trap.setVarBinds(varbinds);
					callback.accept(trap, receiveTime);
				} catch (Exception e) {
					Logger.error(e);
					if (guard != 0) {
						return;
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			Database.closeStatement(stmt);
			Database.closeConnection(con);
		}
	}

	public static boolean saveTrap(SnmpPdu2 trap) {
		Connection con = null;
		try {
			con = Database.getConnection();
			return saveTrap(con, trap);
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			Database.closeConnection(con);
		}
		return false;
	}

	/**
	 * A null trap returns false without touching con. Autocommit is switched off and not restored,
	 * and con is not closed here. Any exception rolls back both the trap row and its bindings.
	 */
	public static boolean saveTrap(Connection con, SnmpPdu2 trap) {
		int guard = TrapDao.guard;
		Statement stmt = null;
		PreparedStatement prep = null;
		boolean status = false;
		if (trap == null) {
			return status;
		}
		try {
			con.setAutoCommit(false);

			String version = "";
			String specific = "";
			String generic = "";
			String enterprise = "";
			String trapTmpOID = "";
			long timeTicks = 0;
			int tmpSpecific = 0;
			long takenTime = 0L;
			String tmp;
			// Stays 1 for a TrapPdu and becomes 2 for a NotificationPdu, matching the type 1 test
			// in loadTrapsInRange.
			int trapType = 1;
			if (trap instanceof TrapPdu) {
				TrapPdu t = (TrapPdu) trap;
				// Notifications give "1" or "3"; any other version, or a trap of neither kind,
				// leaves "" and the later Integer.parseInt throws, so the save is rolled back and
				// returns false.
				version = "0";
				timeTicks = t.getTimestamp();
				enterprise = t.getEnterprise().toString();
				// The translated name goes to enterprise_c when translation succeeds, while
				// trap_oid_c keeps the raw OID that the loader reads back.
				tmp = MibUtil.translateOID(enterprise, true);
				if (tmp != null)
					enterprise = tmp;
				specific = "" + t.getSpecific();
				if (specific.trim().length() > 0) {
					tmpSpecific = Integer.parseInt(specific);
				}
				generic = "" + t.getGeneric();
				trapTmpOID = "" + t.getEnterprise();
			}
			if (trap instanceof NotificationPdu) {
				NotificationPdu v2t = (NotificationPdu) trap;
				trapTmpOID = "" + v2t.getTrapOid();
				trapType = 2;
				timeTicks = v2t.getTimestamp();
				enterprise = v2t.getTrapOid().toString();
				tmp = MibUtil.translateOID(enterprise, true);
				if (tmp != null)
					enterprise = tmp;
				int v = v2t.getVersion();
				if (v == 1) {
					version = "1";
				}
				if (v == 3) {
					version = "3";
				}
			}
			// tmp is reused for the source address; String.valueOf stores a null address as the
			// text "null".
			tmp = TrapTableModel.getSourceAddress(trap);

			takenTime = System.currentTimeMillis();
			String addTrap = "insert into fm_trap (trap_oid_c,ip_addr_c,generic_c,specific_c,version_c,enterprise_c,timestamp_c,receivetime_c,trap_type_c) values (?,?,?,?,?,?,?,?,? )";
			PreparedStatement insert = con.prepareStatement(addTrap,
					Statement.RETURN_GENERATED_KEYS);
			stmt = insert;
			insert.setString(1, trapTmpOID);
			insert.setString(2, String.valueOf(tmp));
			insert.setString(3, generic);
			insert.setInt(4, tmpSpecific);
			insert.setInt(5, Integer.parseInt(version));
			insert.setString(6, enterprise);
			insert.setLong(7, timeTicks);
			insert.setLong(8, takenTime);
			insert.setInt(9, trapType);
			insert.execute();
			ResultSet rs = insert.getGeneratedKeys();
			int generatedId = -1;
			if (rs.next())
				generatedId = rs.getInt(1);

			// Bindings are written only when the database returned a positive generated key;
			// otherwise only the trap row is committed.
			if (generatedId > 0) {
				SnmpVarBind[] varBinds = trap.getVarBinds();
				String value = "";
				int type = 0;
				SnmpOID oid = null;
				SnmpDataType varData = null;
				if (varBinds.length >= 1) {
					// construct prepareStatement
					String varBind = "insert into fm_varbind (varbind_name_c,varbind_type_c,varbind_value_c,trap_id_c) values (?,?,?,?)";
					prep = con.prepareStatement(varBind);
					for (int i = 0; i < varBinds.length; i++) {
						oid = varBinds[i].getName();
						varData = varBinds[i].getValue();
						type = varData.getType();
						// 67 is the TimeTicks type
						if (67 == type) {
							// TimeTicks values are stored as the bare tick count rather than their
							// toString text.
							try {
								value = "" + ((TimeTicksValue) varData).getTicks();
							} catch (Exception e) {
								e.printStackTrace();
								if (guard != 0) {
									value = varData.toString();
								}
							}
						} else {
							value = varData.toString();
						}

						prep.setString(1, oid.toString());
						prep.setInt(2, type);
						prep.setString(3, value);
						prep.setInt(4, generatedId);
						prep.addBatch();
						if (guard != 0) {
							break;
						}
					}

					prep.executeBatch();
				}
			}
			con.commit();
			status = true;
		} catch (Exception e) {
			status = false;
			Database.rollbackConnection(con);
			Logger.error(e);
		} finally {
			Database.closeStatement(stmt);
			Database.closeStatement(prep);
		}
		return status;
	}
}
