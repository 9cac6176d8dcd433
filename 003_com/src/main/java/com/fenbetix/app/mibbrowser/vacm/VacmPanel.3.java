package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.app.mibbrowser.MibBrowserPanel;
import com.fenbetix.app.mibbrowser.chart.SessionHolder;
import com.fenbetix.snmp.agent.Oid;
import com.fenbetix.snmp.agent.OctetString;
import com.fenbetix.snmp.agent.Pdu2;
import com.fenbetix.snmp.agent.VarBind;

public class VacmPanel extends MibBrowserPanel implements SessionHolder
{

    private static String[] cachedStrings;

    public static final Oid NO_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.1");
    public static final Oid DES_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.2");
    public static final Oid TRIPLE_DES_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.3");
    /**
     * This is a second identifier for 3DES, and translatePriv gives it the same label as
     * TRIPLE_DES_PRIV_OID. Each AES *_2 constant pairs with its AES OID in the same way.
     */
    public static final Oid TRIPLE_DES_PRIV_OID_2 = new Oid(".1.3.6.1.4.1.14832.1.1");
    public static final Oid AES128_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.4");
    public static final Oid AES128_PRIV_OID_2 = new Oid(".1.3.6.1.4.1.14832.1.2");
    public static final Oid AES192_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.20");
    public static final Oid AES192_PRIV_OID_2 = new Oid(".1.3.6.1.4.1.14832.1.3");
    public static final Oid AES256_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.21");
    public static final Oid AES256_PRIV_OID_2 = new Oid(".1.3.6.1.4.1.14832.1.4");

    static {
        // Static initializers run in source order, so this runs after the priv OIDs are built and
        // before the auth OIDs. The translate methods take their full comparison chains only when
        // the table they read back is non-null.
        setStringTable(new String[1]);
    }

    public static final Oid NO_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.1");
    public static final Oid MD5_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.2");
    public static final Oid SHA_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.3");
    public static final Oid SHA256_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.5");
    public static final Oid SHA512_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.7");
    public static final Oid SHA224_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.4");
    public static final Oid SHA384_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.6");
    

    /**
     * These labels are returned as display values, and each one is shared by both OIDs of its
     * cipher.
     */
    public static final String TRIPLE_DES = "3DES-EDE";
    public static final String DES = "DES";
    public static final String AES = "AES128";
    public static final String AES192 = "AES192";
    public static final String AES256 = "AES256";
    
    // Without a string table only the first comparison is kept and decides the last outcome.
    private VarBind translateAuth(VarBind bind) {
        String[] strings = getStringTable();
        boolean matched = NO_AUTH_OID.equals(bind.getValue());
        if (strings != null) {
            if (matched) {
                return new VarBind(bind.getName(), new OctetString("No Auth"));
            }
            matched = MD5_AUTH_OID.equals(bind.getValue());
            if (matched) {
                return new VarBind(bind.getName(), new OctetString("HMAC-MD5"));
            }
            matched = SHA_AUTH_OID.equals(bind.getValue());
            if (matched) {
                return new VarBind(bind.getName(), new OctetString("HMAC-SHA-1"));
            }
            matched = SHA256_AUTH_OID.equals(bind.getValue());
            if (matched) {
                return new VarBind(bind.getName(), new OctetString("SHA-256"));
            }
            matched = SHA224_AUTH_OID.equals(bind.getValue());
            if (matched) {
                return new VarBind(bind.getName(), new OctetString("SHA-224"));
            }
            matched = SHA384_AUTH_OID.equals(bind.getValue());
            if (matched) {
                return new VarBind(bind.getName(), new OctetString("SHA-384"));
            }
            // This last comparison is left for the shared check below. A new algorithm must be
            // tested above this line, or its assignment would overwrite this result and SHA-512
            // would no longer be reported.
            matched = SHA512_AUTH_OID.equals(bind.getValue());
        }

        if (matched) {
            return new VarBind(bind.getName(), new OctetString("SHA-512"));
        } else {
            // "Unknown" is capitalized here and in translatePriv but lower-case in translateStatus
            // and translateStorage.
            return new VarBind(bind.getName(), new OctetString("Unknown"));
        }
    }

