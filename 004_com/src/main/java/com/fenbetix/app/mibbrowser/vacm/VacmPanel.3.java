package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.app.mibbrowser.BaseTablePanel;
import com.fenbetix.app.mibbrowser.chart2.MibPanelListener;
import com.fenbetix.snmp.ByteArrayText;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;

/**
 * Panel that turns SNMPv3 protocol OIDs, row status and storage type values
 * into display text.
 */
public class VacmPanel extends BaseTablePanel implements MibPanelListener {
  /**
   * No privacy.
   */
  public static final Oid NO_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.1");
  /**
   * DES encryption.
   */
  public static final Oid DES_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.2");
  /**
   * 3-DES encryption.
   */
  public static final Oid TRIPLE_DES_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.3");
  /**
   * 3-DES encryption oid.
   */
  public static final Oid TRIPLE_DES_PRIV_OID_2 = new Oid(
      ".1.3.6.1.4.1.14832.1.1");
  /**
   * AES 128 bit encryption.
   */
  public static final Oid AES128_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.4");
  /**
   * AES 128 bit encryption oid.
   */
  public static final Oid AES128_PRIV_OID_2 = new Oid(".1.3.6.1.4.1.14832.1.2");
  /**
   * AES 192 bit encryption.
   */
  public static final Oid AES192_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.20");
  /**
   * AES 192 bit encryption oid.
   */
  public static final Oid AES192_PRIV_OID_2 = new Oid(".1.3.6.1.4.1.14832.1.3");
  /**
   * AES 256 bit encryption.
   */
  public static final Oid AES256_PRIV_OID = new Oid(".1.3.6.1.6.3.10.1.2.21");
  /**
   * AES 256 bit encryption oid.
   */
  public static final Oid AES256_PRIV_OID_2 = new Oid(".1.3.6.1.4.1.14832.1.4");

  /**
   * No authentication.
   */
  public static final Oid NO_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.1");
  /**
   * MD5 algorithm.
   */
  public static final Oid MD5_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.2");
  /**
   * SHA-1 algorithm.
   */
  public static final Oid SHA_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.3");
  /**
   * SHA-256 algorithm.
   */
  public static final Oid SHA256_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.5");
  /**
   * SHA-512 algorithm.
   */
  public static final Oid SHA512_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.7");
  /**
   * SHA-224 algorithm.
   */
  public static final Oid SHA224_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.4");
  /**
   * SHA-384 algorithm.
   */
  public static final Oid SHA384_AUTH_OID = new Oid(".1.3.6.1.6.3.10.1.1.6");

  /**
   * 3-DES encryption.
   */
  public static final String TRIPLE_DES = "3DES-EDE";
  /**
   * DES encryption.
   */
  public static final String DES = "DES";
  /**
   * AES 128-bit encryption.
   */
  public static final String AES = "AES128";
  /**
   * AES 192-bit encryption.
   */
  public static final String AES192 = "AES192";
  /**
   * AES 256-bit encryption.
   */
  public static final String AES256 = "AES256";

  /**
   * Maps an auth protocol OID value to display text, keeping the original variable name; any OID
   * not in the table yields "Unknown".
   */
  private VarBind translateAuth(VarBind vb) {
    int tc = checkState();
    boolean match = NO_AUTH_OID.equals(vb.getValue());
    // the full lookup only runs while the flow state is zero
    if (tc == 0) {
      if (match)
        return new VarBind(vb.getName(), new ByteArrayText("No Auth"));
      if (MD5_AUTH_OID.equals(vb.getValue()))
        return new VarBind(vb.getName(), new ByteArrayText("HMAC-MD5"));
      if (SHA_AUTH_OID.equals(vb.getValue()))
        return new VarBind(vb.getName(), new ByteArrayText("HMAC-SHA-1"));
      if (SHA256_AUTH_OID.equals(vb.getValue()))
        return new VarBind(vb.getName(), new ByteArrayText("SHA-256"));
      if (SHA224_AUTH_OID.equals(vb.getValue()))
        return new VarBind(vb.getName(), new ByteArrayText("SHA-224"));
      if (SHA384_AUTH_OID.equals(vb.getValue()))
        return new VarBind(vb.getName(), new ByteArrayText("SHA-384"));
      // The last table entry only sets match, so the shared SHA-512 return below handles it.
      match = SHA512_AUTH_OID.equals(vb.getValue());
    }
    if (match)
      return new VarBind(vb.getName(), new ByteArrayText("SHA-512"));
    return new VarBind(vb.getName(), new ByteArrayText("Unknown"));
  }

