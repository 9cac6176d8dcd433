package com.fenbetix.snmp.agent;

import com.fenbetix.snmp.SnmpTarget;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.XmlNode;
import com.fenbetix.util.config.ConfigReader;
import com.fenbetix.util.config.XmlDocument;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The agent configuration kept in an XML file of the config directory (system property
 * com.fenbetix.configDir, else ./config/). One element per entry, the values in attributes:
 * <pre>
 * &lt;snmpagent&gt;
 *   &lt;properties port="161" version="2" readCommunity="public" writeCommunity="private" .../&gt;
 *   &lt;view name="all" type="included" subTree=".1" mask=""/&gt;
 *   &lt;group name="admin" securityLevel="authPriv" contextPrefix="" match="exact"
 *       readView="all" writeView="all" notifyView="all"/&gt;
 *   &lt;user name="admin" auth="MD5" authPassword="..." priv="DES" privPassword="..." group="admin"/&gt;
 *   &lt;communityView community="public" readView="all" writeView="all"/&gt;
 *   &lt;trapSink hostname="127.0.0.1" port="162" community="public" version="2" isInform="no"/&gt;
 *   &lt;snmpV3TrapSink hostname="127.0.0.1" port="162" userName="..." auth="..." authPassword="..."/&gt;
 *   &lt;trapProxy trapForwarderPort="1162"/&gt;
 *   &lt;proxy ipAddress="10.0.0.1" port="161" subTree=".1.3.6.1.4.1.9" included="yes" timeout="5000"
 *       version="2" readCommunity="public" writeCommunity="private"/&gt;
 * &lt;/snmpagent&gt;
 * </pre>
 * A missing file gives the default properties (port 161, version 2, communities public and
 * private); the file is written on the first change. Changes are saved by a ConfigSaveThread.
 */
public class ConfigManager extends AgentConfig
{
    /** Name of the configuration file in the config directory. */
    public static final String CONFIG_FILE = "snmpagent.xml";

    /** The settings an agent without a configuration file runs with. */
    public static final String DEFAULT_CONFIG =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<snmpagent>\n"
        + "<properties port=\"161\" version=\"2\" readCommunity=\"public\" writeCommunity=\"private\"/>\n"
        + "</snmpagent>\n";

    /** Changes are written at once by the save thread. */
    static final long SAVE_DELAY = 0;

    /** The file name as given: a path, or a name in the config directory. */
    String _fileName;

    transient XmlDocument _config;

    /** True when _config was read from the file, so it opens its own output stream to save. */
    transient boolean _isFileRead;

    /** The pending save, cleared by the thread when it is done. */
    transient ConfigSaveThread _saveThread;

    public ConfigManager() throws IOException
    {
        this(CONFIG_FILE);
    }

    /**
     * @param fileName a path, or the name of a file in the config directory
     */
    public ConfigManager(String fileName) throws IOException
    {
        _fileName = fileName;
        readConfig();
    }

    private void readConfig() throws IOException
    {
        if (ConfigReader.getFullPath(_fileName) == null)
        {
            Logger2.info("Config file " + _fileName + " not found in " + ConfigReader.CONFIG_DIR
                + ", default settings are used");
            try
            {
                _config = new XmlDocument(new StringReader(DEFAULT_CONFIG));
            }
            catch (Exception e)
            {
                throw new IOException(e.toString());
            }
            _isFileRead = false;
            return;
        }
        _config = ConfigReader.readFile(_fileName);
        _isFileRead = true;
    }

    /**
     * The file written when the settings came from the defaults: the name as given when it is a
     * path, else the name in the config directory.
     */
    private File getNewFile()
    {
        File f = new File(_fileName);
        if (f.isAbsolute() || f.getParentFile() != null)
            return f;
        return new File(ConfigReader.CONFIG_DIR + _fileName);
    }

