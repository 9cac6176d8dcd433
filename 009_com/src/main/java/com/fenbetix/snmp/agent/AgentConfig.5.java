package com.fenbetix.snmp.agent;

import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.StringUtil;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * The general configuration of the agent.
 * This class is used to store general properties of the agent
 * such as port, community, etc.
 */
public abstract class AgentConfig implements Serializable {

    /**
     * Builds SNMP proxy targets from the maps returned by doGetProxyProps. Each comma-separated
     * sub-tree of an entry becomes one SnmpTarget with that entry's address, port, timeout and
     * credentials. Entries are processed in array order.
     */
    private void loadProxy() {
        Map[] proxyProps = doGetProxyProps();
        // A null or empty array leaves the proxy list exactly as it was, unsorted and not cleared.
        if (proxyProps == null || proxyProps.length == 0) {
            return;
        }
        for (int i = 0; i < proxyProps.length; i++) {
            Map proxyProp = proxyProps[i];
            String ip = (String) proxyProp.get("ipAddress");
            // Integer.parseInt throws NumberFormatException when "port" is absent or not numeric,
            // and this aborts the whole load. The same applies to "timeout" below.
            int port = Integer.parseInt((String) proxyProp.get("port"));
            String subTree = (String) proxyProp.get("subTree");
            String incStr = (String) proxyProp.get("included");
            // A missing "included" key counts as "yes".
            if (incStr == null) {
                incStr = "yes";
            }
            boolean included = StringUtil.getBool(incStr);

            int timeout = Integer.parseInt((String) proxyProp.get("timeout"));
            String version = (String) proxyProp.get("version");

            // The removals below work on a copy, so the map from doGetProxyProps keeps its
            // credential keys. The copy, without credentials, is what processPassword receives.
            Map props = new HashMap();
            props.putAll(proxyProps[i]);
            props.remove("readCommunity");
            props.remove("writeCommunity");
            props.remove("authPassword");
            props.remove("privPassword");

            String userName = null;
            String auth = null;
            String authPwd = null;
            String priv = null;
            String privPwd = null;
            // For any version other than "3", the SNMPv3 fields stay null and the context name
            // stays "". For version 3, the context name is whatever the map holds, which may be
            // null.
            String contextName = "";
            if ("3".equals(version)) {
                userName = (String) proxyProp.get("userName");
                contextName = (String) proxyProp.get("contextName");
                auth = (String) proxyProp.get("auth");
                priv = (String) proxyProp.get("priv");
                authPwd = (String) proxyProp.get("authPassword");
                // A password is only passed through processPassword when it is present. An absent
                // one stays null.
                if (authPwd != null) {
                    authPwd = processPassword("proxy", props, "authPassword",
                                              authPwd);
                }
                privPwd = (String) proxyProp.get("privPassword");
                if (privPwd != null) {
                    privPwd = processPassword("proxy", props, "privPassword",
                                              privPwd);
                }
            }

            String readCommunity = (String) proxyProp.get("readCommunity");
            // A missing or zero-length read community falls back to "public". A value made of
            // spaces is not empty by this check and is kept.
            if (readCommunity == null || readCommunity.length() == 0) {
                readCommunity = "public";
            }
            readCommunity = processPassword("proxy", props, "readCommunity",
                                            readCommunity);

            String writeCommunity = (String) proxyProp.get("writeCommunity");
            // A blank write community becomes null, so no write community is configured. Unlike
            // the read community, no default is supplied.
            if (writeCommunity != null && writeCommunity.trim().length() == 0) {
                writeCommunity = null;
            }
            writeCommunity = processPassword("proxy", props, "writeCommunity",
                                             writeCommunity);

            // The list is created on first use if the field is null.
            if (_proxySubTreeList == null) {
                _proxySubTreeList = new Vector();
            }

            // An excluded entry discards every target added so far, including targets from earlier
            // entries. The list then holds only this entry's excluded sub-trees.
            if (!included) {
                _proxySubTreeList.clear();
            }

            String[] subTrees = StringSplitter.parse(subTree, ',', true);
            if (included) {
                for (int j = 0; j < subTrees.length; j++) {
                    String str = subTrees[j];
                    // Empty segments, such as the one in "1.3.6,,1.3.7", are skipped and produce
                    // no target.
                    if (str.length() <= 0) {
                        continue;
                    }
                    SnmpTarget target = new SnmpTarget(ip, port, str, timeout,
                            readCommunity,
                            writeCommunity, true, version, userName, auth,
                            authPwd, priv, privPwd, contextName);
                    _proxySubTreeList.add(target);
                }
            } else {
                for (int j = 0; j < subTrees.length; j++) {
                    String str = subTrees[j];
                    if (str.length() <= 0) {
                        continue;
                    }
                    SnmpTarget target = new SnmpTarget(ip, port, str, timeout,
                            readCommunity,
                            writeCommunity, false, version, userName, auth,
                            authPwd, priv, privPwd, contextName);
                    _proxySubTreeList.add(target);
                }
                // an excluded entry ends the loading here, without sorting
                return;
            }
        }
        // Sorting uses the natural ordering of SnmpTarget, so it must implement Comparable. The
        // sort is reached only when every entry was included.
        Collections.sort(_proxySubTreeList);
    }

