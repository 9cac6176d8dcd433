/*
 * Queries one device over an SnmpSession and turns the replies into BasicInfoItem rows, CPU and
 * memory readings and temperature maps. The session constructor runs setBasicInfos at once:
 * initData fills the fields, then system fields, supply and fan entries and user-defined custom
 * queries are appended to the one list that getBasicInfos returns. getMemValStr, getCPUValue and
 * getTemperature query the session again on each call rather than reading stored fields, so they
 * can be polled after construction. Formatted values go through getValue.
 */
package com.fenbetix.app.mibbrowser.dialogs;

import com.fenbetix.app.mibbrowser.ViewType;
import com.fenbetix.app.mibbrowser.ValueFormatter;
import com.fenbetix.snmp.Oid;
import com.fenbetix.protocol.snmp.SnmpResponse;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class gets the device basic information systemName, systemDescr, systemLocation, systemContact, systemUpTime, active connections and the custom values.
 * This class gets the Memory usage values, CPU utilization values and temperature values.
 * This class also gets the supply and fans information.
 */
public class SnmpDeviceSnapshot implements DeviceSnapshot {
    /**
     * Formatted system values, filled by initData and copied into the list by setBasicInfo.
     */
    private String _sysName;
    private String _sysDescr;
    private String _sysLocation;
    private String _sysContact;
    private String _upTime;
    /**
     * Kept as a raw VarBind so setBasicInfo can test its value for null before formatting.
     */
    private VarBind _activeConnections;
    /**
     * Fan and supply tables are stored as subtree walks; status and description arrays are paired
     * by position in setSupplyFanInfo.
     */
    private VarBind[] _fanStatus;
    private VarBind[] _fanStatusDescr;
    private VarBind[] _supplyStatus;
    private VarBind[] _supplyStatusDescr;
    /**
     * Ordered BasicInfoItem rows, recreated on each setBasicInfos call, so a second call discards
     * the earlier rows.
     */
    private List _basicDatas;
    private SnmpSession _session;

    public SnmpDeviceSnapshot() {
    }

    /**
     * Queries the device during construction; any exception from initData propagates out of the
     * constructor.
     */
    public SnmpDeviceSnapshot(SnmpSession session) throws Exception {
        _session = session;
        setBasicInfos();
    }

    /**
     * Issues six single gets and four subtree walks in sequence, keeping only the first VarBind of
     * each get reply. It must run before setBasicInfo and setSupplyFanInfo, which dereference the
     * fields it sets.
     */
    public void initData() throws Exception {
        _activeConnections = _session.snmpGetRequest(".1.3.6.1.4.1.9.9.147.1.2.2.2.1.5").getFirstVarBind();
        _sysName = getValue(_session.snmpGetRequest(".1.3.6.1.2.1.1.5.0").getFirstVarBind());
        _upTime = getValue(_session.snmpGetRequest(".1.3.6.1.2.1.1.3.0").getFirstVarBind());
        _sysLocation = getValue(_session.snmpGetRequest(".1.3.6.1.2.1.1.6.0").getFirstVarBind());
        _sysContact = getValue(_session.snmpGetRequest(".1.3.6.1.2.1.1.4.0").getFirstVarBind());
        _sysDescr = getValue(_session.snmpGetRequest(".1.3.6.1.2.1.1.1.0").getFirstVarBind());
        _supplyStatusDescr = _session.snmpGetSubtree(".1.3.6.1.4.1.9.9.13.1.5.1.2");
        _supplyStatus = _session.snmpGetSubtree(".1.3.6.1.4.1.9.9.13.1.5.1.3");
        _fanStatusDescr = _session.snmpGetSubtree(".1.3.6.1.4.1.9.9.13.1.4.1.2");
        _fanStatus = _session.snmpGetSubtree(".1.3.6.1.4.1.9.9.13.1.4.1.3");
    }

    /**
     * Sets up the basic device information.
     */
    public void setBasicInfos() throws Exception {

        //systemName, systemDescr, systemLocation, systemContact, systemUpTime, supplies and fans.
        initData();

        //creates basicDatas.
        _basicDatas = new ArrayList();

        //setup all the basic informations.
        setBasicInfo();

        //setup supply and fan informations.
        setSupplyFanInfo();

        //setup custom information.
        setCustomInfo();
    }

    /**
     * setups the basic information of the device.
     */
    public void setBasicInfo() {
        String[] strings = AbstractInfoPanel.getStringArray();
        // With a non-null string array, a null value becomes "0", so the connections row always
        // has text.
        String temp = _activeConnections.getValue() == null ? null : _activeConnections.getValue().toString();
        if (strings != null) {
            if (temp == null) {
                temp = "0";
            }
            // Rows are appended in this fixed order, which is the order getBasicInfos returns them
            // in. The list is not cleared here, so calling this method again appends duplicates.
            _basicDatas.add(new BasicInfoItem("System Location:", _sysLocation));
            _basicDatas.add(new BasicInfoItem("System Contact:", _sysContact));
            _basicDatas.add(new BasicInfoItem(ACTIVE_CONNECTIONS, temp));
            _basicDatas.add(new BasicInfoItem("UpTime:", _upTime));
            _basicDatas.add(new BasicInfoItem("System Name:", _sysName));
            _basicDatas.add(new BasicInfoItem("System Descr:", _sysDescr));
        }
    }

