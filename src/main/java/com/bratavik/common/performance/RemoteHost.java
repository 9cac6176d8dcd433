/*
 * Holds connection details for one remote host: id, name, protocol, user and a free-form property
 * map for protocol-specific values such as password or port. The properties can be flattened to
 * "key=value" lines and parsed back, and equality uses only host name, user and protocol.
 */
package com.bratavik.common.performance;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RemoteHost implements Serializable
{
    public static final long DEFAULT_HOST_ID = -1;

    public static final int DEFAULT_PROTOCOL = -1;

    /**
     * Keys under which protocol-specific values are stored in the property map.
     */
    public static final String PASSWORD = "password";

    public static final String PROMPT = "prompt";
    
    public static final String CONFIRMPASSWORD = "confirm_password";

    public static final String PORT = "port_number";

    public static final String DOMAIN = "domain_name";

    public static final String OTHER_PARAMETERS = "other_parameters";    

    private int _protocol = DEFAULT_PROTOCOL;

    private long _hostId;

    private String _host;

    private String _user;

    // Store protocol specific parameters. It includes password, port number, etc
    private Map _property = new HashMap();
    
    public void setHostId(long hostId)
    {
        _hostId = hostId;
    }

    public long getHostId()
    {
        return _hostId;
    }

    public void setHostName(String host)
    {
        _host = host;
    }

    public String getHostName()
    {
        return _host;
    }

    public void setProtocol(int protocol)
    {
        _protocol = protocol;
    }

    public int getProtocol()
    {
        return _protocol;
    }

    public void setUser(String user)
    {
        _user = user;
    }

    public String getUser()
    {
        return _user;
    }

    public void put(Object key, Object value)
    {
        _property.put(key, value);
    }

    public Object getValue(Object key)
    {
        return _property.get(key);
    }

    public Map getProperty()
    {
        return _property;
    }

    public void putAll(Map properties)
    {
        _property.putAll(properties);
    }

    /**
     * Writes one "key=value" line ending in a newline per property, in map iteration order, e.g.
     * "port_number=22" then "domain_name=corp".
     */
    public String getParaToText()
    {
        StringBuffer sb = new StringBuffer();

        for (Iterator it = _property.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * Each line is split at its first "=", so "other_parameters=a=b" stores "a=b". A line without
     * "=" throws after earlier lines were stored, and an empty string fails the same way because
     * split yields one empty line. split drops the trailing empty piece, so getParaToText output
     * parses back.
     */
    public void setParaFromText(Object text)
    {
        _property.clear();

        // A null value leaves the properties empty
        if (text == null)
            return;

        String className = text.toString();

        String propertyArray[] = className.split("\n");

        for (int i = 0, c = propertyArray.length; i < c; i++)
        {
            int index = propertyArray[i].indexOf("=");

            if (index == -1)
            {
                throw new IllegalArgumentException("Remote host parameter value format may not be right");
            }

            String key = propertyArray[i].substring(0, index);
            String value = propertyArray[i].substring(index + 1, propertyArray[i].length());

            _property.put(key, value);
        }
    }

    @Override
    public int hashCode()
    {
        // Uses the same three fields as equals, ignoring hostId and properties. With protocol -1
        // and no host or user: 17*37-1=628, 628*37=23236, 23236*37=859732.
        int hash = 17;
        hash = hash * 37 + _protocol;
        hash = hash * 37 + (_host != null ? _host.hashCode() : 0);
        hash = hash * 37 + (_user != null ? _user.hashCode() : 0);
        return hash;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        // A null argument also fails this test and gives false.
        if (!(obj instanceof RemoteHost))
            return false;

        RemoteHost host = (RemoteHost) obj;

        return ((_host == null ? host.getHostName() == null : _host.equals(host.getHostName())) 
                && (_user == null ? host.getUser() == null : _user.equals(host.getUser())) 
                && _protocol == host.getProtocol());
    }    
}
