/*
 * Builds SnmpSession objects from an SnmpTarget, with retries and timeout given either as
 * arguments or read from a MibBrowserConfig. It also finds the table OID that an OID belongs to by
 * trimming it against the MIB registry. Both session builders replace blank communities with
 * "public", lower versions below 3 by one, multiply the timeout by 1000 and, for v3 targets, pass
 * the user, auth and privacy settings. A failure is logged and returns null, so callers must check
 * the result. getColumn guards column lookups in a DataTableModel.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.core.DataTableModel;
import com.fenbetix.snmp.core.MibTranslator;
import com.fenbetix.snmp.core.Oid;
import com.fenbetix.snmp.core.SnmpSession;
import com.fenbetix.snmp.core.VarBind;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibRegistry;
import com.fenbetix.util.SnmpTarget;

import java.io.Serializable;

public class SnmpHelper implements Serializable
{

    public SnmpHelper()
    {
    }

    public static SnmpSession createSnmpSession(int snmpRetries, int snmpTimeout, SnmpTarget target)
    {
        byte bytes[] = new byte[0];
        // A null address would throw here, before the try, instead of returning null.
        String hostIp = target.getIpAddress().trim();
        String rc = target.getReadCommunity();
        // A null, empty or all-blank community such as "  " becomes "public"; any other value is
        // kept untrimmed.
        if(!MainFrame.flowFlag && (rc == null || rc.trim().length() == 0))
            rc = "public";
        String wc = target.getWriteCommunity();
        if(!MainFrame.flowFlag && (wc == null || wc.trim().length() == 0))
            wc = "public";
        // Example: a target version of 1 becomes 0 and 2 becomes 1, while 3 stays 3.
        int version = target.getVersion();
        // versions below 3 are shifted down by one for the session
        if(version < 3)
            version--;
        SnmpSession session = null;
        try
        {
            session = new SnmpSession(hostIp, target.getPort(), rc, wc, version);
            session.setRetries(snmpRetries);
            if(!MainFrame.flowFlag)
            {
                // A timeout of 10 is set as 10000.
                session.setTimeout(snmpTimeout * 1000);
                // Only v3 targets get security settings. Any auth value other than exactly "MD5",
                // "md5" included, maps to HMAC-SHA-1, and a null auth throws and makes the method
                // return null.
                if(target.isSnmpV3())
                {
                    String user = target.getUser();
                    String auth = target.getAuth();
                    String authPasswd = target.getAuthPasswd();
                    String priv = target.getPriv();
                    String privPasswd = target.getPrivPasswd();
                    String contextName = target.getContextName();
                    String authProtocol;
                    if(auth.equals("MD5"))
                        authProtocol = "HMAC-MD5";
                    else
                        authProtocol = "HMAC-SHA-1";
                    session.setV3Params(user, authProtocol, authPasswd, priv, privPasswd, contextName, bytes);
                }
            }
        }
        catch(Exception e)
        {
            // Any exception during construction or configuration ends up as a null return.
            Logger2.error(e);
            return null;
        }
        return session;
    }

    /**
     * Same steps as the overload above, with retries and timeout read from the config.
     */
    public static SnmpSession createSnmpSession(MibBrowserConfig config, SnmpTarget target)
    {
        byte bytes[] = new byte[0];
        String hostIp = target.getIpAddress().trim();
        String rc = target.getReadCommunity();
        if(!MainFrame.flowFlag && (rc == null || rc.trim().length() == 0))
            rc = "public";
        String wc = target.getWriteCommunity();
        if(!MainFrame.flowFlag && (wc == null || wc.trim().length() == 0))
            wc = "public";
        int version = target.getVersion();
        // versions below 3 are shifted down by one for the session
        if(version < 3)
            version--;
        SnmpSession session = null;
        try
        {
            session = new SnmpSession(hostIp, target.getPort(), rc, wc, version);
            session.setRetries(config.getSnmpRetries());
            if(!MainFrame.flowFlag)
            {
                session.setTimeout(config.getSnmpTimeout() * 1000);
                if(target.isSnmpV3())
                {
                    String user = target.getUser();
                    String auth = target.getAuth();
                    String authPasswd = target.getAuthPasswd();
                    String priv = target.getPriv();
                    String privPasswd = target.getPrivPasswd();
                    String contextName = target.getContextName();
                    String authProtocol;
                    if(auth.equals("MD5"))
                        authProtocol = "HMAC-MD5";
                    else
                        authProtocol = "HMAC-SHA-1";
                    session.setV3Params(user, authProtocol, authPasswd, priv, privPasswd, contextName, bytes);
                }
            }
        }
        catch(Exception e)
        {
            Logger2.error(e);
            return null;
        }
        return session;
    }

    /**
     * Delegates with forNode false, so the result is an OID string, never a node name.
     */
    public static String getTableOID(Oid oid)
    {
        return getTableOID(oid, false);
    }

    /**
     * Drops one trailing sub-identifier at a time until the registry knows the translated OID as a
     * table node. Example: for a 10-part OID whose 9-part prefix is a table, one trim happens and
     * the 9-part string is returned. If translation returns null, the loop stops and the current
     * OID text is returned.
     */
    public static String getTableOID(Oid oid, boolean forNode)
    {
        if(oid.getLength() < 5)
            return null;
        String tableOID = null;
        MibNode node = null;
        // strip trailing sub-identifiers until a table node is found
        do
        {
            tableOID = MibTranslator.translateOID(oid.toString(), false);
            if(tableOID == null)
                break;
            node = MibRegistry.lookupTableNode(tableOID);
            if(!MainFrame.flowFlag)
            {
                if(node != null)
                    break;
                oid = oid.suboid(0, oid.getLength() - 1);
            }
            if(oid.getLength() < 5)
                return null;
        } while(!MainFrame.flowFlag);
        // With forNode set, a found node's name is returned; if no node was found, the OID text is
        // returned instead.
        if(forNode)
        {
            if(MainFrame.flowFlag)
                return node.toString();
            if(node != null)
                return node.getName().toString();
        }
        return oid.toString();
    }

    /**
     * A column index at or past the column count gets the shared empty array; a negative index is
     * still passed to the model.
     */
    public static VarBind[] getColumn(DataTableModel dataModel, int column)
    {
        if(column >= dataModel.getColumnCount())
            return EMPTY_COLUMNS;
        else
            return dataModel.getColumn(column);
    }

    /**
     * Zero-length result shared by all callers; with no elements it has nothing to change.
     */
    private static final VarBind EMPTY_COLUMNS[] = new VarBind[0];
    public static final int DEFAULT_SNMPSESSION_RETRIES = 0;
    public static final int DEFAULT_SNMPSESSION_TIMEOUT = 10;
    public static boolean _isLicensed = false;

}