    /**
     * Returns the agent port number.
     */
    public int getPort() {
        return _port;
    }

    /**
     * Returns the agent SNMP version.
     */
    public int getVersion() {
        return _version;
    }

    /**
     * Sets the agent SNMP version.
     */
    public void setVersion(int version) {
        setProperty("version", "" + version);
    }

    /**
     * Sets the agent port number.
     */
    public void setPort(int port) {
        setProperty("port", "" + port);
    }

    /**
     * Returns the master agent port number.
     */
    public int getMasterAgentPort() {
        return _masterAgentPort;
    }

    /**
     * Sets the master agent port number.
     */
    public void setMasterAgentPort(int port) {
        setProperty("masterAgentPort", "" + port);
    }

    /**
     * Returns the remote master agent port number.
     */
    public int getRemoteMasterAgentPort() {
        return _remoteMasterAgentPort;
    }

    /**
     * Sets the remote master agent port number.
     */
    public void setRemoteMasterAgentPort(int port) {
        setProperty("remoteMasterAgentPort", "" + port);
    }

    /**
     * Returns the remote master agent IP address.
     */
    public String getRemoteMasterAgentIpAddress() {
        return _remoteMasterAgentIpAddress;
    }

    /**
     * Sets the remote master agent IP address.
     */
    public void setRemoteMasterAgentIpAddress(String ip) {
        setProperty("remoteMasterAgentIpAddress", ip);
    }

    /**
     * Returns an array of read-only community names.
     */
    public String[] getReadCommunities() {
        return _readCommunities;
    }

    /**
     * Sets the read-only community names.
     * Community names are separated by a comma (,).
     */
    public void setReadCommunities(String communities) {
        setProperty("readCommunity", communities);
    }

    /**
     * Adds a read-only community name, unless it is already present
     * (compared case-insensitively).
     */
    public void addReadCommunity(String community) {
        // Rebuilds the whole comma-separated list and stores it through setReadCommunities. For
        // example, {"public","admin"} plus "ops" gives "public,admin,ops". Adding "PUBLIC" changes
        // nothing. This needs _readCommunities to be non-null.
        String s = "";
        for (int i = 0; i < _readCommunities.length; i++) {
            if (community.equalsIgnoreCase(_readCommunities[i]))
                return;
            s = s + _readCommunities[i] + ",";
        }
        setReadCommunities(s + community);
    }

    /**
     * Returns an array of write community names.
     */
    public String[] getWriteCommunities() {
        return _writeCommunities;
    }

    /**
     * Sets the write community names.
     * Community names are separated by a comma (,).
     */
    public void setWriteCommunities(String communities) {
        setProperty("writeCommunity", communities);
    }

