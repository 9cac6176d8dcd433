package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.app.mibbrowser.BaseTablePanel;
import com.fenbetix.app.mibbrowser.chart2.MibPanelListener;
import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.ByteArrayText;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.VarBind;
import java.nio.charset.StandardCharsets;
import java.util.List;

// Request builders for VACM group and view edits, plus the helpers that normalise and parse
// user input. Other members of this class are declared elsewhere, among them:
//   static String accessIndex(String groupName, String contextPrefix, int securityModel, int securityLevel)
//   static String indexWithPrefix(int securityModel, String securityName)
//   static String subtreeOidIndex(String viewName, String subtree)
//   private static boolean hasText(String text)
public class VacmPanel extends BaseTablePanel implements MibPanelListener {
    private final static String vacmAccessTable = ".1.3.6.1.6.3.16.1.4.1";
    private final static String vacmSecurityToGroupTable = ".1.3.6.1.6.3.16.1.2.1";
    private final static String vacmViewTreeFamilyTable = ".1.3.6.1.6.3.16.1.5.2.1";
    // RowStatus and StorageType column values.
    private final static int ROW_CREATE_AND_GO = 4;
    private final static int ROW_DESTROY = 6;
    private final static int STORAGE_NONVOLATILE = 3;
    private final static int MAX_EDIT_VARBINDS = 512;


    private static int callDepth;

    static SnmpPdu buildGroupDeleteRequest(String group, List<AccessEntry> accesses,
            List<SecurityGroupMapping> mappings) {
        // -93 is the SET request PDU type
        SnmpPdu request = new SnmpPdu(-93);
        if (accesses != null) {
            for (AccessEntry access : accesses) {
                if (group.equals(access.groupName)) {
                    String index = accessIndex(access.groupName, access.contextPrefix,
                            access.securityModel, access.securityLevel);
                    // Column 9 of the access table is the row's status, and setting it to destroy
                    // removes the row. Rows are matched on exact, case-sensitive group name.
                    request.addVarBind(new VarBind(vacmAccessTable + ".9" + index, new AsnInteger(ROW_DESTROY)));
                }
            }
        }
        if (mappings != null) {
            for (SecurityGroupMapping mapping : mappings) {
                if (group.equals(mapping.groupName)) {
                    // Column 5 of the security-to-group table is its status column, so each
                    // mapping row for the group is removed in the same request.
                    request.addVarBind(new VarBind(vacmSecurityToGroupTable + ".5"
                            + indexWithPrefix(mapping.securityModel, mapping.securityName),
                            new AsnInteger(ROW_DESTROY)));
                }
            }
        }
        // A group with no matching access or mapping rows gets an exception here instead of an
        // empty SET.
        if (request.getVarBindCount() == 0) {
            throw new IllegalArgumentException("No access policies or security mappings exist for this group.");
        }
        // The size check runs after every row is collected, so an oversized delete throws before
        // any request exists and nothing is sent.
        if (request.getVarBindCount() > MAX_EDIT_VARBINDS) {
            throw new IllegalArgumentException(
                    "Deleting this group requires more than " + MAX_EDIT_VARBINDS + " SET bindings. No rows were changed.");
        }
        return request;
    }

    static SnmpPdu buildViewCreateRequest(ViewEntry view) {
        String index = subtreeOidIndex(view.viewName, view.subtree);
        SnmpPdu request = new SnmpPdu(-93);
        // A blank mask becomes a zero-length octet string.
        request.addVarBind(new VarBind(vacmViewTreeFamilyTable + ".3" + index,
                new ByteArrayText(parseMaskBytes(view.mask))));
        request.addVarBind(new VarBind(vacmViewTreeFamilyTable + ".4" + index,
                new AsnInteger(view.type)));
        request.addVarBind(new VarBind(vacmViewTreeFamilyTable + ".5" + index,
                new AsnInteger(STORAGE_NONVOLATILE)));
        // The status column is set to create-and-go in the same request as the mask, type and
        // storage columns.
        request.addVarBind(new VarBind(vacmViewTreeFamilyTable + ".6" + index,
                new AsnInteger(ROW_CREATE_AND_GO)));
        return request;
    }

    static SnmpPdu buildViewDestroyRequest(String view, String subtree) {
        SnmpPdu request = new SnmpPdu(-93);
        request.addVarBind(new VarBind(vacmViewTreeFamilyTable + ".6" + subtreeOidIndex(view, subtree),
                new AsnInteger(ROW_DESTROY)));
        return request;
    }

    static String normalizeName(String value, String fieldName, boolean required) {
        String result = value == null ? "" : value.trim();
        // The limit counts UTF-8 bytes, not characters: eleven three-byte characters make 33 bytes
        // and are rejected.
        int length = result.getBytes(StandardCharsets.UTF_8).length;
        if (required && length == 0) throw new IllegalArgumentException(fieldName + " is required.");
        if (length > 32) {
            throw new IllegalArgumentException(fieldName + " must be at most 32 UTF-8 bytes.");
        }
        return result;
    }

    static String normalizeSubtreeOid(String value) {
        String subtree = value == null ? "" : value.trim();
        if (!subtree.matches("\\.?[0-9]+(?:\\.[0-9]+)*")) {
            throw new IllegalArgumentException("Enter a numeric subtree OID such as .1.3.6.1.");
        }
        if (!subtree.startsWith(".")) subtree = "." + subtree;
        for (String part : subtree.substring(1).split("\\.")) {
            try {
                // A long run of digits can overflow a long, which also raises
                // NumberFormatException and gets the same range message.
                long value32 = Long.parseLong(part);
                if (value32 < 0 || value32 > 0xffffffffL) throw new NumberFormatException();
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Every subtree OID sub-identifier must be between 0 and 4294967295.");
            }
        }
        try {
            return new Oid(subtree).toString();
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Enter a valid numeric subtree OID.");
        }
    }

    static String normalizeHexMask(String value) {
        String mask = value == null ? "" : value.trim();
        if (mask.startsWith("0x") || mask.startsWith("0X")) mask = mask.substring(2);
        // Spaces, colons and dashes are removed, so "ff:80" normalises to "0xFF80".
        mask = mask.replaceAll("[\\s:-]", "");
        if (mask.length() == 0) return "";
        if (!mask.matches("[0-9a-fA-F]+") || (mask.length() & 1) != 0) {
            throw new IllegalArgumentException("Mask must contain complete hexadecimal bytes.");
        }
        // Thirty-two hex digits make the 16-byte maximum.
        if (mask.length() > 32) {
            throw new IllegalArgumentException("Mask must be at most 16 bytes.");
        }
        return "0x" + mask.toUpperCase();
    }

    static byte[] parseMaskBytes(String mask) {
        // The mask is normalised again, so raw user text is accepted here.
        String normalized = normalizeHexMask(mask);
        if (normalized.length() == 0) return new byte[0];
        String hex = normalized.substring(2);
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // The byte cast wraps values over 127, so "80" is stored as -128.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    static String vacmUpdateError(Exception e) {
        // The deepest cause is reported. If it has no message text, its toString is used instead.
        Throwable cause = e;
        while (cause.getCause() != null) cause = cause.getCause();
        String message = cause.getMessage();
        return hasText(message) ? message : cause.toString();
    }

}
