/*
 * Collects a snapshot of a device over an SnmpSession. The session constructor runs initData at
 * once, then builds _basicDatas as label/value VarBinding rows: system values first, then supply
 * and fan status, then the results of the user's custom queries from CiscoSnapshotSettings.
 * getMemValStr, getCPUValue and getTemperature query the device again on each call and do not
 * touch that list. Many steps branch on FramedPanel.getState(); when it returns null, rows are
 * left out or loops stop after their first entry. The no-argument constructor sets no session.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.hostinfo.OidConstants;
import com.fenbetix.app.mibbrowser.hostinfo.VarBinding;
import com.fenbetix.app.mibbrowser.hostinfo.QueryItem;
import com.fenbetix.app.mibbrowser.ViewType;
import com.fenbetix.app.mibbrowser.SwitchPortView;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceSnapshot implements OidConstants {
	private VarBind _activeConnections;
	private VarBind[] _supplyStatusDescr;
	private VarBind[] _supplyStatus;
	private VarBind[] _fanStatusDescr;
	private VarBind[] _fanStatus;

	private SnmpSession _session;
	private String _sysName;
	private String _upTime;
	private String _sysLocation;
	private String _sysContact;
	private String _sysDescr;

	private List _basicDatas;

	public DeviceSnapshot() {
	}

	/**
	 * Does network I/O inside the constructor, so any SNMP failure surfaces as a thrown Exception
	 * instead of a half-built object.
	 */
	public DeviceSnapshot(SnmpSession session) throws Exception {
		this._session = session;
		setBasicInfos();
	}

	/**
	 * Each scalar get is a separate request that keeps only the first var bind of its reply. The
	 * four subtrees are fetched as separate arrays that later code pairs up by index.
	 */
	public void initData() throws Exception {
		SnmpPdu pdu;
		pdu = _session.snmpGetRequest(".1.3.6.1.4.1.9.9.147.1.2.2.2.1.5");
		_activeConnections = pdu.getFirstVarBind();

		pdu = _session.snmpGetRequest(".1.3.6.1.2.1.1.5.0");
		_sysName = getValue(pdu.getFirstVarBind());
		pdu = _session.snmpGetRequest(".1.3.6.1.2.1.1.3.0");
		_upTime = getValue(pdu.getFirstVarBind());
		pdu = _session.snmpGetRequest(".1.3.6.1.2.1.1.6.0");
		_sysLocation = getValue(pdu.getFirstVarBind());
		pdu = _session.snmpGetRequest(".1.3.6.1.2.1.1.4.0");
		_sysContact = getValue(pdu.getFirstVarBind());
		pdu = _session.snmpGetRequest(".1.3.6.1.2.1.1.1.0");
		_sysDescr = getValue(pdu.getFirstVarBind());

		_supplyStatusDescr = _session.snmpGetSubtree(".1.3.6.1.4.1.9.9.13.1.5.1.2");
		_supplyStatus = _session.snmpGetSubtree(".1.3.6.1.4.1.9.9.13.1.5.1.3");
		_fanStatusDescr = _session.snmpGetSubtree(".1.3.6.1.4.1.9.9.13.1.4.1.2");
		_fanStatus = _session.snmpGetSubtree(".1.3.6.1.4.1.9.9.13.1.4.1.3");
	}

	/**
	 * The order matters: initData must fill the fields before the row builders read them. A new
	 * list on each call means that repeated calls replace the rows instead of adding duplicates.
	 */
	public void setBasicInfos() throws Exception {
		initData();
		_basicDatas = new ArrayList();
		setBasicInfo();
		setSupplyFanInfo();
		setCustomInfo();
	}

	public void setBasicInfo() {
		String[] str = { "System Location:", "System Contact:",
				ACTIVE_CONNECTIONS, "UpTime:",
				"System Name:", "System Descr:"

		};
		Logger2[] loggers = FramedPanel.getState();
		SnmpValue activeValue = _activeConnections.getValue();
		// A missing connection-count value becomes "0" in the row, not null.
		String numberConnection = activeValue == null ? null : activeValue.toString();
		// Rows are added in a fixed order: location, contact, connections, uptime, name,
		// description.
		if (loggers != null) {
			if (numberConnection == null)
				numberConnection = "0";
			_basicDatas.add(new VarBinding(str[0], _sysLocation));
			_basicDatas.add(new VarBinding(str[1], _sysContact));

			_basicDatas.add(new VarBinding(str[2], numberConnection));
			_basicDatas.add(new VarBinding(str[3], _upTime));
			_basicDatas.add(new VarBinding(str[4], _sysName));
			_basicDatas.add(new VarBinding(str[5], _sysDescr));
		}
	}

	public void setSupplyFanInfo() {
		Logger2[] loggers = FramedPanel.getState();
		String s;
		int k = 0;
		for (int l = _supplyStatus.length; k < l;) {
			s = "";
			VarBind[] statusBinds = _supplyStatusDescr;
			if (loggers != null) {
				// The description is matched to the status by index. When the description array is
				// shorter, the label is left blank.
				if (_supplyStatusDescr.length > k) {
					s = getValue(_supplyStatusDescr[k]);
				}
				statusBinds = _supplyStatus;
			}
			String supStatus = getValue(statusBinds[k]);
			_basicDatas.add(new VarBinding(s, supStatus));
			k++;
			if (loggers == null)
				break;
		}

		k = 0;
		// Fan rows follow the same index pairing as supply rows: one row per status entry, with a
		// blank label when no description exists at that index.
		for (int l = _fanStatus.length; k < l;) {
			s = "";
			if (k < _fanStatusDescr.length) {
				s = getValue(_fanStatusDescr[k]);
			}
			String fanStatus = getValue(_fanStatus[k]);
			_basicDatas.add(new VarBinding(s, fanStatus));
			k++;
			if (loggers == null)
				break;
		}
	}

	/**
	 * Runs each configured QueryItem according to its operation. GET adds one row under the
	 * configured OID. GETSUBTREE adds one row per returned binding, each with its own OID. GETNEXT
	 * adds one row with the OID the agent returned. An operation matching none of these adds
	 * nothing.
	 */
	public void setCustomInfo() {
		List dataList = CiscoSnapshotSettings.getCustomDatas();
		Logger2[] loggers = FramedPanel.getState();
		int i = 0;
		int j = dataList.size();
		// Any exception is logged and ends the remaining queries. Rows already added stay in the
		// list.
		try {
			SnmpPdu pdu;
			for (; i < j; i++) {
				QueryItem customOid = (QueryItem) dataList.get(i);
				String displayName = customOid.getDisplayName();
				String operation = customOid.getOperation();
				Oid oid = customOid.getOid();
				Oid entryOid;
				String val;
				String valuesGetNext;
				if (loggers == null)
					return;
				if (operation.equals(ViewType.GET)) {
					pdu = _session.snmpGetRequest(oid);
					val = getValue(pdu.getFirstVarBind());
					_basicDatas.add(new VarBinding(displayName, oid, val));
				} else if (operation.equals(ViewType.GETSUBTREE)) {
					VarBind vars[] = _session.snmpGetSubtree(oid);
					int k = 0;

					for (int l = vars.length; k < l; k++) {
						val = getValue(vars[k]);
						entryOid = vars[k].getName();
						_basicDatas.add(new VarBinding(displayName, entryOid, val));
					}

				} else if (operation.equals(ViewType.GETNEXT)) {
					pdu = _session.snmpGetNextRequest(oid);
					valuesGetNext = getValue(pdu.getFirstVarBind());
					entryOid = pdu.getFirstVarBind().getName();
					_basicDatas.add(new VarBinding(displayName, entryOid, valuesGetNext));
				}
			}
		} catch (Exception e) {
			Logger2.error(e);
		}
	}

	public List getBasicInfos() {
		return _basicDatas;
	}

	/**
	 * Returns the used share as a whole-number percentage, because the division is on longs. For
	 * example, used 300 and free 700 give 30000 / 1000 = 30.0. parseLong throws on a non-numeric
	 * value, and a zero total throws ArithmeticException.
	 */
	public double getMemValStr() throws Exception {
		double value = 0.0d;
		String usedValue = null, freeValue = null;
		SnmpPdu pdu = _session.snmpGetRequest(".1.3.6.1.4.1.9.9.48.1.1.1.5.1");
		VarBind usedValueTemp = pdu.getFirstVarBind();
		Logger2[] loggers = FramedPanel.getState();
		pdu = _session.snmpGetRequest(".1.3.6.1.4.1.9.9.48.1.1.1.6.1");
		VarBind freeValueTemp = pdu.getFirstVarBind();
		usedValue = usedValueTemp.getValue().toString();
		if (loggers != null) {
			if (usedValue == null)
				return value;
			freeValue = freeValueTemp.getValue().toString();
			if (freeValue == null)
				return value;
		}
		long usedVal = Long.parseLong(usedValue);
		long freeVal = Long.parseLong(freeValueTemp.getValue().toString());
		value = (usedVal * 100l) / (usedVal + freeVal);

		return value;
	}

	/**
	 * Tries the first OID pair. If there is no error and the first value is numeric, it returns
	 * keys last_1minute and last_5minutes. Otherwise it queries four OIDs and returns cpu_last1
	 * and cpu_last5, taking indices 2 and 3 when index 2 is numeric, else indices 0 and 1. A
	 * non-zero error status gives an empty map, so callers must check which keys are present.
	 */
	public Map getCPUValue() throws Exception {
		Map values = new HashMap();
		Logger2[] loggers = FramedPanel.getState();
		String[] oldCpuOids = new String[] { ".1.3.6.1.4.1.9.2.1.57.0", ".1.3.6.1.4.1.9.2.1.58.0" };
		SnmpPdu pdu = _session.snmpGetRequest(oldCpuOids);
		int errorStats = pdu.getErrorStatus();
		if (loggers != null) {
			if (errorStats == 0) {
				VarBind[] varBinds = pdu.getVarBinds();
				boolean isNumeric = StringUtil.isNumeric(varBinds[0].getValue().toString());
				String last_1minute, last_5minutes;
				if (isNumeric) {

					last_1minute = varBinds[0].getValue().toString();
					last_5minutes = varBinds[1].getValue().toString();

					values.put("last_1minute", last_1minute);
					values.put("last_5minutes", last_5minutes);
					return values;
				}
			}
			String[] cpmCpuOids = new String[] { ".1.3.6.1.4.1.9.9.109.1.1.1.1.4.1", ".1.3.6.1.4.1.9.9.109.1.1.1.1.5.1",
					".1.3.6.1.4.1.9.9.109.1.1.1.1.7.1", ".1.3.6.1.4.1.9.9.109.1.1.1.1.8.1" };
			pdu = _session.snmpGetRequest(cpmCpuOids);
			errorStats = pdu.getErrorStatus();
		}
		if (errorStats != 0) {
			return values;
		}
		VarBind[] varBinds = pdu.getVarBinds();
		Object cpuLast1 = varBinds[2].getValue().toString();
		boolean isNumeric1;
		if (loggers != null) {
			isNumeric1 = StringUtil.isNumeric(cpuLast1.toString());
			if (isNumeric1) {
				String last1Value;
				String last5Value;
				last1Value = varBinds[2].getValue().toString();
				last5Value = varBinds[3].getValue().toString();
				values.put("cpu_last1", last1Value);
				values.put("cpu_last5", last5Value);
				return values;
			}
			cpuLast1 = varBinds[0].getValue().toString();
		}
		String cpuLast5 = varBinds[1].getValue().toString();

		values.put("cpu_last1", cpuLast1.toString());
		values.put("cpu_last5", cpuLast5);

		return values;
	}

	/**
	 * Maps each sensor name from the second subtree to a String[] holding the value and the state,
	 * with the state defaulting to "0". The three subtrees are paired by index. Entries with a
	 * missing value or name are skipped, and a repeated name overwrites the earlier entry in the
	 * HashMap.
	 */
	public Map getTemperature() throws Exception {
		SnmpSession session;
		Logger2[] loggers = FramedPanel.getState();
		Map map = new HashMap();
		session = _session;
		if (loggers != null) {
			// An absent session, or a session whose getState() returns 3, yields an empty map
			// without any query.
			if (session == null || session.getState() == 3) {
				return map;
			}
		}
		VarBind tempValStrs[] = session.snmpGetSubtree(".1.3.6.1.4.1.9.9.13.1.3.1.3");
		VarBind tempNameStrs[] = _session.snmpGetSubtree(".1.3.6.1.4.1.9.9.13.1.3.1.2");
		VarBind tempStateStrs[] = _session.snmpGetSubtree(".1.3.6.1.4.1.9.9.13.1.3.1.6");
		int i = 0;
		for (int j = tempValStrs.length; i < j; i++) {
			String tempValStr = null;
			String tempNameAndStatus = null;
			String state = null;
			SnmpValue tempNameSnmpValue = null;
			SnmpValue tempNameAndStatusSnmpValue = null;

			tempNameSnmpValue = tempValStrs[i].getValue();
			if (i < tempNameStrs.length)
				tempNameAndStatusSnmpValue = tempNameStrs[i].getValue();

			if (loggers != null) {
				if (tempNameSnmpValue == null || tempNameAndStatusSnmpValue == null) {
					continue;
				}
			}
			tempValStr = tempNameSnmpValue.toString();
			tempNameAndStatus = tempNameAndStatusSnmpValue.toString();
			state = "0";
			int length = 2;
			if (loggers != null) {
				if (tempStateStrs.length > i) {
					SnmpValue tempStateSnmpValue = tempStateStrs[i].getValue();
					if (tempStateSnmpValue != null) {
						state = tempStateStrs[i].getValue().toString();
					}
				}
			} else {
				length = tempStateStrs.length;
			}
			String[] valAndState = new String[length];
			valAndState[0] = tempValStr;
			valAndState[1] = state;
			map.put(tempNameAndStatus, valAndState);
			if (loggers == null) {
				break;
			}
		}
		return map;
	}

	public static String getValue(VarBind varBind) {
		return SwitchPortView.getValue(varBind);
	}
}
