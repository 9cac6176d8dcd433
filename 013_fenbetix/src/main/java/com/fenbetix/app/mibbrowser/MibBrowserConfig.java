/*
 * Holds the MIB browser's settings in memory and keeps them in step with an XML document that
 * XmlUtil reads from one path and writes back to the same path. The constructor parses the whole
 * document once into fields, static setting holders, and the agent, trap and SMTP lists. Setters
 * and save methods then edit both the fields and the matching elements of that same document, and
 * only save() writes it to disk. Many trap-related calls are also forwarded to a shared
 * TrapConfigStore, whose values win over the local fields when it is present. Community strings
 * and passwords are stored through a fixed cipher as hex text and decoded when read.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.cisco.CiscoConstants;
import com.fenbetix.app.mibbrowser.cisco.MibCustomData;
import com.fenbetix.app.mibbrowser.cisco.ThresholdSettings;
import com.fenbetix.app.mibbrowser.portutil.ColorThreshold;
import com.fenbetix.app.mibbrowser.portutil.PortUtilSettings;
import com.fenbetix.core.snmp.HexBytes;
import com.fenbetix.core.snmp.MibManager;
import com.fenbetix.core.snmp.ObjectId;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CharsetUtils;
import com.fenbetix.util.FileUtils;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringUtils;
import com.fenbetix.util.Tokenizer;
import com.fenbetix.util.XmlUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * One instance owns configDocument and configPath. Methods that edit the document without calling
 * save() keep the change only in memory until a later save() writes the file.
 */
public class MibBrowserConfig implements Serializable
{
    /**
     * Field initializers, including configStore, run before this body, so loadConfig overwrites
     * the declared defaults with values from the file. A file that cannot be read or parsed ends
     * the process inside loadConfig instead of returning.
     */
    public MibBrowserConfig(String configPath)
    {
        loadConfig(configPath);
    }

    /**
     * Fallback for maxVbs, both as the initial field value and when the attribute is missing at
     * load. setGeneral never replaces maxVbs with zero or a negative number.
     */
    public static final int DEFAULT_MAX_VBS = 10;
    private int snmpRetries = 0;
    private int maxVbs = DEFAULT_MAX_VBS;
    /**
     * Initial value only. loadConfig replaces it and uses 5000 when the attribute is missing.
     */
    private int snmpTimeout = 10;
    /**
     * These flags are package-visible. mibCacheEnabled changes on load only when its attribute
     * exists; otherwise it stays false.
     */
    boolean lenientParsing = true;
    boolean singleTreeRoot = false;
    boolean mibCacheEnabled = false;
    private String loadMibDir;
    private String loggingLevel = "INFO";
    private String serverIP = "127.0.0.1";
    /**
     * Index into CharsetTable.charsets. setCharset maps any out-of-range index to 0 before
     * applying it.
     */
    private int charsetIndex = 0;
    private int defaultTrapPort = 162;
    /**
     * Returned by getDefaultCharacterNum.
     */
    private int maxToken = 16;
    /**
     * Returned by getMaxSeriesItem.
     */
    private int graphHistoryCount = 200;
    private int nonRepeaters = 0;
    private int maxRepetitions = 10;
    /**
     * Location stays at -1 until loadConfig reads the ui element. updateUI refreshes all four
     * values from the visible main frame.
     */
    private int locationX = -1, locationY = -1, width = 800, height = 600;
    private String forwardIP = null;
    private int forwardPort = 162;
    private String remoteTrapdCommunity = "public";
    /**
     * These three flags are kept as strings such as "true" or "false" and are written to the
     * properties element verbatim by saveGeneral.
     */
    private String saveTrapData = "false";
    private String showTrapTipsWindow = "false";
    private String minimizeToSystemTray = "true";

    /**
     * Vector of AgentProperties mirroring the agent elements. It is created in loadConfig and
     * replaced wholesale by saveAgents.
     */
    private Vector agents;
    /**
     * Built from trapSender elements on load and rebuilt by saveTraps. getTraps returns the
     * store's list instead whenever configStore is set.
     */
    private SnmpV3TrapTarget[] traps;
    /**
     * Holds the first snmpV3TrapSink element found on load; any later ones are ignored.
     */
    private SnmpV3TrapTarget snmpV3TrapSink;
    private Document configDocument;
    private AgentDefaults defaultAgentProperties;
    private String configPath;
    /**
     * Set by getLatestAgent(Element). It is null when the stored address is blank or when the port
     * or version is not an integer.
     */
    private AgentProperties latestAgent;

    /**
     * When no store is held yet, this call only fetches the singleton reference and does not call
     * load(). Every later call reloads the held store.
     */
    public void reloadTrapdConfig()
    {
        if (configStore == null)
        {
            configStore = TrapConfigStore.getInstance();
            return;
        }
        configStore.load();
    }

    /**
     * Updates the trap settings.
     * 
     * @return true if any setting changed (strings are compared by reference).
     */
    public boolean setGeneral(int defaultTrapPort, String forwardIP, int forwardPort, String remoteTrapdCommunity,
            String saveTrapData, String showTrapTipsWindow)
    {
        // The store receives all six values before the local fields are compared, so it is updated
        // even when nothing local changed.
        if (configStore != null)
        {
            configStore.setGeneral(defaultTrapPort, forwardIP, forwardPort, remoteTrapdCommunity, saveTrapData,
                    showTrapTipsWindow);
        }
        // unchanged starts true, and each &= clears it at the first difference. For example, with
        // port 162 held and 1162 passed, the method returns true. Every field is assigned
        // regardless of the comparison result.
        boolean unchanged = true;
        unchanged &= defaultTrapPort == this.defaultTrapPort;
        this.defaultTrapPort = defaultTrapPort;
        unchanged &= forwardIP == this.forwardIP;
        this.forwardIP = forwardIP;
        unchanged &= forwardPort == this.forwardPort;
        this.forwardPort = forwardPort;
        unchanged &= remoteTrapdCommunity == this.remoteTrapdCommunity;
        this.remoteTrapdCommunity = remoteTrapdCommunity;
        unchanged &= saveTrapData == this.saveTrapData;
        this.saveTrapData = saveTrapData;
        unchanged &= showTrapTipsWindow == this.showTrapTipsWindow;
        this.showTrapTipsWindow = showTrapTipsWindow;
        return !unchanged;
    }

    /**
     * Updates the general settings. A non-positive maxVbs is ignored.
     * 
     * @return true if any setting changed.
     */
    public boolean setGeneral(int snmpRetries, int snmpTimeout, boolean lenientParsing, String loggingLevel,
            int defaultTrapPort, int maxToken, boolean singleTreeRoot, int maxVbs, int charsetIndex,
            int graphHistoryCount, int nonRepeaters, int maxRepetitions, String minimizeToSystemTray)
    {
        // Only the trap port is forwarded to the store; the other twelve settings live only in
        // this object.
        if (configStore != null)
        {
            configStore.setGeneral(defaultTrapPort);
        }
        boolean unchanged = true;
        unchanged &= snmpRetries == this.snmpRetries;
        this.snmpRetries = snmpRetries;
        if (maxVbs > 0)
        {
            // A skipped maxVbs also takes no part in the change flag, so a call that differs only
            // in passing 0 for maxVbs returns false.
            unchanged &= maxVbs == this.maxVbs;
            this.maxVbs = maxVbs;
        }
        unchanged &= snmpTimeout == this.snmpTimeout;
        this.snmpTimeout = snmpTimeout;
        unchanged &= lenientParsing == this.lenientParsing;
        this.lenientParsing = lenientParsing;
        unchanged &= singleTreeRoot == this.singleTreeRoot;
        this.singleTreeRoot = singleTreeRoot;
        // loggingLevel is compared by content and must not be null. minimizeToSystemTray, at the
        // end, is compared by reference instead.
        unchanged &= loggingLevel.equals(this.loggingLevel);
        this.loggingLevel = loggingLevel;
        unchanged &= defaultTrapPort == this.defaultTrapPort;
        this.defaultTrapPort = defaultTrapPort;
        unchanged &= maxToken == this.maxToken;
        this.maxToken = maxToken;
        unchanged &= charsetIndex == this.charsetIndex;
        this.charsetIndex = charsetIndex;
        unchanged &= graphHistoryCount == this.graphHistoryCount;
        this.graphHistoryCount = graphHistoryCount;
        unchanged &= nonRepeaters == this.nonRepeaters;
        this.nonRepeaters = nonRepeaters;
        unchanged &= maxRepetitions == this.maxRepetitions;
        this.maxRepetitions = maxRepetitions;
        unchanged &= minimizeToSystemTray == this.minimizeToSystemTray;
        this.minimizeToSystemTray = minimizeToSystemTray;
        return !unchanged;
    }

