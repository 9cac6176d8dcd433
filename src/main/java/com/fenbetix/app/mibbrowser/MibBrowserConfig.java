/*
 * Loads an XML settings document with dom4j when the object is built, copies its general, trap,
 * window, SMTP, snapshot chart and port-utilization values into fields and static settings
 * holders, and writes edits back into that same in-memory document. The file on disk changes only
 * when save() or save(false) serializes the document to configPath. Most trap-related getters and
 * setters first defer to the shared TrapdConfig singleton when it exists and fall back to local
 * fields otherwise. Communities and passwords are stored through writeEncodedAttribute and read
 * through getPasswordAttribute, which encrypt and decrypt with one lazily built static AesCipher.
 * A further group of properties (trap ports, transport, bind address, walk repetitions, fonts) is
 * read lazily by loadMainProperties on first use.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.hostinfo.ChartData;
import com.fenbetix.app.mibbrowser.chart.CiscoSnapshotSettings;
import com.fenbetix.app.mibbrowser.hostinfo.QueryItem;
import com.fenbetix.app.mibbrowser.chart2.ColorEntry;
import com.fenbetix.app.mibbrowser.chart2.PortUtilSettings;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.SnmpValueFormatter;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.FileUtil;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.XmlUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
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
 * Manages MIB browser application's settings stored in an XML
 * configuration file (read and written with dom4j).
 * It also manages Traps settings and Agents settings.
 */
public class MibBrowserConfig implements Serializable{

    /**
     * Element name of the SNMPv3 trap sink under the root. loadConfig keeps only the first such
     * element, and saveSnmpV3TrapSink removes every existing one before it appends its single
     * replacement.
     */
    public static final String SNMPV3_TRAP_SINK = "snmpV3TrapSink";

    /**
     * Shared by all instances. It stays null until the first encodePassword or decodePassword
     * call, which runs initCipher to build it, and it is then reused.
     */
    static AesCipher cipher = null;

    /**
     * General settings.
     */
    private String loadMibDir;
    // Number of SNMP retries
    private int snmpRetries = 0;
    // Maximum Variable Bindings
    private int maxVbs = 10;
    /**
     * Has the same value as the initial maxVbs. loadConfig uses the literal 10 as its fallback
     * rather than this constant.
     */
    public static final int DEFAULT_MAX_VBS = 10;
    // SNMP timeout
    private int snmpTimeout = 10;
    // Lenient Parsing switch
    boolean lenientParsing = true;
    // Single Tree Root switch
    boolean singleTreeRoot = false;
    // Enable MIB Cache switch
    boolean mibCacheEnabled = false;

    /**
     * Kept in upper case in memory because loadConfig upper-cases it. saveGeneral writes it in
     * lower case.
     */
    private String loggingLevel = "INFO";
    /**
     * isLocalServerIP checks this value by prefix and by host name. setServerIP writes any change
     * straight to disk through saveGeneral.
     */
    private String serverIp = "127.0.0.1";
    /**
     * Index into MibBrowserOptionsDialog.CHARSET_NAME. setCharset maps an out-of-range index to 0.
     */
    private int charsetIndex = 0;

    /**
     * Local trap port. getDefaultTrapPort returns the TrapdConfig value instead whenever that
     * singleton exists.
     */
    private int defaultTrapPort = 162;
    /**
     * Returned by getDefaultCharacterNum.
     */
    private int maxToken = 16;

    /**
     * Returned by getMaxSeriesItem.
     */
    private int graphHistoryCount = 200;
    /**
     * Stored and returned unchanged, and persisted as attributes of the properties element.
     */
    private int nonRepeaters = 0;
    private int maxRepetitions = 10;

    /**
     * Stays -1 only until loadConfig runs. loadConfig reads the window attributes with
     * getIntAttribute, which yields 0 for a missing attribute, so a document without them gives 0
     * here.
     */
    private int locationX = -1;
    private int locationY = -1;
    /**
     * Replaced by loadConfig with the stored window size. A missing attribute gives 0, not 800.
     */
    private int width = 800;
    private int height = 600;

    /**
     * May be null after loading, because loadConfig reads it without a default.
     */
    private String trapForwardIp;
    private int trapForwardPort = 162;
    private String trapCommunity = "public";
    /**
     * These flags are kept as the strings "true" or "false" rather than booleans, compared with
     * StringUtil.equals, and written back as they are.
     */
    private String saveTrapData = "false";
    private String showTrapMessageWindow = "false";
    private String playSound = "false";
    /**
     * The initial "true" only lasts until loadConfig runs. loadConfig falls back to "false" when
     * the attribute is absent.
     */
    private String minimizeToSystemTray = "true";

    /**
     * Filled from the trapSender elements by loadConfig and rebuilt from the table rows by
     * saveTraps.
     */
    private V3UserCredentials[] trapSenders;
    private V3UserCredentials snmpV3TrapSink;
    /**
     * Parsed settings tree that every reader and writer here works on. Most methods dereference it
     * without a check and rely on the constructor having loaded it.
     */
    private Document document;
    public static final String TRAP_SENDER = "trapSender";

    /**
     * AgentDefaults singleton, filled by loadAgentDefault.
     */
    private AgentDefaults defaultAgent;
    /**
     * Target path for every write of the document.
     */
    private String configPath;
    /**
     * Set only by getLatestAgent(Element). It is null when the element is absent or its port or
     * version does not parse. saveLatestAgent updates the XML element but not this field.
     */
    private AgentProperties latestAgent;
    /**
     * Filled from the SMTPConfig element at load time. saveSMTPInfo replaces all of its entries.
     */
    private Properties smtpInfo;

    /**
     * Initialized when the class loads and replaced only by reloadTrapdConfig. A non-null value
     * makes the trap getters return its values and makes the trap setters update it first.
     */
    private static TrapdConfig trapdConfig = TrapdConfig.getInstance();
    /**
     * save() saves this registry, and loadConfig loads agents and groups into it.
     */
    private static AgentRegistry agentConfig = AgentRegistry.getInstance();

    /**
     * Loads at once. Because loadConfig ends the process on any failure, a constructed instance
     * always has a non-null document.
     */
    public MibBrowserConfig(String configPath) {
        loadConfig(configPath);
    }

    /**
     * Reload Trapd configuration.
     */
    public static void reloadTrapdConfig() {
        // When no instance is held yet, fetching one is enough. Otherwise reset() must come first
        // so that getInstance builds a fresh object instead of returning the stale one.
        if (trapdConfig == null) {
            trapdConfig = TrapdConfig.getInstance();
            return;
        }
        TrapdConfig.reset();
        trapdConfig = TrapdConfig.getInstance();
    }

    /**
     * Set general settings for modifying the Settings Table.
     * @return true if any of default port, forward IP, forward
     * port, trap community, save trap data, show trap messag window or play sound
     * changed
     */
    public boolean setGeneral(int defaultTrapPort, String trapForwardIP, int trapForwardPort, String trapCommunity,
                              String saveTrapData, String showTrapMessageWindow, String playSound) {
        // TrapdConfig is updated first and the local copies afterwards, so the getters, which
        // prefer TrapdConfig, see the new values whether or not the singleton exists.
        if (trapdConfig != null) {
            trapdConfig.setGeneral(defaultTrapPort, trapForwardIP, trapForwardPort, trapCommunity,
                    saveTrapData, showTrapMessageWindow, playSound);
        }

        // Despite its name, this flag means "nothing differs": it starts true and stays true only
        // while each new value equals the old one, and every comparison must run before its
        // assignment. Example: if only trapForwardPort goes from 162 to 1162, the flag turns false
        // at that step and the method returns true.
        boolean different = true;
        different &= defaultTrapPort == this.defaultTrapPort;
        this.defaultTrapPort = defaultTrapPort;
        different &= StringUtil.equals(trapForwardIP, trapForwardIp);
        trapForwardIp = trapForwardIP;
        different &= trapForwardPort == this.trapForwardPort;
        this.trapForwardPort = trapForwardPort;
        different &= StringUtil.equals(trapCommunity, this.trapCommunity);
        this.trapCommunity = trapCommunity;

        different &= StringUtil.equals(saveTrapData, this.saveTrapData);
        this.saveTrapData = saveTrapData;
        different &= StringUtil.equals(showTrapMessageWindow, this.showTrapMessageWindow);
        this.showTrapMessageWindow = showTrapMessageWindow;
        different &= StringUtil.equals(playSound, this.playSound);
        this.playSound = playSound;

        return !different;
    }

    /**
     * Set general settings for modifying the Settings Table.
     * @return true if any of SNMP retries, lenient parsing,
     * single tree root, default trap port, logging level, max tokens
     * and char set changed
     */
    public boolean setGeneral(int snmpRetries, int snmpTimeout, boolean lenientParsing,
                              String loggingLevel, int defaultTrapPort, int maxToken, boolean singleTreeRoot,
                              int maxVbs, int charsetIndex, int graphHistoryCnt,
                              int nonRepeaters, int maxRepetitions, String
                              minimizeToSystemTray) {
        // Only the trap port is passed on to TrapdConfig. The remaining values are local to this
        // object.
        if (trapdConfig != null) {
            trapdConfig.setGeneral(defaultTrapPort);
        }

        // Same "all equal" accumulator as the other setGeneral, negated on return.
        boolean different = true;
        different &= snmpRetries == this.snmpRetries;
        this.snmpRetries = snmpRetries;
        // A non-positive maxVbs is ignored. It is neither compared nor stored, so passing 0 keeps
        // the previous value and does not count as a change.
        if (maxVbs > 0) {
            different &= maxVbs == this.maxVbs;
            this.maxVbs = maxVbs;
        }
        different &= snmpTimeout == this.snmpTimeout;
        this.snmpTimeout = snmpTimeout;
        different &= lenientParsing == this.lenientParsing;
        this.lenientParsing = lenientParsing;
        different &= singleTreeRoot == this.singleTreeRoot;
        this.singleTreeRoot = singleTreeRoot;
        // loggingLevel must be non-null here, because equals is called on the argument.
        different &= loggingLevel.equals(this.loggingLevel);
        this.loggingLevel = loggingLevel;
        different &= defaultTrapPort == this.defaultTrapPort;
        this.defaultTrapPort = defaultTrapPort;
        different &= maxToken == this.maxToken;
        this.maxToken = maxToken;
        different &= charsetIndex == this.charsetIndex;
        this.charsetIndex = charsetIndex;

        different &= graphHistoryCnt == graphHistoryCount;
        this.graphHistoryCount = graphHistoryCnt;
        different &= nonRepeaters == this.nonRepeaters;
        this.nonRepeaters = nonRepeaters;
        different &= maxRepetitions == this.maxRepetitions;
        this.maxRepetitions = maxRepetitions;
        different &= minimizeToSystemTray == this.minimizeToSystemTray;
        this.minimizeToSystemTray = minimizeToSystemTray;

        return !different;
    }

