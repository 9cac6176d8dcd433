package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.app.mibbrowser.MibBrowserPanel;
import com.fenbetix.app.mibbrowser.chart.SessionHolder;
import com.fenbetix.snmp.agent.VarBind;
import com.fenbetix.snmp.agent.Pdu2;
import com.fenbetix.snmp.agent.Oid;
import com.fenbetix.snmp.agent.OctetString;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class VacmPanel extends MibBrowserPanel implements SessionHolder {
  private static String[] cachedStrings;

  private static void addUsage(Map<String, Set<String>> target, String key, String usage) {
      // Blank or whitespace-only keys are dropped. The LinkedHashSet keeps usages in first-seen
      // order and collapses duplicates.
      if (!hasText(key)) return;
      Set<String> set = target.get(key);
      if (set == null) {
          set = new LinkedHashSet<>();
          target.put(key, set);
      }
      set.add(usage);
  }

  private static String join(Set<String> values, String delimiter) {
      StringBuilder builder = new StringBuilder();
      for (String value : values) {
          // The delimiter goes only between values, so an empty set yields "".
          if (builder.length() > 0) builder.append(delimiter);
          builder.append(value);
      }
      return builder.toString();
  }

  private static String emptyAsDefault(String value, String defaultValue) {
      return hasText(value) ? value : defaultValue;
  }

  private static String securityModel(int securityModel) {
      if (securityModel == 0) return "any (0)";
      if (securityModel == 1) return "SNMPv1 (1)";
      if (securityModel == 2) return "SNMPv2c (2)";
      if (securityModel == 3) return "USM (3)";
      return "unknown (" + securityModel + ")";
  }

  private static String securityLevel(int securityLevel) {
      if (securityLevel == 1) return "noAuthNoPriv (1)";
      if (securityLevel == 2) return "authNoPriv (2)";
      if (securityLevel == 3) return "authPriv (3)";
      return "unknown (" + securityLevel + ")";
  }

  private static String vacmMatch(int match) {
      if (match == 1) return "exact (1)";
      if (match == 2) return "prefix (2)";
      return "unknown (" + match + ")";
  }

  private static String viewType(int type) {
      if (type == 1) return "included (1)";
      if (type == 2) return "excluded (2)";
      return "unknown (" + type + ")";
  }

  private static String storageType(int type) {
      if (type == 1) return "other (1)";
      if (type == 2) return "volatile (2)";
      if (type == 3) return "nonVolatile (3)";
      if (type == 4) return "permanent (4)";
      if (type == 5) return "readOnly (5)";
      return "unknown (" + type + ")";
  }

  private static String rowStatus(int status) {
      String[] names = {
              "unknown",
              "active",
              "notInService",
              "notReady",
              "createAndGo",
              "createAndWait",
              "destroy"
      };
      // Index 0 holds a placeholder so each array index equals its status code. Status 0 and
      // anything past 6 fall through to "unknown (n)", so 6 gives "destroy (6)" and 7 gives
      // "unknown (7)".
      if (status > 0 && status < names.length) {
          return names[status] + " (" + status + ")";
      }
      return "unknown (" + status + ")";
  }

  private static VarBind getVarBind(VarBind[] varBinds, int index) {
      // A null array or an index outside the bounds yields null instead of throwing.
      if (varBinds == null || index < 0 || index >= varBinds.length) {
          return null;
      }
      return varBinds[index];
  }

  private static VarBind requiredVarBind(VarBind[] varBinds, int index) {
      VarBind varBind = getVarBind(varBinds, index);
      // Never returns null. A missing or out-of-range entry becomes a placeholder with OID ".0"
      // and an empty OctetString.
      return varBind == null ? new VarBind(new Oid(".0"), new OctetString("")) : varBind;
  }

  private static String getValue(VarBind[] varBinds, int index) {
      VarBind varBind = getVarBind(varBinds, index);
      return varBind == null ? "" : stringValue(varBind.getValue());
  }

  private static boolean hasText(String value) {
      // Whitespace-only strings count as having no text.
      return value != null && value.trim().length() > 0;
  }

  private static String stringValue(Pdu2 value) {
      if (value == null) return "";
      // OctetString bytes are decoded as UTF-8; every other value type uses its own toString.
      if (value instanceof OctetString) {
          byte[] bytes = ((OctetString) value).getValue();
          return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
      }
      return value.toString();
  }

}