    /**
     * Fetch Supply and Fan information.
     */
    public void setSupplyFanInfo() {
        // The status array bounds the loop, and a shorter description array leaves the key empty:
        // three statuses with two descriptions give a third row with an empty label.
        int len = _supplyStatus.length;
        String[] strings = AbstractInfoPanel.getStringArray();
        for (int num = 0; num < len; num++) {
            String key = "";
            VarBind[] vbs = _supplyStatusDescr;
            if (strings != null) {
                if (_supplyStatusDescr.length > num) {
                    key = getValue(_supplyStatusDescr[num]);
                }
                vbs = _supplyStatus;
            }
            // With a non-null string array, vbs is the status table here, so each row pairs
            // description num with status num.
            String value = getValue(vbs[num]);
            _basicDatas.add(new BasicInfoItem(key, value));
            if (strings == null) {
                break;
            }
        }
        len = _fanStatus.length;
        // Fans use the same pairing as supplies, with an empty key when the description walk is
        // shorter.
        for (int num = 0; num < len; num++) {
            String key = "";
            if (num < _fanStatusDescr.length) {
                key = getValue(_fanStatusDescr[num]);
            }
            String value = getValue(_fanStatus[num]);
            _basicDatas.add(new BasicInfoItem(key, value));
            if (strings == null) {
                break;
            }
        }
    }

    /**
     * fetch the custom information and adds them to the basicDatas.
     */
    public void setCustomInfo() {
        String[] strings = AbstractInfoPanel.getStringArray();
        // With a non-null string array, getCustomDatas creates an empty list when none is set, so
        // no custom entries means no rows.
        List customDatas = HealthSettings.getCustomDatas();
        int size = customDatas.size();
        // One try surrounds the whole loop: the first failing query is logged and later entries
        // are skipped, while rows already added stay in the list.
        try {
            for (int i = 0; i < size; i++) {
                CustomData item = (CustomData) customDatas.get(i);
                String displayName = item.getDisplayName();
                String operation = item.getOperation();
                Oid oid = item.getOid();
                String valString;
                if (strings == null) {
                    return;
                }
                // An operation matching none of the three ViewType values adds no row.
                if (operation.equals(ViewType.GET)) {
                    valString = getValue(_session.snmpGetRequest(oid).getFirstVarBind());
                    _basicDatas.add(new BasicInfoItem(displayName, oid, valString));
                } else if (operation.equals(ViewType.GETSUBTREE)) {
                    // A walk can add several rows under one display name, each with the OID of the
                    // instance returned; two instances give two rows with the same name.
                    VarBind[] vbs = _session.snmpGetSubtree(oid);
                    for (int j = 0, len = vbs.length; j < len; j++) {
                        valString = getValue(vbs[j]);
                        oid = vbs[j].getName();
                        _basicDatas.add(new BasicInfoItem(displayName, oid, valString));
                    }
                } else if (operation.equals(ViewType.GETNEXT)) {
                    // The row carries the OID the agent returned for the get-next rather than the
                    // configured one.
                    VarBind vb = _session.snmpGetNextRequest(oid).getFirstVarBind();
                    valString = getValue(vb);
                    oid = vb.getName();
                    _basicDatas.add(new BasicInfoItem(displayName, oid, valString));
                }
            }
        } catch (Exception ex) {
            Logger2.error(ex);
        }
    }

    /**
     * @return basicDatas
     */
    public List getBasicInfos() {
        return _basicDatas;
    }

    /**
     * @return the memory utilization value.
     */
    public double getMemValStr() throws Exception {
        VarBind vb = _session.snmpGetRequest(".1.3.6.1.4.1.9.9.48.1.1.1.5.1").getFirstVarBind();
        VarBind vb1 = _session.snmpGetRequest(".1.3.6.1.4.1.9.9.48.1.1.1.6.1").getFirstVarBind();
        String[] strings = AbstractInfoPanel.getStringArray();
        String valStr = vb.getValue().toString();
        if (strings != null) {
            if (valStr == null) {
                return 0;
            }
            valStr = vb1.getValue().toString();
            if (valStr == null) {
                return 0;
            }
            valStr = vb.getValue().toString();
        }

        // Percentage is h * 100 / (h + f) in long arithmetic, so it is truncated before becoming a
        // double: h=30, f=70 gives 30, and h=1, f=2 gives 100/3 = 33. A zero total makes the
        // division throw ArithmeticException, and non-numeric text makes parseLong throw
        // NumberFormatException.
        long h = Long.parseLong(valStr);
        long f = Long.parseLong(vb1.getValue().toString());
        long total = h + f;
        return (h * 100) / total;
    }