    /**
     * Get MIB files stored in the configuration after they are loaded in
     * current MIB browser.
     * @return array of MIB file names
     */
    public String[] getMibsInConfig() {
        // Returns an empty array when no document is loaded.
        if (document == null) {
            return new String[0];
        }

        Element rt = document.getRootElement();
        List lst = rt.elements("mib");
        int size = lst.size();
        String[] content = new String[size];
        for (int i = 0; i < content.length; ++i) {
            Element mibElement = (Element) lst.get(i);
            String val = getAttribute(mibElement, "name");
            File file = new File(val);
            // Relative names resolve against the working directory. loadConfig has already
            // rewritten existing entries to absolute paths, so those normally come back unchanged.
            content[i] = file.getAbsolutePath();
        }

        return content;
    }

    /**
     * Add a MIB file to configuration.
     * @param absolutePath MIB file path
     */
    public void addMib(String absolutePath) {
        // Does nothing when the same absolute path is already listed. Otherwise it appends a mib
        // element and calls save(), which also saves TrapdConfig and AgentRegistry.
        Element root = findMibElement(absolutePath);
        if (root != null) {
            return;
        }
        root = document.getRootElement();
        root.addElement("mib").addAttribute("name", absolutePath);
        save();
    }

    /**
     * Find the MIB in configuration file.
     * @param absolutePath MIB file path
     * @return the element in the configuration file
     */
    private Element findMibElement(String absolutePath) {
        // Both the argument and each stored name are made absolute against the working directory
        // and compared with exact, case-sensitive string equality. No canonicalization is done.
        List lst = document.getRootElement().elements("mib");
        int size = lst.size();
        absolutePath = new File(absolutePath).getAbsolutePath();
        for (int i = 0; i < size; ++i) {
            Element mibElement = (Element) lst.get(i);
            String val = getAttribute(mibElement, "name");
            File file = new File(val);
            if (file.getAbsolutePath().equals(absolutePath)) {
                return mibElement;
            }
        }
        return null;
    }

    /**
     * Remove a MIB file from configuration file.
     * @param absolutePath the MIB file path
     */
    public void removeMib(String absolutePath) {
        // Removes only the in-memory element. The file keeps the entry until the next save call.
        Element elem = findMibElement(absolutePath);
        if (elem == null) {
            return;
        }
        Element rt = document.getRootElement();
        rt.remove(elem);
    }

    public String getIsMinimizeToSystemTrap() {
        return minimizeToSystemTray;
    }

    /**
     * Whether to show the trap tips window
     *
     * @return the show trap tips window setting
     */
    public String getIsShowTrapTipsWindow() {
        // Like the other trap getters, this returns the TrapdConfig value when the singleton
        // exists and the local field loaded from this document otherwise.
        if (trapdConfig == null) {
            return showTrapMessageWindow;
        }
        return trapdConfig.getIsShowTrapTipsWindow();
    }

    /**
     * Play sound when receiving traps
     *
     * @return true if play sound is switched on, or false
     */
    public String getIsPlayingSound() {
        if (trapdConfig == null) {
            return playSound;
        }
        return trapdConfig.getIsPlayingSound();
    }

    /**
     * Save SNMP traps to database or text file.
     *
     * @return true if save traps has been selected.
     */
    public String getIsSaveTrapToDB() {
        if (trapdConfig == null) {
            return saveTrapData;
        }
        return trapdConfig.getIsSaveTrapToDB();
    }

    /**
     * Get forward trap Ip address
     *
     * @return the Trap's forward IP address
     */
    public String getForwardIP() {
        if (trapdConfig == null) {
            return trapForwardIp;
        }
        return trapdConfig.getForwardIP();
    }

    /**
     * Get remote SNMP trap port
     *
     * @return forward SNMP trap's port
     */
    public int getForwardPort() {
        if (trapdConfig == null) {
            return trapForwardPort;
        }
        return trapdConfig.getForwardPort();
    }

    /**
     * SNMP Trapd remote community string
     *
     * @return trapd remote access community string
     */
    public String getRemoteTrapdCommunity() {
        if (trapdConfig == null) {
            return trapCommunity;
        }
        return trapdConfig.getRemoteTrapdCommunity();
    }

    /**
     * Get loading MIB file's Lenient Parsing setting
     *
     * @return true if enable Lenient Parsing, otherwise false
     */
    public boolean isLenientParsing() {
        return lenientParsing;
    }

    /**
     * Get loading MIB file's Single Tree Root setting
     *
     * @return true if enable
     */
    public boolean isSingleTreeRoot() {
        return singleTreeRoot;
    }

    /**
     * Get SNMP Trapd local port number
     *
     * @return local SNMP Trapd port number
     */
    public int getDefaultTrapPort() {
        if (trapdConfig == null) {
            return defaultTrapPort;
        }
        return trapdConfig.getDefaultTrapPort();
    }

    /**
     * Get Max series data.
     *
     * @return graph history count
     */
    public int getMaxSeriesItem() {
        return graphHistoryCount;
    }

    public int getNonRepeaters() {
        return nonRepeaters;
    }

    public int getMaxRepetitions() {
        return maxRepetitions;
    }

    /**
     * Get default max token setting
     *
     * @return max token setting
     */
    public int getDefaultCharacterNum() {
        return maxToken;
    }

    /**
     * Read the latest agent information and save to <code>latestAgent</code>.
     * Password will be encrypted before saving.
     */
    public void saveLatestAgent() {
        // Nothing is written when the combo does not exist, when nothing is selected, or when the
        // selection is blank. save() calls this method, so every save refreshes the latestAgent
        // element from the current UI selection.
        JComboBox combo = ViewType.getAddressCombo();
        if (combo == null) {
            return;
        }
        Object selectedItem = combo.getSelectedItem();
        if (selectedItem == null) {
            return;
        }
        if (selectedItem.toString().trim().length() > 0) {
            AgentProperties agent = null;
            // Text typed into the combo arrives as a String and is turned into AgentProperties
            // completed with the default agent values. Any other selection is cast to
            // AgentProperties.
            if (selectedItem instanceof String) {
                agent = new AgentProperties(selectedItem.toString());
                agent =AgentDefaults.getInstance().fillAgentPropWithDefault(agent);
            } else {
                agent = (AgentProperties) selectedItem;
            }
            // The element is reused when present. dom4j addAttribute replaces an attribute of the
            // same name, so repeated saves overwrite the values instead of adding more.
            Element root = document.getRootElement();
            Element latestAgentElement = root.element("latestAgent");
            if (latestAgentElement == null) {
                latestAgentElement = root.addElement("latestAgent");
            }

            if (latestAgentElement == null) {
                return;
            }
            latestAgentElement.addAttribute("ipAddress", agent.getIpAddress());
            latestAgentElement.addAttribute("port", agent.getPort() + "");
            latestAgentElement.addAttribute("version", agent.getVersion() + "");
            // Communities and passwords go through writeEncodedAttribute. The user, protocol and
            // key attributes are stored as plain text.
            writeEncodedAttribute(latestAgentElement, "readCommunity", agent.getReadCommunity());
            writeEncodedAttribute(latestAgentElement, "writeCommunity", agent.getWriteCommunity());
            writeEncodedAttribute(latestAgentElement, "authPasswd", agent.getAuthPasswd());
            writeEncodedAttribute(latestAgentElement, "privPasswd", agent.getPrivPasswd());
            latestAgentElement.addAttribute("user", agent.getUser());
            latestAgentElement.addAttribute("auth", agent.getAuth());

            // The engine ID is stored as hex text. getLatestAgent turns it back with
            // convertHexString.
            latestAgentElement.addAttribute("engineID", toHexString(agent.getEngineID()));
            latestAgentElement.addAttribute("authKey", agent.getAuthKey());
            latestAgentElement.addAttribute("privKey", agent.getPrivKey());
            latestAgentElement.addAttribute("contextName", agent.getContextName());
            // Privacy codes map as 1 to AES, 2 to AES192 and 3 to AES256, and any other value, for
            // example 0, is written as "DES". The name is read back as a string and passed to
            // setV3Params.
            String priv = "DES";
            if (agent.getPriv() == 1) {
                priv = "AES";
            } else if (agent.getPriv() == 2) {
                priv = "AES192";
            } else if (agent.getPriv() == 3) {
                priv = "AES256";
            }
            latestAgentElement.addAttribute("priv", priv);
        }
    }

    /**
     * Read lastest agent information and save to <code>latestAgent</code>.
     * Password will be decrypted before reading.
     * @param latestAgentElement latest agent element, containing latest agent
     * information
     */
    public void getLatestAgent(Element latestAgentElement) {
        // A missing or blank ipAddress clears latestAgent instead of building an agent.
        String ip = XmlUtil.getAttributeValue(latestAgentElement, "ipAddress");
        if (ip != null && ip.trim().length() >= 1) {
            int port = 0;
            int version = 0;
            try {
                // Both values must parse as integers. A missing attribute also reaches the catch,
                // because Integer.parseInt(null) throws NumberFormatException, and then
                // latestAgent is cleared.
                port = Integer.parseInt(XmlUtil.getAttributeValue(latestAgentElement, "port"));
                version = Integer.parseInt(XmlUtil.getAttributeValue(latestAgentElement, "version"));
            } catch (NumberFormatException e) {
                latestAgent = null;
                return;
            }

            // Encoded values are decrypted, plain values pass through unchanged, and missing ones
            // become "".
            String writeCommunity = getPasswordAttribute(latestAgentElement, "writeCommunity");
            String readCommunity = getPasswordAttribute(latestAgentElement, "readCommunity");
            String user = getAttributeOrEmpty(latestAgentElement, "user");
            String auth = getAttributeOrEmpty(latestAgentElement, "auth");
            String authPasswd = getPasswordAttribute(latestAgentElement, "authPasswd");

            String priv = getAttributeOrEmpty(latestAgentElement, "priv");
            String privPasswd = getPasswordAttribute(latestAgentElement, "privPasswd");
            String contextName = getAttributeOrEmpty(latestAgentElement, "contextName");
            AgentProperties agent = new AgentProperties(ip, port, version, readCommunity, writeCommunity);
            agent.setV3Params(user, auth, authPasswd, priv, privPasswd,contextName);

            // authKey and privKey come from getAttributeOrEmpty, which never returns null, so the
            // checks below always set them, possibly to "".
            String engineID = convertHexString(getAttributeOrEmpty(
                    latestAgentElement, "engineID"));
            String authKey =
                    getAttributeOrEmpty(latestAgentElement, "authKey");
            String privKey =
                    getAttributeOrEmpty(latestAgentElement, "privKey");
            if (engineID != null) {
                agent.setEngineID(engineID);
            }
            if (authKey != null) {
                agent.setAuthKey(authKey);
            }
            if (privKey != null) {
                agent.setPrivKey(privKey);
            }
            latestAgent = agent;
        } else {
            latestAgent = null;
        }
    }

