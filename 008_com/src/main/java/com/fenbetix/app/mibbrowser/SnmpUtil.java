/*
 * Static helpers for SNMP work. The two createSnmpSession overloads turn an AgentProperties record
 * into a configured SnmpSession; one takes retries and a timeout directly, the other reads them
 * from a BrowserConfig. getTableOID shortens an OID toward its root until a MIB table node is
 * found, and getColumn reads one column from an SnmpTableModel with an upper bound check. The
 * session builders return null instead of throwing, so callers must check the result.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpTableModel;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.OIDSearch;

import java.io.Serializable;
import java.net.UnknownHostException;

public class SnmpUtil implements Serializable
{
  public static boolean _isLicensed = false;

  public static final int DEFAULT_SNMPSESSION_RETRIES = 0;

  public static final int DEFAULT_SNMPSESSION_TIMEOUT = 10;

  /**
   * A shared zero-length array that getColumn returns, so callers get an empty array rather than
   * null.
   */
  private static final SnmpVarBind[] EMPTY_VARBINDS = new SnmpVarBind[0];

  public static SnmpSession createSnmpSession(int retries,
                                      int timeout,
                                      AgentProperties agentProp)
  {
    // getIpAddress must not return null here. trim removes surrounding whitespace before the
    // address reaches SnmpSession.
    String ip = agentProp.getIpAddress().trim();
    String rcom = agentProp.getReadCommunity();

    // A null or blank community falls back to "public". Read and write communities are handled the
    // same way.
    if (rcom == null || rcom.trim().length() == 0)
      rcom = "public";
    String wcom = agentProp.getWriteCommunity();
    if (wcom == null || wcom.trim().length() == 0)
      wcom = "public";

    int version = agentProp.getVersion();

    // Versions below 3 are shifted down by one before reaching SnmpSession, so 2 becomes 1 and 1
    // becomes 0. Versions 3 and above pass through unchanged.
    if (version < 3)
    {
      version = version - 1;
    }

    SnmpSession snmpSession = null;
    try
    {
      snmpSession = new SnmpSession(ip,
                             agentProp.getPort(),
                             rcom,
                             wcom,
                             version);
      snmpSession.setRetries(retries);
      // The timeout argument is in seconds and the session takes milliseconds, so 10 becomes
      // 10000.
      snmpSession.setTimeout(timeout * 1000);

      if (agentProp.isSnmpV3())
      {
        // HMAC-SHA-1 is the default. Only an auth value exactly equal to "MD5" selects HMAC-MD5,
        // and a null auth value throws and is caught below.
        String auth = "HMAC-SHA-1";
        if (agentProp.getAuth().equals("MD5"))
        {
          auth = "HMAC-MD5";
        }

        snmpSession.setV3Params(agentProp.getUser(),
                                auth,
                                agentProp.getAuthPasswd(),
                                agentProp.getPriv(),
                                agentProp.getPrivPasswd(),
                                agentProp.getContextName(),
                                new byte[0]);
      }
    }
    catch (Exception ex)
    {
      // Any failure, including a bad host or bad v3 parameters, is logged and reported as a null
      // session.
      Logger.error(ex);
      return null;
    }

    return snmpSession;
  }

  /**
   * Behaves like the other overload, except retries and timeout come from the BrowserConfig, and
   * an unknown host logs a short message instead of the exception.
   */
  public static SnmpSession createSnmpSession(BrowserConfig bc,
                                      AgentProperties agentProp)
  {
    String ip = agentProp.getIpAddress().trim();
    String rcom = agentProp.getReadCommunity();

    if (rcom == null || rcom.trim().length() == 0)
      rcom = "public";
    String wcom = agentProp.getWriteCommunity();
    if (wcom == null || wcom.trim().length() == 0)
      wcom = "public";

    int version = agentProp.getVersion();

    if (version < 3)
    {
      version = version - 1;
    }

    SnmpSession snmpSession = null;
    try
    {
      snmpSession = new SnmpSession(ip,
                             agentProp.getPort(),
                             rcom,
                             wcom,
                             version);
      snmpSession.setRetries(bc.getSnmpRetries());
      snmpSession.setTimeout(bc.getSnmpTimeout() * 1000);

      if (agentProp.isSnmpV3())
      {
        String auth = "HMAC-SHA-1";
        if (agentProp.getAuth().equals("MD5"))
        {
          auth = "HMAC-MD5";
        }

        snmpSession.setV3Params(agentProp.getUser(),
                                auth,
                                agentProp.getAuthPasswd(),
                                agentProp.getPriv(),
                                agentProp.getPrivPasswd(),
                                agentProp.getContextName(),
                                new byte[0]);
      }
    }
    catch (UnknownHostException ex)
    {
      // This clause must come before the general Exception clause, or it would never be reached.
      Logger.error("Host unknown");
      return null;
    }
    catch (Exception ex)
    {
      Logger.error(ex);
      return null;
    }

    return snmpSession;
  }

  public static String getTableOID(SnmpOID oid)
  {
    return getTableOID(oid, false);
  }


  /**
   * Drops trailing arcs one at a time until the translated prefix names a table node. For example,
   * if the table node sits at the 9-arc prefix of a 12-arc OID, lengths 12, 11 and 10 are tried
   * and the 9-arc OID is used.
   */
  public static String getTableOID(SnmpOID oid, boolean returnName)
  {
    // OIDs shorter than five arcs are not searched, and the loop also returns null once shortening
    // would leave fewer than five.
    if (oid.getLength() < 5)
      return null;

    MibNode tableNode = null;

    while (true)
    {
      String strOID = MibUtil.translateOID(oid.toString(),
          false);
      // A failed translation stops the search but does not return null; the OID as shortened so
      // far is what comes back.
      if (strOID == null)
        break;

      tableNode = OIDSearch.lookupTableNode(strOID);
      if (tableNode != null)
      {
        break;
      }

      oid = oid.suboid(0,
                             oid.getLength() - 1);
      if (oid.getLength() < 5)
      {
        return null;
      }
    }

    // With returnName set, the table node's name is returned when a node was found. In every other
    // case the numeric OID string is returned.
    if (returnName)
    {
      if (tableNode != null)
      {
        String tableId = tableNode.getName().toString();
        return tableId;
      }
      else
      {
        return oid.toString();
      }
    }

    return oid.toString();
  }

  public static SnmpVarBind[] getColumn(SnmpTableModel model, int col)
  {
    // A column at or past the column count yields the empty array. A negative column is passed on
    // to the model unchecked.
    if(col >= model.getColumnCount())
      return EMPTY_VARBINDS;
    return model.getColumn(col);
  }

}
