package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.app.mibbrowser.BasePanel;
import com.fenbetix.app.mibbrowser.chart.Refreshable;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind2;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

// Helper routines of the VACM panel that format SNMP security, view and row values and read var binds.
public class VacmPanel extends BasePanel implements Refreshable {
    private static int[] flagState;

    // Records that the given key is used by the given value; blank keys are ignored.
    private static void addUsage(Map<String, Set<String>> usages, String key, String value) {
        if (!hasText(key)) return;
        Set<String> set = usages.get(key);
        if (set == null) {
            // The LinkedHashSet drops duplicate values and keeps insertion order, so join lists
            // each value once, in the order first added.
            set = new LinkedHashSet<>();
            usages.put(key, set);
        }
        set.add(value);
    }

    private static String join(Set<String> values, String separator) {
        StringBuilder res = new StringBuilder();
        for (String value : values) {
            // The separator goes only between values, and an empty set gives an empty string.
            if (res.length() > 0) res.append(separator);
            res.append(value);
        }
        return res.toString();
    }

    private static String emptyAsDefault(String value, String defaultInfo) {
        return hasText(value) ? value : defaultInfo;
    }

    private static String securityModel(int securityModel) {
        return (securityModel == 0) ? "any (0)" : ((securityModel == 1) ? "SNMPv1 (1)" : ((securityModel == 2) ? "SNMPv2c (2)" : ((securityModel == 3) ? "USM (3)" : "unknown (" + securityModel + ")")));
    }

    private static String securityLevel(int securityLevel) {
        return (securityLevel == 1) ? "noAuthNoPriv (1)" : ((securityLevel == 2) ? "authNoPriv (2)" : ((securityLevel == 3) ? "authPriv (3)" : "unknown (" + securityLevel + ")"));
    }

    private static String vacmMatch(int contextMatch) {
        return (contextMatch == 1) ? "exact (1)" : ((contextMatch == 2) ? "prefix (2)" : "unknown (" + contextMatch + ")");
    }

    private static String viewType(int viewType) {
        return (viewType == 1) ? "included (1)" : ((viewType == 2) ? "excluded (2)" : "unknown (" + viewType + ")");
    }

    private static String storageType(int storageType) {
        if (storageType == 1) return "other (1)";
        if (storageType == 2) return "volatile (2)";
        if (storageType == 3) return "nonVolatile (3)";
        if (storageType == 4) return "permanent (4)";
        if (storageType == 5) return "readOnly (5)";
        return "unknown (" + storageType + ")";
    }

    private static String rowStatus(int rowStatus) {
        String[] status = new String[]{"unknown", "active", "notInService", "notReady", "createAndGo", "createAndWait", "destroy"};
        // Slot 0 is a filler, so a RowStatus value indexes its own name. For example, 4 gives
        // "createAndGo (4)", while 0, negative values and 7 and above give "unknown (n)".
        return (rowStatus <= 0 || rowStatus >= status.length) ? "unknown (" + rowStatus + ")" : status[rowStatus] + " (" + rowStatus + ")";
    }

    private static VarBind2 getVarBind(VarBind2[] varBinds, int index) {
        // A null array or an out-of-range index gives null instead of throwing.
        return (varBinds == null || index < 0 || index >= varBinds.length) ? null : varBinds[index];
    }

    private static VarBind2 requiredVarBind(VarBind2[] varBinds, int index) {
        VarBind2 varBind = getVarBind(varBinds, index);
        // Never returns null. A missing or out-of-range index yields a placeholder bind with OID
        // .0 and an empty octet string.
        return (varBind == null) ? new VarBind2(new Oid(".0"), new OctetString("")) : varBind;
    }

    private static String getValue(VarBind2[] varBinds, int index) {
        VarBind2 varBind = getVarBind(varBinds, index);
        return (varBind == null) ? "" : stringValue(varBind.getValue());
    }

    private static boolean hasText(String value) {
        if (value != null)
            return value.trim().length() > 0;
        return false;
    }

    private static String stringValue(SnmpValue value) {
        if (value == null) return "";
        if (value instanceof OctetString) {
            byte[] bytes = ((OctetString) value).getValue();
            // Octet strings are decoded as UTF-8, so bytes that are not valid UTF-8 become
            // replacement characters.
            return new String(bytes, StandardCharsets.UTF_8);
        }
        return value.toString();
    }
}