    /**
     * Returns every mib element's name made absolute against the working directory, or an empty
     * array when no document is loaded. loadConfig has already rewritten existing names as
     * absolute, so those come back unchanged.
     */
    public String[] getMibsInConfig()
    {
        if (configDocument == null)
        {
            return new String[0];
        }
        List mibList = configDocument.getRootElement().elements("mib");
        int size = mibList.size();
        String[] mibNames = new String[size];
        for (int i = 0; i < size; i++)
        {
            String name = getStringAttribute((Element) mibList.get(i), "name");
            File mibFile = new File(name);
            mibNames[i] = mibFile.getAbsolutePath();
        }
        return mibNames;
    }

    /**
     * Duplicates are detected by absolute path, so a relative name and its absolute form count as
     * the same entry. A new entry is written to disk at once through save().
     */
    public void addMib(String fileName)
    {
        if (findMibElement(fileName) != null)
        {
            return;
        }
        Element root = configDocument.getRootElement();
        root.addElement("mib").addAttribute("name", fileName);
        this.save();
    }

    /**
     * Linear scan that returns the first element whose name has the same absolute path, or null.
     * getAbsolutePath does not resolve "..", so "x/../a.mib" and "a.mib" do not match.
     */
    private Element findMibElement(String fileName)
    {
        List mibList = configDocument.getRootElement().elements("mib");
        int size = mibList.size();
        String absolutePath = new File(fileName).getAbsolutePath();
        for (int i = 0; i < size; i++)
        {
            Element el = (Element) mibList.get(i);
            String name = getStringAttribute(el, "name");
            File mibFile = new File(name);
            if (mibFile.getAbsolutePath().equals(absolutePath))
            {
                return el;
            }
        }
        return null;
    }

    /**
     * Removes only the first matching element and does not call save(). The removal reaches disk
     * with the next save().
     */
    public void removeMib(String fileName)
    {
        Element el = findMibElement(fileName);
        if (el == null)
        {
            return;
        }
        Element root = configDocument.getRootElement();
        root.remove(el);
    }

    /**
     * Returns the local value only; unlike the neighbouring trap getters, it is never read from
     * configStore.
     */
    public String getIsMinimizeToSystemTrap()
    {
        return minimizeToSystemTray;
    }

    /**
     * This getter and the trap getters below answer from configStore whenever it is set. The local
     * fields are used only when the store is null.
     */
    public String getIsShowTrapTipsWindow()
    {
        if (configStore != null)
        {
            return configStore.getIsShowTrapTipsWindow();
        }
        return showTrapTipsWindow;
    }

    public String getIsSaveTrapToDB()
    {
        if (configStore != null)
        {
            return configStore.getIsSaveTrapToDB();
        }
        return saveTrapData;
    }

    public String getForwardIP()
    {
        if (configStore != null)
        {
            return configStore.getForwardIP();
        }
        return forwardIP;
    }

    public int getForwardPort()
    {
        if (configStore != null)
        {
            return configStore.getForwardPort();
        }
        return forwardPort;
    }

    public String getRemoteTrapdCommunity()
    {
        if (configStore != null)
        {
            return configStore.getRemoteTrapdCommunity();
        }
        return remoteTrapdCommunity;
    }

    public boolean isLenientParsing()
    {
        return lenientParsing;
    }

    public boolean isSingleTreeRoot()
    {
        return singleTreeRoot;
    }

    /**
     * The store's port takes priority, which is why both setGeneral overloads forward the trap
     * port to it.
     */
    public int getDefaultTrapPort()
    {
        if (configStore != null)
        {
            return configStore.getDefaultTrapPort();
        }
        return defaultTrapPort;
    }

    public int getMaxSeriesItem()
    {
        return graphHistoryCount;
    }

    public int getNonRepeaters()
    {
        return nonRepeaters;
    }

    public int getMaxRepetitions()
    {
        return maxRepetitions;
    }

    public int getDefaultCharacterNum()
    {
        return maxToken;
    }

    public static final String TRAP_SENDER = "trapSender";

    public static final String SNMPV3_TRAP_SINK = "snmpV3TrapSink";

    private Properties smtpInfo;

    /**
     * Taken from the singleton when the object is constructed, before loadConfig runs. Every
     * delegating method checks it for null and then falls back to the local field.
     */
    private TrapConfigStore configStore = TrapConfigStore.getInstance();

    /**
     * Copies the current selection of the shared address combo into the latestAgent element.
     * save() calls this just before writing, so the selection at save time is what persists. A
     * typed string becomes a new AgentProperties filled from AgentDefaults. A blank or missing
     * selection leaves the element untouched.
     */
    public void saveLatestAgent()
    {
        Object o = AgentComboHolder.getAddressCombo();
        if (o == null)
        {
            return;
        }

        o = ((JComboBox) o).getSelectedItem();
        if (o == null)
        {
            return;
        }

        if (o.toString().trim().length() > 0)
        {
            AgentProperties agent = null;
            if (o instanceof String)
            {
                agent = new AgentProperties(o.toString());
                AgentDefaults udo = AgentDefaults.getInstance();
                agent = udo.fillAgentPropWithDefault(agent);
            }
            else
            {
                agent = (AgentProperties) o;
            }
            Element root = configDocument.getRootElement();
            // The element is reused when present, so its attributes are overwritten in place
            // rather than duplicated.
            Element elAgent = root.element("latestAgent");
            if (elAgent == null)
            {
                elAgent = root.addElement("latestAgent");
            }
            if (elAgent == null)
            {
                return;
            }

            // Secrets go through setEncodedAttribute, and engineID is stored as hex via
            // toHexString; getLatestAgent reverses both.
            elAgent.addAttribute("ipAddress", agent.getIpAddress());
            elAgent.addAttribute("port", "" + agent.getPort());
            elAgent.addAttribute("version", "" + agent.getVersion());
            setEncodedAttribute(elAgent, "readCommunity", agent.getReadCommunity());
            setEncodedAttribute(elAgent, "writeCommunity", agent.getWriteCommunity());
            setEncodedAttribute(elAgent, "authPasswd", agent.getAuthPasswd());
            setEncodedAttribute(elAgent, "privPasswd", agent.getPrivPasswd());
            elAgent.addAttribute("user", agent.getUser());
            elAgent.addAttribute("auth", agent.getAuth());
            elAgent.addAttribute("engineID", toHexString(agent.getEngineID()));
            elAgent.addAttribute("authKey", agent.getAuthKey());
            elAgent.addAttribute("privKey", agent.getPrivKey());
            elAgent.addAttribute("contextName", agent.getContextName());
            // The privacy code maps as follows: 1 becomes AES, 2 becomes AES192, 3 becomes AES256,
            // and every other value, including 0, becomes DES. addAgent2Root and addSnmpV3Element
            // use the same mapping.
            String priv = "DES";
            if (agent.getPriv() == 1)
            {
                priv = "AES";
            }
            else if (agent.getPriv() == 2)
            {
                priv = "AES192";
            }
            else if (agent.getPriv() == 3)
            {
                priv = "AES256";
            }
            elAgent.addAttribute("priv", priv);
        }
    }

    /**
     * Rebuilds latestAgent from an element. A blank address clears latestAgent instead, and so
     * does a port or version that Integer.parseInt rejects, including a missing attribute, since
     * parseInt(null) throws NumberFormatException. For example, port="161" with version="3" gives
     * an agent, while port="" leaves latestAgent null.
     */
    public void getLatestAgent(Element el)
    {
        String ip = XmlUtil.getAttributeValue(el, "ipAddress");
        if (ip == null || ip.trim().length() < 1)
        {
            latestAgent = null;
            return;
        }

        boolean isOK = true;
        int port = -1;
        int version = -1;
        try
        {
            port = Integer.parseInt(XmlUtil.getAttributeValue(el, "port"));
            version = Integer.parseInt(XmlUtil.getAttributeValue(el, "version"));
        }
        catch (NumberFormatException e)
        {
            isOK = false;
        }
        if (!isOK)
        {
            latestAgent = null;
            return;
        }

        // Encoded attributes are decoded only when they have the encoded shape, so plain-text
        // values in a hand-edited file are taken as they are.
        String writeComm = getEncodedAttribute(el, "writeCommunity");
        String readComm = getEncodedAttribute(el, "readCommunity");
        String user = getAttributeOrEmpty(el, "user");
        String auth = getAttributeOrEmpty(el, "auth");
        String authPass = getEncodedAttribute(el, "authPasswd");
        String priv = getAttributeOrEmpty(el, "priv");
        String privPass = getEncodedAttribute(el, "privPasswd");
        String contextName = getAttributeOrEmpty(el, "contextName");

        // Unlike saveAgents, this applies the v3 values for every version.
        AgentProperties agent = new AgentProperties(ip, port, version, readComm, writeComm);
        agent.setV3Params(user, auth, authPass, priv, privPass, contextName);
        // getAttributeOrEmpty never returns null, so authKey and privKey are always set, to ""
        // when absent. engineID is converted back from the hex form written by toHexString.
        String engineID = convertHexString(getAttributeOrEmpty(el, "engineID"));
        String authkey = getAttributeOrEmpty(el, "authKey");
        String privKey = getAttributeOrEmpty(el, "privKey");
        if (engineID != null)
        {
            agent.setEngineID(engineID);
        }
        if (authkey != null)
        {
            agent.setAuthKey(authkey);
        }
        if (privKey != null)
        {
            agent.setPrivKey(privKey);
        }
        latestAgent = agent;
    }