    /**
     * Adds a write community name, unless it is already present
     * (compared case-insensitively).
     */
    public void addWriteCommunity(String community) {
        // Same rule as addReadCommunity: the match is case-insensitive and the full list is
        // rewritten.
        String s = "";
        for (int i = 0; i < _writeCommunities.length; i++) {
            if (community.equalsIgnoreCase(_writeCommunities[i]))
                return;
            s = s + _writeCommunities[i] + ",";
        }
        setWriteCommunities(s + community);
    }

    /**
     * Returns the number of inform retries.
     */
    public int getInformRetries() {
        return _informRetries;
    }

    /**
     * Sets the number of inform retries.
     */
    public void setInformRetries(int retries) {
        setProperty("informRetries", "" + retries);
    }

    /**
     * Returns the inform timeout.
     */
    public int getInformTimeout() {
        return _informTimeout;
    }

    /**
     * Sets the inform timeout.
     */
    public void setInformTimeout(int timeout) {
        setPropertyValue("informTimeout", "" + timeout);
    }

    /**
     * Returns the agent engine ID.
     */
    public byte[] getEngineID() {
        return _engineID;
    }

    /**
     * Sets the local SNMPv3 engine ID.
     */
    public void setEngineID(String engineID) {
        setProperty("engineID", engineID);
    }

    /**
     * Returns how many times the engine of the agent has booted.
     */
    public int getEngineBoots() {
        return _engineBoots;
    }

    /**
     * Sets the engine boots.
     */
    public void setEngineBoots(int engineBoots) {
        setProperty("engineBoots", "" + engineBoots);
    }

    /**
     * Returns the maximum SNMP packet size.
     */
    public int getMaxPacketSize() {
        return _maxPacketSize;
    }

    /**
     * Sets the maximum SNMP packet size.
     */
    public void setMaxPacketSize(int maxPacketSize) {
        setProperty("maxPacketSize", "" + maxPacketSize);
    }

    /**
     * Returns the under-creation time window.
     */
    public long getUnderCreationTimeWindow() {
        return _underCreationTimeWindow;
    }

    /**
     * Sets the under-creation time window.
     */
    public void setUnderCreationTimeWindow(long underCreationTimeWindow) {
        setProperty("underCreationTimeWindow", "" + underCreationTimeWindow);
    }

    /**
     * Returns whether to use a thread pool.
     */
    public boolean isUseThreadPool() {
        return _useThreadPool;
    }

    /**
     * Sets whether to use a thread pool.
     */
    public void setUseThreadPool(boolean useThreadPool) {
        setPropertyValue("useThreadPool", (useThreadPool ? "yes" : "no"));
    }

    /**
     * Returns the maximum thread count.
     */
    public int getMaxThreadCount() {
        return _maxThreadCount;
    }

    /**
     * Returns whether authentication traps are enabled.
     */
    public boolean isAuthTrapEnabled() {
        return _authTrapEnabled;
    }

    /**
     * Returns the OID that triggers a reload of the agent configuration.
     */
    public Oid getReloadConfigOID() {
        return _reloadConfigOID;
    }

    /**
     * Sets the OID that triggers a reload of the agent configuration.
     */
    public void setReloadConfigOID(Oid oid) {
        setPropertyValue("reloadConfigOID", oid.toString());
    }

    /**
     * Returns the sysObjectID value.
     */
    public Oid getSysObjectID() {
        return _sysObjectID;
    }

    /**
     * Sets the sysObjectID value.
     */
    public void setSysObjectID(Oid sysObjectID) {
        setPropertyValue("system.sysObjectID", sysObjectID.toString());
    }

    /**
     * Returns the IP address filters of the sub-agents.
     */
    public String[] getSubagentIpAddresses() {
        return _subagentIpAddresses.getAddresses();
    }

    /**
     * Sets the IP address filters of the sub-agents.
     * @param addresses A set of IP address filters, separated by commas.
     */
    public void setSubagentIpAddresses(String addresses) {
        setProperty("subagentIpAddresses", addresses);
    }