    /**
     * Get the latest agent's address information.
     * @return the latest agent's address information
     */
    public AgentProperties getLatestAgent() {
        return latestAgent;
    }

    /**
     * Get root element of the configuration file.
     * @return root element
     */
    public Element getRootElement() {
        // Requires a loaded document.
        return document.getRootElement();
    }

    /**
     * Checks whether MIB file list in the table differs from the one
     * stored in the configuration.
     * @param model table model
     * @return true if the MIB list changed
     */
    public boolean isMibsChanged(DefaultTableModel model) {
        // Takes column 0 of each row as the MIB path.
        Vector rows = model.getDataVector();
        String[] contents = new String[rows.size()];
        for (int i = 0; i < rows.size(); ++i) {
            Vector row = (Vector) rows.get(i);
            contents[i] = row.get(0).toString();
        }

        String[] contentsInConfig = getMibsInConfig();

        // Lists of different lengths count as changed at once. Otherwise both lists are sorted so
        // that order does not matter. Example: table rows [b, a] against stored [a, b] compare
        // equal after sorting and return false.
        if (contents.length != contentsInConfig.length) {
            return true;
        }

        Arrays.sort(contents);
        Arrays.sort(contentsInConfig);

        for (int i = 0; i < contents.length; ++i) {
            // Stored names are absolute paths, so a row holding a relative path for the same file
            // still counts as a change.
            if (!contents[i].equals(contentsInConfig[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Save MIB list to configuration and reload the MIBs
     * @param model table model
     */
    public void saveMibs(DefaultTableModel model) {
        Logger2.info("In saveMibs");

        Vector rows = model.getDataVector();
        String[] contents = new String[rows.size()];
        for (int i = 0; i < rows.size(); ++i) {
            Vector row = (Vector) rows.get(i);
            contents[i] = row.get(0).toString();
        }
        // The order matters: loaded MIBs and loader state are discarded first, then the tree root
        // is emptied and nodeStructureChanged tells the view, and only then is the new list loaded
        // into that same root.
        MibLoader.unloadAllMibs();

        MibTreeLoader.cleanupMibs();

        DefaultMutableTreeNode root = (DefaultMutableTreeNode) MibBrowserMain.getTree().getModel().getRoot();
        root.removeAllChildren();
        MibBrowserMain.getTree().nodeStructureChanged(root);

        // addMib saves the file once for each path that is not yet stored and skips paths already
        // present.
        for (int i = 0; i < rows.size(); ++i) {
            Vector row = (Vector) rows.get(i);
            addMib(row.get(0).toString());
        }
        // The loader runs as a separate thread on the row paths, so the tree fills in after this
        // method returns.
        new MibTreeLoader(contents, root, MibBrowserMain.getTree(), new TreeNodeFactory2(), true).start();
    }

    public void saveSnmpV3TrapSink(V3UserCredentials sink) {
        if (trapdConfig != null) {
            trapdConfig.saveSnmpV3TrapSink(sink);
        }

        // Removing every existing sink element first keeps at most one sink in the document. The
        // new element is written only in memory, and the file is not saved here.
        removeSnmpV3TrapSenders(SNMPV3_TRAP_SINK);

        // Write SNMP V3 Trap Sink
        writeSnmpV3Sender(document, sink, SNMPV3_TRAP_SINK);

        snmpV3TrapSink = sink;
    }

    /**
     * Save trap's sender list.
     * @param model table model
     */
    public void saveTraps(DefaultTableModel model) {
        if (trapdConfig != null) {
            trapdConfig.saveTraps(model);
        }

        // Each row needs at least six columns, mapped as column 0 username, 1 auth, 2 authPasswd,
        // 3 priv, 4 privPasswd and 5 securityLevel, with an empty engine ID. The same order is
        // used by readSnmpV3Senders.
        Vector vec = model.getDataVector();
        Vector vct = new Vector();
        for (int i = 0; i < vec.size(); ++i) {
            Vector vctInner = (Vector) vec.get(i);
            try {
                V3UserCredentials snmpUserInner = new V3UserCredentials(vctInner.get(0).toString(),
                        "", vctInner.get(1).toString(),
                        vctInner.get(2).toString(),
                        vctInner.get(3).toString(),
                        vctInner.get(4).toString(),
                        vctInner.get(5).toString());
                // Each row appends a new trapSender element. A row that throws, for example
                // because a cell is null, is logged and skipped, so trapSenders can be shorter
                // than the table.
                vct.add(snmpUserInner);

                // Write SNMP V3 Trap Sender
                writeSnmpV3Sender(document, snmpUserInner, TRAP_SENDER);
            } catch (Exception e) {
                Logger2.error(e);
            }
        }

        // Copies the accepted credentials in table order.
        trapSenders = new V3UserCredentials[vct.size()];
        for (int i = 0; i < trapSenders.length; ++i) {
            trapSenders[i] = (V3UserCredentials) vct.get(i);
        }
        save();
    }

    /**
     * Save properties with following format:
     * <properties loggingLevel="finest" defaultTrapPort="..." serverIP="..."/>
     */
    public synchronized void saveGeneral() {
        if (trapdConfig != null) {
            trapdConfig.saveGeneral();
        }

        // The document must contain a properties element, because the attributes below are added
        // to it without a null check. Each addAttribute call replaces the stored value.
        Element root = document.getRootElement();
        Element properties;
        properties = root.element("properties");

        properties.addAttribute("snmpRetries", "" + snmpRetries);
        properties.addAttribute("snmpTimeout", "" + snmpTimeout);
        // Booleans are written as "yes" or "no". isAttributeTrue reads back any value starting
        // with Y or T, in either case, as true.
        properties.addAttribute("lenientParsing", lenientParsing ? "yes" : "no");
        properties.addAttribute("singleTreeRoot", singleTreeRoot ? "yes" : "no");
        properties.addAttribute("loggingLevel", "" + loggingLevel.toLowerCase());
        properties.addAttribute("serverIP", "" + serverIp);
        properties.addAttribute("defaultTrapPort", "" + defaultTrapPort);
        properties.addAttribute("maxToken", "" + maxToken);
        properties.addAttribute("maxVbs", "" + maxVbs);
        properties.addAttribute("charset", "" + charsetIndex);

        properties.addAttribute("graphHistoryCount", "" + graphHistoryCount);
        properties.addAttribute("nonRepeaters", "" + nonRepeaters);
        properties.addAttribute("maxRepetitions", "" + maxRepetitions);
        properties.addAttribute("minimizeToSystemTray", minimizeToSystemTray);

        properties.addAttribute("trapForwardIP", trapForwardIp);
        properties.addAttribute("trapForwardPort", "" + trapForwardPort);
        // Only the trap community is encrypted among these attributes.
        writeEncodedAttribute(properties, "trapCommunity", trapCommunity);
        properties.addAttribute("saveTrapData", saveTrapData);
        properties.addAttribute("showTrapMessageWindow", showTrapMessageWindow);
        properties.addAttribute("playSound", playSound);
        // Writes the file and also saves TrapdConfig and AgentRegistry through save().
        save();
    }

    /**
     * Remove agents, SNMP trap sender information and optionally MIB files
     * from the configuration.
     * @param removeMibs whether to Remove MIB files or not
     */
    public void removeOthers(boolean removeMibs) {
        // Removes agent elements, the mib elements when requested, and both kinds of SNMPv3 user
        // elements from the document. The file is not written here.
        Element root = document.getRootElement();
        List lst = root.elements("agent");
        int size = lst.size();
        for (int i = 0; i < size; ++i) {
            root.remove((Element) lst.get(i));
        }

        if (removeMibs) {
            lst = root.elements("mib");
            size = lst.size();
            for (int i = 0; i < size; ++i) {
                root.remove((Element) lst.get(i));
            }
        }

        removeSnmpV3TrapSenders(TRAP_SENDER);
        removeSnmpV3TrapSenders(SNMPV3_TRAP_SINK);
    }

    /**
     * Remove SNMP V3 trap sender information of a user.
     * @param senderType senderType, TRAP_SENDER or SNMPV3_TRAP_SINK
     */
    public void removeSnmpV3TrapSenders(String senderType) {
        if (trapdConfig != null) {
            trapdConfig.removeSnmpV3TrapSenders(senderType);
        }

        // The local document and TrapdConfig are both cleared of elements of the given type. The
        // caller decides when to save.
        Element root = document.getRootElement();
        List lst = root.elements(senderType);
        int size = lst.size();
        for (int i = 0; i < size; ++i) {
            root.remove((Element) lst.get(i));
        }
    }

    public synchronized void savePortUtilizationConfigure() {
        // The whole section is rebuilt. Removing the old element first stops stale site entries
        // from surviving a change to the color list.
        Element root = document.getRootElement();
        Element portUtilizationConfigure = root.element("PortUtilizationConfigure");
        if (portUtilizationConfigure != null) {
            root.remove(portUtilizationConfigure);
        }

        portUtilizationConfigure = root.addElement("PortUtilizationConfigure");
        //refresh interval
        int interval = PortUtilSettings.getPortUtilInterval();
        Element refreshElement = portUtilizationConfigure.addElement("refresh");
        refreshElement.addAttribute("interval", String.valueOf(interval));
        refreshElement.addAttribute("unit", "second");
        Element advanceElement = portUtilizationConfigure.addElement("advance");
        List colorObjectList = PortUtilSettings.getColorObjectList();
        // Each ColorEntry becomes one site with its percent and the signed ARGB integer from
        // getRGB. Example: opaque pure red is written as -65536, which is 0xFFFF0000.
        for (Object aColorObjectList : colorObjectList) {
            ColorEntry percent = (ColorEntry) aColorObjectList;
            String siteValue = String.valueOf(percent.getPercent());
            int color = percent.getColor().getRGB();
            Element site = advanceElement.addElement("site");
            site.addAttribute("percent", siteValue);
            site.addAttribute("color", String.valueOf(color));
        }
        save();
    }

    public synchronized void saveCiscoDeviceSnapshotConfigureData() {
        // The section is removed and rebuilt. The CPU child carries a CPU time attribute that the
        // memory child lacks, and both store the chart type as decimal text.
        Element root = document.getRootElement();
        //cisco device CPU & Memory confige
        Element CISCODeviceSnapshotElem = root.element(CiscoSnapshotSettings.CISCO_CONFIGURE_ELEMENT);
        if (CISCODeviceSnapshotElem != null) {
            root.remove(CISCODeviceSnapshotElem);
        }
        CISCODeviceSnapshotElem = root.addElement(CiscoSnapshotSettings.CISCO_CONFIGURE_ELEMENT);
        
        Element cpuElem = CISCODeviceSnapshotElem.addElement(CiscoSnapshotSettings.CISCO_CPU_ELEMENT);
        ChartData cpuData = CiscoSnapshotSettings.getCPUSettingData();
        cpuElem.addAttribute(CiscoSnapshotSettings.CPU_TIME, cpuData.getCPUTime());
        cpuElem.addAttribute(CiscoSnapshotSettings.NORMAL_START, cpuData.getNormalStart());
        cpuElem.addAttribute(CiscoSnapshotSettings.NORMAL_END, cpuData.getNormalEnd());
        cpuElem.addAttribute(CiscoSnapshotSettings.WARNING_START, cpuData.getWarningStart());
        cpuElem.addAttribute(CiscoSnapshotSettings.WARNING_END, cpuData.getWarningEnd());
        cpuElem.addAttribute(CiscoSnapshotSettings.CRITICAL_START, cpuData.getCriticalStart());
        cpuElem.addAttribute(CiscoSnapshotSettings.CRITICAL_END, cpuData.getCriticalEnd());
        cpuElem.addAttribute(CiscoSnapshotSettings.CHART_TYPE, "" + cpuData.getChartType());

        //memory settings
        Element memoryElem = CISCODeviceSnapshotElem.addElement(CiscoSnapshotSettings.CISCO_MEMORY_ELEMENT);
        ChartData memoryData = CiscoSnapshotSettings.getMemorySettingData();
        memoryElem.addAttribute(CiscoSnapshotSettings.NORMAL_START, memoryData.getNormalStart());
        memoryElem.addAttribute(CiscoSnapshotSettings.NORMAL_END, memoryData.getNormalEnd());
        memoryElem.addAttribute(CiscoSnapshotSettings.WARNING_START, memoryData.getWarningStart());
        memoryElem.addAttribute(CiscoSnapshotSettings.WARNING_END, memoryData.getWarningEnd());
        memoryElem.addAttribute(CiscoSnapshotSettings.CRITICAL_START, memoryData.getCriticalStart());
        memoryElem.addAttribute(CiscoSnapshotSettings.CRITICAL_END, memoryData.getCriticalEnd());
        memoryElem.addAttribute(CiscoSnapshotSettings.CHART_TYPE, "" + memoryData.getChartType());

        List customDatas = CiscoSnapshotSettings.getCustomDatas();
        int size = customDatas.size();
        // The custom element is written only for a non-empty list. loadConfig turns a missing
        // custom element into an empty list, so both forms load the same way.
        if (size > 0) {
            Element customElemParent = CISCODeviceSnapshotElem.addElement(CiscoSnapshotSettings.CISCO_CUSTOM_ELEMENT);
            for (int i = 0; i < size; i++) {
                QueryItem item = (QueryItem) customDatas.get(i);
                Element site = customElemParent.addElement("site");
                site.addAttribute(CiscoSnapshotSettings.NAME, item.getName());
                site.addAttribute(CiscoSnapshotSettings.OID, item.getOid().toString());
                site.addAttribute(CiscoSnapshotSettings.OPERATION, item.getOperation());
                site.addAttribute(CiscoSnapshotSettings.DISPLAY_NAME, item.getDisplayName());
            }
        }

        save();
    }

    /**
     * Save configuration file.
     */
    public synchronized void save() {
        // Save Trapd config
        if (trapdConfig != null) {
            // Saves in a fixed order: TrapdConfig, then AgentRegistry, then this document. Even
            // with no document loaded, the first two are still saved.
            trapdConfig.save();
        }
        // Save Agent config
        if (agentConfig != null) {
            agentConfig.save();
        }
        // Save MibBrowser config
        if (document == null) {
            return;
        }

        // Refreshes the latestAgent element from the UI immediately before writing. A write
        // failure is only logged, so callers cannot tell that the file was not saved.
        saveLatestAgent();
        try {
            XmlUtil.write(document, configPath);
            agentConfig.save();
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Get Logging Level.
     *
     * @return logging level, such as INFO.
     */
    public String getLoggingLevel() {
        return loggingLevel;
    }

    /**
     * Get MIB browser's IP address.
     *
     * @return sever IP address
     */
    public String getServerIP() {
        return serverIp;
    }

    public void setServerIP(String serverIP) {
        // The new address reaches disk at once because saveGeneral ends with save().
        serverIp = serverIP;
        saveGeneral();
    }

    /**
     * Checks whether MIB browser's Ip is local Ip address
     *
     * @return true if is local IP address, or false
     */
    public boolean isLocalServerIP() {
        // This test matches only the loopback prefix and the host name, compared without regard to
        // case. Any other form of a local address, such as the IPv6 loopback, returns false.
        return serverIp.startsWith("127.0.0.") ||
                serverIp.equalsIgnoreCase("localhost");
    }

    /**
     * Get character set.
     *
     * @return character set index
     */
    public int getCharsetIndex() {
        return charsetIndex;
    }

    /**
     * Get the last x coordinate.
     *
     * @return last x coordinate, if not exists, return -1.
     */
    public int getLocationX() {
        return locationX;
    }

    /**
     * Get the last y coordinate.
     *
     * @return last y coordinate, if not exists, return -1.
     */
    public int getLocationY() {
        return locationY;
    }

    /**
     * Get MIB browser window's size.
     *
     * @return MIB browser window's size
     */
    public Dimension getSize() {
        // A new Dimension is returned on each call, so callers may change it without touching the
        // stored size.
        return new Dimension(width, height);
    }

    /**
     * Save MIB browser's last location, x, y, width, height
     */
    public void updateUI() {
        // getLocationOnScreen throws IllegalComponentStateException for a component that is not
        // showing, which is why a missing or hidden frame returns early. The ui element is updated
        // in memory only.
        Window frame = MainFrame.getFrame();
        if (frame == null || !frame.isVisible()) {
            return;
        }
        this.locationX = frame.getLocationOnScreen().x;
        this.locationY = frame.getLocationOnScreen().y;
        this.width = frame.getSize().width;
        this.height = frame.getSize().height;

        Element ui = document.getRootElement().element("ui");
        XmlUtil.setAttributeValue(ui, "x", "" + locationX);
        XmlUtil.setAttributeValue(ui, "y", "" + locationY);
        XmlUtil.setAttributeValue(ui, "width", "" + width);
        XmlUtil.setAttributeValue(ui, "height", "" + height);
    }

    /**
     * Check whether some boolean Attribute is "True" and return the result.
     */
    static boolean isAttributeTrue(Element nd, String var) {
        // Only the first letter counts, after upper-casing. Example: "Yes", "true" and "T" give
        // true, while "no", "1" or a missing attribute give false.
        String str = XmlUtil.getAttributeValue(nd, var);
        if (str != null) {
            str = str.toUpperCase();
            if (str.startsWith("Y") || str.startsWith("T")) {
                return true;
            }
        }
        return false;
    }

    static String getAttribute(Element nd, String var) {
        return XmlUtil.getAttributeValue(nd, var);
    }

    /**
     * Get value of an attribute and decodes password if it is encoded.
     * @param nd base node
     * @param var attribute name
     * @param defVal default value
     * @return the decoded value, or an empty string if not set
     */
    static String getDecodedAttribute(Element nd, String var, String defVal) {
        // The default applies before the blank check. Example: a missing trapCommunity with
        // default "public" returns "public". Only values shaped like encodePassword output are
        // decrypted, so a plain value entered by hand passes through unchanged.
        String result = getAttributeOrDefault(nd, var, defVal);

        if (result == null || result.trim().length() == 0) {
            return "";
        }

        if (isEncodedPassword(result)) {
            result = decodePassword(result);
        }
        return result;
    }

    static String getAttributeOrDefault(Element nd, String var, String defVal) {
        // The value is trimmed, and a missing or whitespace-only value returns defVal.
        String str = XmlUtil.getAttributeValue(nd, var);
        if (str == null) {
            return defVal;
        }
        str = str.trim();
        if (str.length() == 0) {
            return defVal;
        }
        return str;
    }

    static int getIntAttribute(Element nd, String var) {
        // Integer.MAX_VALUE serves as a "no default" marker, which getIntAttributeOrDefault turns
        // into 0. A missing attribute therefore reads as 0, and MAX_VALUE can never be used as a
        // real default.
        return getIntAttributeOrDefault(nd, var, Integer.MAX_VALUE);
    }

    static int getIntAttributeOrDefault(Element nd, String var, int defaultVal) {
        String str = XmlUtil.getAttributeValue(nd, var);
        // Unlike getAttributeOrDefault, nothing is trimmed. A value such as "abc" or " 5" throws
        // NumberFormatException, which inside loadConfig reaches the catch that ends the process.
        if (str == null || str.length() == 0) {
            return defaultVal != Integer.MAX_VALUE ? defaultVal : 0;
        }
        return Integer.parseInt(str);
    }

    public static void setCharset(int index) {
        // An out-of-range index falls back to the first charset name instead of failing. The
        // choice sets formatting globally through SnmpValueFormatter.
        if (index < 0 || index >= MibBrowserOptionsDialog.CHARSET_NAME.length) {
            index = 0;
        }
        SnmpValueFormatter.setCharset(MibBrowserOptionsDialog.CHARSET_NAME[index]);
    }

    /**
     * Load configuration file. If anything wrong happened, it displays an
     * error box and quit MIB browser.
     * @param configPath configuration file path
     */
    private synchronized void loadConfig(String configPath) {
        // configPath is assigned before parsing so that later saves know their target. Any
        // exception from here to the end of the block, including a missing properties element or a
        // non-numeric value, is handled by the catch below.
        try {
            this.configPath = configPath;
            document = XmlUtil.read(configPath);
            Element root = document.getRootElement();
            Element properties = root.element("properties");

            snmpRetries = getIntAttributeOrDefault(properties,
                    "snmpRetries",
                    0);
            maxVbs = getIntAttributeOrDefault(properties, "maxVbs", 10);
            // A missing snmpTimeout becomes 5000, not the field's initial 10.
            snmpTimeout = getIntAttributeOrDefault(properties,
                    "snmpTimeout",
                    5000);
            lenientParsing = isAttributeTrue(properties, "lenientParsing");
            singleTreeRoot = isAttributeTrue(properties, "singleTreeRoot");
            // mibCacheEnabled keeps its initial false unless the attribute is present.
            if (XmlUtil.getAttributeValue(properties, "mibCacheEnabled") != null) {
                // Disable MIB Cache by default
                mibCacheEnabled = isAttributeTrue(properties, "mibCacheEnabled");
            }
            // loggingLevel is required. If getAttribute yields null, toUpperCase throws and the
            // file is treated as corrupt.
            loggingLevel = getAttribute(properties, "loggingLevel").toUpperCase();

            serverIp = getAttributeOrDefault(properties, "serverIP", "127.0.0.1");
            defaultTrapPort = getIntAttributeOrDefault(properties,
                    "defaultTrapPort",
                    162);
            maxToken = getIntAttributeOrDefault(properties, "maxToken", 16);
            charsetIndex = getIntAttributeOrDefault(properties, "charset", 0);

            graphHistoryCount = getIntAttributeOrDefault(properties,
                    "graphHistoryCount",
                    200);
            nonRepeaters = getIntAttributeOrDefault(properties,
                    "nonRepeaters",
                    0);
            maxRepetitions = getIntAttributeOrDefault(properties,
                    "maxRepetitions",
                    10);

            trapForwardIp = getAttribute(properties, "trapForwardIP");
            trapForwardPort = getIntAttributeOrDefault(properties,
                    "trapForwardPort",
                    162);
            trapCommunity =
                    getDecodedAttribute(properties, "trapCommunity", "public");
            saveTrapData =
                    getAttributeOrDefault(properties, "saveTrapData", "false");
            showTrapMessageWindow =
                    getAttributeOrDefault(properties,
                            "showTrapMessageWindow",
                            "false");
            playSound =
                    getAttributeOrDefault(properties, "playSound", "false");
            minimizeToSystemTray =
                    getAttributeOrDefault(properties, "minimizeToSystemTray",
                            "false");

            // Applied at once so that values are formatted with the stored charset.
            setCharset(charsetIndex);
            // Read default agent properties
            loadAgentDefault(root.element("agentDefault"));

            // Without this element, latestAgent stays null.
            Element latestAgentElement = root.element("latestAgent");
            if (latestAgentElement != null) {
                getLatestAgent(latestAgentElement);
            }

            // A missing window attribute yields 0 through getIntAttribute.
            Element ui = root.element("ui");
            locationX = getIntAttribute(ui, "x");
            locationY = getIntAttribute(ui, "y");
            width = getIntAttribute(ui, "width");
            height = getIntAttribute(ui, "height");

            // Get the path of MIB folder.
            loadMibDir = getAttribute(root.element("LoadMibDir"), "path");

            // Go through MIBs to see whether some MIB file doesn't exist
            List mibElementList = root.elements("mib");
            // Each stored name is tried as given, then under the application home directory. A
            // file found is rewritten as its absolute path, and a path seen twice or a file found
            // in neither place is removed from the document. Example: "a.mib" missing in the
            // working directory but present under home becomes home/a.mib. The cleanup is not
            // saved here.
            int size = mibElementList.size();
            HashSet set = new HashSet();
            for (int i = 0; i < size; ++i) {
                Element mibElement = (Element) mibElementList.get(i);
                String mibFileStr = getAttribute(mibElement, "name");
                File mibFile = new File(mibFileStr);
                boolean mibFileExist = mibFile.exists();
                if (!mibFileExist) {
                    mibFile = new File(MibBrowserUtil.getAppHomeDirectory() + File.separator + mibFileStr);
                    mibFileExist = mibFile.exists();
                }
                if (mibFileExist) {
                    String mibFileAbs = mibFile.getAbsolutePath();
                    if (!set.contains(mibFileAbs)) {
                        set.add(mibFileAbs);
                        XmlUtil.setAttributeValue(mibElement, "name",
                                mibFileAbs);
                    } else {
                        root.remove(mibElement);
                    }
                } else {
                    root.remove(mibElement);
                    Logger2.warn("MIB doesn't exist: " + mibFileStr);
                }
            }
            // Load Agent Registry
            agentConfig.loadAgents(root);
            // Load AgentRegistry xml File
            agentConfig.loadAgents(agentConfig.getRootElement());
            // Agents are loaded from this document's root and from the registry's own root before
            // its groups.
            agentConfig.loadGroups(agentConfig.getRootElement());

            // Load SNMP V3 Senders
            trapSenders = readSnmpV3Senders(root, TRAP_SENDER);
            // Only the first sink element is used.
            V3UserCredentials[] sinks = readSnmpV3Senders(root, SNMPV3_TRAP_SINK);
            if (sinks != null && sinks.length > 0) {
                snmpV3TrapSink = sinks[0];
            }

            //read SMTPConfig
            Element SMTPConfigEle = root.element("SMTPConfig");
            // The SMTP values are gathered here and stored in smtpInfo at the end of the try
            // block. The two passwords are decrypted when they are in encoded form.
            smtpInfo = new Properties();
            String enable = getAttributeOrEmpty(SMTPConfigEle, "enable");
            String receivers = getAttributeOrEmpty(SMTPConfigEle, "receivers");
            String primaryHost = getAttributeOrEmpty(SMTPConfigEle, "primaryHost");
            String primaryFrom = getAttributeOrEmpty(SMTPConfigEle, "primaryFrom");
            String primaryUser = getAttributeOrEmpty(SMTPConfigEle, "primaryUser");
            String primarySSL = getAttributeOrEmpty(SMTPConfigEle, "primarySSL");
            String primaryPassword = getPasswordAttribute(SMTPConfigEle, "primaryPassword");
            String secondaryHost = getAttributeOrEmpty(SMTPConfigEle, "secondaryHost");
            String secondaryFrom = getAttributeOrEmpty(SMTPConfigEle, "secondaryFrom");
            String secondaryUser = getAttributeOrEmpty(SMTPConfigEle, "secondaryUser");
            String secondarySSL = getAttributeOrEmpty(SMTPConfigEle, "secondarySSL");
            String secondaryPassword = getPasswordAttribute(SMTPConfigEle, "secondaryPassword");
            //read Cisco Custom data configure
            Element CiscoSnapshotEle = root.element(CiscoSnapshotSettings.CISCO_CONFIGURE_ELEMENT);
            // This section is read only when the element exists. Its CPU and memory children must
            // then be present. A missing chart type counts as "0", but a non-numeric one throws
            // and ends the load as corrupt.
            if (CiscoSnapshotEle != null) {
                ChartData cpuData = new ChartData();
                ChartData memoryData = new ChartData();

                
                Element CiscoCpuEle = CiscoSnapshotEle.element(CiscoSnapshotSettings.CISCO_CPU_ELEMENT);
                String CPUTime = CiscoCpuEle.attributeValue(CiscoSnapshotSettings.CPU_TIME);
                cpuData.setCPUTime(CPUTime);
                String NormalStart = CiscoCpuEle.attributeValue(CiscoSnapshotSettings.NORMAL_START);
                cpuData.setNormalStart(NormalStart);
                String NormalEnd = CiscoCpuEle.attributeValue(CiscoSnapshotSettings.NORMAL_END);
                cpuData.setNormalEnd(NormalEnd);
                String WarningStart = CiscoCpuEle.attributeValue(CiscoSnapshotSettings.WARNING_START);
                cpuData.setWarningStart(WarningStart);
                String WarningEnd = CiscoCpuEle.attributeValue(CiscoSnapshotSettings.WARNING_END);
                cpuData.setWarningEnd(WarningEnd);
                String CriticalStart = CiscoCpuEle.attributeValue(CiscoSnapshotSettings.CRITICAL_START);
                cpuData.setCriticalStart(CriticalStart);
                String CriticalEnd = CiscoCpuEle.attributeValue(CiscoSnapshotSettings.CRITICAL_END);
                cpuData.setCriticalEnd(CriticalEnd);
                String cpuChartTypeStr = CiscoCpuEle.attributeValue(CiscoSnapshotSettings.CHART_TYPE);
                if (cpuChartTypeStr == null) {
                    cpuChartTypeStr = "0";
                }
                int cpuChartType = Integer.parseInt(cpuChartTypeStr);
                cpuData.setChartType(cpuChartType);
                CiscoSnapshotSettings.setCPUSettingData(cpuData);

                Element CiscoMemEle = CiscoSnapshotEle.element(CiscoSnapshotSettings.CISCO_MEMORY_ELEMENT);
                memoryData.setNormalStart(CiscoMemEle.attributeValue(CiscoSnapshotSettings.NORMAL_START));
                memoryData.setNormalEnd(CiscoMemEle.attributeValue(CiscoSnapshotSettings.NORMAL_END));
                memoryData.setWarningStart(CiscoMemEle.attributeValue(CiscoSnapshotSettings.WARNING_START));
                memoryData.setWarningEnd(CiscoMemEle.attributeValue(CiscoSnapshotSettings.WARNING_END));
                memoryData.setCriticalStart(CiscoMemEle.attributeValue(CiscoSnapshotSettings.CRITICAL_START));
                memoryData.setCriticalEnd(CiscoMemEle.attributeValue(CiscoSnapshotSettings.CRITICAL_END));
                String memeoryChartTypeStr = CiscoMemEle.attributeValue(CiscoSnapshotSettings.CHART_TYPE);
                if (memeoryChartTypeStr == null) {
                    memeoryChartTypeStr = "0";
                }
                int memeoryChartType = Integer.parseInt(memeoryChartTypeStr);
                memoryData.setChartType(memeoryChartType);
                CiscoSnapshotSettings.setMemorySettingData(memoryData);

                //set custom data
                ArrayList customDatas = new ArrayList();
                // A missing custom element still replaces the stored list, here with an empty one.
                Element CiscoCustomParent = CiscoSnapshotEle.element(CiscoSnapshotSettings.CISCO_CUSTOM_ELEMENT);
                if (CiscoCustomParent != null) {
                    List customDataElems = CiscoCustomParent.elements("site");
                    int customSize = customDataElems.size();
                    for (int i = 0; i < customSize; i++) {
                        QueryItem queryItem = new QueryItem();
                        Element item = (Element) customDataElems.get(i);
                        String customName = item.attributeValue(CiscoSnapshotSettings.NAME);
                        String customOid = item.attributeValue(CiscoSnapshotSettings.OID);
                        String customOperation = item.attributeValue(CiscoSnapshotSettings.OPERATION);
                        String customDisplayName = item.attributeValue(CiscoSnapshotSettings.DISPLAY_NAME);

                        queryItem.setName(customName);
                        // Each stored OID string is parsed into an Oid before being held by the
                        // QueryItem.
                        queryItem.setOid(new Oid(customOid));
                        queryItem.setOperation(customOperation);
                        queryItem.setDisplayName(customDisplayName);

                        customDatas.add(queryItem);
                    }
                }
                CiscoSnapshotSettings.setCustomDatas(customDatas);
            }
            Element PortUtilizationConfigure = root.element("PortUtilizationConfigure");
            // When the section exists, its refresh and advance children are required and the
            // interval must parse as an integer.
            if (PortUtilizationConfigure != null) {
                Element refreshElement = PortUtilizationConfigure.element("refresh");
                String intervalStr = refreshElement.attributeValue("interval");
                PortUtilSettings.setPortUtilInterval(Integer.parseInt(intervalStr));

                Element advanceElement = PortUtilizationConfigure.element("advance");
                List siteList = advanceElement.elements("site");
                List colorObjectList = new ArrayList();
                size = siteList.size();
                for (int i = 0; i < size; i++) {
                    Element site = (Element) siteList.get(i);
                    String percentStr = site.attributeValue("percent");
                    String colorStr = site.attributeValue("color");
                    // Parses the signed integer that savePortUtilizationConfigure wrote. new
                    // Color(int) takes the low 24 bits as an opaque color, so "-65536" becomes
                    // opaque red again.
                    Color color = new Color(Integer.parseInt(colorStr));
                    colorObjectList.add(new ColorEntry(percentStr, color));
                }
                PortUtilSettings.setColorObjectList(colorObjectList);
            }

            smtpInfo.setProperty("enable", enable);
            smtpInfo.setProperty("receivers", receivers);
            smtpInfo.setProperty("primaryHost", primaryHost);
            smtpInfo.setProperty("primaryFrom", primaryFrom);
            smtpInfo.setProperty("primaryUser", primaryUser);
            smtpInfo.setProperty("primarySSL", primarySSL);
            smtpInfo.setProperty("primaryPassword", primaryPassword);
            smtpInfo.setProperty("secondaryHost", secondaryHost);
            smtpInfo.setProperty("secondaryFrom", secondaryFrom);
            smtpInfo.setProperty("secondaryUser", secondaryUser);
            smtpInfo.setProperty("secondarySSL", secondarySSL);
            smtpInfo.setProperty("secondaryPassword", secondaryPassword);

        } catch (Exception e) {
            Logger2.error(e);
            try {
                // Leaves a marker file in the configuration directory before the error dialog is
                // shown. A failure to create it is only logged.
                FileUtil.writeFile(MibBrowserUtil.getConfigDirectory() + "/corrupted", "true");
            } catch (Exception createFileExp) {
                Logger2.error("Can't create file");
            }

            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    "MIB browser's configuration file is corrupt. Abort and restart MIB browser.",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);

            // The process ends after the user closes the error dialog, so a constructor that
            // returns always leaves a loaded document.
            System.exit(1);
        }
    }

    public String[] getMibFileNames() {
        // Returns the names exactly as stored, unlike getMibsInConfig, which makes them absolute.
        // Any failure, such as a missing document, is logged and gives null.
        try {
            List lst = document.getRootElement().elements("mib");
            int count = lst.size();
            String[] result = new String[count];
            for (int i = 0; i < count; ++i) {
                Element elem = (Element) lst.get(i);
                result[i] = getAttribute(elem, "name");
            }
            return result;
        } catch (Exception e) {
            Logger2.error(e);
            return null;
        }
    }

    static String getAttributeOrEmpty(Element nd, String var) {
        // Unlike getAttributeOrDefault, this keeps surrounding whitespace and turns only a missing
        // value into "".
        String str = XmlUtil.getAttributeValue(nd, var);
        if (str == null) {
            return "";
        }
        return str;
    }

    /**
     * Get SMTP server information
     *
     * @return svtp server config
     */
    public Properties getSMTPInfoByMap() {
        // Prefers TrapdConfig's SMTP settings when the singleton exists.
        if (trapdConfig == null) {
            return smtpInfo;
        }
        return trapdConfig.getSMTPInfoByMap();
    }

    /**
     * Add an agent information.
     * @param agent agent properties
     */
    public void addAgent(AgentProperties agent) {
        // Registers the agent in AgentRegistry only. It is persisted by the registry's own save,
        // which save() calls.
        agentConfig.addAgent(agent);
    }

    /**
     * Save SMTP Mail Server information
     *
     * @param properties new smtp server information
     */
    public void saveSMTPInfo(Properties properties) {
        // TrapdConfig is updated first. The local SMTPConfig element is created if missing and
        // then looked up again, so the code below always has an element to write into.
        if (trapdConfig != null) {
            trapdConfig.saveSMTPInfo(properties);
        }

        Element rootElement = document.getRootElement();
        Element smtpElement = rootElement.element("SMTPConfig");
        if (smtpElement == null) {
            rootElement.addElement("SMTPConfig");
        }
        smtpElement = rootElement.element("SMTPConfig");
        smtpElement.addAttribute("enable", "" + properties.get("enable"));
        smtpElement.addAttribute("receivers", "" + properties.get("receivers"));
        smtpElement.addAttribute("primaryHost", "" + properties.get("primaryHost"));
        smtpElement.addAttribute("primaryFrom", "" + properties.get("primaryFrom"));
        smtpElement.addAttribute("primaryUser", "" + properties.get("primaryUser"));
        smtpElement.addAttribute("primarySSL", "" + properties.get("primarySSL"));
        // Both passwords are encrypted. The other values are written as text, and nothing is saved
        // to the file here.
        writeEncodedAttribute(smtpElement, "primaryPassword", properties.getProperty("primaryPassword"));
        smtpElement.addAttribute("secondaryHost", "" + properties.get("secondaryHost"));
        smtpElement.addAttribute("secondaryFrom", "" + properties.get("secondaryFrom"));
        smtpElement.addAttribute("secondaryUser", "" + properties.get("secondaryUser"));
        smtpElement.addAttribute("secondarySSL", "" + properties.get("secondarySSL"));
        writeEncodedAttribute(smtpElement, "secondaryPassword", properties.getProperty("secondaryPassword"));

        // Clearing before copying keeps keys that are absent from the new set from lingering.
        smtpInfo.clear();
        smtpInfo.putAll(properties);
    }

    /**
     * Returns the last MIB folder the user load and the default folder is null
     *
     * @return MIB folder
     */
    public String getLoadMibDir() {
        return loadMibDir;
    }

    /**
     * Save the MIB folder what the user load at last
     *
     * @param loadMibDir last MIB folder
     */
    public void updateLoadMibDir(String loadMibDir) {
        // The new folder is written to disk right away through save().
        this.loadMibDir = loadMibDir;
        Element rootElement = document.getRootElement();
        Element loadMibElement = rootElement.element("LoadMibDir");
        if (loadMibElement == null) {
            loadMibElement = rootElement.addElement("LoadMibDir");
        }
        loadMibElement.addAttribute("path", loadMibDir);
        save();
    }

    /**
     * SNMP Traps' sender setting
     *
     * @return Trap senders, if each Trap sender is defined.
     */
    public V3UserCredentials[] getTraps() {
        // Returns TrapdConfig's senders when the singleton exists, otherwise those read by
        // loadConfig or set by saveTraps.
        if (trapdConfig == null) {
            return trapSenders;
        }
        return trapdConfig.getTraps();
    }

    /**
     * SNMPv3 Trap sink information
     *
     * @return sinkSnmpV3User, return null if not is set.
     */
    public V3UserCredentials getSnmpV3TrapSink() {
        if (trapdConfig == null) {
            return snmpV3TrapSink;
        }
        return trapdConfig.getSnmpV3TrapSink();
    }

    /**
     * Reads the SNMPv3 users stored as elements of the given type under root.
     *
     * @param root     -
     * @param userType -
     * @return the SnmpUsers read from the configuration
     */
    static V3UserCredentials[] readSnmpV3Senders(Element root, String userType) {
        // Returns one credential per element in document order, or an empty array when there are
        // none. The username is read raw, and the passwords are decrypted as needed.
        List lst = root.elements(userType);
        int size = lst.size();
        V3UserCredentials[] result = new V3UserCredentials[size];
        for (int i = 0; i < size; ++i) {
            Element nodeItem = (Element) lst.get(i);
            String username = XmlUtil.getAttributeValue(nodeItem, "username");
            String engineID = convertHexString(XmlUtil.getAttributeValue(nodeItem, "engineID"));
            String auth = getAttributeOrEmpty(nodeItem, "auth");
            String authPasswd = getPasswordAttribute(nodeItem, "authPasswd");
            String priv = getAttributeOrEmpty(nodeItem, "priv");
            String privPasswd = getPasswordAttribute(nodeItem, "privPasswd");
            String securityLevel = getAttributeOrEmpty(nodeItem, "securityLevel");
            result[i] = new V3UserCredentials(username, engineID,
                    auth, authPasswd,
                    priv, privPasswd, securityLevel);
        }
        return result;
    }

    /**
     * Converts a hex string to a byte string.
     *
     * @param hexString hex string (eg, 8000B361)
     * @return byte string
     */
    public static String convertHexString(String hexString) {
        // Turns hex text into raw bytes with OctetString and those bytes into a String.
        // toHexString does the reverse when writing.
        byte[] ar = OctetString.getBytes(hexString);
        return StringUtil.byteToString(ar);
    }

    public static String toHexString(String hexString) {
        // Storage form of an engine ID, read back by convertHexString.
        OctetString hex = new OctetString(hexString);
        return hex.toHexString();
    }

    /**
     * Writes SNMP V3 sender's authentication info into XML
     *
     * @param document config object, sender user's information will be write in it
     * @param sender   sender user
     * @param userType sender type
     */
    static void writeSnmpV3Sender(Document document, V3UserCredentials sender, String userType) {
        // Always appends a new element. Callers that need a single entry remove the old ones
        // first, as saveSnmpV3TrapSink does.
        Element nodeItem = document.getRootElement().addElement(userType);
        nodeItem.addAttribute("username", sender.getUsername());
        nodeItem.addAttribute("engineID", toHexString(sender.getEngineID()));
        writeEncodedAttribute(nodeItem, "authPasswd", sender.getAuthPasswd());
        writeEncodedAttribute(nodeItem, "privPasswd", sender.getPrivPasswd());
        nodeItem.addAttribute("auth", sender.getAuth());

        // Uses the same code-to-name mapping as saveLatestAgent, where any code other than 1, 2 or
        // 3 is written as "DES".
        String priv = "DES";
        if (sender.getPriv() == 1) {
            priv = "AES";
        } else if (sender.getPriv() == 2) {
            priv = "AES192";
        } else if (sender.getPriv() == 3) {
            priv = "AES256";
        }
        nodeItem.addAttribute("priv", priv);
        nodeItem.addAttribute("securityLevel", sender.getSecurityLevel());
    }

    /**
     * Write encrypted attribute (specified by attribute name) to Element object.
     */
    static void writeEncodedAttribute(Element nd, String var, String val) {
        // Only non-blank values are encrypted. A null or whitespace-only value is passed to
        // addAttribute unchanged, so getPasswordAttribute later returns "" for it.
        if (val != null) {
            if (val.trim().length() > 0) {
                val = encodePassword(val);
            }
        }

        nd.addAttribute(var, val);
    }

    /**
     * Return the decoded Node attribute, or an empty string if not set.
     */
    static String getPasswordAttribute(Element nd, String var) {
        // A blank value gives "". A value in encrypted form is decrypted, and any other value is
        // returned as stored, so a community typed in plain text into the file still works.
        String val = getAttribute(nd, var);
        if (val == null || val.trim().length() == 0) {
            return "";
        }
        if (isEncodedPassword(val)) {
            val = decodePassword(val);
        }
        return val;
    }

    public int getSnmpRetries() {
        return snmpRetries;
    }

    public int getMaxVbs() {
        return maxVbs;
    }

    public int getSnmpTimeout() {
        return snmpTimeout;
    }

    public boolean isMibCacheEnabled() {
        return mibCacheEnabled;
    }

    public static void main(String[] args) {
    }

    /**
     * Init cipher object with a key derived from a fixed seed.
     */
    private static void initCipher() {
        // The key text is built the same way on every run, 48 characters each '0' or '1', so
        // values encrypted in an earlier session can be decrypted later. Changing this loop would
        // make every stored encoded value unreadable.
        if (cipher != null) {
            return;
        }
        String key = "";
        for (int i = 0; i < 48; ++i) {
            long num = 1231121818197L;

            int val = i * i;
            num = num + val;
            num %= 197;
            key += num % 2;
        }
        cipher = new AesCipher(key);
    }

    /**
     * Encrypts a password.
     */
    static String encodePassword(String pwd) {
        initCipher();
        // The result always fills a fixed 32-byte buffer, and its hex text is the form that
        // isEncodedPassword recognizes.
        byte[] encryptedData = new byte[32];
        cipher.encrypt(AesCipher.getBytes(pwd), encryptedData);
        OctetString hex = new OctetString(encryptedData);
        return hex.toHexString();
    }

    /**
     * Decrypts a password.
     */
    static String decodePassword(String pwd) {
        // The decrypted 32-byte buffer is cut at its trailing NUL bytes, so a shorter plaintext
        // comes back at its original length.
        byte[] decryptedData = new byte[32];
        initCipher();
        byte[] encryptedData = OctetString.getBytes(pwd);
        cipher.decrypt(encryptedData, decryptedData);
        return StringUtil.removeTrailingNull(decryptedData);
    }

    /**
     * Check whether the password is encoded.
     */
    static boolean isEncodedPassword(String pwd) {
        // The value must split on spaces into exactly 32 tokens, each four characters long and
        // starting with "0x", matching 32 bytes written as hex groups. Example: "public" gives one
        // token and returns false.
        String[] parts = StringSplitter.parse(pwd, ' ', true);
        if (parts.length != 32) {
            return false;
        }
        for (int i = 0; i < parts.length; ++i) {
            if (parts[i].length() != 4 || !parts[i].startsWith("0x")) {
                return false;
            }
        }
        return true;
    }

    public void saveAgentDefault(AgentDefaults settings) {
        // The attribute names here ("User", "authAlgorithm", "authPassword" and so on) differ from
        // those of latestAgent and must match what loadAgentDefault reads. The file is saved at
        // the end.
        Element root = document.getRootElement();
        Element agentDefault = root.element("agentDefault");

        if (agentDefault == null) {
            agentDefault = root.addElement("agentDefault");
        }
        agentDefault.addAttribute("port", "" + settings.getPort());
        writeEncodedAttribute(agentDefault, "readCommunity",
                settings.getReadCommunity());
        writeEncodedAttribute(agentDefault, "writeCommunity",
                settings.getWriteCommunity());
        agentDefault.addAttribute("version", "" + settings.getVersion());
        agentDefault.addAttribute("User", settings.getUser());
        agentDefault.addAttribute("authAlgorithm", settings.getAuth());
        writeEncodedAttribute(agentDefault, "authPassword",
                settings.getAuthPwd());
        agentDefault.addAttribute("privacyAlgorithm", settings.getPrivacy());
        writeEncodedAttribute(agentDefault, "privacyPassword",
                settings.getPrivacyPwd());
        agentDefault.addAttribute("contextName",settings.getContextName());
        agentDefault.addAttribute("keyExpansionWithEngineID", "" + settings.getKeyExpansionWithEngineID());
        save();
    }

    private void loadAgentDefault(Element agentDefaultEl) {
        try {
            // With no agentDefault element, the fixed defaults below apply: port 161, version 1,
            // MD5, DES and key expansion on. Exceptions are only logged, so a bad element leaves
            // partial defaults without ending loadConfig.
            defaultAgent = AgentDefaults.getInstance();
            if (agentDefaultEl != null) {
                // A missing port or version attribute reads as 0 through getIntAttribute, and a
                // missing keyExpansionWithEngineID defaults to true.
                defaultAgent.setDefaultProperties(getIntAttribute(
                        agentDefaultEl, "port"),
                        getPasswordAttribute(agentDefaultEl,
                                "readCommunity"),
                        getPasswordAttribute(agentDefaultEl,
                                "writeCommunity"),
                        getIntAttribute(agentDefaultEl, "version"),
                        getAttribute(agentDefaultEl, "User"),
                        getAttribute(agentDefaultEl, "authAlgorithm"),
                        getPasswordAttribute(agentDefaultEl,
                                "authPassword"),
                        getAttribute(agentDefaultEl, "privacyAlgorithm"),
                        getPasswordAttribute(agentDefaultEl,
                                "privacyPassword"),
                        getAttribute(agentDefaultEl, "contextName"),
                        getBoolean(agentDefaultEl, "keyExpansionWithEngineID", true));
            } else {
                defaultAgent.setDefaultProperties(161, "", "", 1, "", "MD5", "",
                        "DES", "","", true);
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    public AgentDefaults getDefaultAgentProperties() {
        return defaultAgent;
    }

    // ---- Members of the main version (16): trap ports and transport, bind address, get-bulk
    // repetitions of a walk, fonts, save variants, and the attribute helpers under their
    // main-version names.

    // Trap receiver ports, separated by commas, e.g. "162,1162"
    private String trapPorts = "162";
    // 0: UDP, 1: TCP, 2: UDP and TCP
    private int transportMode = 0;
    // Local address the trap receiver listens on; "All" for every interface
    private String bindAddress = "All";
    // Command run for each received trap, empty for none
    private String trapCommand = "";
    // Community a received trap must carry, empty for any
    private String allowedCommunity = "";
    // Max repetitions of the get-bulk requests of a walk
    private int maxRepetitionsWalk = 10;
    // Index into MibBrowserOptionsDialog.FONTS and FONTSIZES
    private int fontIndex = 0;
    /**
     * The initial 1 matches the fallback size index that getFont uses.
     */
    private int fontSizeIndex = 1;
    /**
     * Set before the attributes are read, so an exception partway through leaves the remaining
     * fields at their initial values and no retry happens.
     */
    private boolean mainPropertiesLoaded = false;

    /**
     * Reads the main-version attributes of the properties element once; the rest of the
     * properties are read by loadConfig.
     */
    private void loadMainProperties() {
        // Returns without setting the flag when no document is loaded, so the read is tried again
        // on a later call.
        if (mainPropertiesLoaded || document == null) {
            return;
        }
        mainPropertiesLoaded = true;
        Element properties = document.getRootElement().element("properties");
        if (properties == null) {
            return;
        }
        // A missing trapPorts falls back to the current default trap port as text, for example
        // "162".
        trapPorts = getAttributeOrDefault(properties, "trapPorts", "" + defaultTrapPort);
        transportMode = getIntAttributeOrDefault(properties, "transportMode", 0);
        bindAddress = getAttributeOrDefault(properties, "bindAddress", "All");
        trapCommand = getAttributeOrDefault(properties, "trapCommand", "");
        allowedCommunity = getAttributeOrDefault(properties, "allowedCommunity", "");
        maxRepetitionsWalk = getIntAttributeOrDefault(properties, "maxRepetitionsWalk", 10);
        fontIndex = getIntAttributeOrDefault(properties, "font", 0);
        fontSizeIndex = getIntAttributeOrDefault(properties, "fontSize", 1);
    }

    /**
     * Set general settings of the options dialog.
     * @return true if any of them changed
     */
    public boolean setGeneral(int snmpRetries, int snmpTimeout, boolean lenientParsing,
                              String loggingLevel, int defaultTrapPort, int maxToken, boolean singleTreeRoot,
                              int maxVbs, int charsetIndex, int graphHistoryCnt,
                              int nonRepeaters, int maxRepetitions, int maxRepetitionsWalk,
                              String minimizeToSystemTray, String playSound, int fontIndex, int fontSizeIndex) {
        // The stored values are loaded before anything is assigned. Otherwise a later first call
        // to loadMainProperties would overwrite the values set here with those from the file.
        loadMainProperties();
        boolean changed = setGeneral(snmpRetries, snmpTimeout, lenientParsing, loggingLevel, defaultTrapPort,
                maxToken, singleTreeRoot, maxVbs, charsetIndex, graphHistoryCnt, nonRepeaters, maxRepetitions,
                minimizeToSystemTray);
        // This accumulator works the opposite way from the base overload: it starts from that
        // overload's "changed" result and ORs in each inequality.
        changed |= maxRepetitionsWalk != this.maxRepetitionsWalk;
        this.maxRepetitionsWalk = maxRepetitionsWalk;
        changed |= !StringUtil.equals(playSound, this.playSound);
        this.playSound = playSound;
        changed |= fontIndex != this.fontIndex;
        this.fontIndex = fontIndex;
        changed |= fontSizeIndex != this.fontSizeIndex;
        this.fontSizeIndex = fontSizeIndex;
        return changed;
    }

    /**
     * Set the trap receiver settings.
     * @param trapPorts ports separated by commas; the first one is the default trap port
     * @return true if any of them changed
     */
    public boolean setGeneral(String trapPorts, String trapForwardIP, int trapForwardPort, String trapCommunity,
                              String saveTrapData, String showTrapMessageWindow, String playSound,
                              String trapCommand, int transportMode, String allowedCommunity, String bindAddress) {
        loadMainProperties();
        // The first port in the list becomes the default trap port. Example: "1162, 162" parses to
        // [1162, 162] and sets it to 1162, while text with no valid port keeps the current
        // default.
        int[] ports = parsePorts(trapPorts);
        int firstPort = ports.length > 0 ? ports[0] : defaultTrapPort;
        boolean changed = setGeneral(firstPort, trapForwardIP, trapForwardPort, trapCommunity,
                saveTrapData, showTrapMessageWindow, playSound);
        changed |= !StringUtil.equals(trapPorts, this.trapPorts);
        this.trapPorts = trapPorts;
        changed |= !StringUtil.equals(trapCommand, this.trapCommand);
        this.trapCommand = trapCommand;
        changed |= transportMode != this.transportMode;
        this.transportMode = transportMode;
        changed |= !StringUtil.equals(allowedCommunity, this.allowedCommunity);
        this.allowedCommunity = allowedCommunity;
        changed |= !StringUtil.equals(bindAddress, this.bindAddress);
        this.bindAddress = bindAddress;
        return changed;
    }

    /**
     * Splits on commas, trims each part, skips empty parts and logs then drops non-numeric ones.
     * There is no range check. Example: ",162,,x" gives [162] with a warning for "x", and null
     * gives an empty array.
     */
    private static int[] parsePorts(String text) {
        List list = new ArrayList();
        if (text != null) {
            String[] parts = text.split(",");
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i].trim();
                if (part.length() == 0) {
                    continue;
                }
                try {
                    list.add(Integer.valueOf(part));
                } catch (NumberFormatException e) {
                    Logger2.warn("Invalid trap port: " + part);
                }
            }
        }
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Integer) list.get(i)).intValue();
        }
        return result;
    }

    /**
     * Writes the general settings into the document and saves it.
     * @param all also save the trap receiver and agent settings files
     */
    public synchronized void saveGeneral(boolean all) {
        // The lazy values are loaded first so that unread fields are not written over the file's
        // values with their initial values.
        loadMainProperties();
        Element properties = document.getRootElement().element("properties");
        if (properties != null) {
            properties.addAttribute("trapPorts", trapPorts);
            properties.addAttribute("transportMode", "" + transportMode);
            properties.addAttribute("bindAddress", bindAddress);
            properties.addAttribute("trapCommand", trapCommand);
            properties.addAttribute("allowedCommunity", allowedCommunity);
            properties.addAttribute("maxRepetitionsWalk", "" + maxRepetitionsWalk);
            properties.addAttribute("font", "" + fontIndex);
            properties.addAttribute("fontSize", "" + fontSizeIndex);
        }
        // When all is true, the full saveGeneral writes the remaining attributes and saves
        // TrapdConfig, AgentRegistry and this file. Otherwise the same attributes are written here
        // and save(false) writes this file only.
        if (all) {
            saveGeneral();
            return;
        }
        if (trapdConfig != null) {
            trapdConfig.saveGeneral();
        }
        Element root = document.getRootElement();
        properties = root.element("properties");
        properties.addAttribute("snmpRetries", "" + snmpRetries);
        properties.addAttribute("snmpTimeout", "" + snmpTimeout);
        properties.addAttribute("lenientParsing", lenientParsing ? "yes" : "no");
        properties.addAttribute("singleTreeRoot", singleTreeRoot ? "yes" : "no");
        properties.addAttribute("loggingLevel", "" + loggingLevel.toLowerCase());
        properties.addAttribute("serverIP", "" + serverIp);
        properties.addAttribute("defaultTrapPort", "" + defaultTrapPort);
        properties.addAttribute("maxToken", "" + maxToken);
        properties.addAttribute("maxVbs", "" + maxVbs);
        properties.addAttribute("charset", "" + charsetIndex);
        properties.addAttribute("graphHistoryCount", "" + graphHistoryCount);
        properties.addAttribute("nonRepeaters", "" + nonRepeaters);
        properties.addAttribute("maxRepetitions", "" + maxRepetitions);
        properties.addAttribute("minimizeToSystemTray", minimizeToSystemTray);
        properties.addAttribute("trapForwardIP", trapForwardIp);
        properties.addAttribute("trapForwardPort", "" + trapForwardPort);
        writeEncodedAttribute(properties, "trapCommunity", trapCommunity);
        properties.addAttribute("saveTrapData", saveTrapData);
        properties.addAttribute("showTrapMessageWindow", showTrapMessageWindow);
        properties.addAttribute("playSound", playSound);
        save(false);
    }

    /**
     * Save the configuration file.
     * @param all also save the trap receiver and agent settings files
     */
    public synchronized void save(boolean all) {
        // When all is false, TrapdConfig and AgentRegistry are skipped, but the latestAgent
        // element is still refreshed before the write.
        if (all) {
            save();
            return;
        }
        if (document == null) {
            return;
        }
        saveLatestAgent();
        try {
            XmlUtil.write(document, configPath);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Add a MIB file to the configuration.
     * @param save write the configuration file now; otherwise it is written with the next save
     */
    public void addMib(String absolutePath, boolean save) {
        // Uses the same duplicate check as addMib(String). When save is false, nothing is written
        // until a later save.
        if (findMibElement(absolutePath) != null) {
            return;
        }
        document.getRootElement().addElement("mib").addAttribute("name", absolutePath);
        if (save) {
            save();
        }
    }

    public int[] getTrapPortsAsArray() {
        loadMainProperties();
        // Falls back to the single default trap port when no entry parses. Example: "x" gives
        // [defaultTrapPort].
        int[] ports = parsePorts(trapPorts);
        if (ports.length == 0) {
            ports = new int[] {defaultTrapPort};
        }
        return ports;
    }

    public int getTransportMode() {
        loadMainProperties();
        return transportMode;
    }

    public String getTrapCommand() {
        loadMainProperties();
        return trapCommand;
    }

    public String getAllowedCommunity() {
        loadMainProperties();
        return allowedCommunity;
    }

    public String getBindAddrress() {
        loadMainProperties();
        // Never returns null.
        return bindAddress == null ? "" : bindAddress;
    }

    public int getMaxRepetitionsWalk() {
        loadMainProperties();
        return maxRepetitionsWalk;
    }

    /** "true" when a sound is played for each received trap. */
    public String isPlaySound() {
        // Reads the local field only, unlike getIsPlayingSound, which prefers TrapdConfig. A null
        // value is reported as "false".
        return playSound == null ? "false" : playSound;
    }

    public int getFontIndex() {
        loadMainProperties();
        return fontIndex;
    }

    public int getFontSizeIndex() {
        loadMainProperties();
        return fontSizeIndex;
    }

    /** The font chosen in the options dialog. */
    public java.awt.Font getFont() {
        loadMainProperties();
        // An out-of-range index falls back to index 0 for the font name and index 1 for the size,
        // and the size text must parse as an integer.
        String name = MibBrowserOptionsDialog.FONTS[
                fontIndex >= 0 && fontIndex < MibBrowserOptionsDialog.FONTS.length ? fontIndex : 0];
        String size = MibBrowserOptionsDialog.FONTSIZES[
                fontSizeIndex >= 0 && fontSizeIndex < MibBrowserOptionsDialog.FONTSIZES.length ? fontSizeIndex : 1];
        return new java.awt.Font(name, java.awt.Font.PLAIN, Integer.parseInt(size));
    }

    /** Width in pixels of the text in the chosen font. */
    public int getFontWidth(String text) {
        // Measures with the chosen font through a new JLabel, treating null text as empty.
        java.awt.FontMetrics metrics = new javax.swing.JLabel().getFontMetrics(getFont());
        return metrics.stringWidth(text == null ? "" : text);
    }

    /** Row height of the tables for the chosen font. */
    public int getTableRowHeight() {
        java.awt.FontMetrics metrics = new javax.swing.JLabel().getFontMetrics(getFont());
        // Font height plus 4 pixels of padding, never below 16. Example: a height of 15 gives 19,
        // and a height of 10 gives 16.
        return Math.max(16, metrics.getHeight() + 4);
    }

    /** Plain attribute value, or null. */
    public static String getString(Element nd, String var) {
        return getAttribute(nd, var);
    }

    /** Attribute value stored encoded (communities, passwords), decoded; "" when not set. */
    public static String getProtected(Element nd, String var) {
        // The same decoding rules as getPasswordAttribute.
        return getPasswordAttribute(nd, var);
    }

    /** Writes the value encoded (communities, passwords). */
    public static void putProtected(Element nd, String var, String val) {
        // The same rules as writeEncodedAttribute, so blank values are stored unencrypted.
        writeEncodedAttribute(nd, var, val);
    }

    /** "yes"/"true" attribute; the default when the attribute is not set. */
    public static boolean getBoolean(Element nd, String var, boolean defVal) {
        // Only a missing attribute gives defVal. A present value goes through isAttributeTrue, so
        // "maybe" or "no" both give false.
        if (XmlUtil.getAttributeValue(nd, var) == null) {
            return defVal;
        }
        return isAttributeTrue(nd, var);
    }
}
