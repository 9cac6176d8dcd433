package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.app.mibbrowser.AbstractSessionPanel;
import com.fenbetix.app.mibbrowser.chart.Configurable;
import com.fenbetix.snmp.IntegerValue;
import com.fenbetix.snmp.ObjectId;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AppLogger2;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class VacmPanel extends AbstractSessionPanel implements Configurable {
    private static final String COL_VIEW_MASK = ".1.3.6.1.6.3.16.1.5.2.1.3";
    private static final String COL_VIEW_TYPE = ".1.3.6.1.6.3.16.1.5.2.1.4";
    private static final String COL_VIEW_STORAGE = ".1.3.6.1.6.3.16.1.5.2.1.5";
    private static final String COL_VIEW_STATUS = ".1.3.6.1.6.3.16.1.5.2.1.6";
    private static final String COL_GROUP_STATUS = ".1.3.6.1.6.3.16.1.4.1.9";
    private static final String COL_MAPPING_STATUS = ".1.3.6.1.6.3.16.1.2.1.5";
    private static final int CREATE_AND_GO = 4;
    private static final int DESTROY = 6;
    private static final int NON_VOLATILE = 3;
    private static final int MAX_SECURITY_NAME_BYTES = 32;
    private static AppLogger2[] loggers;

    // Destroys every access entry and security mapping that belongs to the given group.
    static SnmpPdu buildDeleteGroupPdu(String groupName, List<ExistingAccessIndex> accessIndexes,
            List<GroupMapping> mappings) {
        SnmpPdu pdu = new SnmpPdu(-93);
        if (accessIndexes != null) {
            for (ExistingAccessIndex index : accessIndexes) {
                // Rows of other groups are skipped, so only rows of groupName are destroyed. A
                // null groupName throws here.
                if (!groupName.equals(index.groupName)) {
                    continue;
                }
                // The access row index is built from all four key parts of the entry, not from the
                // group name alone.
                String suffix = accessIndex(index.groupName, index.contextPrefix, index.securityModel,
                        index.securityLevel);
                pdu.addVarBind(new VarBind(COL_GROUP_STATUS + suffix, new IntegerValue(DESTROY)));
            }
        }
        if (mappings != null) {
            for (GroupMapping mapping : mappings) {
                if (!groupName.equals(mapping.groupName)) {
                    continue;
                }
                String suffix = mappingIndex(mapping.securityModel, mapping.securityName);
                pdu.addVarBind(new VarBind(COL_MAPPING_STATUS + suffix, new IntegerValue(DESTROY)));
            }
        }
        // Null or unmatched lists leave zero bindings. That case fails here, so an empty SET is
        // never built.
        int count = pdu.getVarBindCount();
        if (count == 0) {
            throw new IllegalArgumentException("No access policies or security mappings exist for this group.");
        }
        // The size check runs before the PDU is returned, so an oversized group is rejected as a
        // whole rather than partly deleted.
        if (count > 512) {
            throw new IllegalArgumentException(
                    "Deleting this group requires more than 512 SET bindings. No rows were changed.");
        }
        return pdu;
    }

    static SnmpPdu buildCreateViewPdu(VacmViewEntry view) {
        String suffix = viewIndex(view.viewName, view.subtree);
        SnmpPdu pdu = new SnmpPdu(-93);
        // An empty or null mask becomes a zero-length OctetString.
        pdu.addVarBind(new VarBind(COL_VIEW_MASK + suffix, new OctetString(maskBytes(view.mask))));
        // Mask, type and storage go in the same PDU as the create status, so the row is created
        // with every column set in one request.
        pdu.addVarBind(new VarBind(COL_VIEW_TYPE + suffix, new IntegerValue(view.type)));
        pdu.addVarBind(new VarBind(COL_VIEW_STORAGE + suffix, new IntegerValue(NON_VOLATILE)));
        pdu.addVarBind(new VarBind(COL_VIEW_STATUS + suffix, new IntegerValue(CREATE_AND_GO)));
        return pdu;
    }

    static SnmpPdu buildDeleteViewPdu(String viewName, String subtree) {
        SnmpPdu pdu = new SnmpPdu(-93);
        pdu.addVarBind(new VarBind(COL_VIEW_STATUS + viewIndex(viewName, subtree), new IntegerValue(DESTROY)));
        return pdu;
    }

    // Trims the value and checks its UTF-8 length; an empty value is only accepted when allowEmpty is set.
    static String validateAdminString(String value, String label, boolean allowEmpty) {
        // A null value is treated as empty.
        String trimmed = value == null ? "" : value.trim();
        // The limit counts UTF-8 bytes, not characters. For example, 16 two-byte characters
        // already reach 32.
        int length = trimmed.getBytes(StandardCharsets.UTF_8).length;
        if (!allowEmpty && length == 0) {
            throw new IllegalArgumentException(label + " is required.");
        }
        if (length > MAX_SECURITY_NAME_BYTES) {
            throw new IllegalArgumentException(label + " must be at most 32 UTF-8 bytes.");
        }
        return trimmed;
    }

    static String normalizeSubtree(String value) {
        String subtree = value == null ? "" : value.trim();
        if (!subtree.matches("\\.?[0-9]+(?:\\.[0-9]+)*")) {
            throw new IllegalArgumentException("Enter a numeric subtree OID such as .1.3.6.1.");
        }
        if (!subtree.startsWith(".")) {
            subtree = "." + subtree;
        }
        // The leading dot is dropped first, so split yields no empty first part.
        for (String part : subtree.substring(1).split("\\.")) {
            try {
                // Parsing as long lets 4294967295 fit. Parts too long for a long also throw and
                // get the same message.
                long number = Long.parseLong(part);
                if (number < 0L || number > 4294967295L) {
                    throw new NumberFormatException();
                }
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Every subtree OID sub-identifier must be between 0 and 4294967295.");
            }
        }
        try {
            // This returns ObjectId's string form, not the input text.
            return new ObjectId(subtree).toString();
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Enter a valid numeric subtree OID.");
        }
    }

    // Returns the mask as "0x" followed by upper-case hex digits, or "" when no mask is given.
    static String normalizeMask(String value) {
        String mask = value == null ? "" : value.trim();
        // The prefix is removed before separators, so "0x 0F:F0" becomes "0FF0".
        if (mask.startsWith("0x") || mask.startsWith("0X")) {
            mask = mask.substring(2);
        }
        mask = mask.replaceAll("[\\s:-]", "");
        if (mask.length() == 0) {
            return "";
        }
        // An odd digit count such as "FFF" is not a whole number of bytes.
        if (!mask.matches("[0-9a-fA-F]+") || (mask.length() & 1) != 0) {
            throw new IllegalArgumentException("Mask must contain complete hexadecimal bytes.");
        }
        // 32 hex digits make 16 bytes.
        if (mask.length() > 32) {
            throw new IllegalArgumentException("Mask must be at most 16 bytes.");
        }
        return "0x" + mask.toUpperCase();
    }

    static byte[] maskBytes(String value) {
        String mask = normalizeMask(value);
        if (mask.length() == 0) {
            return new byte[0];
        }
        String hex = mask.substring(2);
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // "0xFF00" gives {(byte)0xFF, 0x00}. The cast stores 0xFF as -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    // Reports the message of the innermost cause, or its string form when it has no message.
    static String vacmUpdateError(Exception e) {
        Throwable root = e;
        while (root.getCause() != null) {
            root = root.getCause();
        }
        String message = root.getMessage();
        if (hasText(message)) {
            return message;
        }
        return root.toString();
    }
}
