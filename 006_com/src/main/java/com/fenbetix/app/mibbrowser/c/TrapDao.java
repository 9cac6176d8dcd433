/*
 * Persists SNMP traps in the embedded database and reads them back. Each trap becomes one fm_trap
 * row plus one fm_varbind row per variable binding, linked by the trap's generated key in
 * trap_id_c. The save methods write those rows in one transaction per trap. Import reads fm_trap
 * rows in a receive-time range and rebuilds PDU objects with their bindings into a TrapTableModel,
 * and delete removes fm_trap rows older than a given time. Connections come from DbConnections,
 * and failures are logged and show up as a false result or an incomplete table.
 */
package com.fenbetix.app.mibbrowser.c;

import com.fenbetix.app.mibbrowser.ParentFrame;
import com.fenbetix.app.mibbrowser.TrapTableModel;
import com.fenbetix.c.a.GenericTrapPdu;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.TimeTicks;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.Logger2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * 有关TRAP表的操作和相关VARBIND表的操作<br>
 * 实现TRAP的保存功能,导入功能,删除功能<br>
 * 
 */
public class TrapDao {
	/**
	 * 查询所有的VARBIND <br>
	 * 并把记录保存到一个VARBIND数组中
	 * 
	 * @param conn
	 *            数据库连接
	 * @param id
	 *            TRAP记录的主键
	 * @return VARBIND数组，没有记录或出错时为null
	 */
	private static VarBind[] loadVarBinds(Connection conn, int id) {
		Statement stmt = null;
		try {
			ArrayList<VarBind> varbindList = new ArrayList<VarBind>();
			stmt = conn.createStatement();

			// This uses the caller's connection while the caller's outer trap result set is still
			// open, and it closes only its own statement, never the connection.
			ResultSet rs = stmt
					.executeQuery("select * from fm_varbind where trap_id_c = "
							+ id);
			while (rs.next()) {
				VarBind vb = new VarBind();
				vb.setName(rs.getString("varbind_name_c"));
				// ParentFrame.translate turns the stored type code and text, as saveOneRecord
				// wrote them, back into a value object.
				vb.setValue(ParentFrame.translate(rs.getInt("varbind_type_c"),
						rs.getString("varbind_value_c")));
				varbindList.add(vb);
			}
			// An empty result gives null, not an empty array, so the rebuilt PDU then gets null
			// bindings.
			if (varbindList.size() > 0) {
				return varbindList.toArray(new VarBind[varbindList.size()]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.error(e);
		} finally {
			DbConnections.closeStatement(stmt);
		}

		return null;
	}

	/**
	 * 删除某个时刻往前的所有数据
	 * 
	 * @param beforeTime
	 *            时间点（毫秒）
	 * @return 是否删除成功
	 */
	public static boolean deleteTrapsRecordBeforeTime(long beforeTime) {
		boolean isSuc = false;
		Connection conn = null;
		Statement stmt = null;
		try {
			conn = DbConnections.getConnection();
			stmt = conn.createStatement();
			// Only fm_trap is touched by this statement.
			stmt.executeUpdate("delete from fm_trap where receivetime_c < "
					+ beforeTime);
			// Success means no exception was thrown, not that rows were removed, so zero matches
			// still returns true. A null connection fails at createStatement, and the method
			// returns false.
			isSuc = true;
		} catch (Exception e) {
			Logger2.error(e);
		} finally {
			DbConnections.closeStatement(stmt);
			DbConnections.closeConnection(conn);
		}
		return isSuc;
	}

	/**
	 * 查询并载入数据库中指定时间范围内的陷阱到TrapTableModel中
	 * */
	public static void importDataToTrapTable(TrapTableModel trapTable,
			TimeRangePanel rangePanel) {
		Connection conn = null;
		Statement stmt = null;

		try {
			conn = DbConnections.getConnection();
			stmt = conn.createStatement();
			// BETWEEN includes both ends, so traps received exactly at the from or to time are
			// loaded.
			ResultSet rsMain = stmt
					.executeQuery("select * from fm_trap where  "
							+ "receivetime_c between " + rangePanel.getFrom()
							+ " and " + rangePanel.getTo());

			int trapId;
			int trapType;
			String trapOid;
			long time;
			int genericTrap;
			int specificTrap;
			int timeStamp;
			String ipAddress;
			int version;
			PduBase pdu;

			VarBind[] varBinds = null;
			while (rsMain.next()) {
				trapId = rsMain.getInt("trap_id_c");
				trapType = rsMain.getInt("trap_type_c");
				time = rsMain.getLong("receivetime_c");
				// Rows of type 1 were written from an SnmpV1Trap and are rebuilt as one. Any other
				// type becomes a GenericTrapPdu carrying the stored version.
				if (trapType == 1) {
					trapOid = rsMain.getString("trap_oid_c");
					// For v1 rows, trap_oid_c holds the raw enterprise OID, which is what
					// saveOneRecord writes there.
					pdu = new SnmpV1Trap(new Oid(trapOid));

					// generic_c is stored as text and parsed back here. A non-numeric value throws
					// and ends the whole import.
					genericTrap = Integer.parseInt(rsMain
							.getString("generic_c"));
					specificTrap = rsMain.getInt("specific_c");
					varBinds = loadVarBinds(conn, trapId);

					((SnmpV1Trap) pdu).setGeneric(genericTrap);
					((SnmpV1Trap) pdu).setSpecific(specificTrap);
					((SnmpV1Trap) pdu).setIpAddress(rsMain
							.getString("ip_addr_c"));
					((SnmpV1Trap) pdu).setTimestamp(rsMain
							.getInt("timestamp_c"));
					((SnmpV1Trap) pdu).setVarBinds(varBinds);
					// The table row gets the stored receive time, not the PDU's own timestamp.
					trapTable.addTrap(pdu, time);

				} else {
					trapOid = rsMain.getString("trap_oid_c");
					timeStamp = rsMain.getInt("timestamp_c");
					version = rsMain.getInt("version_c");
					pdu = new GenericTrapPdu(timeStamp, new Oid(trapOid));
					varBinds = loadVarBinds(conn, trapId);
					((GenericTrapPdu) pdu).setVersion(version);
					((GenericTrapPdu) pdu)
							.setIpAddress(rsMain.getString("ip_addr_c"));
					((GenericTrapPdu) pdu).setVarBinds(varBinds);
					trapTable.addTrap(pdu, time);
				}
			}
		} catch (Exception e) {
			// Any failure stops the loop, but traps already added stay in the table.
			Logger2.error(e);
		} finally {
			DbConnections.closeStatement(stmt);
			DbConnections.closeConnection(conn);
		}
	}

	/**
	 * 保存一个陷阱数据记录 <br>
	 * 
	 * 使用新获取的数据库连接保存，保存后关闭连接
	 * 
	 * @param pdu
	 *            要保存的内容
	 * @return 是否保存成功
	 */
	public static boolean saveOneRecord(PduBase pdu) {
		Connection conn = null;
		try {
			conn = DbConnections.getConnection();
			// The connection opened here is closed in finally after the save commits or rolls
			// back, because the inner overload never closes it.
			return saveOneRecord(conn, pdu);
		} catch (Exception e) {
			Logger2.error(e);
		} finally {
			DbConnections.closeConnection(conn);
		}
		return false;
	}

	/**
	 * 保存一个陷阱数据记录 <br>
	 * 
	 * 分别存在fm_trap和fm_varbind两个表中， 此处使用到事务
	 * 
	 * @param pdu
	 *            要保存的内容
	 * @return 是否保存成功
	 */
	public static boolean saveOneRecord(Connection conn, PduBase pdu) {
		PreparedStatement stmt = null;
		PreparedStatement prep = null;
		if (pdu == null)
			return false;

		try {

			// 关闭自动提交，由下面手动提交事务
			conn.setAutoCommit(false);

			// These defaults stay in effect for a PDU that is neither v1 nor v2, and trapType
			// defaults to 1.
			int id = -1; // 保存pdu记录的主键id
			String version = ""; // pdu的版本号
			String enterprise = ""; // 发陷阱的设备ID
			String genericTrap = ""; // generic Trap ID
			String trapOid = ""; // 陷阱OID
			long timeStamp = 0;

			long receivetime = 0;
			int specificTrap = 0;
			int trapType = 1;

			if (pdu instanceof SnmpV1Trap) {
				SnmpV1Trap v1pdu = (SnmpV1Trap) pdu;
				// ////////////SNMP版本信息////////////////////////
				version = "0"; // 设置版本
				// ////////////THE TIMESTAMP INFO////////////////////////
				timeStamp = v1pdu.getTimestamp();

				// ////////////ENTERPRISE INFO////////////////////////
				// 陷阱发送设备的ID
				enterprise = v1pdu.getEnterprise().toString();
				// The OID is translated to a MIB name when possible. If translateOID returns null,
				// the raw dotted OID is kept.
				String translatedEnterprise = MibLoader.translateOID(
						enterprise, true);
				enterprise = translatedEnterprise == null ? enterprise
						: translatedEnterprise;

				// ////////////GENEIC_TRAP_TYPE INFO////////////////////////
				// STD-TRAP
				// 1 ColdStart(0) Trap
				// 2 WarmStart(1) Trap
				// 3 LinkDown(2) Trap
				// 4 LinkUp(3) Trap
				// 5 AuthenticationFailure(4) Trap
				// 6 EGP neighbor loss(5) Trap
				// 7Enterprise Specific(6) Trap

				String tempGenericTrap = v1pdu.getSpecific() + "";
				// The specific code makes a round trip through a string: a getSpecific() of 5
				// gives "5", which parses back to 5.
				specificTrap = tempGenericTrap.trim().length() > 0 ? Integer
						.parseInt(tempGenericTrap) : 0;
				genericTrap = v1pdu.getGeneric() + "";
				// trap_oid_c receives the untranslated enterprise OID, while enterprise_c may hold
				// the translated name.
				trapOid = v1pdu.getEnterprise() + "";
			} else if (pdu instanceof TrapV2PDU) {

				// Type 2 tells importDataToTrapTable to rebuild this row as a GenericTrapPdu.
				trapType = 2;
				TrapV2PDU v2pdu = (TrapV2PDU) pdu;
				trapOid = v2pdu.getSnmpTrapOID() + "";

				timeStamp = v2pdu.getSysUpTime();
				// 陷阱OID，能翻译时保存翻译后的名称
				enterprise = v2pdu.getSnmpTrapOID().toString();
				String translatedEnterprise = MibLoader.translateOID(
						enterprise, true);
				enterprise = translatedEnterprise == null ? enterprise
						: translatedEnterprise;
				// Only versions 1 and 3 set a value. For any other version, version stays empty,
				// the parse below throws, and the save is rolled back.
				if ((v2pdu.getVersion() == 1)) {
					version = "1";
				}
				if ((v2pdu.getVersion() == 3)) {
					version = "3";
				}
			}

			String ip = TrapTableModel.getIpAddress(pdu);
			// The receive time is the moment of saving, so a reloaded trap shows when it was
			// stored.
			receivetime = System.currentTimeMillis();
			StringBuffer pdsql = new StringBuffer("");
			pdsql.append(
					"insert into fm_trap (trap_oid_c,ip_addr_c,generic_c,"
							+ "specific_c,version_c,enterprise_c,timestamp_c,receivetime_c,trap_type_c)"
							+ " values (?,?,?,?,?,?,?,?,?)");
			int versionValue = Integer.parseInt(version);
			stmt = conn.prepareStatement(pdsql.toString(),
					Statement.RETURN_GENERATED_KEYS);
			stmt.setString(1, trapOid);
			stmt.setString(2, ip);
			stmt.setString(3, genericTrap);
			stmt.setInt(4, specificTrap);
			stmt.setInt(5, versionValue);
			stmt.setString(6, enterprise);
			stmt.setLong(7, timeStamp);
			stmt.setLong(8, receivetime);
			stmt.setInt(9, trapType);
			stmt.execute();

			ResultSet rs = stmt.getGeneratedKeys();
			if (rs.next())
				id = rs.getInt(1);
			// Bindings are written only when a positive key came back. Otherwise the trap row is
			// committed without them.
			if (id > 0) {
				// 保存TRAP的VARBIND
				VarBind[] varbinds = pdu.getVarBinds();
				int varlength = varbinds.length;
				StringBuffer vbsql;
				String varMsg = "";
				int valueType = -1;
				SnmpValue value;
				Oid oid;
				if (varlength >= 1) {
					vbsql = new StringBuffer(
							"insert into fm_varbind (varbind_name_c,varbind_type_c,varbind_value_c,trap_id_c)");
					vbsql.append(" values (?,?,?,?)");
					// One prepared statement is reused for every binding, and all of them go to
					// the database as a single batch.
					prep = conn.prepareStatement(vbsql.toString());
					for (int index = 0; index < varlength; index++) {						
						oid = varbinds[index].getName() ;
						value = varbinds[index].getValue() ;
						valueType = value.getType() ;
						// Type 67 is handled as TimeTicks, so its raw tick value is stored instead
						// of its string form.
						if (67 == valueType){ // TimeTicks类型的特殊处理
							try {
								TimeTicks  ticksValue  = (TimeTicks)value ;
								varMsg = ticksValue.getValue() + "" ; 
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							varMsg  = value.toString()  ; 
						}

						prep.setString(1, oid.toString());
						prep.setInt(2, valueType);
						prep.setString(3, varMsg);
						prep.setInt(4, id);
						prep.addBatch(); // 批处理
					}
					// 执行批处理
					prep.executeBatch();
				}
			}
			// One commit covers the trap row and all its bindings. Any exception above rolls back
			// both instead.
			conn.commit();
			return true;
		} catch (Exception e) {
			DbConnections.rollabackConnection(conn);
			Logger2.error(e);
		} finally {
			DbConnections.closeStatement(stmt);
			// Both statements are closed here, but the connection stays open with auto-commit off,
			// for the caller to manage.
			DbConnections.closeStatement(prep);
		}
		return false;
	}

	/**
	 * 保存整个表数据
	 * 
	 * @param trapTable
	 *            表的数据，来自表格模式
	 * @return 是否保存成功
	 */
	public static boolean saveAllData(TrapTableModel trapTable) {
		// One connection is shared across all rows, but each row commits in its own transaction,
		// so earlier rows stay saved if a later one fails.
		Connection conn = DbConnections.getConnection();
		boolean isS = true;
		if (trapTable != null && trapTable.getRowCount() > 0) {
			for (int i = 0; i < trapTable.getRowCount(); i++) {
				// Once any row fails, the result stays false, but the loop still tries the
				// remaining rows. A null or empty table returns true.
				isS = saveOneRecord(conn, trapTable.getTrap(i)) == true ? isS
						: false;
			}
		}
		DbConnections.closeConnection(conn);
		return isS;
	}
}
