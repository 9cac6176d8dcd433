/*
 * Describes one SNMP notification target: host, port, community, version and an inform flag, plus
 * a string Map view of them. The Map constructor parses the fields from string entries.
 * getProperties builds that map from the fields on first use and caches it. After that, field
 * setters and setProperty change only their own side, so the two can differ.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.PropertyMap;
import com.fenbetix.util.StringUtil2;

import java.io.Serializable;
import java.util.Map;

public class SnmpTarget
    implements Serializable
{
    String hostName;
    String community;
    int port;
    int version;
    boolean inform = false;

    /**
     * Starts out true and is not part of the property map.
     */
    boolean enabled = true;


    /**
     * Null until getProperties builds it, unless the Map constructor stored one.
     */
    Map properties;

    public SnmpTarget()
    {
    }

    public SnmpTarget(String hostName, int port, String community, int version, boolean inform)
    {
        this.hostName = hostName; this.community = community; this.version = version;
        this.port = port;
        this.inform = inform;
    }

    /**
     * version and port go through Integer.parseInt, so a missing or non-numeric entry throws
     * NumberFormatException. The caller's map object itself is kept, so setProperty later writes
     * into it.
     */
    public SnmpTarget(Map properties)
    {
        this.hostName = ((String)properties.get("hostname")); this.community = ((String)properties.get("community"));
        setVersion(Integer.parseInt((String)properties.get("version")));
        this.inform = com.fenbetix.util.StringUtil.getBool((String)properties.get("isInform"));
        this.port = Integer.parseInt((String)properties.get("port"));
        this.properties = properties;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) { this.version = version; }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) { this.port = port; }

    public String getCommunity() {
        return this.community;
    }

    public void setCommunity(String community) { this.community = community; }

    public String getHostName() {
        return this.hostName;
    }

    public void setHostName(String hostName) { this.hostName = hostName; }

    public boolean isInform() {
        return this.inform;
    }

    public void setInform(boolean inform) { this.inform = inform; }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    @Override
    public String toString() {
        return "hostName=" + this.hostName + ", port=" + this.port + ", version=" + this.version;
    }

    public String getProperty(String key) {
        return (String)getProperties().get(key);
    }

    public void setProperty(String key, String value) {
        getProperties().put(key, value);
    }

    /**
     * Built once from the current fields, with numbers as decimal strings and the inform flag as
     * "yes" or "no". For example, port 162 with inform true gives "162" and "yes".
     */
    public Map getProperties() {
        if (this.properties == null) {
            PropertyMap map = new PropertyMap();
            map.put("hostname", this.hostName);
            map.put("port", "" + this.port);
            map.put("community", this.community);
            map.put("version", "" + this.version);
            map.put("isInform", this.inform ? "yes" : "no");
            this.properties = map;
            return map;
        }
        return this.properties;
    }
}