    /**
     * Starts a ConfigSaveThread for the document, after the one still running (if any) is done.
     */
    synchronized void saveConfig() throws IOException
    {
        ConfigSaveThread pending = _saveThread;
        if (pending != null && pending.isAlive())
        {
            try
            {
                pending.join();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
        OutputStream out = null;
        if (!_isFileRead)
        {
            File f = getNewFile();
            File dir = f.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.exists())
                dir.mkdirs();
            out = new FileOutputStream(f);
        }
        _saveThread = new ConfigSaveThread(this, _config, out, SAVE_DELAY);
        _saveThread.start();
    }

    private void changed(String type, String name, Object oldValue, Object newValue)
    {
        try
        {
            saveConfig();
        }
        catch (IOException e)
        {
            Logger2.error(e);
        }
        firePropertyChange(new PropertyChangeEvent(type, name, oldValue, newValue));
    }

    /**
     * The attributes of every element of the given type, as copies.
     */
    private Map[] getEntries(String type)
    {
        XmlNode[] nodes = _config.getElementsByName(type);
        Map[] maps = new Map[nodes.length];
        for (int i = 0; i < nodes.length; i++)
            maps[i] = new LinkedHashMap(nodes[i].getAttributes());
        return maps;
    }

    /**
     * The first element of the type whose attributes hold all the given values.
     */
    private XmlNode findEntry(String type, Map props)
    {
        XmlNode[] nodes = _config.getElementsByName(type);
        for (int i = 0; i < nodes.length; i++)
        {
            Map attrs = nodes[i].getAttributes();
            boolean matched = true;
            for (Iterator it = props.entrySet().iterator(); matched && it.hasNext(); )
            {
                Map.Entry e = (Map.Entry) it.next();
                Object value = attrs.get(e.getKey());
                matched = value != null && value.equals(e.getValue());
            }
            if (matched)
                return nodes[i];
        }
        return null;
    }

    /** Adds an element; null values are left out. */
    private boolean addEntry(String type, Map props)
    {
        Map attrs = new LinkedHashMap();
        for (Iterator it = props.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry e = (Map.Entry) it.next();
            if (e.getValue() != null)
                attrs.put(e.getKey(), e.getValue().toString());
        }
        _config.addElement(type, attrs);
        changed(type, "add", null, attrs);
        return true;
    }

    /** Removes every element of the type that holds all the given values. */
    private boolean removeEntries(String type, Map props)
    {
        boolean removed = false;
        while (_config.removeElement(type, props))
            removed = true;
        if (removed)
            changed(type, "remove", props, null);
        return removed;
    }

    private static Map nameMap(String name)
    {
        Map props = new LinkedHashMap();
        props.put("name", name);
        return props;
    }

    /**
     * Sets an attribute of the element of the category ("properties", "user", "group",
     * "trapSink", ...) that holds all the given values; the properties element is created when
     * the file has none.
     */
    protected boolean setAttributeValue(String cat, Map additionalProps, String name, String value)
    {
        XmlNode node = findEntry(cat, additionalProps);
        if (node == null)
        {
            if (!cat.equals("properties"))
                return false;
            _config.addElement(cat, new LinkedHashMap());
            node = findEntry(cat, additionalProps);
        }
        Object oldValue = node.getAttributes().get(name);
        _config.setAttributeValue(node, name, value);
        changed(cat, name, oldValue, value);
        return true;
    }

    protected Map doGetPropertiesProps()
    {
        Map props = _config.getAttributes("properties");
        return props == null ? null : new LinkedHashMap(props);
    }

    /**
     * A sink of version 3, or without a version, is an snmpV3TrapSink element.
     */
    protected boolean doAddTrapSink(Map props)
    {
        String version = (String) props.get("version");
        String type = version == null || version.equals("3") ? "snmpV3TrapSink" : "trapSink";
        return addEntry(type, props);
    }

    protected boolean doRemoveTrapSink(String host, int port, int version)
    {
        Map props = new LinkedHashMap();
        props.put("hostname", host);
        props.put("port", "" + port);
        String type = "snmpV3TrapSink";
        if (version < 3)
        {
            props.put("version", "" + version);
            type = "trapSink";
        }
        return removeEntries(type, props);
    }

    public Map[] getViews()
    {
        return getEntries("view");
    }

    protected boolean doAddView(Map props)
    {
        return addEntry("view", props);
    }

    /** Removes all the subtree rows of the view. */
    protected boolean doRemoveView(String name)
    {
        return removeEntries("view", nameMap(name));
    }

    public Map[] getGroups()
    {
        return getEntries("group");
    }

    protected boolean doAddGroup(Map props)
    {
        return addEntry("group", props);
    }

    protected boolean doRemoveGroup(String name)
    {
        return removeEntries("group", nameMap(name));
    }

    public Map[] getUsers()
    {
        return getEntries("user");
    }

    public Map[] getCommunityViews()
    {
        return getEntries("communityView");
    }

    protected Map[] doGetTrapSinkProps()
    {
        return getEntries("trapSink");
    }

    protected Map[] doGetSnmpV3TrapSinkProps()
    {
        return getEntries("snmpV3TrapSink");
    }

    protected Map[] doGetProxyProps()
    {
        return getEntries("proxy");
    }

    /** Only the first trapProxy element is used. */
    protected Map doGetTrapProxyProps()
    {
        Map[] maps = getEntries("trapProxy");
        return maps.length == 0 ? null : maps[0];
    }

    protected boolean doAddUser(Map props)
    {
        return addEntry("user", props);
    }

    protected boolean doRemoveUser(String name)
    {
        return removeEntries("user", nameMap(name));
    }

    protected void doSave() throws IOException
    {
        saveConfig();
    }

    /** Reads the file again, dropping the copy the config reader keeps. */
    protected void doReloadConfig() throws IOException
    {
        ConfigReader.setFileStale(_fileName);
        readConfig();
    }

    protected boolean doAddProxy(SnmpTarget target)
    {
        return addEntry("proxy", target.getAttributes());
    }

    /** Removes the proxy elements of the target's address, port and subtree. */
    protected boolean doRemoveProxy(SnmpTarget target)
    {
        Map props = new LinkedHashMap();
        props.put("ipAddress", target.getIpAddress());
        props.put("port", "" + target.getPort());
        props.put("subTree", target.getSubtree());
        return removeEntries("proxy", props);
    }
}