    /**
     * Sets the IP address filters of the sub-agents.
     * @param addresses A set of IP address filters.
     */
    public void setSubagentIpAddresses(String[] addresses) {
        // Joins the filters with commas and no trailing separator. For example, {"a","b"} gives
        // "a,b", and an empty array gives "".
        String sval = "";
        for (int i = 0; i < addresses.length; i++) {
            sval += addresses[i];
            if (i != addresses.length - 1)
                sval += ",";
        }
        setProperty("subagentIpAddresses", sval);
    }

    /**
     * Returns the manager IP addresses that the agent serves.
     * @return Set of IP addresses, can be null if not set.
     */
    public String[] getManagerIpAddresses() {
        return _managerIpAddresses == null ?
                null : _managerIpAddresses.getAddresses();
    }

    /**
     * Sets the manager IP addresses that the agent serves.
     * @param addresses Comma (,) separated IP addresses.
     */
    public void setManagerIpAddresses(String addresses) {
        setProperty("managerIpAddresses", addresses);
    }

    /**
     * Sets the manager IP addresses that the agent serves.
     */
    public void setManagerIpAddresses(String[] addresses) {
        // Same joining as setSubagentIpAddresses(String[]).
        String sval = "";
        for (int i = 0; i < addresses.length; i++) {
            sval += addresses[i];
            if (i != addresses.length - 1)
                sval += ",";
        }
        setProperty("managerIpAddresses", sval);
    }

    /**
     * Transient fields are not restored by default deserialization. Without this method they would
     * be null, not their declared initial values. Listeners and sessions from before serialization
     * are therefore not carried over.
     */
    private void readObject(ObjectInputStream ois)
            throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        _listeners = new Vector();
        _sessionTable = new Hashtable();
        _configMibValueTable = new Hashtable();
        _configMibValueTable2 = new Hashtable();
        _configMibValueTable3 = new Hashtable();
    }

    /**
     * Listeners are called in registration order on the caller's thread. The size is read once, so
     * a listener added during notification is not called in this round.
     */
    void firePropertyChange(MibBundle bundle) {
        if (_listeners == null)
            return;
        int size = _listeners.size();
        for (int i = 0; i < size; i++) {
            ConfigChangeListener l = (ConfigChangeListener)
                    _listeners.get(i);
            l.propertyChange(bundle);
        }
    }

    /**
     * Returns null when no entry exists for the user name. Hashtable rejects a null key with
     * NullPointerException.
     */
    VacmGroupEntry getUser(String userName) {
        return (VacmGroupEntry) _userTable.get(userName);
    }

    //////////////////////////

    transient Hashtable _configMibValueTable = new Hashtable();
    transient Hashtable _configMibValueTable2 = new Hashtable();
    transient Hashtable _configMibValueTable3 = new Hashtable();

    /**
     * Recreated empty in readObject after deserialization.
     */
    private transient java.util.Vector _listeners = new java.util.Vector();

    /**
     * Not transient, so proxy targets survive serialization, unlike listeners and sessions.
     */
    private java.util.Vector _proxySubTreeList = new java.util.Vector();

    Hashtable _userTable; // Key: user name; value: VacmGroupEntry.
    transient Hashtable _sessionTable;

    byte[] _engineID;
    int _engineBoots;
    int _maxPacketSize;
    int _informTimeout;
    int _informRetries;
    boolean _useThreadPool;

    int _maxThreadCount;
    boolean _authTrapEnabled;

    String[] _readCommunities;
    String[] _writeCommunities;
    int _version;
    int _port;
    int _masterAgentPort;
    int _remoteMasterAgentPort;
    String _remoteMasterAgentIpAddress;
    Oid _sysObjectID;
    Oid _reloadConfigOID;
    IpAddressFilter _subagentIpAddresses;
    IpAddressFilter _managerIpAddresses;


    long _underCreationTimeWindow;

}