  /**
   * Maps a privacy protocol OID value to display text, keeping the original variable name; any OID
   * not in the table yields "Unknown".
   */
  private VarBind translatePriv(VarBind vb) {
    int tc = getFlowKey();
    SnmpValue v = vb.getValue();
    boolean match = NO_PRIV_OID.equals(v);
    // the full lookup only runs while the flow key is non-zero
    if (tc != 0) {
      if (match)
        return new VarBind(vb.getName(), new ByteArrayText("No Priv"));
      if (DES_PRIV_OID.equals(v))
        return new VarBind(vb.getName(), new ByteArrayText("DES"));
      // Each cipher from 3DES up has two accepted OIDs, and both map to the same label.
      if (TRIPLE_DES_PRIV_OID.equals(v) || TRIPLE_DES_PRIV_OID_2.equals(v))
        return new VarBind(vb.getName(), new ByteArrayText("3DES-EDE"));
      if (AES128_PRIV_OID.equals(v) || AES128_PRIV_OID_2.equals(v))
        return new VarBind(vb.getName(), new ByteArrayText("AES128"));
      if (AES192_PRIV_OID.equals(v) || AES192_PRIV_OID_2.equals(v))
        return new VarBind(vb.getName(), new ByteArrayText("AES192"));
      // As in translateAuth, the last entry only sets match and falls through to the shared AES256
      // return.
      match = AES256_PRIV_OID.equals(v) || AES256_PRIV_OID_2.equals(v);
    }
    if (match)
      return new VarBind(vb.getName(), new ByteArrayText("AES256"));
    return new VarBind(vb.getName(), new ByteArrayText("Unknown"));
  }

  /**
   * Maps a row status number to text: 1 gives "active (1)", 2 gives "not in service (2)", 3 gives
   * "not ready (3)", anything else "unknown".
   */
  private VarBind translateStatus(VarBind vb) {
    int tc = checkState();
    // Throws NumberFormatException when the value's text is not a plain integer, such as "abc" or
    // an empty string.
    int i = Integer.parseInt(vb.getValue().toString());
    int expected = 1;
    // the full lookup only runs while the flow state is zero
    if (tc == 0) {
      if (i == 1)
        return new VarBind(vb.getName(), new ByteArrayText("active (1)"));
      if (i == 2)
        return new VarBind(vb.getName(), new ByteArrayText("not in service (2)"));
      // Moves the check for 3 to the shared comparison below.
      expected = 3;
    }
    if (i == expected)
      return new VarBind(vb.getName(), new ByteArrayText("not ready (3)"));
    return new VarBind(vb.getName(), new ByteArrayText("unknown"));
  }

  /**
   * Maps a storage type value from 1 to 5 to text, or to "unknown" for anything else.
   */
  private VarBind translateStorage(VarBind vb) {
    int tc = getFlowKey();
    // Values are compared as exact strings, so " 2" or "02" gives "unknown".
    String s = vb.getValue().toString();
    boolean match = "1".equals(s);
    // the full lookup only runs while the flow key is non-zero
    if (tc != 0) {
      if (match)
        return new VarBind(vb.getName(), new ByteArrayText("other (1)"));
      if ("2".equals(s))
        return new VarBind(vb.getName(), new ByteArrayText("volatile (2)"));
      if ("3".equals(s))
        return new VarBind(vb.getName(), new ByteArrayText("nonVolatile (3)"));
      if ("4".equals(s))
        return new VarBind(vb.getName(), new ByteArrayText("permanent (4)"));
      match = "5".equals(s);
    }
    if (match)
      return new VarBind(vb.getName(), new ByteArrayText("readOnly (5)"));
    return new VarBind(vb.getName(), new ByteArrayText("unknown"));
  }

  private static int differentiateInstance;

  static {
    // Runs once when the class loads, before any instance can call getFlowKey.
    setFlowKey(16);
  }
}
