package com.fenbetix.snmp.agent;

import java.io.Serializable;

/**
 * One row of the VACM access table (RFC 3415 vacmAccessEntry) as the agent configuration keeps
 * it: a group, the context prefix it applies to and how the context is matched, the minimum
 * security level, and the read, write and notify views, by name and resolved.
 */
public class VacmAccessEntry implements Serializable
{
    /** vacmAccessContextMatch exact(1): the context name must equal the prefix. */
    public static final String MATCH_EXACT = "exact";
    /** vacmAccessContextMatch prefix(2): the context name must start with the prefix. */
    public static final String MATCH_PREFIX = "prefix";

    String _groupName;
    String _contextPrefix;
    int _securityModel;
    byte _securityLevel;
    String _contextMatch = MATCH_EXACT;
    String _readViewName;
    String _writeViewName;
    String _notifyViewName;
    SnmpView _readView;
    SnmpView _writeView;
    SnmpView _notifyView;

    /**
     * @param groupName     the group (vacmGroupName)
     * @param contextPrefix the context prefix (vacmAccessContextPrefix), "" for the default context
     * @param securityModel the security model, 3 for USM
     * @param securityLevel the minimum security level, as UsmUser.parseSecurityLevel gives it
     */
    public VacmAccessEntry(String groupName, String contextPrefix, int securityModel, byte securityLevel)
    {
        _groupName = groupName;
        _contextPrefix = contextPrefix;
        _securityModel = securityModel;
        _securityLevel = securityLevel;
    }

    public String getGroupName()
    {
        return _groupName;
    }

    public void setGroupName(String groupName)
    {
        _groupName = groupName;
    }

    public String getVacmContextPrefix()
    {
        return _contextPrefix;
    }

    public void setVacmContextPrefix(String contextPrefix)
    {
        _contextPrefix = contextPrefix;
    }

    public int getVacmAccessSecurityModel()
    {
        return _securityModel;
    }

    public byte getVacmAccessSecurityLevel()
    {
        return _securityLevel;
    }

    public void setVacmAccessSecurityLevel(byte securityLevel)
    {
        _securityLevel = securityLevel;
    }

    public String getVacmAccessContextMatch()
    {
        return _contextMatch;
    }

    /**
     * @param match "exact" or "prefix" (the config file's "match" attribute)
     */
    public void setVacmAccessContextMatch(String match)
    {
        _contextMatch = match;
    }

    /**
     * A null context name counts as the default context "". With "prefix" matching the name
     * must start with the prefix, otherwise it must equal it.
     */
    public boolean isContextMatched(String contextName)
    {
        String name = contextName == null ? "" : contextName;
        String prefix = _contextPrefix == null ? "" : _contextPrefix;
        if (MATCH_PREFIX.equalsIgnoreCase(_contextMatch))
            return name.startsWith(prefix);
        return name.equals(prefix);
    }

    public String getVacmAccessReadViewName()
    {
        return _readViewName;
    }

    public void setVacmAccessReadViewName(String name)
    {
        _readViewName = name;
    }

    public String getVacmAccessWriteViewName()
    {
        return _writeViewName;
    }

    public void setVacmAccessWriteViewName(String name)
    {
        _writeViewName = name;
    }

    public String getVacmAccessNotifyViewName()
    {
        return _notifyViewName;
    }

    public void setVacmAccessNotifyViewName(String name)
    {
        _notifyViewName = name;
    }

    public SnmpView getVacmAccessReadView()
    {
        return _readView;
    }

    public void setVacmAccessReadView(SnmpView view)
    {
        _readView = view;
    }

    public SnmpView getVacmAccessWriteView()
    {
        return _writeView;
    }

    public void setVacmAccessWriteView(SnmpView view)
    {
        _writeView = view;
    }

    public SnmpView getVacmAccessNotifyView()
    {
        return _notifyView;
    }

    public void setVacmAccessNotifyView(SnmpView view)
    {
        _notifyView = view;
    }

    @Override
    public String toString()
    {
        return _groupName + " (" + _contextPrefix + ", " + _contextMatch + ")";
    }
}
