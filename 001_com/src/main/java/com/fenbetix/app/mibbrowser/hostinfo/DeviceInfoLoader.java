/*
 * Queries an SNMP agent for a device's system details, power supply and fan states,
 * user-configured custom queries, memory, CPU load and temperatures. The session constructor calls
 * setBasicInfos. That method runs initData to fill the fields, then the three builders turn those
 * fields into label/value rows in basicInfos. Memory, CPU and temperature are queried fresh on
 * each call and are not stored. Every displayed string is formatted through getValue.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.app.mibbrowser.ViewType;
import com.fenbetix.app.mibbrowser.SwitchPortMapper;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.NumericUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceInfoLoader implements OidConstants {
    /**
     * Display rows as VarBinding label/value pairs. They are rebuilt from scratch by each
     * setBasicInfos call and are null before the first call.
     */
    private List basicInfos;
    private SnmpSession session;
    private VarBind connectionCount;
    private String sysName;
    private String sysUpTime;
    private String sysLocation;
    private String sysContact;
    private String sysDescr;

    // power supply
    private VarBind[] supplyDescrs;
    /**
     * Description and state columns are read separately and paired by array position, so descrs[i]
     * labels states[i].
     */
    private VarBind[] supplyStates;

    // fan
    private VarBind[] fanDescrs;
    private VarBind[] fanStates;

    /**
     * Runs every initial SNMP query during construction, so any failed query propagates out of the
     * constructor.
     */
    public DeviceInfoLoader(SnmpSession session) throws Exception {
        this.session = session;
        setBasicInfos();
    }

    /**
     * Leaves the session unset; getTemperature answers such an instance with an empty map.
     */
    public DeviceInfoLoader() {
    }

    /**
     * Must run before the set* methods, which only read the fields filled here. Single GETs keep
     * just the first varbind of each response, while subtree walks keep every varbind returned.
     */
    public void initData() throws Exception {
        SnmpPdu response;
        response = session.snmpGetRequest(".1.3.6.1.4.1.9.9.147.1.2.2.2.1.5");
        connectionCount = response.getFirstVarBind();

        // system

        response = session.snmpGetRequest(".1.3.6.1.2.1.1.5.0");
        sysName = getValue(response.getFirstVarBind());
        response = session.snmpGetRequest(".1.3.6.1.2.1.1.3.0");
        sysUpTime = getValue(response.getFirstVarBind());
        response = session.snmpGetRequest(".1.3.6.1.2.1.1.6.0");
        sysLocation = getValue(response.getFirstVarBind());
        response = session.snmpGetRequest(".1.3.6.1.2.1.1.4.0");
        sysContact = getValue(response.getFirstVarBind());
        response = session.snmpGetRequest(".1.3.6.1.2.1.1.1.0");
        sysDescr = getValue(response.getFirstVarBind());

        // power supply
        supplyDescrs = session.snmpGetSubtree(".1.3.6.1.4.1.9.9.13.1.5.1.2");
        supplyStates = session.snmpGetSubtree(".1.3.6.1.4.1.9.9.13.1.5.1.3");

        // fan
        fanDescrs = session.snmpGetSubtree(".1.3.6.1.4.1.9.9.13.1.4.1.2");
        fanStates = session.snmpGetSubtree(".1.3.6.1.4.1.9.9.13.1.4.1.3");
    }

    /**
     * initData must come first because the builders read its fields. A new list means a repeat
     * call replaces the rows instead of appending. Rows come out as the six system rows, then
     * supplies, then fans, then custom entries.
     */
    public void setBasicInfos() throws Exception {
        initData();
        basicInfos = new ArrayList();
        setBasicInfo();
        setSupplyFanInfo();
        setCustomInfo();
    }

    public void setBasicInfo() {
        String connectionCounts = connectionCount.getValue().toString();
        // A missing count is shown as 0.
        if (connectionCounts == null) {
            connectionCounts = "0";
        }

        basicInfos.add(new VarBinding("System Location:", sysLocation));
        basicInfos.add(new VarBinding("System Contact:", sysContact));
        basicInfos.add(new VarBinding(ACTIVE_CONNECTIONS, connectionCounts));
        basicInfos.add(new VarBinding("UpTime:", sysUpTime));
        basicInfos.add(new VarBinding("System Name:", sysName));
        basicInfos.add(new VarBinding("System Descr:", sysDescr));

    }

    public void setSupplyFanInfo() {

        // The state arrays set the row counts. A state without a matching description gets an
        // empty label, and extra descriptions are ignored; for example, 3 states and 2
        // descriptions give 3 rows, the last one with an empty label.
        int supplyLen = supplyStates.length;

        int fanLen = fanStates.length;

        for (int i = 0; i < supplyLen; i++) {
            String ent = "";

            if (supplyDescrs.length > i) {
                ent = getValue(supplyDescrs[i]);
            }
            String state = getValue(supplyStates[i]);
            basicInfos.add(new VarBinding(ent, state));
        }

        {
            // Fans use the same pairing and are added after all supply rows.
            for (int i = 0; i < fanLen; i++) {
                String ent = "";

                if (fanDescrs.length > i) {
                    ent = getValue(fanDescrs[i]);
                }
                String state = getValue(fanStates[i]);
                basicInfos.add(new VarBinding(ent, state));
            }
        }

    }

    /**
     * Runs each configured query item in list order and adds its rows. Items whose operation is
     * not GET, GETSUBTREE or GETNEXT add nothing.
     */
    public void setCustomInfo() {
        List customEntries = CiscoSettings.getCustomDatas();
        int size = customEntries.size();
        // One try covers the whole loop, so the first failing query is logged and ends processing.
        // Rows added before the failure stay in the list.
        try {
            for (int i = 0; i < size; i++) {
                QueryItem entry = (QueryItem) customEntries.get(i);
                String displayName = entry.getDisplayName();
                String op = entry.getOperation();
                Oid oid = entry.getOid();
                if (op.equals(ViewType.GET)) {
                    SnmpPdu response = session.snmpGetRequest(oid);
                    String state = getValue(response.getFirstVarBind());
                    basicInfos
                            .add(new VarBinding(displayName, oid, state));
                } else if (op.equals(ViewType.GETSUBTREE)) {
                    // Adds one row per returned varbind, each carrying that varbind's own OID
                    // rather than the configured one.
                    VarBind[] vbs = session.snmpGetSubtree(oid);
                    for (int j = 0, len = vbs.length; j < len; j++) {
                        String state = getValue(vbs[j]);
                        oid = vbs[j].getName();
                        basicInfos.add(new VarBinding(displayName, oid,
                                state));
                    }
                } else if (op.equals(ViewType.GETNEXT)) {
                    // The row records the OID the agent returned, not the configured OID.
                    VarBind vb = session.snmpGetNextRequest(oid)
                            .getFirstVarBind();
                    String state = getValue(vb);
                    oid = vb.getName();
                    basicInfos.add(new VarBinding(displayName, oid, state));
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    public List getBasicInfos() {
        return basicInfos;
    }

    /**
     * Returns the free share as 100 * free / (free + used) computed in long arithmetic, so the
     * fraction is truncated. For example, free 300 and used 700 give 30.0, and free 1 and used 2
     * give 33.0. Non-numeric values throw NumberFormatException, and a zero total throws
     * ArithmeticException.
     */
    public double getMemValStr() throws Exception {
        SnmpPdu response = session
                .snmpGetRequest(".1.3.6.1.4.1.9.9.48.1.1.1.5.1");
        SnmpPdu responseUsed = session
                .snmpGetRequest(".1.3.6.1.4.1.9.9.48.1.1.1.6.1");

        VarBind vbFree = response.getFirstVarBind();
        VarBind vbUsed = responseUsed.getFirstVarBind();
        String str = vbFree.getValue().toString();
        double rate = 0;
        if (str == null) {
            return rate;
        }
        str = vbUsed.getValue().toString();
        if (str == null) {
            return rate;
        }

        str = vbFree.getValue().toString();
        long total = Long.parseLong(str)
                + Long.parseLong(vbUsed.getValue().toString());
        rate = 100 * Long.parseLong(str) / total;
        return rate;
    }

    /**
     * The two query paths give differently keyed maps: the first uses last_1minute/last_5minutes,
     * and the fallback uses cpu_last1/cpu_last5. Callers must check both key pairs. An empty map
     * means the fallback request returned an error status.
     */
    public Map getCPUValue() throws Exception {
        Map contents = new HashMap();
        final String CPU_LAST_MINUTE = "last_1minute";
        final String CPU_LAST_5MINUTES = "last_5minutes";
        {
            // CPU load over the last one and five minutes
            final String[] OID_CPU_AVG = {
                    ".1.3.6.1.4.1.9.2.1.57.0",
                    ".1.3.6.1.4.1.9.2.1.58.0"
            };

            SnmpPdu response = session
                    .snmpGetRequest(OID_CPU_AVG);

            // The first set is accepted only if the request succeeded and its first value is
            // numeric. The second value is taken without that check.
            if (response.getErrorStatus() == 0) {
                VarBind[] vbs = response.getVarBinds();
                if (NumericUtil
                        .isNumeric(vbs[0].getValue().toString())) {
                    String cupValue = vbs[0].getValue().toString();
                    String cupValue5min = vbs[1].getValue().toString();
                    contents.put(CPU_LAST_MINUTE, cupValue);
                    contents.put(CPU_LAST_5MINUTES, cupValue5min);
                    return contents;
                }
            }
        }
        // otherwise fall back to the CPU total table
        String[] OIDCISCOCPUSTRS = {
                ".1.3.6.1.4.1.9.9.109.1.1.1.1.4.1",
                ".1.3.6.1.4.1.9.9.109.1.1.1.1.5.1",
                ".1.3.6.1.4.1.9.9.109.1.1.1.1.7.1",
                ".1.3.6.1.4.1.9.9.109.1.1.1.1.8.1"
        };
        final String CPU_LAST1 = "cpu_last1";
        final String CPU_LAST5 = "cpu_last5";
        SnmpPdu response = session.snmpGetRequest(OIDCISCOCPUSTRS);
        if (response.getErrorStatus() != 0) {
            return contents;
        }
        VarBind[] vbs = response.getVarBinds();
        String cupValue = vbs[2].getValue().toString();
        String cupValue5min;
        // Prefers the third and fourth fallback values. If the third is not numeric, the first and
        // second are used instead, without a numeric check.
        if (NumericUtil.isNumeric(cupValue) == true) {
            cupValue = vbs[2].getValue().toString();
            cupValue5min = vbs[3].getValue().toString();
            contents.put(CPU_LAST1, cupValue);
            contents.put(CPU_LAST5, cupValue5min);

        } else {
            cupValue = vbs[0].getValue().toString();
            cupValue5min = vbs[1].getValue().toString();
            contents.put(CPU_LAST1, cupValue);
            contents.put(CPU_LAST5, cupValue5min);
        }
        return contents;

    }

    /**
     * Builds a map from a label to a two-element array {value, scale}. It returns an empty map
     * without querying when there is no session or the session state is 3.
     */
    public Map getTemperature() throws Exception {
        Map temperatures = new HashMap();


        if (session == null) {

            return temperatures;
        }

        if (session.getState() == 3) {
            return temperatures;
        }

        VarBind[] vbs = session.snmpGetSubtree(".1.3.6.1.4.1.9.9.13.1.3.1.3");
        VarBind[] dec = session.snmpGetSubtree(".1.3.6.1.4.1.9.9.13.1.3.1.2");
        VarBind[] scale = session.snmpGetSubtree(".1.3.6.1.4.1.9.9.13.1.3.1.6");
        VarBind[] lengthSensor = session.snmpGetTableColumn(".1.3.6.1.4.1.9.9.91.1.1.1.1.1");
        // The three subtrees are matched by position: vbs[i] gives the value, dec[i] the key and
        // scale[i] the second element. Entries missing a value or a key at that position are
        // skipped. A missing scale leaves "0", and a repeated key overwrites the earlier entry.
        for (int i = 0, len = vbs.length; i < len; i++) {
            SnmpValue type = vbs[i].getValue();
            SnmpValue decValue = null;
            if (i < dec.length) {
                decValue = dec[i].getValue();
            }
            if (type == null) {
                continue;
            }

            if (decValue == null) {
                continue;
            }

            String typeStr = type.toString();
            String decStr = decValue.toString();
            String value = "0";

            String[] temperatureValues = new String[2];
            if (scale.length > i) {
                SnmpValue scaletmp = scale[i].getValue();
                if (scaletmp != null) {
                    scaletmp = scale[i].getValue();
                    value = scaletmp.toString();
                }
            }
            temperatureValues[0] = typeStr;

            temperatureValues[1] = value;


            temperatures.put(decStr, temperatureValues);

        }
        // For each column entry whose value is "8", the last sub-identifier of its OID is the row
        // index; for example, a name ending in .12 queries both OIDs with .12 appended. The entry
        // is skipped if either request returns an error status. Otherwise it is keyed by the name
        // from the second query, with its scale fixed at "0".
        for (int i = 0, len = lengthSensor.length; i < len; i++) {
            VarBind entPhy = lengthSensor[i];
            // only sensors whose type value is "8"
            if (!entPhy.getValue().toString().equals("8")) {
                continue;
            }

            entPhy = lengthSensor[i];
            Oid id = entPhy.getName();
            int index = id.get(id.getLength() - 1);

            SnmpPdu strResponse = session.snmpGetRequest(".1.3.6.1.4.1.9.9.91.1.1.1.1.4." + index);
            SnmpPdu nameResonse = session.snmpGetRequest(".1.3.6.1.2.1.47.1.1.1.1.2." + index);
            if (strResponse.getErrorStatus() == 0) {
                if (nameResonse.getErrorStatus() != 0) {
                    continue;
                }
                String temp = strResponse.getVarBind(0).getValue().toString();
                temperatures.put(nameResonse.getVarBind(0).getValue().toString(), new String[]{temp, "0"});
            }
        }

        return temperatures;
    }


    /**
     * Every displayed string goes through this formatter, so changing SwitchPortMapper.getValue
     * changes every row here.
     */
    public static String getValue(VarBind vb) {
        return SwitchPortMapper.getValue(vb);
    }
}