    /**
     * The agent restored from the file at load. saveLatestAgent updates the element, not this
     * field.
     */
    public AgentProperties getLatestAgent()
    {
        return latestAgent;
    }

    //save agents in the agent table
    public void saveAgents(DefaultTableModel oDateModel)
    {
        // Row columns are address, port, version, read community and write community. For v3
        // agents, columns 5 to 10 add user, auth, auth password, priv, priv password and context
        // name. A row whose port or version is not an integer, or a v3 row with fewer columns,
        // throws; it is only printed and is left out.
        Vector allRows = oDateModel.getDataVector();
        Vector agentsVector = new Vector();
        for (int i = 0; i < allRows.size(); i++)
        {
            Vector row = (Vector) allRows.get(i);
            try
            {
                AgentProperties agentProps = new AgentProperties(row.get(0).toString(),
                        Integer.parseInt(row.get(1).toString()), Integer.parseInt(row.get(2).toString()), row.get(3).toString(),
                        row.get(4).toString());
                if (agentProps.isSnmpV3())
                {
                    agentProps.setV3Params(row.get(5).toString(), row.get(6).toString(), row.get(7).toString(), row.get(8).toString(),
                            row.get(9).toString(), row.get(10).toString());
                }
                agentsVector.add(agentProps);
                // addAgent also replaces any agent element with the same address and port and
                // appends to the old agents vector. That vector is discarded at the end, so the
                // final list holds exactly the rows parsed here, in table order. Nothing is
                // written to disk.
                addAgent(agentProps);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        this.agents = agentsVector;
    }

    /**
     * Assumes a document was loaded; a failed load never returns from the constructor.
     */
    public Element getRootElement()
    {
        return this.configDocument.getRootElement();
    }

    /**
     * Compares the table's first-column names with the configured MIB paths after sorting both; a
     * different count is an immediate change. Table names are used as given while config names are
     * absolute, so a relative table entry counts as changed. For example, the same two absolute
     * paths in opposite orders sort to equal arrays, and the method returns false. Both arrays are
     * fresh, so sorting reorders neither the table nor the document.
     */
    public boolean isMibsChanged(DefaultTableModel oDateModel)
    {
        Vector allRows = oDateModel.getDataVector();
        String[] nameArray = new String[allRows.size()];
        for (int i = 0; i < allRows.size(); i++)
        {
            Vector row = (Vector) allRows.get(i);
            nameArray[i] = row.get(0).toString();
        }
        String[] mibArray = getMibsInConfig();
        if (nameArray.length != mibArray.length)
        {
            return true;
        }
        else
        {
            Arrays.sort(nameArray);
            Arrays.sort(mibArray);
            for (int i = 0; i < nameArray.length; i++)
            {
                if (!nameArray[i].equals(mibArray[i]))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Order matters here. All MIBs are unloaded, and the tree is emptied and refreshed, before new
     * entries are recorded. A background MibLoadThread then reloads every table name into the
     * cleared root. addMib only appends names not yet in the document and saves after each one;
     * names already present are left as they are.
     */
    public void saveMibs(DefaultTableModel oDateModel)
    {       
        Logger2.info("In saveMibs");
        Vector allRows = oDateModel.getDataVector();
        String[] nameArray = new String[allRows.size()];
        for (int i = 0; i < allRows.size(); i++)
        {
            Vector row = (Vector) allRows.get(i);
            nameArray[i] = row.get(0).toString();
        }
        MibManager.unloadAllMibs();
        MibLoadThread.cleanupMibs();
        // Assumes the tree's root is a DefaultMutableTreeNode. nodeStructureChanged tells the view
        // the children are gone before the loader adds new ones.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) (MibBrowserPanel.getTree().getModel()).getRoot();
        root.removeAllChildren();
        MibBrowserPanel.getTree().nodeStructureChanged(root);
        for (int i = 0; i < allRows.size(); i++)
        {
            Vector row = (Vector) allRows.get(i);
            this.addMib(row.get(0).toString());
        }

        // nameArray was captured from the table before the tree was cleared, and it is handed to
        // the thread together with the emptied root.
        MibLoadThread loadThread = new MibLoadThread(nameArray, root, MibBrowserPanel.getTree(), new MibLoadListener(), true);
        loadThread.start();
    }

    /**
     * Replaces any existing sink element in both the store and the document, then remembers the
     * target locally. It does not write the file.
     */
    public void saveSnmpV3TrapSink(SnmpV3TrapTarget snmpV3TrapSink)
    {
        if (configStore != null)
        {
            configStore.saveSnmpV3TrapSink(snmpV3TrapSink);
        }
        this.removeSnmpV3TrapSenders(SNMPV3_TRAP_SINK);
        addSnmpV3Element(this.configDocument, snmpV3TrapSink, SNMPV3_TRAP_SINK);
        this.snmpV3TrapSink = snmpV3TrapSink;
    }

    /**
     * Columns map to username, auth, auth password, priv, priv password and security level, with
     * engineID always empty; a failing row is logged and skipped. New trapSender elements are
     * appended, and existing ones stay in the document unless removeSnmpV3TrapSenders(TRAP_SENDER)
     * clears them.
     */
    public void saveTraps(DefaultTableModel oDateModel)
    {
        if (configStore != null)
        {
            configStore.saveTraps(oDateModel);
        }
        Vector allRows = oDateModel.getDataVector();
        Vector trapsVector = new Vector();
        for (int i = 0; i < allRows.size(); i++)
        {
            Vector row = (Vector) allRows.get(i);
            try
            {
                SnmpV3TrapTarget myTrap = new SnmpV3TrapTarget(row.get(0).toString(), "", row.get(1).toString(), row.get(2)
                        .toString(), row.get(3).toString(), row.get(4).toString(), row.get(5).toString());
                trapsVector.add(myTrap);
                addSnmpV3Element(this.configDocument, myTrap, TRAP_SENDER);
            }
            catch (Exception e)
            {
                Logger2.error(e);
            }
        }
        // Copies the vector into a typed array sized to the rows that succeeded, then writes the
        // file once.
        traps = new SnmpV3TrapTarget[trapsVector.size()];
        for (int i = 0; i < traps.length; i++)
        {
            traps[i] = (SnmpV3TrapTarget) trapsVector.get(i);
        }
        this.save();
    }

    /**
     * Requires a properties element under the root. Booleans are written as yes or no, which
     * getBooleanAttribute reads back as true or false. loggingLevel is lowercased here and
     * uppercased again on load.
     */
    public synchronized void saveGeneral()
    {
        if (configStore != null)
        {
            configStore.saveGeneral();
        }
        Element rootElement = this.configDocument.getRootElement();
        Element propElement = rootElement.element("properties");
        propElement.addAttribute("snmpRetries", "" + snmpRetries);
        propElement.addAttribute("snmpTimeout", "" + snmpTimeout);
        propElement.addAttribute("lenientParsing", lenientParsing ? "yes" : "no");
        propElement.addAttribute("singleTreeRoot", singleTreeRoot ? "yes" : "no");
        propElement.addAttribute("loggingLevel", "" + loggingLevel.toLowerCase());
        propElement.addAttribute("serverIP", serverIP + "");
        propElement.addAttribute("defaultTrapPort", defaultTrapPort + "");
        propElement.addAttribute("maxToken", maxToken + "");
        propElement.addAttribute("maxVbs", maxVbs + "");
        propElement.addAttribute("charset", charsetIndex + "");
        propElement.addAttribute("graphHistoryCount", graphHistoryCount + "");
        propElement.addAttribute("nonRepeaters", nonRepeaters + "");
        propElement.addAttribute("maxRepetitions", maxRepetitions + "");
        propElement.addAttribute("minimizeToSystemTray", minimizeToSystemTray);
        propElement.addAttribute("trapForwardIP", forwardIP);
        propElement.addAttribute("trapForwardPort", "" + forwardPort);
        // The trap community is written encoded. On load it is read back through
        // getDecodedAttribute, with "public" as the default.
        setEncodedAttribute(propElement, "trapCommunity", remoteTrapdCommunity);
        propElement.addAttribute("saveTrapData", saveTrapData);

        propElement.addAttribute("showTrapMessageWindow", showTrapTipsWindow);
        this.save();
    }

    /**
     * Clears every agent element, every mib element too when clear is set, and all trap senders
     * and the trap sink in both document and store. It does not save, so the file keeps the old
     * entries until save() runs.
     */
    public void removeOthers(boolean clear)
    {
        Element root = this.configDocument.getRootElement();
        List elAgents = root.elements("agent");
        for (int i = 0, n = elAgents.size(); i < n; i++)
        {
            root.remove((Element) elAgents.get(i));
        }
        if (clear)
        {
            List elAgents1 = root.elements("mib");
            for (int i = 0, n = elAgents1.size(); i < n; i++)
            {
                root.remove((Element) elAgents1.get(i));
            }
        }
        this.removeSnmpV3TrapSenders(TRAP_SENDER);
        this.removeSnmpV3TrapSenders(SNMPV3_TRAP_SINK);
    }

    /**
     * Works on every element with the given name, so passing TRAP_SENDER drops all sender targets
     * in one call.
     */
    public void removeSnmpV3TrapSenders(String elementName)
    {
        if (configStore != null)
        {
            configStore.removeSnmpV3TrapSenders(elementName);
        }
        Element root = this.configDocument.getRootElement();
        List traps = (List) root.elements(elementName);
        for (int i = 0; i < traps.size(); i++)
        {
            root.remove((Element) traps.get(i));
        }
    }

    /**
     * Rebuilds the agent elements and the agents vector from the combo's items, walking from the
     * end toward the start. Items that are not AgentProperties, such as typed strings, are
     * skipped. This method only edits the document; save() writes it.
     */
    public synchronized void save(JComboBox addressCombo)
    {
        Element root = this.configDocument.getRootElement();
        List elAgents = root.elements("agent");
        for (int i = 0, n = elAgents.size(); i < n; i++)
        {
            root.remove((Element) elAgents.get(i));
        }
        this.agents.clear();
        Object o = null;
        int n = addressCombo.getItemCount();
        for (; n >= 0; n--)
        {
            o = addressCombo.getItemAt(n);
            if (o instanceof AgentProperties)
            {
                this.addAgent((AgentProperties) o);
            }
        }
    }
    
    /**
     * Replaces the whole PortUtilizationConfigure element from PortUtilSettings and saves. The
     * unit is always written as "second", and loadConfig reads only the interval. Each color
     * threshold becomes a site with the percent as text and the color as the signed int from
     * getRGB. For example, opaque red is stored as -65536, which new Color(int) turns back into
     * red on load.
     */
    public synchronized void savePortUtilizationConfigure(){
        Element root = this.configDocument.getRootElement();
        Element portElement = root.element("PortUtilizationConfigure");
        if(portElement!=null)
            root.remove(portElement);
        portElement = root.addElement("PortUtilizationConfigure");
        Element refreshElement = portElement.addElement("refresh");
        refreshElement.addAttribute("interval",String.valueOf(PortUtilSettings.getPortUtilInterval()));
        refreshElement.addAttribute("unit","second");
        Element advance = portElement.addElement("advance");
                
        List colorList = PortUtilSettings.getColorObjectList();
        String percent,color;
        for(Iterator iter = colorList.iterator();iter.hasNext();){
            ColorThreshold ct = (ColorThreshold)iter.next();
            percent = String.valueOf(ct.getPercent());
            Color theColor = ct.getColor();
            color = String.valueOf(theColor.getRGB());
            Element site = advance.addElement("site");
            site.addAttribute("percent",percent);
            site.addAttribute("color",color);
        }
        this.save();
    }

    /**
     * Rebuilds the Cisco element from the CiscoConstants holders and saves. The CPU element
     * carries a CPU time that the memory element lacks. The custom element is written only when
     * there is at least one entry, and loadConfig treats its absence as an empty list.
     */
    public synchronized void saveCiscoDeviceSnapshotConfigureData()
    {
        Element root = this.configDocument.getRootElement();
        Element ciscoElement = root.element(CiscoConstants.CISCO_CONFIGURE_ELEMENT);
        if (ciscoElement != null)
        {
            root.remove(ciscoElement);
        }
        ciscoElement = root.addElement(CiscoConstants.CISCO_CONFIGURE_ELEMENT);
        Element cpu = ciscoElement.addElement(CiscoConstants.CISCO_CPU_ELEMENT);
        ThresholdSettings ts = CiscoConstants.getCPUSettingData();
        cpu.addAttribute(CiscoConstants.CPU_TIME, ts.getCPUTime());
        cpu.addAttribute(CiscoConstants.NORMAL_START, ts.getNormalStart());
        cpu.addAttribute(CiscoConstants.NORMAL_END, ts.getNormalEnd());
        cpu.addAttribute(CiscoConstants.WARNING_START, ts.getWarningStart());
        cpu.addAttribute(CiscoConstants.WARNING_END, ts.getWarningEnd());
        cpu.addAttribute(CiscoConstants.CRITICAL_START, ts.getCriticalStart());
        cpu.addAttribute(CiscoConstants.CRITICAL_END, ts.getCriticalEnd());
        cpu.addAttribute(CiscoConstants.CHART_TYPE,String.valueOf(ts.getChartType()));

        Element memory = ciscoElement.addElement(CiscoConstants.CISCO_MEMORY_ELEMENT);
        ts = CiscoConstants.getMemorySettingData();
        memory.addAttribute(CiscoConstants.NORMAL_START, ts.getNormalStart());
        memory.addAttribute(CiscoConstants.NORMAL_END, ts.getNormalEnd());
        memory.addAttribute(CiscoConstants.WARNING_START, ts.getWarningStart());
        memory.addAttribute(CiscoConstants.WARNING_END, ts.getWarningEnd());
        memory.addAttribute(CiscoConstants.CRITICAL_START, ts.getCriticalStart());
        memory.addAttribute(CiscoConstants.CRITICAL_END, ts.getCriticalEnd());
        memory.addAttribute(CiscoConstants.CHART_TYPE,String.valueOf(ts.getChartType()));

        java.util.List customDatas = CiscoConstants.getCustomDatas();
        int size = customDatas.size();
        if (size > 0)
        {
            Element custom = ciscoElement.addElement(CiscoConstants.CISCO_CUSTOM_ELEMENT);
            for (int i = 0; i < size; i++)
            {
                MibCustomData mcd = (MibCustomData) customDatas.get(i);
                Element site = custom.addElement("site");

                site.addAttribute(CiscoConstants.NAME, mcd.getName());
                // The OID is stored through ObjectId.toString and parsed back with new ObjectId on
                // load.
                site.addAttribute(CiscoConstants.OID, mcd.getOid().toString());
                site.addAttribute(CiscoConstants.OPERATION, mcd.getOperation());
                site.addAttribute(CiscoConstants.DISPLAY_NAME,mcd.getDisplayName());
            }
        }

        this.save();
    }

    /**
     * The store is saved first, whether or not a local document exists. saveLatestAgent runs
     * before writing so the current combo selection is included. A write failure is only logged,
     * leaving the in-memory document ahead of the file.
     */
    public synchronized void save()
    {
        if (configStore != null)
        {
            configStore.save();
        }
        if (configDocument == null)
        {
            return;
        }
        saveLatestAgent();
        try
        {
            XmlUtil.write(configDocument, configPath);
        }
        catch (Exception e)
        {
            Logger2.error(e);
        }
    }

    public String getLoggingLevel()
    {
        return loggingLevel;
    }

    public String getServerIP()
    {
        return serverIP;
    }

    /**
     * Every server change rewrites the whole properties element and then the file through
     * saveGeneral.
     */
    public void setServerIP(String serverIP)
    {
        this.serverIP = serverIP;
        this.saveGeneral();
    }
    
    /**
     * Matches by text only. Any value beginning with the prefix shown, or "localhost" in any
     * letter case, counts as local; every other value, including other loopback forms, does not.
     */
    public boolean isLocalServerIP(){
        boolean islocal = false;
        if(serverIP.startsWith("127.0.0.") || serverIP.equalsIgnoreCase("localhost")){
            islocal = true;
        }
        return islocal;
    }

    public int getCharsetIndex()
    {
        return charsetIndex;
    }

    public int getLocationX()
    {
        return locationX;
    }

    public int getLocationY()
    {
        return locationY;
    }

    /**
     * Returns a new Dimension on each call, so callers can change it without touching the stored
     * size.
     */
    public Dimension getSize()
    {
        return new Dimension(width, height);
    }

    /**
     * Returns early when the frame is missing or hidden, because getLocationOnScreen requires a
     * showing component. The values go into the ui element, which must already exist, and reach
     * disk only with a later save().
     */
    public void updateUI()
    {

        Window frame = MainFrame.getFrame();
        if (frame == null || !frame.isVisible())
        {
            return;
        }

        locationX = frame.getLocationOnScreen().x;
        locationY = frame.getLocationOnScreen().y;
        width = frame.getSize().width;
        height = frame.getSize().height;
        Element root = this.configDocument.getRootElement();
        Element ui = root.element("ui");
        XmlUtil.setAttributeValue(ui, "x", "" + locationX);
        XmlUtil.setAttributeValue(ui, "y", "" + locationY);
        XmlUtil.setAttributeValue(ui, "width", "" + width);
        XmlUtil.setAttributeValue(ui, "height", "" + height);
    }

    /**
     * True when the value starts with Y or T in any case, so "yes", "Y", "true" and "TRUE" all
     * count. "no", any other text and a missing attribute give false.
     */
    static boolean getBooleanAttribute(Element element, String attributeName)
    {
        String s = XmlUtil.getAttributeValue(element, attributeName);
        if (s != null)
        {
            s = s.toUpperCase();
            return s.startsWith("Y") || s.startsWith("T");
        }

        return false;
    }

    /**
     * Returns the raw value, which is null when the attribute is absent.
     */
    static String getStringAttribute(Element element, String attributeName)
    {
        String str = XmlUtil.getAttributeValue(element, attributeName);
        return str;
    }

    /**
     * Works like getEncodedAttribute but falls back to a default for a missing or blank attribute.
     * The default is returned as is unless it has the encoded shape, and a blank result yields "".
     */
    static String getDecodedAttribute(Element element, String attributeName, String defaultValue)
    {
        String passwd = getStringAttributeOrDefault(element, attributeName, defaultValue);
        if (passwd == null || passwd.trim().length() == 0)
        {
            return "";
        }

        if (!isEncodedString(passwd))
        {
            return passwd;
        }

        return decodePassword(passwd);
    }

    /**
     * Get string attribute value or the default value when there is no such
     * attribute or the attribute is empty.
     * 
     * @param element
     *            XML element.
     * @param attributeName
     *            attribute name.
     * @param defaultValue
     *            default value when there is no such attribute or the attribute
     *            is empty.
     * @return string attribute value
     */
    static String getStringAttributeOrDefault(Element element, String attributeName, String defaultValue)
    {
        String str = XmlUtil.getAttributeValue(element, attributeName);
        if (str == null)
        {
            return defaultValue;
        }

        str = str.trim();
        if (str.length() == 0)
        {
            return defaultValue;
        }

        return str;
    }  

    /**
     * Integer.MAX_VALUE serves as "no default", so a missing or empty attribute gives 0.
     */
    static int getIntAttribute(Element element, String attributeName)
    {
        return getIntAttributeOrDefault(element, attributeName, Integer.MAX_VALUE);
    }

    /**
     * A non-numeric value throws NumberFormatException to the caller, and during loadConfig that
     * counts as a corrupt file. For example, an empty value with default 162 gives 162, but with
     * Integer.MAX_VALUE it gives 0, so MAX_VALUE cannot be used as a real default.
     */
    static int getIntAttributeOrDefault(Element element, String attributeName, int defaultValue)
    {
        String value = XmlUtil.getAttributeValue(element, attributeName);
        if (value == null || value.length() == 0)
        {
            if (defaultValue != Integer.MAX_VALUE)
            {
                return defaultValue;
            }
            else
            {
                return 0;
            }
        }

        return Integer.parseInt(value);
    }

    /**
     * An index below zero, or equal to or above the table length, selects entry 0 before
     * CharsetUtils is set.
     */
    public static void setCharset(int charsetIndex)
    {
        if (charsetIndex < 0 || charsetIndex >= CharsetTable.charsets.length)
        {
            charsetIndex = 0;
        }

        CharsetUtils.setCharset(CharsetTable.charsets[charsetIndex]);
    }

    /**
     * Any exception in the body lands in the catch, whether from a missing required element, an
     * unparsable number or a failed read. The steps run in order: properties, charset, agent
     * defaults, latest agent, window geometry, MIB list, agents, trap targets, SMTP, then Cisco
     * and port utilization settings.
     */
    private synchronized void loadConfig(String configPath)
    {
        Document doc = null;
        try
        {
            // configPath is stored before reading so that save() writes back to the same file.
            this.configPath = configPath;
            doc = XmlUtil.read(configPath);
            this.configDocument = doc;
            Element root = doc.getRootElement();

            Element elProperties = root.element("properties");
            snmpRetries = getIntAttributeOrDefault(elProperties, "snmpRetries", 0);
            maxVbs = getIntAttributeOrDefault(elProperties, "maxVbs", MibBrowserConfig.DEFAULT_MAX_VBS);
            snmpTimeout = getIntAttributeOrDefault(elProperties, "snmpTimeout", 5000);
            lenientParsing = getBooleanAttribute(elProperties, "lenientParsing");
            singleTreeRoot = getBooleanAttribute(elProperties, "singleTreeRoot");
            if (XmlUtil.getAttributeValue(elProperties, "mibCacheEnabled") != null)
            {
                mibCacheEnabled = getBooleanAttribute(elProperties, "mibCacheEnabled");
            }
            // loggingLevel is kept uppercased, and saveGeneral writes it lowercased.
            loggingLevel = getStringAttribute(elProperties, "loggingLevel").toUpperCase();

            serverIP = getStringAttributeOrDefault(elProperties, "serverIP", "127.0.0.1");
            defaultTrapPort = getIntAttributeOrDefault(elProperties, "defaultTrapPort", 162);
            maxToken = getIntAttributeOrDefault(elProperties, "maxToken", 16);
            charsetIndex = getIntAttributeOrDefault(elProperties, "charset", 0);

            graphHistoryCount = getIntAttributeOrDefault(elProperties, "graphHistoryCount", 200);
            nonRepeaters = getIntAttributeOrDefault(elProperties, "nonRepeaters", 0);
            maxRepetitions = getIntAttributeOrDefault(elProperties, "maxRepetitions", 10);

            // Stays null when the attribute is absent, since getStringAttribute has no default.
            forwardIP = getStringAttribute(elProperties, "trapForwardIP");
            forwardPort = getIntAttributeOrDefault(elProperties, "trapForwardPort", 162);
            remoteTrapdCommunity = getDecodedAttribute(elProperties, "trapCommunity", "public");
            saveTrapData = getStringAttributeOrDefault(elProperties, "saveTrapData", "false");
            showTrapTipsWindow = getStringAttributeOrDefault(elProperties, "showTrapMessageWindow", "false");
            minimizeToSystemTray = getStringAttributeOrDefault(elProperties, "minimizeToSystemTray", "false");
            // Applies the charset globally as soon as it is known, before the remaining elements
            // are read.
            setCharset(charsetIndex);

            Element elUdfault = root.element("agentDefault");
            this.loadAgentDefault(elUdfault);
            
            Element latestAgent = root.element("latestAgent");
            if(latestAgent!=null){
                this.getLatestAgent(latestAgent);
            } 

            Element ui = root.element("ui");
            // Missing attributes yield 0 through getIntAttribute, not the -1 field defaults.
            locationX = getIntAttribute(ui, "x");
            locationY = getIntAttribute(ui, "y");
            width = getIntAttribute(ui, "width");
            height = getIntAttribute(ui, "height");

            Element lmdEl = root.element("LoadMibDir");
            loadMibDir = getStringAttribute(lmdEl, "path");

            List mibs1 = root.elements("mib");
            // remove mibs which do not exist and remove duplicated mibs.
            HashSet set = new HashSet();
            for (int i = 0; i < mibs1.size(); i++)
            {
                Element e = (Element) mibs1.get(i);
                String candidate = getStringAttribute(e, "name");
                File mibFile = new File(candidate);
                boolean mibFileExist = mibFile.exists();
                if (!mibFileExist)
                {
                    // if the relative path doesn't exist, maybe we can
                    // find the mib file under
                    // current installation directory.
                    mibFile = new File(MibBrowserUtil.getAppHomeDirectory() + File.separator + candidate);
                    mibFileExist = mibFile.exists();
                }

                if (mibFileExist)
                {
                    // Rewriting the name as an absolute path is what lets getMibsInConfig and
                    // findMibElement match entries later. The set is keyed by that path, so the
                    // first occurrence wins and later ones are dropped.
                    candidate = mibFile.getAbsolutePath();
                    if (!set.contains(candidate))
                    {
                        set.add(candidate);
                        XmlUtil.setAttributeValue(e, "name", candidate);
                    }
                    else
                    {
                        root.remove(e);
                    }
                }
                else
                {
                    // The element is dropped only in memory; the file loses it at the next save().
                    root.remove(e);
                    Logger2.warn("MIB doesn't exist: " + candidate);
                }
            }

            List agentList = root.elements("agent");
            agents = new Vector();
            for (int i = 0; i < agentList.size(); i++)
            {
                Element el = (Element) agentList.get(i);
                // An agent element with a missing or non-numeric port or version makes getAgent
                // throw, which aborts the whole load.
                AgentProperties agent = getAgent(el);
                agents.add(agent);
            }
            this.traps = readTrapTargets(root, TRAP_SENDER);
            SnmpV3TrapTarget[] trapSinks = readTrapTargets(root, SNMPV3_TRAP_SINK);
            // Only the first sink target is kept.
            if (trapSinks != null && trapSinks.length > 0)
            {
                this.snmpV3TrapSink = trapSinks[0];
            }

            Element elSMTP = root.element("SMTPConfig");
            smtpInfo = new Properties();

            // Missing attributes become "" so that each later Properties.setProperty call, which
            // rejects null values, succeeds.
            String enable = getAttributeOrEmpty(elSMTP, "enable");
            String receivers = getAttributeOrEmpty(elSMTP, "receivers");

            String primarySMTP = getAttributeOrEmpty(elSMTP, "primaryHost");
            String primaryFrom = getAttributeOrEmpty(elSMTP, "primaryFrom");
            String primaryUser = getAttributeOrEmpty(elSMTP, "primaryUser");
            String primaryUseIsSSL = getAttributeOrEmpty(elSMTP, "primarySSL");
            String primaryPassword = getEncodedAttribute(elSMTP, "primaryPassword");

            String secondarySMTP = getAttributeOrEmpty(elSMTP, "secondaryHost");
            String secondaryFrom = getAttributeOrEmpty(elSMTP, "secondaryFrom");
            String secondaryUser = getAttributeOrEmpty(elSMTP, "secondaryUser");
            String secondaryUseIsSSL = getAttributeOrEmpty(elSMTP, "secondarySSL");
            String secondaryPassword = getEncodedAttribute(elSMTP, "secondaryPassword");
            
            Element portSetting = root.element(CiscoConstants.CISCO_CONFIGURE_ELEMENT);
            // When the Cisco element exists, its CPU and memory children must exist too, and a
            // missing chart type defaults to "0". Custom sites become MibCustomData entries, and
            // the list is installed even when it is empty.
            if(portSetting!=null){
                
                    ThresholdSettings cpuSettings = new ThresholdSettings();
                    ThresholdSettings memorySettings = new ThresholdSettings();
                    
                    Element cpuElement = portSetting.element(CiscoConstants.CISCO_CPU_ELEMENT);
                    cpuSettings.setCPUTime(cpuElement.attributeValue(CiscoConstants.CPU_TIME));
                    cpuSettings.setNormalStart(cpuElement.attributeValue(CiscoConstants.NORMAL_START));
                    cpuSettings.setNormalEnd(cpuElement.attributeValue(CiscoConstants.NORMAL_END));
                    cpuSettings.setWarningStart(cpuElement.attributeValue(CiscoConstants.WARNING_START));
                    cpuSettings.setWarningEnd(cpuElement.attributeValue(CiscoConstants.WARNING_END));
                    cpuSettings.setCriticalStart(cpuElement.attributeValue(CiscoConstants.CRITICAL_START));
                    cpuSettings.setCriticalEnd(cpuElement.attributeValue(CiscoConstants.CRITICAL_END));
                    String chartType = cpuElement.attributeValue(CiscoConstants.CHART_TYPE);
                    if(chartType==null){
                        chartType = "0";
                    }
                    cpuSettings.setChartType(Integer.parseInt(chartType));
                    
                    CiscoConstants.setCPUSettingData(cpuSettings);
                    
                    Element memoryElement = portSetting.element(CiscoConstants.CISCO_MEMORY_ELEMENT);
                    memorySettings.setNormalStart(memoryElement.attributeValue(CiscoConstants.NORMAL_START));
                    memorySettings.setNormalEnd(memoryElement.attributeValue(CiscoConstants.NORMAL_END));
                    memorySettings.setWarningStart(memoryElement.attributeValue(CiscoConstants.WARNING_START));
                    memorySettings.setWarningEnd(memoryElement.attributeValue(CiscoConstants.WARNING_END));
                    memorySettings.setCriticalStart(memoryElement.attributeValue(CiscoConstants.CRITICAL_START));
                    memorySettings.setCriticalEnd(memoryElement.attributeValue(CiscoConstants.CRITICAL_END));
                    chartType = memoryElement.attributeValue(CiscoConstants.CHART_TYPE);
                    if(chartType==null){
                        chartType = "0";
                    }
                    memorySettings.setChartType(Integer.parseInt(chartType));
                    
                    CiscoConstants.setMemorySettingData(memorySettings);
                    
                    java.util.List mcdList = new ArrayList();
                    Element custom = portSetting.element(CiscoConstants.CISCO_CUSTOM_ELEMENT);
                    if(custom!=null){
                        
                        java.util.List sites = custom.elements("site");
                        for(int i = 0,n=sites.size();i<n;i++){
                            MibCustomData mcd = new MibCustomData();
                            Element site = (Element)sites.get(i);
                            String name = site.attributeValue(CiscoConstants.NAME);
                            String oid = site.attributeValue(CiscoConstants.OID);
                            String operation = site.attributeValue(CiscoConstants.OPERATION);
                            String displayName = site.attributeValue(CiscoConstants.DISPLAY_NAME);
                        
                            mcd.setName(name);
                            mcd.setOid(new ObjectId(oid));
                            mcd.setOperation(operation);
                            mcd.setDisplayName(displayName);
                            
                            mcdList.add(mcd);
                        }
                    }
                    CiscoConstants.setCustomDatas(mcdList);
                }
                // Runs whether or not the Cisco element exists. It needs a refresh child with an
                // integer interval and an advance child, and each site's color must be a signed
                // RGB int.
                Element elPortUtil = root.element("PortUtilizationConfigure");
                if(elPortUtil!=null){
                    int interval = Integer.parseInt(elPortUtil.element("refresh").attributeValue("interval"));
                    PortUtilSettings.setPortUtilInterval(interval);
                    List sites = elPortUtil.element("advance").elements("site");
                    List colorList = new ArrayList();
                    String percent,color;
                    for(int i = 0,n=sites.size();i<n;i++){
                        Element element = (Element)sites.get(i);
                        percent = element.attributeValue("percent");
                        color = element.attributeValue("color");
                        Color finalColor = new Color(Integer.parseInt(color));
                        colorList.add(new ColorThreshold(percent,finalColor));
                    }
                    PortUtilSettings.setColorObjectList(colorList);
                }

            // Keys mirror the attribute names, which saveSMTPInfo uses when writing back.
            smtpInfo.setProperty("enable", enable);
            smtpInfo.setProperty("receivers", receivers);
            smtpInfo.setProperty("primaryHost", primarySMTP);
            smtpInfo.setProperty("primaryFrom", primaryFrom);
            smtpInfo.setProperty("primaryUser", primaryUser);
            smtpInfo.setProperty("primarySSL", primaryUseIsSSL);
            smtpInfo.setProperty("primaryPassword", primaryPassword);

            smtpInfo.setProperty("secondaryHost", secondarySMTP);
            smtpInfo.setProperty("secondaryFrom", secondaryFrom);
            smtpInfo.setProperty("secondaryUser", secondaryUser);
            smtpInfo.setProperty("secondarySSL", secondaryUseIsSSL);
            smtpInfo.setProperty("secondaryPassword", secondaryPassword);

        }
        catch (Exception e)
        {
            Logger2.error(e);
            try
            {
                // The marker file is written before the dialog and exit, and a failure to write it
                // is only logged.
                FileUtils.writeFile(MibBrowserUtil.getConfigDirectory() + "/corrupted", "true");
            }
            catch (Exception ex)
            {
                Logger2.error("Can't create file");
            }
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "MIB browser's configuration file is corrupt. "
                    + "Abort and restart MIB browser.", "Error", JOptionPane.ERROR_MESSAGE);
            // Exiting here means the constructor never returns an instance built from a bad file.
            System.exit(1);
        }
    }

    /**
     * Returns names exactly as stored, which are absolute after loadConfig's rewrite. It returns
     * null only when reading the document fails, unlike getMibsInConfig's empty array.
     */
    public String[] getMibFileNames()
    {
        try
        {
            List mibList = configDocument.getRootElement().elements("mib");
            int size = mibList.size();
            String[] mibFileNames = new String[size];
            for (int i = 0; i < size; i++)
            {
                Element e = (Element) mibList.get(i);
                mibFileNames[i] = getStringAttribute(e, "name");
            }
            return mibFileNames;
        }
        catch (Exception ex)
        {
            Logger2.error(ex);
        }
        return null;
    }

    /**
     * Never returns null, so callers can pass the result straight to Properties or setters.
     */
    static String getAttributeOrEmpty(Element el, String name)
    {
        String value = XmlUtil.getAttributeValue(el, name);
        if (value == null)
        {
            return "";
        }
        return value;
    }

    /**
     * Copies into a fresh array, so callers can reorder it without affecting the stored vector.
     * The array is empty when no agents were loaded.
     */
    public AgentProperties[] getAgents()
    {
        if (agents == null)
        {
            return new AgentProperties[0];
        }

        int size = agents.size();
        AgentProperties[] agentPropertieses = new AgentProperties[size];
        for (int i = 0; i < size; i++)
        {
            agentPropertieses[i] = (AgentProperties) agents.get(i);
        }
        return agentPropertieses;
    }

    public Properties getSMTPInfoByMap()
    {
        if (configStore != null)
        {
            return configStore.getSMTPInfoByMap();
        }
        return smtpInfo;
    }

    /**
     * Keeps one element per address and port. An existing element with the same address and port
     * text is removed, together with any equal entry in agents according to
     * AgentProperties.equals, before the new one is appended. For example, port 161 against an
     * element holding "161" replaces it, while port 1161 adds a second element. Nothing is saved.
     */
    public void addAgent(AgentProperties agent)
    {
        Element root = configDocument.getRootElement();
        List ls = root.elements("agent");
        for (int i = 0; i < ls.size(); i++)
        {
            Element el = (Element) ls.get(i);

            String ip = getStringAttribute(el, "ipAddress");
            if (ip.equals(agent.getIpAddress()))
            {
                // ip exists.
                // the same host at the same port.
                // not accept this kind of duplicated agent.
                if (getStringAttribute(el, "port").equals("" + agent.getPort()))
                {
                    this.agents.remove(agent);
                    root.remove(el);
                    break;
                }
            }
        }
        this.addAgent2Root(root, agent);
        this.agents.add(agent);
    }

    /**
     * Writes the same attribute set as saveLatestAgent, and getAgent reads it back; the privacy
     * code is turned into an algorithm name.
     */
    public void addAgent2Root(Element root, AgentProperties agent)
    {
        Element elAgent = root.addElement("agent");
        elAgent.addAttribute("ipAddress", agent.getIpAddress());
        elAgent.addAttribute("port", "" + agent.getPort());
        elAgent.addAttribute("version", "" + agent.getVersion());
        setEncodedAttribute(elAgent, "readCommunity", agent.getReadCommunity());
        setEncodedAttribute(elAgent, "writeCommunity", agent.getWriteCommunity());
        setEncodedAttribute(elAgent, "authPasswd", agent.getAuthPasswd());
        setEncodedAttribute(elAgent, "privPasswd", agent.getPrivPasswd());
        elAgent.addAttribute("user", agent.getUser());
        elAgent.addAttribute("auth", agent.getAuth());
        elAgent.addAttribute("engineID", toHexString(agent.getEngineID()));
        elAgent.addAttribute("authKey", agent.getAuthKey());
        elAgent.addAttribute("privKey", agent.getPrivKey());
        String priv = "DES";
        if (agent.getPriv() == 1)
        {
            priv = "AES";
        }
        else if (agent.getPriv() == 2)
        {
            priv = "AES192";
        }
        else if (agent.getPriv() == 3)
        {
            priv = "AES256";
        }
        elAgent.addAttribute("priv", priv);
        elAgent.addAttribute("contextName", agent.getContextName());
    }

    /**
     * Port and version must parse as integers or this throws. Unlike getLatestAgent it has no
     * fallback, so a bad element fails the caller; secrets are decoded only when they have the
     * encoded shape.
     */
    public AgentProperties getAgent(Element el)
    {
        String ip = XmlUtil.getAttributeValue(el, "ipAddress");
        int port = Integer.parseInt(XmlUtil.getAttributeValue(el, "port"));
        int version = Integer.parseInt(XmlUtil.getAttributeValue(el, "version"));
        String writeComm = getEncodedAttribute(el, "writeCommunity");
        String readComm = getEncodedAttribute(el, "readCommunity");
        String user = getAttributeOrEmpty(el, "user");
        String auth = getAttributeOrEmpty(el, "auth");
        String authPass = getEncodedAttribute(el, "authPasswd");
        String priv = getAttributeOrEmpty(el, "priv");
        String contextName = getAttributeOrEmpty(el, "contextName");
        String privPass = getEncodedAttribute(el, "privPasswd");
        AgentProperties agent = new AgentProperties(ip, port, version, readComm, writeComm);
        agent.setV3Params(user, auth, authPass, priv, privPass, contextName);
        String engineID = convertHexString(getAttributeOrEmpty(el, "engineID"));
        String authkey = getAttributeOrEmpty(el, "authKey");
        String privKey = getAttributeOrEmpty(el, "privKey");        
        if (engineID != null)
        {
            agent.setEngineID(engineID);
        }
        if (authkey != null)
        {
            agent.setAuthKey(authkey);
        }
        if (privKey != null)
        {
            agent.setPrivKey(privKey);
        }
        return agent;
    }

    /**
     * Each non-password key is written as its value plus "", so a missing key is stored as the
     * text "null", and passwords go through setEncodedAttribute. The element is created when
     * absent and the local smtpInfo is replaced by the given properties; nothing is written to
     * disk.
     */
    public void saveSMTPInfo(Properties props)
    {
        if (configStore != null)
        {
            configStore.saveSMTPInfo(props);
        }
        Element root = this.configDocument.getRootElement();
        Element elSMTP = root.element("SMTPConfig");
        if (elSMTP == null)
        {
            root.addElement("SMTPConfig");
        }
        // Looked up again so that elSMTP refers to the element whether it was found or just
        // created.
        elSMTP = root.element("SMTPConfig");

        elSMTP.addAttribute("enable", props.get("enable") + "");
        elSMTP.addAttribute("receivers", props.get("receivers") + "");
        elSMTP.addAttribute("primaryHost", props.get("primaryHost") + "");
        elSMTP.addAttribute("primaryFrom", props.get("primaryFrom") + "");
        elSMTP.addAttribute("primaryUser", props.get("primaryUser") + "");
        elSMTP.addAttribute("primarySSL", props.get("primarySSL") + "");

        setEncodedAttribute(elSMTP, "primaryPassword", props.getProperty("primaryPassword"));

        elSMTP.addAttribute("secondaryHost", props.get("secondaryHost") + "");
        elSMTP.addAttribute("secondaryFrom", props.get("secondaryFrom") + "");
        elSMTP.addAttribute("secondaryUser", props.get("secondaryUser") + "");
        elSMTP.addAttribute("secondarySSL", props.get("secondarySSL") + "");
        setEncodedAttribute(elSMTP, "secondaryPassword", props.getProperty("secondaryPassword"));

        this.smtpInfo.clear();
        this.smtpInfo.putAll(props);
    }

    public String getLoadMibDir()
    {
        return loadMibDir;
    }

    /**
     * Creates the LoadMibDir element when it is absent and writes the file at once.
     */
    public void updateLoadMibDir(String dir)
    {
        loadMibDir = dir;
        Element root = this.configDocument.getRootElement();
        Element directory = root.element("LoadMibDir");
        if (directory == null)
        {
            directory = root.addElement("LoadMibDir");
        }
        directory.addAttribute("path", dir);
        this.save();
    }

    public SnmpV3TrapTarget[] getTraps()
    {
        if (configStore != null)
        {
            return configStore.getTraps();
        }
        return traps;
    }

    public SnmpV3TrapTarget getSnmpV3TrapSink()
    {
        if (configStore != null)
        {
            return configStore.getSnmpV3TrapSink();
        }
        return snmpV3TrapSink;
    }

    /**
     * Returns an empty array when no element has that name. A missing username stays null, while
     * the other text fields default to "". priv is read back as the algorithm name that
     * addSnmpV3Element wrote.
     */
    static SnmpV3TrapTarget[] readTrapTargets(Element root, String trapName)
    {
        List traps = root.elements(trapName);
        int size = traps.size();
        SnmpV3TrapTarget[] trapTargets = new SnmpV3TrapTarget[size];
        for (int i = 0; i < size; i++)
        {
            Element trapElement = (Element) traps.get(i);
            String username = XmlUtil.getAttributeValue(trapElement, "username");
            String engineID = convertHexString(XmlUtil.getAttributeValue(trapElement, "engineID"));
            String auth = getAttributeOrEmpty(trapElement, "auth");
            String authPasswd = getEncodedAttribute(trapElement, "authPasswd");
            String priv = getAttributeOrEmpty(trapElement, "priv");
            String privPasswd = getEncodedAttribute(trapElement, "privPasswd");
            String securityLevel = getAttributeOrEmpty(trapElement, "securityLevel");
            trapTargets[i] = new SnmpV3TrapTarget(username, engineID, auth, authPasswd, priv, privPasswd, securityLevel);
        }
        return trapTargets;
    }

    /**
     * Reverses toHexString: parses the stored hex text into bytes and turns them back into a
     * string. Engine IDs are read through this.
     */
    public static String convertHexString(String hexStr)
    {
        return StringUtils.byteToString(HexBytes.getBytes(hexStr));
    }

    /**
     * Wraps the string in HexBytes and returns its hex form, which convertHexString parses back.
     */
    public static String toHexString(String eid)
    {
        return new HexBytes(eid).toHexString();
    }

    /**
     * Always appends a new element. Replacing a target means removing the old elements first, as
     * saveSnmpV3TrapSink does, and the privacy code maps as in saveLatestAgent.
     */
    static void addSnmpV3Element(Document doc, SnmpV3TrapTarget target, String elementName)
    {
        Element el = doc.getRootElement().addElement(elementName);
        el.addAttribute("username", target.getUsername());
        el.addAttribute("engineID", toHexString(target.getEngineID()));
        setEncodedAttribute(el, "authPasswd", target.getAuthPasswd());
        setEncodedAttribute(el, "privPasswd", target.getPrivPasswd());
        el.addAttribute("auth", target.getAuth());
        String priv = "DES";
        if (target.getPriv() == 1)
        {
            priv = "AES";
        }
        else if (target.getPriv() == 2)
        {
            priv = "AES192";
        }
        else if (target.getPriv() == 3)
        {
            priv = "AES256";
        }
        el.addAttribute("priv", priv);
        el.addAttribute("securityLevel", target.getSecurityLevel());
    }

    /**
     * Only non-blank values are encoded. null, "" and whitespace-only values are written
     * unchanged, and getEncodedAttribute maps blank values to "".
     */
    static void setEncodedAttribute(Element element, String attributeName, String value)
    {
        if (value != null)
        {
            if (value.trim().length() > 0)
            {
                value = encodePassword(value);
            }
        }

        element.addAttribute(attributeName, value);
    }

    /**
     * Values without the encoded shape are returned as stored, so a plain-text secret in the file
     * keeps working and is encoded the next time that attribute is written.
     */
    static String getEncodedAttribute(Element element, String attributeName)
    {
        String passwd = getStringAttribute(element, attributeName);
        if (passwd == null || passwd.trim().length() == 0)
        {
            return "";
        }
        if (!isEncodedString(passwd))
        {
            return passwd;
        }
        return decodePassword(passwd);
    }

    public int getSnmpRetries()
    {
        return snmpRetries;
    }

    public int getMaxVbs()
    {
        return maxVbs;
    }

    public int getSnmpTimeout()
    {
        return snmpTimeout;
    }

    public boolean isMibCacheEnabled()
    {
        return mibCacheEnabled;
    }

    public static void main(String[] args)
    {

    }

    /**
     * Created lazily by initCipher and shared by every encode and decode call in the process.
     */
    static CipherKey cipher = null;

    /**
     * The 48-character seed is computed the same way on every run, so values encoded in one
     * session decode in the next. The cipher is built only once.
     */
    private static void initCipher()
    {
        if (cipher != null)
        {
            return;
        }
        String seed = "";
        for (int i = 0; i < 48; i++)
        {
            seed += ((1231121818197L + (i * i)) % 197) % 2;
        }        
        cipher = new CipherKey(seed);
    }

    /**
     * Encode password, all communities are stored in encoded format.
     * 
     * @param s
     *            the string to be encoded.
     * @return the encoded string.
     */
    static String encodePassword(String s)
    {
        // The result buffer is fixed at 32 bytes, the same count isEncodedString checks for. Input
        // is turned into bytes with CipherKey.getBytes.
        initCipher();
        byte[] rst = new byte[32];
        cipher.encrypt(CipherKey.getBytes(s), rst);
        return new HexBytes(rst).toString();
    }

    /**
     * Decode password.
     * 
     * @param symbol
     *            the string to be decoded.
     * @return the decoded string.
     */
    static String decodePassword(String symbol)
    {
        // Decodes into a 32-byte buffer and turns it back into text with
        // StringUtils.removeTrailingNull, so the plain value is bounded by that buffer.
        byte[] rst = new byte[32];
        initCipher();
        byte[] temp = HexBytes.getBytes(symbol);
        cipher.decrypt(temp, rst);
        return StringUtils.removeTrailingNull(rst);
    }

    /**
     * Checks shape only. The value, as split by Tokenizer.parse on the space character, must give
     * exactly 32 tokens, each 4 characters long and starting with "0x". For example, 31 tokens, or
     * any 3-character token such as "0x1", fails, and readers then treat the value as plain text.
     */
    static boolean isEncodedString(String password)
    {
        String[] str = Tokenizer.parse(password, ' ', true);
        if (str.length != 32)
        {
            return false;
        }

        for (int i = 0; i < str.length; i++)
        {
            if (str[i].length() != 4 || !str[i].startsWith("0x"))
            {
                return false;
            }
        }

        return true;
    }
    
    /**
     * The attribute names here (User, authAlgorithm, authPassword, privacyAlgorithm,
     * privacyPassword) differ from those of agent elements and must match what loadAgentDefault
     * reads. The file is saved at once.
     */
    public void saveAgentDefault(AgentDefaults d)
    {
        Element root = this.configDocument.getRootElement();
        Element udEl = root.element("agentDefault");
        if (udEl == null)
        {
            udEl = root.addElement("agentDefault");
        }
        udEl.addAttribute("port", d.getPort() + "");
        setEncodedAttribute(udEl, "readCommunity", d.getReadCommunity());
        setEncodedAttribute(udEl, "writeCommunity", d.getWriteCommunity());
        udEl.addAttribute("version", "" + d.getVersion());
        udEl.addAttribute("User", d.getUser());
        udEl.addAttribute("authAlgorithm", d.getAuth());
        setEncodedAttribute(udEl, "authPassword", d.getAuthPwd());
        udEl.addAttribute("privacyAlgorithm", d.getPrivacy());
        setEncodedAttribute(udEl, "privacyPassword", d.getPrivacyPwd());
        udEl.addAttribute("contextName", d.getContextName());
        this.save();
    }

    /**
     * Fills the AgentDefaults singleton. When the element is present its values are used, and
     * missing port or version attributes become 0. Otherwise the defaults are port 161, version 1,
     * MD5 and DES with empty secrets. Errors are logged and swallowed, so a bad agentDefault
     * element does not abort loadConfig.
     */
    private void loadAgentDefault(Element elUd)
    {
        try
        {
            defaultAgentProperties = AgentDefaults.getInstance();

            if (elUd != null)
            {
                defaultAgentProperties.setDefaultProperties(getIntAttribute(elUd, "port"),
                        getEncodedAttribute(elUd, "readCommunity"), getEncodedAttribute(elUd, "writeCommunity"),
                        getIntAttribute(elUd, "version"), getStringAttribute(elUd, "User"), getStringAttribute(elUd,
                                "authAlgorithm"), getEncodedAttribute(elUd, "authPassword"), getStringAttribute(elUd,
                                "privacyAlgorithm"), getEncodedAttribute(elUd, "privacyPassword"), getStringAttribute(elUd, "contextName"));
            }
            else
            {
                defaultAgentProperties.setDefaultProperties(161, "", "", 1, "", "MD5", "", "DES", "", "");
            }
        }
        catch (Exception e)
        {
            Logger2.error(e);
        }
    }
    /**
     * Null until loadConfig has run loadAgentDefault; after that it is the AgentDefaults
     * singleton.
     */
    public AgentDefaults getDefaultAgentProperties()
    {
        return defaultAgentProperties;
    }
}
