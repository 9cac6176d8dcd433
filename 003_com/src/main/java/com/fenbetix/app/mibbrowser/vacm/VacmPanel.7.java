package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.app.mibbrowser.MibBrowserPanel;
import com.fenbetix.app.mibbrowser.chart.SessionHolder;
import com.fenbetix.snmp.agent.IntegerValue;
import com.fenbetix.snmp.agent.Oid;
import com.fenbetix.snmp.agent.OctetString;
import com.fenbetix.snmp.agent.Pdu;
import com.fenbetix.snmp.agent.VarBind;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class VacmPanel extends MibBrowserPanel implements SessionHolder {
  private static String[] runtimeFlags;

  /**
   * Builds one SET that destroys every access row and every security-name mapping whose group
   * equals groupName; groupName must not be null. Nothing is sent here, so a thrown check leaves
   * the agent's rows untouched.
   */
  static Pdu buildGroupDeleteBindings(String groupName, List<VacmAccessEntry> accesses,
      List<SecurityMapping> mappings) {
    // -93 is the SET request PDU type
    Pdu pdu = new Pdu(-93);
    if (accesses != null) {
      for (VacmAccessEntry entry : accesses) {
        if (groupName.equals(entry.groupName)) {
          String index = accessIndex(entry.groupName, entry.contextPrefix,
              entry.securityModel, entry.securityLevel);
          // row status destroy(6)
          pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.4.1.9" + index,
              new IntegerValue(6)));
        }
      }
    }
    if (mappings != null) {
      for (SecurityMapping mapping : mappings) {
        if (groupName.equals(mapping.groupName)) {
          String index = indexedNameSuffix(mapping.securityModel, mapping.securityName);
          pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.2.1.5" + index,
              new IntegerValue(6)));
        }
      }
    }
    if (pdu.getVarBindCount() == 0) {
      throw new IllegalArgumentException(
          "No access policies or security mappings exist for this group.");
    }
    // Checked only after all bindings are collected, so a group is deleted in one request or not
    // at all.
    if (pdu.getVarBindCount() > 512) {
      throw new IllegalArgumentException(
          "Deleting this group requires more than 512 SET bindings. No rows were changed.");
    }
    return pdu;
  }

  static Pdu buildViewEntryPdu(VacmViewEntry entry) {
    String index = subtreeIndex(entry.viewName, entry.subtree);
    Pdu pdu = new Pdu(-93);
    pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.5.2.1.3" + index,
        new OctetString(hexToBytes(entry.mask))));
    pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.5.2.1.4" + index,
        new IntegerValue(entry.type)));
    // storage type nonVolatile(3)
    pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.5.2.1.5" + index,
        new IntegerValue(3)));
    // row status createAndGo(4)
    pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.5.2.1.6" + index,
        new IntegerValue(4)));
    return pdu;
  }

  static Pdu buildViewDestroy(String viewName, String subtree) {
    Pdu pdu = new Pdu(-93);
    pdu.addVarBind(new VarBind(".1.3.6.1.6.3.16.1.5.2.1.6" + subtreeIndex(viewName, subtree),
        new IntegerValue(6)));
    return pdu;
  }

  static String normalizeName(String value, String fieldName, boolean required) {
    String normalized = value == null ? "" : value.trim();
    // The limit counts UTF-8 bytes, not characters: sixteen "é" already reach 32 bytes.
    int bytes = normalized.getBytes(StandardCharsets.UTF_8).length;
    if (required && bytes == 0) {
      throw new IllegalArgumentException(fieldName + " is required.");
    }
    if (bytes > 32) {
      throw new IllegalArgumentException(fieldName + " must be at most 32 UTF-8 bytes.");
    }
    return normalized;
  }

  static String normalizeSubtreeOid(String value) {
    String normalized = value == null ? "" : value.trim();
    if (!normalized.matches("\\.?[0-9]+(?:\\.[0-9]+)*")) {
      throw new IllegalArgumentException("Enter a numeric subtree OID such as .1.3.6.1.");
    }
    normalized = normalized.startsWith(".") ? normalized : "." + normalized;
    // Each arc must fit an unsigned 32-bit value; digit strings too long for a long also fail
    // parseLong and get the same message.
    for (String arc : normalized.substring(1).split("\\.")) {
      try {
        long value32 = Long.parseLong(arc);
        if (value32 < 0 || value32 > 0xFFFFFFFFL) {
          throw new NumberFormatException();
        }
      } catch (NumberFormatException e) {
        throw new IllegalArgumentException(
            "Every subtree OID sub-identifier must be between 0 and 4294967295.");
      }
    }
    try {
      return new Oid(normalized).toString();
    } catch (RuntimeException e) {
      throw new IllegalArgumentException("Enter a valid numeric subtree OID.");
    }
  }

  static String normalizeMask(String value) {
    String normalized = value == null ? "" : value.trim();
    if (normalized.startsWith("0x") || normalized.startsWith("0X")) {
      normalized = normalized.substring(2);
    }
    // Separators are dropped, so "0xff:80" and "FF 80" both become "0xFF80".
    normalized = normalized.replaceAll("[\\s:-]", "");
    if (normalized.length() == 0) {
      return "";
    }
    if (!normalized.matches("[0-9a-fA-F]+") ||
        (normalized.length() & 1) != 0) {
      throw new IllegalArgumentException("Mask must contain complete hexadecimal bytes.");
    }
    // Thirty-two hex digits make the 16-byte limit.
    if (normalized.length() > 32) {
      throw new IllegalArgumentException("Mask must be at most 16 bytes.");
    }
    return "0x" + normalized.toUpperCase();
  }

  static byte[] hexToBytes(String value) {
    // Runs the mask through normalizeMask again, so bad input raises IllegalArgumentException here
    // too; an empty mask gives a zero-length OCTET STRING.
    String hex = normalizeMask(value);
    if (hex.length() == 0) {
      return new byte[0];
    }
    hex = hex.substring(2);
    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i < bytes.length; i++) {
      // "0xFF80" yields {(byte) 0xFF, (byte) 0x80}.
      bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
    }
    return bytes;
  }

  /**
   * Reports the innermost cause, falling back to its toString when its message has no text.
   */
  static String vacmUpdateError(Exception e) {
    Throwable cause = e;
    while (cause.getCause() != null) {
      cause = cause.getCause();
    }
    String message = cause.getMessage();
    return hasText(message) ? message : cause.toString();
  }
}
