package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.app.mibbrowser.BasePanel;
import com.fenbetix.app.mibbrowser.chart.Refreshable;
import com.fenbetix.snmp.VarBind2;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.core.snmp.Oid;
import com.fenbetix.snmp.OctetString;

/**
 * Turns auth and priv protocol OIDs, row status and storage type values into readable labels. Each
 * translator returns a new VarBind2 with the same name, never the input one.
 */
public class VacmPanel extends BasePanel implements Refreshable {

	// While the flag array is set, only the first comparison is made and its result
	// picks between the last name and "Unknown".
	private VarBind2 translateAuth(VarBind2 vb) {
		int[] flags = getLastOid();
		boolean matches = NO_AUTH_OID.equals(vb.getValue());
		if (flags == null) {
			if (matches)
				return new VarBind2(vb.getName(), new OctetString("No Auth"));
			if (MD5_AUTH_OID.equals(vb.getValue()))
				return new VarBind2(vb.getName(), new OctetString("HMAC-MD5"));
			if (SHA_AUTH_OID.equals(vb.getValue()))
				return new VarBind2(vb.getName(), new OctetString("HMAC-SHA-1"));
			if (SHA256_AUTH_OID.equals(vb.getValue()))
				return new VarBind2(vb.getName(), new OctetString("SHA-256"));
			if (SHA224_AUTH_OID.equals(vb.getValue()))
				return new VarBind2(vb.getName(), new OctetString("SHA-224"));
			if (SHA384_AUTH_OID.equals(vb.getValue()))
				return new VarBind2(vb.getName(), new OctetString("SHA-384"));
			// Stores the last test in matches so the null-flag path and the set-flag path share
			// the single SHA-512 exit below.
			matches = SHA512_AUTH_OID.equals(vb.getValue());
		}
		if (matches)
			return new VarBind2(vb.getName(), new OctetString("SHA-512"));
		return new VarBind2(vb.getName(), new OctetString("Unknown"));
	}

	private VarBind2 translatePriv(VarBind2 vb) {
		int[] flags = getLastOid();
		SnmpValue snmpValue = vb.getValue();
		boolean matches = NO_PRIV_OID.equals(snmpValue);
		if (flags == null) {
			if (matches)
				return new VarBind2(vb.getName(), new OctetString("No Priv"));
			if (DES_PRIV_OID.equals(snmpValue))
				return new VarBind2(vb.getName(), new OctetString("DES"));
			// Either OID in each pair gives the same label, so both must stay in the test.
			if (TRIPLE_DES_PRIV_OID.equals(snmpValue) || TRIPLE_DES_PRIV_OID_2.equals(snmpValue))
				return new VarBind2(vb.getName(), new OctetString("3DES-EDE"));
			if (AES128_PRIV_OID.equals(snmpValue) || AES128_PRIV_OID_2.equals(snmpValue))
				return new VarBind2(vb.getName(), new OctetString("AES128"));
			if (AES192_PRIV_OID.equals(snmpValue) || AES192_PRIV_OID_2.equals(snmpValue))
				return new VarBind2(vb.getName(), new OctetString("AES192"));
			// The AES256 result is carried into matches and shares the exit below, like SHA-512 in
			// translateAuth.
			matches = AES256_PRIV_OID.equals(snmpValue) || AES256_PRIV_OID_2.equals(snmpValue);
		}
		if (matches)
			return new VarBind2(vb.getName(), new OctetString("AES256"));
		return new VarBind2(vb.getName(), new OctetString("Unknown"));
	}

	private VarBind2 translateStatus(VarBind2 vb) {
		int[] flags = getLastOid();
		// The value's text must parse as an int, or NumberFormatException is thrown. For example,
		// "2" gives "not in service (2)".
		int status = Integer.parseInt(vb.getValue().toString());
		int expected = 1;

		if (flags == null) {
			if (status == 1)
				return new VarBind2(vb.getName(), new OctetString("active (1)"));
			if (status == 2)
				return new VarBind2(vb.getName(), new OctetString("not in service (2)"));
			// Moves the shared exit's target from 1 to 3, so only status 3 reaches "not ready
			// (3)".
			expected = 3;
		}
		if (status == expected)
			return new VarBind2(vb.getName(), new OctetString("not ready (3)"));
		else
			return new VarBind2(vb.getName(), new OctetString("unknown"));
	}

	private VarBind2 translateStorage(VarBind2 vb) {
		int[] flags = getLastOid();
		// Compared as text, not parsed, so a non-numeric value gives "unknown" instead of
		// throwing. "01" does not match "1".
		String storage = vb.getValue().toString();
		boolean matches = "1".equals(storage);

		if (flags == null) {
			if (matches)
				return new VarBind2(vb.getName(), new OctetString("other (1)"));
			if ("2".equals(storage))
				return new VarBind2(vb.getName(), new OctetString("volatile (2)"));
			if ("3".equals(storage))
				return new VarBind2(vb.getName(), new OctetString("nonVolatile (3)"));
			if ("4".equals(storage))
				return new VarBind2(vb.getName(), new OctetString("permanent (4)"));
			matches = "5".equals(storage);
		}
		if (matches)
			return new VarBind2(vb.getName(), new OctetString("readOnly (5)"));
		else
			return new VarBind2(vb.getName(), new OctetString("unknown"));
	}

	public static final Oid NO_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.1");
	public static final Oid DES_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.2");
	public static final Oid TRIPLE_DES_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.3");
	public static final Oid TRIPLE_DES_PRIV_OID_2 = new Oid(".1.3.6.1.4.1.14832.1.1");
	public static final Oid AES128_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.4");
	public static final Oid AES128_PRIV_OID_2 = new Oid(".1.3.6.1.4.1.14832.1.2");
	public static final Oid AES192_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.20");
	public static final Oid AES192_PRIV_OID_2 = new Oid(".1.3.6.1.4.1.14832.1.3");
	public static final Oid AES256_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.21");
	public static final Oid AES256_PRIV_OID_2 = new Oid(".1.3.6.1.4.1.14832.1.4");
	public static final Oid NO_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.1");
	public static final Oid MD5_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.2");
	/**
	 * These finals have no initializer, so the static block must assign each one exactly once.
	 */
	public static final Oid SHA_AUTH_OID;
	public static final Oid SHA256_AUTH_OID;
	public static final Oid SHA512_AUTH_OID;
	public static final Oid SHA224_AUTH_OID;
	public static final Oid SHA384_AUTH_OID;
	/**
	 * translatePriv uses its own literals, so editing these does not change its labels.
	 */
	public static final String TRIPLE_DES = "3DES-EDE";
	public static final String DES = "DES";
	public static final String AES = "AES128";
	public static final String AES192 = "AES192";
	public static final String AES256 = "AES256";
	private static int[] cachedIds;

	static {
		setLastOid((int[]) null);
		SHA_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.3");
		SHA256_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.5");
		SHA512_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.7");
		SHA224_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.4");
		SHA384_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.6");
	}
}