    /**
     * @return the CPU utilization values.
     */
    public Map getCPUValue() throws Exception {
        String[] strings = AbstractInfoPanel.getStringArray();
        Map map = new HashMap();
        // Both objects go in one request; their values are stored under last_1minute and
        // last_5minutes, the same strings as HealthSettings.LAST_1MIN and LAST_5MIN.
        String[] values = {".1.3.6.1.4.1.9.2.1.57.0",
                ".1.3.6.1.4.1.9.2.1.58.0"
        };
        SnmpResponse response = _session.snmpGetRequest(values);
        int errorStatus = response.getErrorStatus();
        if (strings != null) {
            if (errorStatus == 0) {
                VarBind[] vbs = response.getVarBinds();
                // Only the first value is tested for being numeric; if it is not, or the error
                // status is non-zero, the code falls through to the second request.
                if (StringUtil.isNumeric(vbs[0].getValue().toString())) {
                    String value2 = vbs[0].getValue().toString();
                    String value5 = vbs[1].getValue().toString();
                    map.put("last_1minute", value2);
                    map.put("last_5minutes", value5);
                    return map;
                }
            }
            //fallback values
            String[] values1 = {".1.3.6.1.4.1.9.9.109.1.1.1.1.4.1",
                    ".1.3.6.1.4.1.9.9.109.1.1.1.1.5.1",
                    ".1.3.6.1.4.1.9.9.109.1.1.1.1.7.1",
                    ".1.3.6.1.4.1.9.9.109.1.1.1.1.8.1"
            };
            // The four results are stored under cpu_last1 and cpu_last5, keys that differ from the
            // first attempt's, so callers must read either pair.
            response = _session.snmpGetRequest(values1);
            errorStatus = response.getErrorStatus();
        }

        // A non-zero error status returns the map as it stands, so a device that fails both
        // requests yields no CPU entries.
        if (errorStatus != 0) {
            return map;
        }
        VarBind[] vbs = response.getVarBinds();
        // Indexes 2 and 3 are used when the third value is numeric; otherwise value1 comes from
        // index 0 and value2 from index 1.
        String valstring = vbs[2].getValue().toString();
        if (strings != null) {
            if (StringUtil.isNumeric(valstring)) {
                String value1 = vbs[2].getValue().toString();
                String value2 = vbs[3].getValue().toString();
                map.put("cpu_last1", value1);
                map.put("cpu_last5", value2);
                return map;
            }
            valstring = vbs[0].getValue().toString();
        }
        String value1 = valstring;
        String value2 = vbs[1].getValue().toString();
        map.put("cpu_last1", value1);
        map.put("cpu_last5", value2);
        return map;
    }

    /**
     * @return the temperature values.
     */
    public Map getTemperature() throws Exception {
        String[] strings = AbstractInfoPanel.getStringArray();
        Map map = new HashMap();
        if (strings != null) {
            // With a non-null string array, a null session or a session whose state is 3 returns
            // an empty map without querying.
            if (_session == null || _session.getState() == 3) {
                return map;
            }
        }
        // Three walks are paired by position: values drive the loop, and names and locations are
        // read at the same index when present.
        VarBind[] values = _session.snmpGetSubtree(".1.3.6.1.4.1.9.9.13.1.3.1.3");
        VarBind[] names = _session.snmpGetSubtree(".1.3.6.1.4.1.9.9.13.1.3.1.2");
        VarBind[] locations = _session.snmpGetSubtree(".1.3.6.1.4.1.9.9.13.1.3.1.6");
        for (int i = 0, len = values.length; i < len; i++) {
            SnmpValue val = values[i].getValue();
            SnmpValue validInfo = null;
            if (i < names.length) {
                validInfo = names[i].getValue();
            }

            if (strings != null) {
                if (val == null || validInfo == null) {
                    continue;
                }
            }

            String value = val.toString();
            String name = validInfo.toString();
            // Location stays "0" when the location walk is shorter or its value is null.
            String locationInfo = "0";
            int infoSize = 2;
            if (strings != null) {
                if (locations.length > i) {
                    if (locations[i].getValue() != null) {
                        locationInfo = locations[i].getValue().toString();
                    }
                }
            } else {
                infoSize = locations.length;
            }
            String[] info = new String[infoSize];
            info[0] = value;
            info[1] = locationInfo;
            // The map is keyed by name, so two sensors with the same name leave only the later
            // one; each entry holds the value and then the location.
            map.put(name, info);
            if (strings == null) {
                break;
            }
        }
        return map;
    }

    /**
     * Formats the value of the variable binding as a string.
     *
     * @param vb the variable binding
     * @return oid value string.
     */
    public static String getValue(VarBind vb) {
        // Every value string built in this class passes through this one call to ValueFormatter.
        return ValueFormatter.getValue(vb);
    }
}
