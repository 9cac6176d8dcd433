/*
 * Stores SNMP traps and their variable bindings in the fm_trap and fm_varbind tables, and rebuilds
 * trap entries from those rows. The public methods come in pairs: the plain ones send a request
 * message through AppContext.getTrapdGUI(), while the do-prefixed ones and the TrapHandler import
 * work on the database directly. Every public database method except saveOneRecord(Connection,
 * TrapEntry) takes WatchItemStore.DB_LOCK, opens its own connection from Database and closes it in
 * finally. Reads turn each fm_trap row into a TrapEntry holding an SnmpV1Trap for type 1 or a
 * Notification2 otherwise, with bindings from getTrapVarBinds.
 */
package com.fenbetix.app.mibbrowser.timepicker;

import com.fenbetix.app.mibbrowser.SetValuesDialog;
import com.fenbetix.app.mibbrowser.TrapEntry;
import com.fenbetix.app.mibbrowser.TrapManager;
import com.fenbetix.app.mibbrowser.TrapTableModel;
import com.fenbetix.app.mibbrowser.AppContext;
import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;
import com.fenbetix.app.mibbrowser.trap.CancelManager;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.TimeTicks;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.Notification2;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.server.TimeSpanMessage;
import com.fenbetix.server.TrapAcknowledge;
import com.fenbetix.server.TrapActionMessage;
import com.fenbetix.util.Logger2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class TrapStore
{

	/**
	 * Action names accepted by doApplyTrapAction; isTrapAction rejects any other string.
	 */
	public final static String ACTION_ACK = "ACK";

	public final static String ACTION_UNACK = "UNACK";

	public final static String ACTION_CLEAR = "CLEAR";

	public final static String ACTION_DELETE = "DELETE";

	/**
	 * Loads all bindings stored for trapId and turns each row's type code and text back into an
	 * SnmpValue via SetValuesDialog.translate. It returns null rather than an empty array when
	 * there are no rows or the query fails, and it closes only its statement, leaving the caller's
	 * connection open.
	 */
	private static VarBind[] getTrapVarBinds( Connection conn, int trapId )
	{
		Statement stmt = null;
		try
		{
			List varBinds = new ArrayList();
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery("select * from fm_varbind where trap_id_c = "+trapId);
			while ( rs.next() )
			{
				VarBind varBind = new VarBind();
				varBind.setName(rs.getString("varbind_name_c"));
				SnmpValue snmpValue = SetValuesDialog.translate(rs.getInt("varbind_type_c"),rs.getString("varbind_value_c"));
				varBind.setValue(snmpValue);
				varBinds.add(varBind);
			}

			return varBinds.size() > 0 ? (VarBind[])varBinds.toArray(new VarBind[varBinds.size()]) : null ;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Logger2.error(e);
		}
		finally
		{
			Database.closeStatement(stmt);
		}

		return null;
	}

	/**
	 * Only queues the purge request, so the result is always true and says nothing about whether
	 * any rows were deleted.
	 */
	public static boolean deleteTrapsRecordBeforeTime( long timestamp )
	{
		// request type 7: purge traps received before the given time
		AppContext.getTrapdGUI().send(new TimeSpanMessage(timestamp, 0L, (byte) 7));
		return true;

	}

	/**
	 * Deletes every fm_trap row whose receivetime_c, stored as epoch milliseconds by
	 * saveOneRecord, is strictly below timestamp; any exception gives false.
	 */
	public static boolean doDeleteTrapsRecordBeforeTime( long timestamp )
	{
		boolean ret = false;
		synchronized (WatchItemStore.DB_LOCK)
		{
			Connection conn = null;
			Statement stmt = null;
			try
			{
				conn = Database.getConnection();
				stmt = conn.createStatement();
				stmt.executeUpdate("delete from fm_trap where receivetime_c < "+timestamp);

				ret = true;

			}
			catch (Exception e)
			{
				Logger2.error(e);
			}
			finally
			{
				Database.closeStatement(stmt);
				Database.closeConnection(conn);
			}
		}
		return ret;

	}

	public static void importDataToTrapTable( TrapTableModel model, TimeRangePanel timeRangePanel )
	{
		// request type 6: load traps of the given time range
		AppContext.getTrapdGUI().send(new TimeSpanMessage(timeRangePanel.getFrom(), timeRangePanel.getTo(), (byte) 6));
	}

	/**
	 * Hands every uncleared trap whose receive time lies in from..to, both ends inclusive as in
	 * SQL BETWEEN, to trapHandler one row at a time instead of building a list.
	 */
	public static void importDataToTrapTable( TrapHandler trapHandler, long from, long to )
	{
		synchronized (WatchItemStore.DB_LOCK)
		{
			Connection conn = null;
			Statement stmt = null;
			try
			{
				conn = Database.getConnection();
				stmt = conn.createStatement();
				String SQL = "select * from fm_trap where receivetime_c between "
						+ from + " and " + to + " and clearing_c = 'N'";
				ResultSet rs = stmt.executeQuery(SQL);
				TrapEntry te;
				while (rs.next())
				{
					// The per-row catch logs a row that fails to convert and skips it, so later
					// rows are still delivered.
					try
					{
						long id = rs.getInt("trap_id_c");

						int type = rs.getInt("trap_type_c");
						long receiveTime = rs.getLong("receivetime_c");
						te = new TrapEntry(null);
						te.setTime(new Date(receiveTime));
						te.setSeverity(rs.getInt("severity_c"));
						te.setTrapId((int) id);
						boolean isAck = false;
						String ack = rs.getString("acked_c");
						// "1" or a case-insensitive "Y" counts as acknowledged, so "y" gives true,
						// while null, "N" or any other value leaves it false.
						if ("1".equals(ack) || "Y".equalsIgnoreCase(ack))
						{
							isAck = true;
						}
						te.setAcknowledged(isAck);
						PduBase trap = null;
						// Type 1 rows become SNMPv1 traps; any other type, including the 2 that
						// saveOneRecord writes for v2 notifications, is read as a Notification2.
						if (type == 1)
						{
							String enterprise = rs.getString("trap_oid_c");
							Oid eid = new Oid(enterprise);
							trap = new SnmpV1Trap(eid);

							// generic_c is read as text and parsed, so a null or non-numeric value
							// throws and the row is skipped.
							int generic = Integer.parseInt(rs
									.getString("generic_c"));
							int specific = rs.getInt("specific_c");
							VarBind[] varBinds = getTrapVarBinds(conn, (int) id);
							((SnmpV1Trap) trap).setGeneric(generic);
							((SnmpV1Trap) trap).setSpecific(specific);
							((SnmpV1Trap) trap).setIpAddress(rs
									.getString("ip_addr_c"));
							((SnmpV1Trap) trap).setTimestamp(rs
									.getLong("timestamp_c"));
							((SnmpV1Trap) trap).setVarBinds(varBinds);
							te.setIpAddress(((SnmpV1Trap) trap).getIpAddress()
									.toString());
							te.setTrap(trap);
							trapHandler.handleTrap(te, receiveTime);

						} else
						{

							String enterprise = rs.getString("trap_oid_c");
							long timeTick = rs.getLong("timestamp_c");
							int version = rs.getInt("version_c");
							Oid eid = new Oid(enterprise);
							trap = new Notification2(timeTick, eid);
							VarBind[] varBinds = getTrapVarBinds(conn, (int) id);
							((Notification2) trap).setVersion(version);
							((Notification2) trap).setIpAddress(rs
									.getString("ip_addr_c"));
							((Notification2) trap).setVarBinds(varBinds);
							te.setIpAddress(((Notification2) trap)
									.getSourceAddress());
							te.setTrap(trap);
							trapHandler.handleTrap(te, receiveTime);

						}

					}
					catch (Exception e)
					{
						Logger2.error(e);
					}
				}
			}
			catch (Exception ex)
			{
				Logger2.error(ex);
			}
			finally
			{
				Database.closeStatement(stmt);
				Database.closeConnection(conn);
			}

		}
	}

	/**
	 * Returns the uncleared trap with this id, or null when no row matches, the trap has been
	 * cleared, or the read fails.
	 */
	public static TrapEntry doGetTrap( int trapId ) {
		TrapEntry trap = null;
		synchronized (WatchItemStore.DB_LOCK) {
			Connection conn = null;
			PreparedStatement stmt = null;
			ResultSet rs = null;
			try {
				conn = Database.getConnection();
				stmt = conn.prepareStatement("select * from fm_trap where trap_id_c = ? and clearing_c = 'N'");
				stmt.setInt(1, trapId);
				rs = stmt.executeQuery();
				if(rs.next()) {
					trap = readTrapObject(conn, rs);
				}
			} catch (Exception e) {
				Logger2.error(e);
			} finally {
				try {
					if(rs != null) {
						rs.close();
					}
				} catch (Exception e) {
				}
				Database.closeStatement(stmt);
				Database.closeConnection(conn);
			}
		}
		return trap;
	}
	/**
	 * Uses the same column mapping as the range import, but fetches bindings before checking the
	 * type, and lets exceptions reach the caller.
	 */
	private static TrapEntry readTrapObject( Connection conn, ResultSet rs ) throws Exception {
		int rsTrapId = rs.getInt("trap_id_c");
		int type = rs.getInt("trap_type_c");
		long receiveTime = rs.getLong("receivetime_c");
		TrapEntry trapEntry = new TrapEntry(null);
		trapEntry.setTime(new Date(receiveTime));
		trapEntry.setSeverity(rs.getInt("severity_c"));
		trapEntry.setTrapId(rsTrapId);
		boolean isAck = false;
		String ack = rs.getString("acked_c");
		if ("1".equals(ack) || "Y".equalsIgnoreCase(ack)) {
			isAck = true;
		}
		trapEntry.setAcknowledged(isAck);
		String oidStr = rs.getString("trap_oid_c");
		Oid oid = new Oid(oidStr);
		VarBind[] varBinds = getTrapVarBinds(conn, rsTrapId);
		if (type == 1) {
			PduBase trap = new SnmpV1Trap(oid);
			((SnmpV1Trap) trap).setGeneric(Integer.parseInt(rs.getString("generic_c")));
			((SnmpV1Trap) trap).setSpecific(rs.getInt("specific_c"));
			((SnmpV1Trap) trap).setIpAddress(rs.getString("ip_addr_c"));
			((SnmpV1Trap) trap).setTimestamp(rs.getLong("timestamp_c"));
			((SnmpV1Trap) trap).setVarBinds(varBinds);
			trapEntry.setIpAddress(((SnmpV1Trap) trap).getIpAddress().toString());
			trapEntry.setTrap(trap);
		} else {
			PduBase trap = new Notification2(rs.getLong("timestamp_c"), oid);
			((Notification2) trap).setVersion(rs.getInt("version_c"));
			((Notification2) trap).setIpAddress(rs.getString("ip_addr_c"));
			((Notification2) trap).setVarBinds(varBinds);
			trapEntry.setIpAddress(((Notification2) trap).getSourceAddress());
			trapEntry.setTrap(trap);
		}
		return trapEntry;
	}

	/**
	 * Runs the connection-taking overload on a fresh connection under DB_LOCK; a failure to open
	 * the connection gives false.
	 */
	public static boolean saveOneRecord( TrapEntry trapEntry )
	{
		synchronized (WatchItemStore.DB_LOCK)
		{

			Connection conn = null;
			try
			{
				conn = Database.getConnection();
				return saveOneRecord(conn, trapEntry);
			}
			catch (Exception e)
			{
				Logger2.error(e);
			}
			finally
			{
				Database.closeConnection(conn);
			}

		}
		return false;

	}

	/**
	 * Inserts the trap row and its bindings as one transaction on the caller's connection, with
	 * receivetime_c set to the current time and acked_c to 'N', then writes the generated id into
	 * trapEntry. An entry with no trap stores nothing and returns false.
	 */
	public static boolean saveOneRecord( Connection con, TrapEntry trapEntry )
	{
		boolean ret = false;
		PreparedStatement stmt = null;

		PreparedStatement vbStmt = null;
		PduBase trap = trapEntry.getTrap();
		if (trap != null)
		{
			long id = -1;

			try
			{
				// With autocommit off, the trap row and its binding rows commit or roll back
				// together; the connection is left in that mode afterwards.
				con.setAutoCommit(false);
				String trapOid = "";
				String generic = "";
				String enterprise = "";
				long tstamp = 0;
				String ipAddr = "";
				String version = "";
				int specific = 0;
				long receivetime = System.currentTimeMillis();
				int type = 1;
				int severity = trapEntry.getSeverity();

				if (trap instanceof SnmpV1Trap)
				{
					SnmpV1Trap v1Trap = (SnmpV1Trap) trap;
					version = "0";
					tstamp = v1Trap.getTimestamp();
					enterprise = v1Trap.getEnterprise().toString();
					// When the MIB resolves the OID, enterprise_c stores the translated name,
					// while trap_oid_c keeps the numeric form.
					String name = MibLoader.translateOID(enterprise, true);
					if (name != null)
					{
						enterprise = name;
					}
					String specificText = v1Trap.getSpecific() + "";

					if (specificText.trim().length() > 0)
					{
						specific = Integer.parseInt(specificText);
					}
					generic = v1Trap.getGeneric() + "";
					trapOid = v1Trap.getEnterprise() + "";
				}
				else if (trap instanceof TrapV2PDU)
				{
					type = 2;
					TrapV2PDU v2Trap = (TrapV2PDU) trap;
					trapOid = v2Trap.getSnmpTrapOID() + "";
					tstamp = v2Trap.getSysUpTime();
					enterprise = v2Trap.getSnmpTrapOID().toString();
					String name = MibLoader.translateOID(enterprise, true);
					if (name != null)
					{
						enterprise = name;
					}
					// version stays empty unless the v2 version is 1 or 3, and it also stays empty
					// for traps of neither class. Integer.parseInt at the insert then throws, so
					// such a trap is rolled back and false is returned.
					int ver = v2Trap.getVersion();
					if (ver == 1)
					{
						version = "1";
					}

					if (ver == 3)
					{
						version = "3";
					}
				}

				ipAddr = TrapTableModel.getIpAddress(trap);
				stmt = con.prepareStatement(
						"insert into fm_trap (trap_oid_c,ip_addr_c,generic_c,specific_c,version_c,enterprise_c,timestamp_c,receivetime_c,trap_type_c, severity_c, acked_c) values (?,?,?,?,?,?,?,?,?,?,'N')",
						Statement.RETURN_GENERATED_KEYS);
				stmt.setString(1, trapOid);
				stmt.setString(2, ipAddr);
				stmt.setString(3, generic);
				stmt.setInt(4, specific);
				stmt.setInt(5, Integer.parseInt(version));
				stmt.setString(6, enterprise);
				stmt.setLong(7, tstamp);
				stmt.setLong(8, receivetime);
				stmt.setInt(9, type);
				stmt.setInt(10, severity);
				stmt.execute();
				// If the driver returns no key, id stays -1: the bindings are skipped, the bare
				// trap row is still committed, and the entry gets id -1.
				ResultSet rs = stmt.getGeneratedKeys();
				if (rs.next())
				{
					id = rs.getInt(1);
				}

				if (id > 0)
				{
					VarBind[] varBinds = trap.getVarBinds();
					int vType = -1;
					String strValue = "";
					// Bindings go in one batch, each tied to the new id; an empty array adds no
					// rows.
					if (varBinds.length >= 1)
					{
						vbStmt = con
						.prepareStatement("insert into fm_varbind (varbind_name_c,varbind_type_c,varbind_value_c,trap_id_c) values (?,?,?,?)");
						for (int j = 0; j < varBinds.length; j++)
						{
							Oid oid = varBinds[j].getName();
							SnmpValue value = varBinds[j].getValue();
							vType = value.getType();
							// type 67: time ticks are stored as their raw value
							if (67 == vType)
							{
								try
								{
									strValue = ((TimeTicks) value)
											.getValue()
											+ "";
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							} else
							{
								strValue = value.toString();
							}
							vbStmt.setString(1, oid.toString());

							vbStmt.setInt(2, vType);
							vbStmt.setString(3, strValue);
							vbStmt.setInt(4, (int) id);
							vbStmt.addBatch();
						}
						vbStmt.executeBatch();
					}
				}

				con.commit();
				trapEntry.setTrapId((int) id);
				ret = true;

			}
			catch (Exception e)
			{
				// Any failure rolls back both the trap row and its bindings and leaves the entry's
				// id unchanged.
				Database.rollabackConnection(con);
				Logger2.error(e);
			}
			finally
			{
				// Only the statements are closed here; the connection belongs to the caller and
				// stays open.
				Database.closeStatement(stmt);
				Database.closeStatement(vbStmt);
			}
		}
		return ret;
	}

	/**
	 * Sends an acknowledge request for the trap to the trap daemon.
	 */
	public static boolean updateAcknowledged( int trapId, final boolean ack ) {
		// An id of zero or below, or a missing trap manager, gives false without sending anything;
		// true only means the message was handed to send.
		if ( trapId > 0)
		{
			TrapManager trapActionManager = AppContext.getTrapdGUI();
			if(trapActionManager == null){
				return false;
			}
			try
			{
				trapActionManager.send( new TrapAcknowledge( trapId, ack));
				return true;
			}
			catch (Exception e)
			{
				Logger2.error( e);
			}
			return false;
		}
		return false;
	}

	/**
	 * Goes through the ACK/UNACK path of doApplyTrapAction for a single id, so the same existence
	 * checks, lock and transaction apply.
	 */
	public static boolean doUpdateAcknowledged( int trapId, final boolean ack )
	{
		return doApplyTrapAction( new int[]{trapId}, ack ? ACTION_ACK : ACTION_UNACK);
	}

	/**
	 * Sends a trap action request to the trap daemon.
	 */
	public static boolean applyTrapAction( int[] trapIds, final String action ) {
		// Only 1 to 5000 ids are sent; null, empty or longer arrays give false. The action string
		// is not checked here, only in doApplyTrapAction.
		if (trapIds == null || trapIds.length == 0 || trapIds.length > 5000) {
			return false;
		}
		TrapManager trapActionManager = AppContext.getTrapdGUI();
		if(trapActionManager == null){
			return false;
		}
		try {
			trapActionManager.send( new TrapActionMessage( action, trapIds));
			return true;
		} catch (Exception e) {
			Logger2.error( e);
		}
		return false;
	}
	/**
	 * Applies the action to the given traps in the database.
	 */
	public static boolean doApplyTrapAction( int[] trapIds, final String action )
	{
		// Applies the same 1 to 5000 bound as applyTrapAction before any database work.
		if (trapIds == null || trapIds.length == 0 || trapIds.length > 5000)
		{
			return false;
		}

		if (!isTrapAction(action))
		{
			return false;
		}

		boolean ret = false;
		synchronized (WatchItemStore.DB_LOCK)
		{
			Connection conn = null;
			PreparedStatement pstmt = null;
			PreparedStatement ustmt = null;
			try
			{
				conn = Database.getConnection();
				conn.setAutoCommit(false);
				// All ids are checked inside the same transaction before anything changes, so one
				// missing, cleared, non-positive or repeated id aborts the whole request. For
				// example, {5, 5} fails with "Invalid trap id".
				pstmt = conn.prepareStatement("select trap_id_c from fm_trap where trap_id_c = ? and clearing_c = 'N'");
				HashSet hs = new HashSet();
				for (int i = 0; i < trapIds.length; i++)
				{
					// ids must be positive and unique
					if (trapIds[i] > 0 && hs.add(new Integer(trapIds[i])))
					{
						pstmt.setInt(1, trapIds[i]);
						ResultSet rs = pstmt.executeQuery();
						boolean found = rs.next();
						rs.close();
						if (!found)
						{
							throw new Exception("Trap not found: " + trapIds[i]);
						}
					}
					else
					{
						throw new Exception("Invalid trap id");
					}
				}
				// A single timestamp is shared by every row, so one batch records one ack or clear
				// time.
				Timestamp timeNow = new Timestamp(System.currentTimeMillis());
				if (ACTION_ACK.equals(action) || ACTION_UNACK.equals(action))
				{
					// ack or unack
					ustmt = conn.prepareStatement("update fm_trap set acked_c = ?, ack_time_c = ? where trap_id_c = ?");
					for (int i = 0; i < trapIds.length; i++)
					{
						// UNACK writes 'N' and sets ack_time_c to NULL.
						ustmt.setString(1, ACTION_ACK.equals(action) ? "Y" : "N");
						if (ACTION_ACK.equals(action))
						{
							ustmt.setTimestamp(2, timeNow);
						}
						else
						{
							ustmt.setNull(2, Types.TIMESTAMP);
						}
						ustmt.setInt(3, trapIds[i]);
						ustmt.addBatch();
					}
				}
				else if (ACTION_CLEAR.equals(action))
				{
					// clear
					ustmt = conn
					.prepareStatement("update fm_trap set clearing_c = 'Y', clear_time_c = ? where trap_id_c = ?");
					for (int i = 0; i < trapIds.length; i++)
					{
						ustmt.setTimestamp(1, timeNow);
						ustmt.setInt(2, trapIds[i]);
						ustmt.addBatch();
					}
				}
				else
				{
					// delete
					ustmt = conn
					.prepareStatement("delete from fm_trap where trap_id_c = ?");
					// Only DELETE reaches this branch, because isTrapAction has already rejected
					// every other string.
					for (int i = 0; i < trapIds.length; i++)
					{
						ustmt.setInt(1, trapIds[i]);
						ustmt.addBatch();
					}
				}

				// A count of 0 for any id means that row was not changed, and the throw rolls back
				// the whole batch; drivers that report Statement.SUCCESS_NO_INFO (-2) pass this
				// check.
				int[] rets = ustmt.executeBatch();
				for (int i = 0; i < rets.length; i++)
				{
					if (rets[i] == 0)
					{
						// no row was affected
						throw new Exception("Trap action did not update a row");
					}
				}
				conn.commit();

				// Cancellations run only for ACK and CLEAR, and only after the commit, so an
				// exception here returns false without undoing the committed change.
				if (ACTION_ACK.equals(action) || ACTION_CLEAR.equals(action))
				{
					for (int i = 0; i < trapIds.length; i++)
					{
						CancelManager.getInstance().cancelByTrap(trapIds[i]);
					}
				}
				ret = true;

			}
			catch (Exception e)
			{
				Database.rollabackConnection(conn);
				Logger2.error(e);
			}
			finally
			{
				Database.closeStatement(pstmt);
				Database.closeStatement(ustmt);
				Database.closeConnection(conn);
			}
		}
		return ret;
	}

	private static boolean isTrapAction( String action ) {
		return ACTION_ACK.equals(action) || ACTION_UNACK.equals(action) || ACTION_CLEAR.equals(action)
		|| ACTION_DELETE.equals(action);
	}
	/**
	 * getFlag reads this value, and isDisabled returns its negation.
	 */
	private static boolean flag = false;
	static {
		// flag starts false, so isDisabled is true when the class loads and this initializer
		// always sets flag to true.
		if (isDisabled()) {
			setFlag(true);
		}
	}
	public static void setFlag(boolean b) {
		flag = b;
	}

	public static boolean getFlag() {
		return flag;
	}

	public static boolean isDisabled() {
		return !getFlag();
	}

}