    // Without a string table only the first comparison is kept and decides the last outcome.
    private VarBind translatePriv(VarBind bind) {
        String[] strings = getStringTable();
        // The value is read once and reused for every comparison below.
        Pdu2 value = bind.getValue();
        boolean matched = NO_PRIV_OID.equals(value);
        if (strings != null) {
            if (matched) {
                return new VarBind(bind.getName(), new OctetString("No Priv"));
            }
            matched = DES_PRIV_OID.equals(value);
            if (matched) {
                return new VarBind(bind.getName(), new OctetString(DES));
            }
            matched = TRIPLE_DES_PRIV_OID.equals(value);
            if (matched) {
                return new VarBind(bind.getName(), new OctetString(TRIPLE_DES));
            }
            matched = TRIPLE_DES_PRIV_OID_2.equals(value);
            if (matched)
            {
                return new VarBind(bind.getName(), new OctetString(TRIPLE_DES));
            }
            matched = AES128_PRIV_OID.equals(value);
            if (matched)
            {
                return new VarBind(bind.getName(), new OctetString(AES));
            }
            matched = AES128_PRIV_OID_2.equals(value);
            if (matched)
            {
                return new VarBind(bind.getName(), new OctetString(AES));
            }
            matched = AES192_PRIV_OID.equals(value);
            if (matched)
            {
                return new VarBind(bind.getName(), new OctetString(AES192));
            }
            matched = AES192_PRIV_OID_2.equals(value);
            if (matched)
            {
                return new VarBind(bind.getName(), new OctetString(AES192));
            }
            matched = AES256_PRIV_OID.equals(value);
            if (matched)
            {
                return new VarBind(bind.getName(), new OctetString(AES256));
            }
            // Kept as the final comparison because the check after the block returns AES256 for
            // it. Add new ciphers above this line so this result isn't overwritten.
            matched = AES256_PRIV_OID_2.equals(value);
        }

        if (matched) {
            return new VarBind(bind.getName(), new OctetString(AES256));
        } else {
            return new VarBind(bind.getName(), new OctetString("Unknown"));
        }
    }

    // Without a string table only the first comparison is kept and decides the last outcome.
    private VarBind translateStatus(VarBind bind) {
        // Integer.parseInt throws NumberFormatException when the value's text is not a plain
        // decimal integer, so a non-numeric status fails here instead of yielding "unknown".
        String status = bind.getValue().toString();
        int statusData = Integer.parseInt(status);
        String[] strings = getStringTable();
        boolean matched = statusData == 1;
        if (strings != null) {
            if (matched) {
                return new VarBind(bind.getName(), new OctetString("active (1)"));
            }
            matched = statusData == 2;
            if (matched) {
                return new VarBind(bind.getName(), new OctetString("not in service (2)"));
            }
            // Status 3 is decided by the check after the block. Other codes, such as 4 to 6, fall
            // through to "unknown".
            matched = statusData == 3;
        }

        if (matched) {
            return new VarBind(bind.getName(), new OctetString("not ready (3)"));
        } else {
            return new VarBind(bind.getName(), new OctetString("unknown"));
        }
    }

    // Without a string table only the first comparison is kept and decides the last outcome.
    private VarBind translateStorage(VarBind bind) {
        String[] strings = getStringTable();
        // The storage value is compared as text and never parsed. "1" matches but "01" does not,
        // and non-numeric text gives "unknown" with no exception, unlike translateStatus.
        String status = bind.getValue().toString();
        boolean matched = "1".equals(status);
        if (strings != null) {
            if (matched) {
                return new VarBind(bind.getName(), new OctetString("other (1)"));
            }
            matched = "2".equals(status);
            if (matched) {
                return new VarBind(bind.getName(), new OctetString("volatile (2)"));
            }
            matched = "3".equals(status);
            if (matched) {
                return new VarBind(bind.getName(), new OctetString("nonVolatile (3)"));
            }
            matched = "4".equals(status);
            if (matched) {
                return new VarBind(bind.getName(), new OctetString("permanent (4)"));
            }
            // Storage type 5 is decided after the block. A comparison added after this one would
            // overwrite its result.
            matched = "5".equals(status);
        }

        if (matched) {
            return new VarBind(bind.getName(), new OctetString("readOnly (5)"));
        } else {
            return new VarBind(bind.getName(), new OctetString("unknown"));
        }
    }
}
