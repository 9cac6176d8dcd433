/*
 * Keeps the MIB browser's settings in fields and in a dom4j Document read from one XML file, and
 * writes them back to that file. The constructor runs load, which parses the file, copies
 * attributes into fields with fallback values, hands mail, port-utilization and agent-default
 * settings to their static holders, and exits the process if anything throws. Some mutators edit
 * the Document directly and save at once. Others only set fields and wait for a later
 * saveGeneralSettings or save. Community strings and passwords pass through writeSecret and
 * readSecret, which encrypt non-blank values and decrypt only text in the encoded form.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.info.MailConfig;
import com.fenbetix.app.mibbrowser.info.MailSettings;
import com.fenbetix.app.mibbrowser.info.OperationEntry;
import com.fenbetix.app.mibbrowser.utilization.PortUtilizationSettings;
import com.fenbetix.app.mibbrowser.utilization.UtilizationSite;
import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.protocol.snmp.OctetStringValue;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.AppUtils;
import com.fenbetix.util.DirectoryScanner;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.LookAndFeelUtil;
import com.fenbetix.util.Logger;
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
import javax.swing.tree.TreeNode;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Loads and saves the MIB browser's XML configuration file.
 */
public class BrowserConfig implements Serializable {
    /**
     * Root child element names for the single SNMPv3 trap-sink user and for trap-sender users.
     * resetConfig clears both, readSnmpUsers reads them back, and writeUser appends new elements
     * under them.
     */
    public static final String SNMP_V3_TRAP_SINK = "snmpV3TrapSink";
    public static final String TRAP_SENDER = "trapSender";
    /**
     * These initializers are only fallbacks: load overwrites most of them through
     * readIntWithDefault, whose defaults can differ. For example, a file with no snmpTimeout
     * attribute gives 5000 here, not 10.
     */
    int snmpRetries = 0;
    int maxVbs = 10;
    int snmpTimeout = 10;
    boolean lenientParsing = true;
    boolean singleTreeRoot = false;
    /**
     * Overwritten only when the properties element actually carries a mibCacheEnabled attribute,
     * so a file without it keeps false.
     */
    boolean mibCacheEnabled = false;

    String loggingLevel = "INFO";
    /**
     * load also passes this value to applyLookAndFeel as an index into
     * OwnerDialog.lookAndFeelNames. An out-of-range value selects index 0 there but is kept
     * unchanged here.
     */
    int charset = 0;

    int defaultTrapPort = 162;
    int maxToken = 16;
    /**
     * Comes from the path attribute of the LoadMibDir element. setLoadMibDir updates this field
     * and the element together and saves.
     */
    String loadMibDir;
    int graphHistoryCount = 200;

    int nonRepeaters = 0;
    int maxRepetitions = 10;
    
    /**
     * -1 means no position has been recorded yet. load replaces these with readInt, which yields 0
     * for a missing attribute, so after loading they are never -1. saveWindowBounds refreshes them
     * from the visible main frame.
     */
    int windowX = -1;
    int windowY = -1;
    int windowWidth = 800;
    int windowHeight = 600;
    String trapForwardIp;
    int trapForwardPort = 162;
    String trapCommunity = "public";
    /**
     * These three flags stay strings end to end: they are read with readStringWithDefault and
     * written verbatim by saveGeneralSettings. load defaults minimizeToSystemTray to "false" when
     * the attribute is absent, although the field starts as "true".
     */
    String saveTrapData = "false";
    String showTrapMessageWindow = "false";
    String minimizeToSystemTray = "true";

    /**
     * Vector of AgentProperties. load and updateAgents rebuild it, and addAgent appends to it. It
     * is null until load reaches the agent section.
     */
    Vector agents;
    /**
     * Typed array returned by getTrapSenders. load and updateTrapSenders replace it as a whole.
     */
    SnmpUserInfo[] trapSenders;
    /**
     * Holds only the first snmpV3TrapSink element from the file. It stays null when none exists.
     */
    SnmpUserInfo v3TrapSink;
    /**
     * The parsed XML tree that save writes back. Most methods dereference it without a null check,
     * so they rely on load having completed.
     */
    Document document;
    SnmpSettings defaultSnmpSettings;
    String configPath;
    /**
     * Set by loadLatestAgent. It is null when the stored element has no IP address or its port or
     * version does not parse.
     */
    AgentProperties latestAgent;
    /**
     * Static, so every instance shares it. load replaces it with a new Properties, and
     * saveSmtpProperties clears and refills that object in place.
     */
    private static java.util.Properties smtpProperties = null;
    public static final int DEFAULT_LIMIT = 10;
    

    /**
     * All reading happens here. A corrupt file shows an error dialog and ends the process before
     * the constructor returns.
     */
    public BrowserConfig(String path) {
        load(path);
    }
    
    /**
     * Starts isChanged at true and ANDs in each equality test between the new and stored value, so
     * it stays true only if every test passes. The negation is returned: true means at least one
     * comparison reported a difference. The fields change at once, but nothing reaches the
     * Document until saveGeneralSettings writes them.
     */
    public boolean updateTrapSettings(int defaultTrapPort, String trapForwardIp,
    		int trapForwardPort, String trapCommunity, String saveTrapData, String showTrapMessageWindow) {
    	boolean isChanged = true;
    	isChanged &= defaultTrapPort == this.defaultTrapPort;
        this.defaultTrapPort = defaultTrapPort;
        
        isChanged &= trapForwardIp == this.trapForwardIp;
        this.trapForwardIp = trapForwardIp;
        
        isChanged &= trapForwardPort == this.trapForwardPort;
        this.trapForwardPort = trapForwardPort;
        
        isChanged &= trapCommunity == this.trapCommunity;
        this.trapCommunity = trapCommunity;
        
        isChanged &= saveTrapData == this.saveTrapData;
        this.saveTrapData = saveTrapData;
        
        isChanged &= showTrapMessageWindow == this.showTrapMessageWindow;
        this.showTrapMessageWindow = showTrapMessageWindow;
        return !isChanged;
    }

    /**
     * Same accumulate-and-negate pattern as updateTrapSettings. A maxVbs of zero or below is
     * ignored completely: neither the field nor the change flag is touched. So maxVbs 0 with every
     * other argument equal returns false. Nothing is persisted here; saveGeneralSettings writes
     * these fields later.
     */
    public boolean updateGeneralSettings(int snmpRetries, int snmpTimeout,
            boolean lenientParsing, String loggingLevel, int defaultTrapPort,
            int maxToken, boolean singleTreeRoot, int maxVbs, int charSet,
            int graphHistoryCount, int nonRepeaters, int maxRepetitions, String minimizeToTray) {
        boolean isChanged = true;
        isChanged &= snmpRetries == this.snmpRetries;
        this.snmpRetries = snmpRetries;
        if (maxVbs > 0) {
            isChanged &= maxVbs == this.maxVbs;
            this.maxVbs = maxVbs;
        }

        isChanged &= snmpTimeout == this.snmpTimeout;
        this.snmpTimeout = snmpTimeout;

        isChanged &= lenientParsing == this.lenientParsing;
        this.lenientParsing = lenientParsing;

        isChanged &= singleTreeRoot == this.singleTreeRoot;
        this.singleTreeRoot = singleTreeRoot;

        // load stores loggingLevel upper-cased, and equals is case-sensitive, so passing "info"
        // against a stored "INFO" counts as a change. A null argument throws NullPointerException
        // here.
        isChanged &= loggingLevel.equals(this.loggingLevel);
        this.loggingLevel = loggingLevel;

        isChanged &= defaultTrapPort == this.defaultTrapPort;
        this.defaultTrapPort = defaultTrapPort;

        isChanged &= maxToken == this.maxToken;
        this.maxToken = maxToken;
        
        isChanged &= charSet == this.charset;
        this.charset = charSet;
        
        isChanged &= graphHistoryCount == this.graphHistoryCount;
        this.graphHistoryCount = graphHistoryCount;

        isChanged &= nonRepeaters == this.nonRepeaters;
        this.nonRepeaters = nonRepeaters;
        
        isChanged &= maxRepetitions == this.maxRepetitions;
        this.maxRepetitions = maxRepetitions;
        
        isChanged &= minimizeToTray == this.minimizeToSystemTray;
        this.minimizeToSystemTray = minimizeToTray;
        
        return !isChanged;
    }

    /**
     * Resolves each mib element's name attribute to an absolute path against the current working
     * directory, in document order. With no Document it returns an empty array. load already
     * rewrote surviving entries to absolute paths, so the conversion mainly affects entries added
     * later by addMib with a relative path.
     */
    public String[] getMibPaths() {
    	int debug = MainFrame.controlFlag;
        if (document == null) {
            return new String[0];
        }

        List list = document.getRootElement().elements("mib");

        int len = list.size();
        String[] ret = new String[len];

        for (int i = 0, n = len; i < n; i++) {
            String path = readString((Element) list.get(i), "name");
            ret[i] = new File(path).getAbsolutePath();
            
            if (debug != 0) {
                break;
            }
        }

        return ret;
    }

    /**
     * Duplicate detection goes through findMibElement, which compares absolute paths, so adding
     * "a.mib" twice from the same working directory leaves one element. A new path is stored
     * exactly as given, and the whole file is saved immediately.
     */
    public void addMib(String path) {
        if (findMibElement(path) != null) {
            return;
        }
        document.getRootElement().addElement("mib").addAttribute("name", path);
        save();
    }

    /**
     * Linear scan over the mib elements. Both sides are converted to absolute paths before
     * comparing, so a relative and an absolute spelling of the same file match. Returns the first
     * match or null.
     */
    private Element findMibElement(String path) {
    	int debug = MainFrame.controlFlag;
        List list = document.getRootElement().elements("mib");
        path = new File(path).getAbsolutePath();
        for (int i = 0, n = list.size(); i < n; i++) {
            Element e = (Element) list.get(i);
            
            String elePath = readString(e, "name");
            if (new File(elePath).getAbsolutePath().equals(path)) {
                return e;
            }
            
            if (debug != 0) {
                break;
            }
        }
        
        return null;
    }

    /**
     * Removes only the first matching element. Unlike addMib it does not call save, so the removal
     * reaches disk only with a later save.
     */
    public void removeMib(String path) {
        Element element = findMibElement(path);
        if (element != null) {
            document.getRootElement().remove(element);
        }
    }
    
    public String getMinimizeToSystemTray(){
        return minimizeToSystemTray;
    }
    
    public String getShowTrapMessageWindow(){
        return showTrapMessageWindow;
    }
    
    public String getSaveTrapData(){
    	return saveTrapData;
    }
    
    public String getTrapForwardIp(){
    	return trapForwardIp;
    }
    
    public int getTrapForwardPort(){
    	return trapForwardPort;
    }
    
    public String getTrapCommunity(){
    	return trapCommunity;
    }
    
    public boolean isLenientParsing() {
        return lenientParsing;
    }
    
    public boolean isSingleTreeRoot() {
        return singleTreeRoot;
    }
    
    public int getDefaultTrapPort() {
        return defaultTrapPort;
    }

    public int getGraphHistoryCount() {
        return graphHistoryCount;
    }
    
    public int getNonRepeaters() {
        return nonRepeaters;
    }

    public int getMaxRepetitions() {
        return maxRepetitions;
    }
    
    public int getMaxToken() {
        return maxToken;
    }
    
    /**
     * Copies the agent selected in the shared agent combo into the latestAgent element, creating
     * that element on first use. It returns early when there is no combo or the selection is
     * blank. Free text typed into the combo becomes a new AgentProperties passed through
     * SnmpSettings.getInstance().applyTo. Because save calls this before every write, each save
     * also records the current selection.
     */
    public void saveLatestAgent() {
        JComboBox agentCombo = AgentStore.getAgentCombo();
        if (agentCombo == null) {
            return;
        }
        Object agent = agentCombo.getSelectedItem();
        if (agent == null || agent.toString().trim().length() <= 0) {
            return;
        }

        AgentProperties props = null;
        if (agent instanceof String) {
            props = new AgentProperties(agent.toString());
            props = SnmpSettings.getInstance().applyTo(props);
        } else {
            props = (AgentProperties) agent;
        }
        Element root = document.getRootElement();
        Element element = root.element("latestAgent");
        if (element == null) {
            element = root.addElement("latestAgent");
        }
        if (element != null) {
            // The attribute layout matches writeAgent, so loadLatestAgent and readAgent parse the
            // same names.
            element.addAttribute("ipAddress", props.getIpAddress());
            element.addAttribute("port", props.getPort() + "");
            element.addAttribute("version", props.getVersion() + "");
            // Community strings and passwords go through writeSecret. User, auth name, keys and
            // context name are written as plain attributes, and the engine ID is written in hex
            // form from encodeEngineId.
            writeSecret(element, "readCommunity", props.getReadCommunity());
            writeSecret(element, "writeCommunity", props.getWriteCommunity());

            writeSecret(element, "authPasswd", props.getAuthPasswd());
            writeSecret(element, "privPasswd", props.getPrivPasswd());
            element.addAttribute("user", props.getUser());
            element.addAttribute("auth", props.getAuth());
            element.addAttribute("engineID", encodeEngineId(props.getEngineId()));
            element.addAttribute("authKey", props.getAuthKey());
            element.addAttribute("privKey", props.getPrivKey());
            element.addAttribute("contextName", props.getContextName());

            // Privacy is stored by name: a getPriv value of 1 writes "AES", and every other value
            // writes "DES".
            String priv = "DES";
            if (props.getPriv() == 1) {
                priv = "AES";
            }
            element.addAttribute("priv", priv);
        }
    }
    
    /**
     * Rebuilds latestAgent from the element, mirroring saveLatestAgent. A blank IP, or a port or
     * version that fails to parse, clears latestAgent instead of failing the whole load.
     * Integer.parseInt also throws NumberFormatException for null, so a missing port clears it
     * too.
     */
    public void loadLatestAgent(Element latestAgent) {
        String ip = XmlUtil.getAttributeValue(latestAgent, "ipAddress");
        if (ip == null || ip.trim().length() < 1) {
            this.latestAgent = null;
            return;
        }

        int port, version;
        try {
            port = Integer.parseInt(XmlUtil.getAttributeValue(latestAgent, "port"));
            version = Integer.parseInt(XmlUtil
                    .getAttribute(latestAgent, "version"));
        } catch (NumberFormatException e) {
            this.latestAgent = null;
            return;
        }

        // readSecret and readValue return "" for absent attributes, so an SNMPv1 entry without v3
        // fields still builds an AgentProperties with empty v3 parameters.
        String writeCommunity = readSecret(latestAgent, "writeCommunity");
        String readCommunity = readSecret(latestAgent, "readCommunity");
        String user = readValue(latestAgent, "user");
        
        String auth = readValue(latestAgent, "auth");
        String authPasswd = readSecret(latestAgent, "authPasswd");

        String priv = readValue(latestAgent, "priv");
        String privPasswd = readSecret(latestAgent, "privPasswd");
        String contextName = readValue(latestAgent, "contextName");

        AgentProperties props = new AgentProperties(ip, port, version,
                readCommunity, writeCommunity);
        props.setV3Params(user, auth, authPasswd, priv, privPasswd, contextName);

        // authKey and privKey come from readValue, which never returns null, so both setters
        // always run, possibly with empty strings.
        String engineID = decodeEngineId(readValue(latestAgent, "engineID"));
        String authKey = readValue(latestAgent, "authKey");
        String privKey = readValue(latestAgent, "privKey");
        if (engineID != null) {
            props.setEngineId(engineID);
        }
        if (authKey != null) {
            props.setAuthKey(authKey);
        }
        if (privKey != null) {
            props.setPrivKey(privKey);
        }
        this.latestAgent = props;
    }
    
    public AgentProperties getLatestAgent() {
    	return latestAgent;
    }

    /**
     * Rebuilds the agent list from table rows. Columns 0 to 4 give IP, port, version, read
     * community and write community. For SNMPv3 agents, columns 5 to 10 give the arguments to
     * setV3Params in that order. Each parsed row is also written into the Document through
     * addAgent, replacing any element with the same IP and port. A row that fails, such as a port
     * of "abc", is printed and skipped. Nothing is saved to disk here.
     */
    public void updateAgents(DefaultTableModel snmpDataModel) {
    	int debug = MainFrame.controlFlag;
        Vector vec = snmpDataModel.getDataVector();
        Vector newAgents = new Vector();
        
        for (int i = 0, n = vec.size(); i < n; i++) {
            Vector el = (Vector) vec.get(i);
            try {
                AgentProperties agent = new AgentProperties(
                        (String) (el.get(0)).toString(),
                        Integer.parseInt((el.get(1)).toString()),
                        Integer.parseInt((el.get(2)).toString()),
                        (el.get(3)).toString(), (el.get(4)).toString());
                if (agent.isSnmpV3()) {
                    agent.setV3Params((el.get(5)).toString(), 
                            (el.get(6)).toString(), (el.get(7)).toString(), 
                            (el.get(8)).toString(), (el.get(9)).toString(), 
                            (el.get(10)).toString());
                }
                newAgents.add(agent);
                addAgent(agent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            if (debug != 0) {
                break;
            }
        }

        // Assigned after the loop, so the entries that addAgent appended to the previous vector
        // are discarded. agents ends up holding exactly the rows that parsed, in table order.
        agents = newAgents;
    }

    public Element getRootElement() {
        return document.getRootElement();
    }

    /**
     * Collects column 0 of every row and compares it with getMibPaths. A different count returns
     * true at once. Otherwise both arrays are sorted, so order alone never counts as a change. The
     * comparison is exact string equality against absolute paths, so a relative path shown in the
     * table counts as a change.
     */
    public boolean isMibListChanged(DefaultTableModel snmpDataModel) {
    	int debug = MainFrame.controlFlag;
        Vector vec = snmpDataModel.getDataVector();
        String[] mibInModel = new String[vec.size()];
        for (int i = 0, n = vec.size(); i < n; i++) {
            Vector atom = (Vector) vec.get(i);
            mibInModel[i] = atom.get(0).toString();
            
            if (debug != 0) {
                break;
            }
        }
        String[] mibInFile = getMibPaths();
        if (mibInModel.length != mibInFile.length) {
            return true;
        }
        Arrays.sort(mibInModel);
        Arrays.sort(mibInFile);
        for (int i = 0, n = mibInModel.length; i < n; i++) {
            if (!mibInModel[i].equals(mibInFile[i])) {
                return true;
            }
            
            if (debug != 0) {
                break;
            }
        }
        return false;
    }

    /**
     * Replaces the loaded MIB set with the table's column 0 entries. It unloads everything in
     * MibUtil, clears the MibLoader cache, empties the tree root and refreshes it, all before any
     * loading, so no stale nodes remain. Each path then goes through addMib, which saves the file
     * for every entry not already listed. Finally a MibLoader for all the paths is created on the
     * same root and started.
     */
    public void reloadMibs(DefaultTableModel snmpDataModel) {
    	int debug = MainFrame.controlFlag;
        Vector vec = snmpDataModel.getDataVector();
        String[] mibs = new String[vec.size()];
        for (int i = 0, n = vec.size(); i < n; i++) {
            Vector atom = (Vector) vec.get(i);
            mibs[i] = atom.get(0).toString();
            
            if (debug != 0) {
                break;
            }
        }
        
        MibUtil.unloadMibs();
        MibLoader.clearCache();

        // add the new mibs to mib tree
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) MibBrowserController
                .getMibTree().getModel().getRoot();

        root.removeAllChildren();
        MibBrowserController.getMibTree().refreshRoot((TreeNode) root);
        for (int i = 0, n = vec.size(); i < n; i++) {
            Vector row = (Vector) vec.get(i);
            addMib(row.get(0).toString());
            
            if (debug != 0) {
                break;
            }
        }
        
        MibLoader loader = new MibLoader(mibs, root, MibBrowserController.getMibTree(), 
                new TreeNodeFactory(), true);
        loader.start();
    }

    /**
     * Keeps at most one sink: existing snmpV3TrapSink elements are removed before the new user is
     * appended. The field and the Document change together, but nothing is saved here.
     */
    public void setV3TrapSink(SnmpUserInfo trapSink) {
        removeElements(SNMP_V3_TRAP_SINK);
        writeUser(trapSink, SNMP_V3_TRAP_SINK);
        this.v3TrapSink = trapSink;
    }

    /**
     * Builds an SnmpUserInfo from each row, passing an empty string as the second constructor
     * argument and row columns 1 to 5 after the user name. A trapSender element is appended for
     * every row. This method only appends, so existing trapSender elements must be removed first,
     * for example with removeElements(TRAP_SENDER), to avoid duplicates. Rows that throw are
     * printed and skipped.
     */
    public void updateTrapSenders(DefaultTableModel snmpUserModel) {
    	int debug = MainFrame.controlFlag;
        Vector vec = snmpUserModel.getDataVector();
        Vector newSenders = new Vector();
        
        for (int i = 0, n = vec.size(); i < n; i++) {
            Vector el = (Vector) vec.get(i);
            try {
                SnmpUserInfo user = new SnmpUserInfo((el.get(0))
                        .toString(), "", el.get(1).toString(), el.get(2)
                        .toString(), el.get(3).toString(), el.get(4).toString(),
                        el.get(5).toString());
                newSenders.add(user);
                
                writeUser(user, TRAP_SENDER);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            if (debug != 0) {
                break;
            }
        }
        // Copies the vector into the typed array that getTrapSenders returns.
        trapSenders = new SnmpUserInfo[newSenders.size()];
        for (int i = 0, n = trapSenders.length; i < n; i++) {
            trapSenders[i] = (SnmpUserInfo) newSenders.get(i);
            
            if (debug != 0) {
                break;
            }
        }
    }
    
    /**
     * Writes every general and trap field as attributes of the existing properties element, then
     * saves. dom4j's addAttribute replaces an attribute that already exists, so repeated calls do
     * not duplicate attributes. A null value, such as an unset trapForwardIp, removes that
     * attribute instead. Booleans are written as "yes" or "no", which readBoolean reads back from
     * the leading letter.
     */
    public synchronized void saveGeneralSettings() {
        Element root = document.getRootElement();
        Element properties = root.element("properties");
        properties.addAttribute("snmpRetries", this.snmpRetries + "");
        properties.addAttribute("snmpTimeout", this.snmpTimeout + "");
        properties.addAttribute("lenientParsing", lenientParsing ? "yes" : "no");
        properties.addAttribute("singleTreeRoot",
                singleTreeRoot ? "yes" : "no");
        // Written lower-case; load upper-cases it again when reading.
        properties.addAttribute("loggingLevel", this.loggingLevel.toLowerCase());
        properties.addAttribute("defaultTrapPort", this.defaultTrapPort + "");
        properties.addAttribute("maxToken", this.maxToken + "");
        properties.addAttribute("maxVbs", this.maxVbs + "");
        properties.addAttribute("charset", this.charset + "");
        properties.addAttribute("graphHistoryCount", this.graphHistoryCount
                + "");
        properties.addAttribute("nonRepeaters", this.nonRepeaters + "");

        properties.addAttribute("maxRepetitions", this.maxRepetitions + "");
        properties.addAttribute("minimizeToSystemTray", this.minimizeToSystemTray);
        properties.addAttribute("trapForwardIP", this.trapForwardIp);
        properties.addAttribute("trapForwardPort", this.trapForwardPort + "");
        writeSecret(properties, "trapCommunity", this.trapCommunity);
        properties.addAttribute("saveTrapData", this.saveTrapData);
        properties.addAttribute("showTrapMessageWindow", this.showTrapMessageWindow);
        save();
    }

    /**
     * Removes every agent, trapSender and snmpV3TrapSink element, and every mib element as well
     * when isClearMibs is true. The agents, trapSenders and v3TrapSink fields are left unchanged,
     * and nothing is saved here.
     */
    public void resetConfig(boolean isClearMibs) {
    	int debug = MainFrame.controlFlag;
        Element element = document.getRootElement();
        List list = element.elements("agent");
        
        for (int i = 0, n = list.size(); i < n; i++) {
            element.remove((Element) list.get(i));
            
            if (debug != 0) {
                break;
            }
        }

        // remove mibs
        if (isClearMibs) {
            list = element.elements("mib");
            
            for (int i = 0, n = list.size(); i < n; i++) {
                element.remove((Element) list.get(i));
                
                if (debug != 0) {
                    break;
                }
            }
        }
        removeElements(TRAP_SENDER);
        removeElements(SNMP_V3_TRAP_SINK);
    }

    /**
     * Removes every direct child of the root that has the given name. Deeper descendants with that
     * name are not touched.
     */
    public void removeElements(String rootElementName) {
    	int debug = MainFrame.controlFlag;
        Element root = document.getRootElement();
        List list = root.elements(rootElementName);
        
        for (int i = 0, n = list.size(); i < n; i++) {
            root.remove((Element) list.get(i));
            
            if (debug != 0) {
                break;
            }
        }
    }

    /**
     * First removes all agent elements, then rewrites them from the combo items that are
     * AgentProperties, walking the indexes from high to low. Plain string items are skipped. Every
     * addAgent call also appends to the agents vector.
     */
    public synchronized void updateAgentsFromCombo(JComboBox agentCombo) {
    	int debug = MainFrame.controlFlag;
        //clear old agents
        Element root = document.getRootElement();
        List list = root.elements("agent");

        for (int i = 0, n = list.size(); i < n; i++) {
            root.remove((Element) list.get(i));
            
            if (debug != 0) {
                break;
            }
        }
        
        for (int i = agentCombo.getItemCount(); i >= 0; i--) {
            Object object = agentCombo.getItemAt(i);
            if (object instanceof AgentProperties) {
                AgentProperties agent = (AgentProperties) object;
                addAgent(agent);
            }
            
            if (debug != 0) {
                break;
            }
        }        
    }
    
    /**
     * Replaces the whole PortUtilizationConfigure element with one rebuilt from
     * PortUtilizationSettings, then saves. The refresh interval is written with a fixed unit of
     * "second". Each site stores its percent and the signed integer from Color.getRGB. For
     * example, opaque red is 0xFFFF0000, which is written as "-65536". load passes that number
     * back to new Color(int), which keeps only the low 24 bits and returns opaque red.
     */
    public synchronized void savePortUtilization() {
    	int debug = MainFrame.controlFlag;
        Element root = document.getRootElement();
        Element portUtilization = root.element("PortUtilizationConfigure");
        if (portUtilization != null) {
            root.remove(portUtilization);
        }
        Element configure = root.addElement("PortUtilizationConfigure");
        
        Element refresh = configure.addElement("refresh");
        refresh.addAttribute("interval", String.valueOf(PortUtilizationSettings
                .getRefreshInterval()));
        refresh.addAttribute("unit", "second");
        Element advance = configure.addElement("advance");
        List utilizationSites = PortUtilizationSettings.getSites();
        Iterator sites = utilizationSites.iterator();
        while (sites.hasNext()) {
            UtilizationSite site = (UtilizationSite) sites.next();
            String percent = String.valueOf(site.getPercent());
            Color color = site.getColor();

            Element e = advance.addElement("site");
            e.addAttribute("percent", percent);
            e.addAttribute("color", String.valueOf(color.getRGB()));
            
            if (debug != 0) {
                break;
            }
        }
        save();
    }

    /**
     * Replaces the mail element with primary and secondary server settings and, when any exist,
     * the site list, then saves. The secondary element gets no host attribute, and load reads none
     * back for it. Attribute names come from the MailConfig constants, so reading and writing stay
     * in step only while both sides use them.
     */
    public synchronized void saveMailConfig() {
    	int debug = MainFrame.controlFlag;
        Element root = document.getRootElement();
        Element mail = root.element(MailConfig.MAIL_ELEMENT);
        if (mail != null) {
            root.remove(mail);
        }
        Element mailDoc = root.addElement(MailConfig.MAIL_ELEMENT);

        //primary
        Element primaryDoc = mailDoc.addElement(MailConfig.PRIMARY_ELEMENT);
        MailSettings mailProperties = MailConfig.getPrimary();
        String host = mailProperties.getHost();
        String from = mailProperties.getFrom();
        String user = mailProperties.getUser();
        String ssl = mailProperties.getSsl();
        String password = mailProperties.getPassword();
        String protocol = mailProperties.getProtocol();
        String auth = mailProperties.getAuth();
        int port = mailProperties.getPort();
        primaryDoc.addAttribute(MailConfig.ATTR_HOST, host);
        primaryDoc.addAttribute(MailConfig.ATTR_FROM, from);
        primaryDoc.addAttribute(MailConfig.ATTR_USER, user);
        primaryDoc.addAttribute(MailConfig.ATTR_SSL, ssl);
        primaryDoc.addAttribute(MailConfig.ATTR_PASSWORD, password);
        primaryDoc.addAttribute(MailConfig.ATTR_PROTOCOL, protocol);
        primaryDoc.addAttribute(MailConfig.ATTR_AUTH, auth);
        primaryDoc.addAttribute(MailConfig.ATTR_PORT, String.valueOf(port));
          
        //secondary
        Element secondaryDoc = mailDoc.addElement(MailConfig.SECONDARY_ELEMENT);
        mailProperties = MailConfig.getSecondary();
        from = mailProperties.getFrom();
        user = mailProperties.getUser();
        ssl = mailProperties.getSsl();
        password = mailProperties.getPassword();
        protocol = mailProperties.getProtocol();
        auth = mailProperties.getAuth();
        port = mailProperties.getPort();
        secondaryDoc.addAttribute(MailConfig.ATTR_FROM, from);
        secondaryDoc.addAttribute(MailConfig.ATTR_USER, user);
        secondaryDoc.addAttribute(MailConfig.ATTR_SSL, ssl);
        secondaryDoc.addAttribute(MailConfig.ATTR_PASSWORD, password);
        secondaryDoc.addAttribute(MailConfig.ATTR_PROTOCOL, protocol);
        secondaryDoc.addAttribute(MailConfig.ATTR_AUTH, auth);
        secondaryDoc.addAttribute(MailConfig.ATTR_PORT, String.valueOf(port));
        
        // An empty site list writes no sites element. load then sets an empty list, so the round
        // trip is unchanged.
        List sites = MailConfig.getSites();
        int size = sites.size();
        if (size > 0) {
            Element sitesDoc = mailDoc.addElement(MailConfig.SITES_ELEMENT);
            for (int i = 0; i < size; i++) {
                OperationEntry entry = (OperationEntry) sites.get(i);
                Element siteDoc = sitesDoc.addElement("site");
                String name = entry.getName();
                // The OID is written in its toString form and rebuilt with new SnmpOID on load.
                String oid = entry.getOid().toString();
                String category = entry.getCategory();
                String label = entry.getLabel();
                siteDoc.addAttribute(MailConfig.ATTR_NAME, name);
                siteDoc.addAttribute(MailConfig.ATTR_OID, oid);
                siteDoc.addAttribute(MailConfig.ATTR_CATEGORY, category);
                siteDoc.addAttribute(MailConfig.ATTR_LABEL, label);
                
                if (debug != 0) {
                    break;
                }
            }
        }
        save();
    }

    /**
     * Does nothing until a Document exists. Before writing, it refreshes latestAgent from the
     * agent combo. A write failure is logged and swallowed, leaving the in-memory state changed
     * while the file keeps its old content.
     */
    public synchronized void save() {
        if (document == null) {
            return;
        }
        saveLatestAgent();
        try {
            XmlUtil.write(document, configPath);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public String getLoggingLevel() {
        return loggingLevel;
    }

    public int getCharset() {
        return charset;
    }

    public int getWindowX() {
        return windowX;
    }

    public int getWindowY() {
        return windowY;
    }

    /**
     * Builds a new Dimension on every call, so callers can modify the result without touching the
     * stored size.
     */
    public Dimension getWindowSize() {
        return new Dimension(windowWidth, windowHeight);
    }

    /**
     * Reads the main frame's screen position and size only when the frame exists and is visible,
     * since getLocationOnScreen requires a component that is showing. The ui element is updated
     * but not saved, so the values reach disk with the next save.
     */
    public void saveWindowBounds() {
        Window window = MainFrame.getFrame();
        if (window == null) {
            return;
        }
        if (!window.isVisible()) {
            return;
        }
        windowX = window.getLocationOnScreen().x;
        windowY = window.getLocationOnScreen().y;
        windowWidth = window.getSize().width;
        windowHeight = window.getSize().height;

        Element ui = document.getRootElement().element("ui");
        XmlUtil.setAttributeValue(ui, "x", windowX + "");
        XmlUtil.setAttributeValue(ui, "y", windowY + "");
        XmlUtil.setAttributeValue(ui, "width", windowWidth + "");
        XmlUtil.setAttributeValue(ui, "height", windowHeight + "");
    }

    /**
     * Case-insensitive test of the first letter: "yes", "Y", "true" and "TRUE" give true. "no",
     * "1", an empty string or a missing attribute give false.
     */
    private static boolean readBoolean(Element element, String attribute) {
        String text = XmlUtil.getAttributeValue(element, attribute);
        if (text == null) {
            return false;
        }
        text = text.toUpperCase();
        return text.startsWith("Y") || text.startsWith("T");
    }

    private static String readString(Element element, String attribute) {
        return XmlUtil.getAttributeValue(element, attribute);
    }

    /**
     * Applies the default first, then maps blank text to "" and decrypts only text that passes
     * isEncodedValue, so plain-text values are returned unchanged. With no attribute and a default
     * of "public", "public" comes back as is.
     */
    private String readDecodedWithDefault(Element element, String attribute, String defaultValue) {
        String text = readStringWithDefault(element, attribute, defaultValue);
        if (text == null || text.trim().length() == 0) {
            return "";
        }
        if (isEncodedValue(text)) {
            return decrypt(text);
        }
        return text;
    }
    
    /**
     * Trims the value. Null or whitespace-only text returns defaultValue, so " " with a default of
     * "false" gives "false".
     */
    private static String readStringWithDefault(Element element, String attribute, String defaultValue) {
        String text = XmlUtil.getAttributeValue(element, attribute);
        if (text == null) {
            return defaultValue;
        }
        text = text.trim();
        if (text.length() == 0) {
            return defaultValue;
        }
        return text;
    }

    /**
     * Integer.MAX_VALUE acts as a "no default" marker, so a missing or empty attribute makes
     * readInt return 0.
     */
    private static int readInt(Element element, String attribute) {
        return readIntWithDefault(element, attribute, Integer.MAX_VALUE);
    }

    /**
     * Missing or empty text returns defaultValue, except that a defaultValue of Integer.MAX_VALUE
     * maps to 0. The text is not trimmed, so " 5" or "abc" throws NumberFormatException. Inside
     * load, that ends in the corrupt-file handler.
     */
    private static int readIntWithDefault(Element element, String attribute, int defaultValue) {
        String text = XmlUtil.getAttributeValue(element, attribute);
        if (text == null || text.length() == 0) {
            if (defaultValue != Integer.MAX_VALUE) {
                return defaultValue;
            }
            return 0;
        }
        return Integer.parseInt(text);
    }

    /**
     * Clamps any index outside the name array to 0 before applying it. For example, -1 and a value
     * equal to the array length both select the first look and feel.
     */
    public static void applyLookAndFeel(int index) {
        if (0 > index || index >= OwnerDialog.lookAndFeelNames.length) {
            index = 0;
        }
        LookAndFeelUtil.apply(OwnerDialog.lookAndFeelNames[index]);
    }

    /**
     * Parses the file and fills state in a fixed order: general properties, look and feel, agent
     * defaults, latest agent, window bounds, last MIB directory, MIB list, agents, trap users,
     * SMTP, mail and port utilization. Any exception stops the rest, writes a "corrupted" flag
     * file in the user config directory, shows an error dialog and exits with status 1.
     */
    private synchronized void load(String configPath) {
    	int debug = MainFrame.controlFlag;
        try {
            this.configPath = configPath;
            document = XmlUtil.read(configPath);
            Element root = document.getRootElement();

            Element properties = root.element("properties");
            this.snmpRetries = readIntWithDefault(properties, "snmpRetries", 0);
            this.maxVbs = readIntWithDefault(properties, "maxVbs", 10);
            this.snmpTimeout = readIntWithDefault(properties, "snmpTimeout", 5000);
            this.lenientParsing = readBoolean(properties, "lenientParsing");
            this.singleTreeRoot = readBoolean(properties, "singleTreeRoot");

            if (XmlUtil.getAttributeValue(properties, "mibCacheEnabled") != null) {
                this.mibCacheEnabled = readBoolean(properties,"mibCacheEnabled");
            }

            // readString can return null, and toUpperCase runs on it directly. A missing
            // loggingLevel attribute therefore ends in the corrupt-file handler.
            this.loggingLevel = readString(properties, "loggingLevel").toUpperCase();
            this.defaultTrapPort = readIntWithDefault(properties, "defaultTrapPort", 162);
            this.maxToken = readIntWithDefault(properties, "maxToken", 16);
            this.charset = readIntWithDefault(properties, "charset", 0);
            this.graphHistoryCount = readIntWithDefault(properties, "graphHistoryCount", 200);
            this.nonRepeaters = readIntWithDefault(properties, "nonRepeaters", 0);

            this.maxRepetitions = readIntWithDefault(properties, "maxRepetitions", 10);
            
            this.trapForwardIp = readString(properties, "trapForwardIP");
            this.trapForwardPort = readIntWithDefault(properties, "trapForwardPort", 162);
            this.trapCommunity = readDecodedWithDefault(properties, "trapCommunity", "public");
            this.saveTrapData = readStringWithDefault(properties, "saveTrapData", "false");
            this.showTrapMessageWindow = readStringWithDefault(properties, "showTrapMessageWindow", "false");
            this.minimizeToSystemTray = readStringWithDefault(properties, "minimizeToSystemTray", "false");
            
            
            BrowserConfig.applyLookAndFeel(charset);

            //Read agent defaults           
            loadAgentDefaults(root.element("agentDefault"));

            Element element = root.element("latestAgent");
            if (element != null) {
                loadLatestAgent(element);
            }

            element = root.element("ui");
            // readInt turns a missing attribute into 0, so a ui element without x gives windowX 0
            // rather than the initial -1.
            windowX = readInt(element, "x");
            windowY = readInt(element, "y");
            windowWidth = readInt(element, "width");
            windowHeight = readInt(element, "height");

            //Directory last used to load MIBs
            Element dir = root.element("LoadMibDir");
            loadMibDir = readString(dir, "path");
            
            //Read mibs
            List mibs = root.elements("mib");
            // Each path is tried as given, then relative to the application directory. A file that
            // is found has its name attribute rewritten to the absolute path, so "mibs/a.mib"
            // present only under the app directory is stored with that directory prefixed. Missing
            // files, and paths whose absolute form was already seen, are removed from the Document
            // but not saved until the next save.
            HashSet set = new HashSet();
            for (int i = 0, n = mibs.size(); i < n; i++) {
                Element mibElement = (Element) mibs.get(i);
                String mibPath = readString(mibElement, "name");
                
                File mibFile = new File(mibPath);
                boolean missing = false;
                if (!mibFile.exists()){
                    mibFile = new File(AppUtils.getAppDir() + File.separator + mibPath);
                    
                    if (!mibFile.exists()) {
                        Logger.d("MIB doesn't exist: " + mibPath);
                        missing = true;
                    }
                }
                                    
                if (!missing) {
                    mibPath = mibFile.getAbsolutePath();
                    if (!set.contains(mibPath)) {
                        set.add(mibPath);
                        XmlUtil.setAttributeValue(mibElement, "name", mibPath);
                    } else {
                        //Remove duplicates.
                        root.remove(mibElement);
                    }
                } else {
                    //Remove non existent.
                    root.remove(mibElement);
                }
                
                if (debug != 0) {
                    break;
                }
            }

            // read agents
            List agentElements = root.elements("agent");
            // Unlike loadLatestAgent, readAgent lets a bad port or version throw, and that ends in
            // the corrupt-file handler.
            int count = agentElements.size();
            agents = new Vector();
            for (int i = 0; i < count; i++) {
                AgentProperties agent = readAgent((Element) agentElements
                        .get(i));
                agents.add(agent);
                
                if (debug != 0) {
                    break;
                }
            }
            trapSenders = readSnmpUsers(root, TRAP_SENDER);

            // Every sink element is parsed, but only index 0 is kept. If none exist, v3TrapSink
            // keeps its current value.
            SnmpUserInfo[] v3TrapSinks = readSnmpUsers(root, SNMP_V3_TRAP_SINK);
            if (v3TrapSinks != null && v3TrapSinks.length > 0) {
                v3TrapSink = v3TrapSinks[0];
            }
            
            //SMTP config
            Element smtpConfig = root.element("SMTPConfig");
            // A fresh Properties replaces the static one before any reading, so no keys from an
            // earlier load carry over.
            smtpProperties = new java.util.Properties();
            String primaryHost = null, primaryFrom = null, primaryUser = null, primarySSL = null, primaryPassword = null;
            String secondaryHost = null, secondaryFrom = null, secondaryUser = null, secondarySSL = null, secondaryPassword = null;
            // readValue and readSecret return "" instead of null. That matters below, because
            // Properties.setProperty rejects null values.
            String enable = readValue(smtpConfig, "enable");
            String receivers = readValue(smtpConfig, "receivers");
            primaryHost = readValue(smtpConfig, "primaryHost");
            primaryFrom = readValue(smtpConfig, "primaryFrom");
            primaryUser = readValue(smtpConfig, "primaryUser");
            primarySSL = readValue(smtpConfig, "primarySSL");
            primaryPassword = readSecret(smtpConfig, "primaryPassword");
            secondaryHost = readValue(smtpConfig, "secondaryHost");
            secondaryFrom = readValue(smtpConfig, "secondaryFrom");
            secondaryUser = readValue(smtpConfig, "secondaryUser");
            secondarySSL = readValue(smtpConfig, "secondarySSL");
            secondaryPassword = readSecret(smtpConfig, "secondaryPassword");
            
            
            //mail
            Element mailElement = root.element(MailConfig.MAIL_ELEMENT);
            // The mail section is optional. Once it is present, both the primary and secondary
            // child elements are read without a null check.
            if (mailElement != null) {
                //Primary
                MailSettings mailProperties = new MailSettings();
                MailSettings secondaryProperties = new MailSettings();
                Element primary = mailElement.element(MailConfig.PRIMARY_ELEMENT);
                String host = primary.attributeValue(MailConfig.ATTR_HOST);
                String from = primary.attributeValue(MailConfig.ATTR_FROM);
                String user = primary.attributeValue(MailConfig.ATTR_USER);
                String ssl = primary.attributeValue(MailConfig.ATTR_SSL);
                String password = primary.attributeValue(MailConfig.ATTR_PASSWORD);
                String protocol = primary.attributeValue(MailConfig.ATTR_PROTOCOL);
                String auth = primary.attributeValue(MailConfig.ATTR_AUTH);
                
                
                // A missing port attribute is treated as "0" instead of failing in
                // Integer.parseInt. Any other non-numeric text still throws.
                String smtpPort = primary.attributeValue(MailConfig.ATTR_PORT);
                if (smtpPort == null) {
                    smtpPort = "0";
                }
                int port = Integer.parseInt(smtpPort);
                
                mailProperties.setHost(host);
                mailProperties.setFrom(from);
                mailProperties.setUser(user);
                mailProperties.setSsl(ssl);
                mailProperties.setPassword(password);
                mailProperties.setProtocol(protocol);
                mailProperties.setAuth(auth);
                mailProperties.setPort(port);
                MailConfig.setPrimary(mailProperties);
                
                //Secondary
                primary = mailElement.element(MailConfig.SECONDARY_ELEMENT);
                from = primary.attributeValue(MailConfig.ATTR_FROM);
                user = primary.attributeValue(MailConfig.ATTR_USER);
                ssl = primary.attributeValue(MailConfig.ATTR_SSL);
                password = primary.attributeValue(MailConfig.ATTR_PASSWORD);
                protocol = primary.attributeValue(MailConfig.ATTR_PROTOCOL);
                auth = primary.attributeValue(MailConfig.ATTR_AUTH);
                
                
                smtpPort = primary.attributeValue(MailConfig.ATTR_PORT);
                if (smtpPort == null) {
                    smtpPort = "0";
                }
                port = Integer.parseInt(smtpPort);
                
                secondaryProperties.setFrom(from);
                secondaryProperties.setUser(user);
                secondaryProperties.setSsl(ssl);
                secondaryProperties.setPassword(password);
                secondaryProperties.setProtocol(protocol);
                secondaryProperties.setAuth(auth);
                secondaryProperties.setPort(port);
                MailConfig.setSecondary(secondaryProperties);
                
                //sites list
                List sites = new ArrayList();
                // When the sites element is absent, the empty list is still set on MailConfig,
                // replacing any earlier sites.
                Element sitesElement = mailElement.element(MailConfig.SITES_ELEMENT);
                if (sitesElement != null) {
                    List siteList = sitesElement.elements("site");
                    int i = 0, size = siteList.size();
                    while (i < size) {
                        OperationEntry entry = new OperationEntry();
                        Element siteElement = (Element) siteList.get(i);
                        String name = siteElement.attributeValue(MailConfig.ATTR_NAME);
                        String oid = siteElement.attributeValue(MailConfig.ATTR_OID);
                        String category = siteElement.attributeValue(MailConfig.ATTR_CATEGORY);
                        String label = siteElement.attributeValue(MailConfig.ATTR_LABEL);
                        entry.setName(name);
                        entry.setOid(new SnmpOID(oid));
                        entry.setCategory(category);
                        entry.setLabel(label);
                        sites.add(entry);
                        
                        if (debug != 0) {
                            break;
                        }
                        i++;
                    }
                }
                
                MailConfig.setSites(sites);
            }
            
            //Port Utilization
            Element portUtilizationElement = root.element("PortUtilizationConfigure");
            // When this section exists, the refresh interval and every site color must be integer
            // text; otherwise parsing throws into the corrupt-file handler. The percent is passed
            // on as a string without parsing.
            if (portUtilizationElement != null) {
                Element refreshElement = portUtilizationElement.element("refresh");
                String interval =refreshElement.attributeValue("interval");
                PortUtilizationSettings.setRefreshInterval(Integer.parseInt(interval));
                List sites = new ArrayList();
                Element advance = portUtilizationElement.element("advance");
                List siteElements = advance.elements("site");
                int i = 0, size = siteElements.size();
                while (i < size) {
                    Element site = (Element) siteElements.get(i);
                    String percent = site.attributeValue("percent");
                    String color = site.attributeValue("color");
                    sites.add(new UtilizationSite(percent, new Color(Integer.parseInt(color))));
                    
                    if (debug != 0) {
                        break;
                    }
                    i++;
                }
                PortUtilizationSettings.setSites(sites);
            }
            
            //Store the SMTP configs in the static properties
            smtpProperties.setProperty("enable", enable);
            // These setProperty calls run only after the mail and port sections have loaded. Every
            // value is non-null here, since it came from readValue or readSecret.
            smtpProperties.setProperty("receivers", receivers);
            smtpProperties.setProperty("primaryHost", primaryHost);
            smtpProperties.setProperty("primaryFrom", primaryFrom);
            smtpProperties.setProperty("primaryUser", primaryUser);
            smtpProperties.setProperty("primarySSL", primarySSL);
            smtpProperties.setProperty("primaryPassword", primaryPassword);
            smtpProperties.setProperty("secondaryHost", secondaryHost);
            smtpProperties.setProperty("secondaryFrom", secondaryFrom);
            smtpProperties.setProperty("secondaryUser", secondaryUser);
            smtpProperties.setProperty("secondarySSL", secondarySSL);
            smtpProperties.setProperty("secondaryPassword", secondaryPassword);
        } catch (Exception e) {
            Logger.error(e);
            e.printStackTrace();
            // The flag file is written before the dialog appears. A failure to write it is
            // reported on standard error and does not stop the exit.
            try {
                DirectoryScanner.writeFlag(AppUtils.getUserConfigDir() + "/corrupted", "true");
            } catch (Exception e2) {
                System.err.println("Can't create file");
            }
            
            JOptionPane.showMessageDialog(MainFrame.getFrame(), 
                    "MIB browser's configuration file is corrupt. Abort and restart MIB browser.", 
                    "Error", JOptionPane.ERROR_MESSAGE);
            
            System.exit(1);
        }
    }

    /**
     * Unlike getMibPaths, returns the name attributes exactly as stored, without resolving them.
     * It returns null instead of an array when reading fails.
     */
    public String[] getMibNames() {
    	int debug = MainFrame.controlFlag;
        try {
            List list = document.getRootElement().elements("mib");
            String[] paths = new String[list.size()];
            for (int i = 0, n = paths.length; i < n; i++) {
                paths[i] = readString((Element) list.get(i), "name");
                
                if (debug != 0) {
                    break;
                }
            }
            return paths;
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }

    /**
     * Maps a missing attribute to "", so results can go straight into setters and Properties
     * without null checks.
     */
    private String readValue(Element element, String attributeName) {
        String value = XmlUtil.getAttributeValue(element, attributeName);
        if (value == null) {
            return "";
        }
        return value;
    }

    /**
     * Copies into a new array on every call, so changing the returned array does not change the
     * agents vector. The AgentProperties objects themselves are shared.
     */
    public AgentProperties[] getAgents() {
    	int debug = MainFrame.controlFlag;
        if (agents == null) {
            return new AgentProperties[0];
        }

        AgentProperties[] resultAgents = new AgentProperties[agents.size()];
        for (int i = 0, n = resultAgents.length; i < n; i++) {
            resultAgents[i] = ((AgentProperties) agents.get(i));
            
            if (debug != 0) {
                break;
            }
        }
        return resultAgents;
    }
    
    /**
     * Static accessor. It is null until a load reaches the SMTP section.
     */
    public static Properties getSmtpProperties() {
        return smtpProperties;
    }

    /**
     * Replaces the first agent element whose ipAddress and port attributes match the agent, then
     * appends a new element and adds the agent to the vector. The port is compared as text, so a
     * stored "0161" does not match port 161. Vector.remove uses AgentProperties.equals, so whether
     * an old entry leaves the vector depends on that method.
     */
    public void addAgent(AgentProperties agent) {
    	int debug = MainFrame.controlFlag;
        Element root = document.getRootElement();
        List list = root.elements("agent");
        for (int i = 0, n = list.size(); i < n; i++) {
            Element e = (Element) list.get(i);
            if (readString(e, "ipAddress").equals(agent.getIpAddress()) && 
                    readString(e, "port").equals("" + agent.getPort())) {
                agents.remove(agent);
                root.remove(e);
                break;
            }
            
            if (debug != 0) {
                break;
            }
        }
        // The new element is always appended at the end, so an updated agent moves to the end of
        // the agent list in the file.
        writeAgent(root, agent);

        agents.add(agent);
    }

    /**
     * Appends one agent element per call without checking for duplicates. addAgent does that
     * check. Secrets go through writeSecret, and priv is written as "AES" when getPriv is 1,
     * otherwise "DES".
     */
    public void writeAgent(Element root, AgentProperties agent) {
        Element element = root.addElement("agent");
        element.addAttribute("ipAddress", agent.getIpAddress());
        element.addAttribute("port", agent.getPort() + "");
        element.addAttribute("version", agent.getVersion() + "");
        writeSecret(element, "readCommunity", agent.getReadCommunity());
        writeSecret(element, "writeCommunity", agent.getWriteCommunity());
        writeSecret(element, "authPasswd", agent.getAuthPasswd());
        writeSecret(element, "privPasswd", agent.getPrivPasswd());
        element.addAttribute("user", agent.getUser());
        
        element.addAttribute("auth", agent.getAuth());
        element.addAttribute("engineID", encodeEngineId(agent.getEngineId()));
        element.addAttribute("authKey", agent.getAuthKey());
        element.addAttribute("privKey", agent.getPrivKey());

        String priv = "DES";
        if (agent.getPriv() == 1) {
            priv = "AES";
        }
        element.addAttribute("priv", priv);
        
        element.addAttribute("contextName", agent.getContextName());
    }

    /**
     * Inverse of writeAgent. A missing or non-numeric port or version throws
     * NumberFormatException. Secrets are decrypted only when they look encoded. The v3 parameters
     * are set on every agent regardless of its version, empty when absent.
     */
    public AgentProperties readAgent(Element element) {
        String ip = XmlUtil.getAttributeValue(element, "ipAddress");
        int port = Integer.parseInt(XmlUtil.getAttributeValue(element, "port"));
        int version = Integer.parseInt(XmlUtil.getAttributeValue(element, "version"));
        String writeCommunity = readSecret(element, "writeCommunity");
        String readCommunity = readSecret(element, "readCommunity");
        //V3 params       
        String user = readValue(element, "user");
        String auth = readValue(element, "auth");
        String authPasswd = readSecret(element, "authPasswd");
        String priv = readValue(element, "priv");
        String contextName = readValue(element, "contextName");
        String privPasswd = readSecret(element, "privPasswd");

        AgentProperties ap = new AgentProperties(ip, port, version,
                readCommunity, writeCommunity);
        ap.setV3Params(user, auth, authPasswd, priv, privPasswd, contextName);

        String engineID = decodeEngineId(readValue(element, "engineID"));
        String authKey = readValue(element, "authKey");
        String privKey = readValue(element, "privKey");

        if (engineID != null) {
            ap.setEngineId(engineID); 
        }
        if (authKey != null) {
            ap.setAuthKey(authKey);
        }
        if (privKey != null) {
            ap.setPrivKey(privKey);
        }
        return ap;
    }

    /**
     * Creates SMTPConfig if needed, then writes each key. Plain fields use string concatenation,
     * so a missing key is stored as the text "null". Passwords go through writeSecret, where a
     * missing one removes the attribute. The static smtpProperties is then cleared and refilled
     * from the argument. Nothing is saved to disk here.
     */
    public void saveSmtpProperties(java.util.Properties properties) {
        Element root = document.getRootElement();
        if (root.element("SMTPConfig") == null) {
            root.addElement("SMTPConfig");
        }
        Element config = root.element("SMTPConfig");
        config.addAttribute("enable", "" + properties.get("enable"));
        config.addAttribute("receivers", "" + properties.get("receivers"));
        config.addAttribute("primaryHost", "" + properties.get("primaryHost"));
        config.addAttribute("primaryFrom", "" + properties.get("primaryFrom"));
        config.addAttribute("primaryUser", "" + properties.get("primaryUser"));
        config.addAttribute("primarySSL", "" + properties.get("primarySSL"));
        writeSecret(config, "primaryPassword", properties.getProperty("primaryPassword"));
        config.addAttribute("secondaryHost", "" + properties.get("secondaryHost"));
        config.addAttribute("secondaryFrom", "" + properties.get("secondaryFrom"));
        config.addAttribute("secondaryUser", "" + properties.get("secondaryUser"));
        config.addAttribute("secondarySSL", "" + properties.get("secondarySSL"));
        writeSecret(config, "secondaryPassword", properties.getProperty("secondaryPassword"));

        smtpProperties.clear();
        smtpProperties.putAll(properties);
    }

    public String getLoadMibDir() {
        return loadMibDir;
    }

    /**
     * Updates the field and the LoadMibDir element, creating the element on first use, then saves
     * the whole file.
     */
    public void setLoadMibDir(String dir) {
        this.loadMibDir = dir;
        Element root = document.getRootElement();
        Element e = root.element("LoadMibDir");
        if (e == null) {
            e = root.addElement("LoadMibDir");
        }
        e.addAttribute("path", dir);
        save();
    }

    public SnmpUserInfo[] getTrapSenders() {
        return trapSenders;
    }

    public SnmpUserInfo getV3TrapSink() {
        return v3TrapSink;
    }

    /**
     * Reads every element with the given name, in document order, into SnmpUserInfo objects. No
     * matching elements give an empty array, never null. The engineID attribute is converted back
     * from hex with decodeEngineId.
     */
    private SnmpUserInfo[] readSnmpUsers(Element root, String elementName) {
    	int debug = MainFrame.controlFlag;
        List list = root.elements(elementName);

        SnmpUserInfo[] resultUsers = new SnmpUserInfo[list.size()];
        for (int i = 0, n = resultUsers.length; i < n; i++) {
            Element element = (Element) list.get(i);
            String user = XmlUtil.getAttributeValue(element, "username");
            String engineId = decodeEngineId(XmlUtil.getAttributeValue(element, "engineID"));
            
            String auth = readValue(element, "auth");
            String authPasswd = readSecret(element, "authPasswd");
            
            String priv = readValue(element, "priv");
            String privPasswd = readSecret(element, "privPasswd");
            
            String securityLevels = readValue(element, "securityLevel");
            
            resultUsers[i] = new SnmpUserInfo(user, engineId, auth, authPasswd, priv, privPasswd, securityLevels);
            
            if (debug != 0) {
                break;
            }
        }
        return resultUsers;
    }

    /**
     * Inverse of encodeEngineId: parses the hex text into bytes with OctetStringValue.parseBytes,
     * then turns the bytes into a string with StringUtil.byteToString.
     */
    public static String decodeEngineId(String str) {
        return StringUtil.byteToString(OctetStringValue.parseBytes(str));
    }

    /**
     * Wraps the string in an OctetStringValue and stores its hex form, which decodeEngineId
     * reverses.
     */
    public static String encodeEngineId(String str) {
        return (new OctetStringValue(str)).toHexString();
    }

    /**
     * Appends one element per call. The engineID attribute is written from user.getContextName()
     * through encodeEngineId. Privacy mode 1 is written as "AES", and every other mode as "DES".
     */
    private void writeUser(SnmpUserInfo user, String elementName) {
        Element root = document.getRootElement();
        Element element = root.addElement(elementName);
        element.addAttribute("username", user.getUserName());
        element.addAttribute("engineID", encodeEngineId(user.getContextName()));
        writeSecret(element, "authPasswd", user.getAuthPassword());
        writeSecret(element, "privPasswd", user.getPrivPassword());
        element.addAttribute("auth", user.getAuthProtocol());
        String privacyAlgorithm = "DES";
        if (user.getPrivacyMode() == 1) {
            privacyAlgorithm = "AES";
        }
        element.addAttribute("priv", privacyAlgorithm);
        element.addAttribute("securityLevel", user.getSecurityLevels());
    }
    
    /**
     * Encrypts only non-blank values. Blank text is written as is, and null removes the attribute
     * under dom4j's addAttribute rule, so readSecret returns "" in both cases.
     */
    private void writeSecret(Element element, String attribute, String value) {
        if (value != null && value.trim().length() > 0) {
            value = encrypt(value);
        }
        element.addAttribute(attribute, value);
    }
    
    /**
     * Blank or missing text gives "". Text matching the isEncodedValue pattern is decrypted.
     * Anything else is returned unchanged, so hand-written plain-text secrets still load.
     */
    private String readSecret(Element element, String attribute) {
        String text = readString(element, attribute);
        if (text == null || text.trim().length() == 0) {
            return "";
        }
        if (isEncodedValue(text)) {
            return decrypt(text);
        }
        return text;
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
     * Created by initCipher on the first encrypt or decrypt and reused afterwards for this
     * instance.
     */
    KeyCipher cipher = null;

    /**
     * Returns at once when a cipher already exists, so the key string is built only once per
     * instance.
     */
    private void initCipher() {
    	int debug = MainFrame.controlFlag;
        if (cipher != null) {
            return;
        }
        // the cipher key is a 48-character bit string derived from a fixed seed
        String key = "";
        for (int i = 0; i < 48; i++) {
            long code = (1231121818197L + i * i) % 197;
            key += (code % 2);
            
            if (debug != 0) {
                break;
            }
        }
        cipher = new KeyCipher(key);
    }

    /**
     * Passes KeyCipher.toKey(password) and a 32-byte buffer to the cipher, then renders that
     * buffer with OctetStringValue.toString. That output is the 32-token form that isEncodedValue
     * recognizes and decrypt parses back.
     */
    private String encrypt(String password) {
        initCipher();
        byte[] in = new byte[32];
        cipher.encrypt(KeyCipher.toKey(password), in);
        return new OctetStringValue(in).toString();
    }

    /**
     * Parses the space-separated hex tokens back into bytes, runs them through the cipher into a
     * 32-byte buffer, and converts that buffer to a string with StringUtil.byteToString.
     */
    private String decrypt(String str) {
        byte[] out = new byte[32];
        initCipher();
        cipher.decrypt(OctetStringValue.parseBytes(str), out);
        return StringUtil.byteToString(out);
    }

    // an encrypted value is 32 space-separated bytes written as "0x.."
    private static boolean isEncodedValue(String text) {
        int debug = MainFrame.controlFlag;
        // Exactly 32 tokens are required, and each must be four characters starting with "0x",
        // such as "0x0a". A string of 31 tokens, or one containing the token "0xabc", is treated
        // as plain text.
        String[] parts =Tokenizer.split(text, ' ', true);
        if (parts.length != 32) {
            return false;
        }
        for (int i = 0, n = parts.length; i < n; i++) {
            if (parts[i].length() != 4 || (!parts[i].startsWith("0x"))) {
                return false;
            }
            
            if (debug != 0) {
                break;
            }
        }
        return true;
    }
    
    /**
     * Uses attribute names that differ from agent elements, such as User, authAlgorithm and
     * privacyPassword. loadAgentDefaults reads these same names back. Saves the file immediately.
     */
    public void saveAgentDefaults(SnmpSettings agentDefault) {
        Element root = document.getRootElement();
        Element element = root.element("agentDefault");
        if (element == null) {
            element = root.addElement("agentDefault");
        }
        element.addAttribute("port", agentDefault.getPort() + "");
        writeSecret(element, "readCommunity", agentDefault.getReadCommunity());
        writeSecret(element, "writeCommunity", agentDefault.getWriteCommunity());
        element.addAttribute("version", agentDefault.getVersion() + "");
        
        element.addAttribute("User", agentDefault.getUserName());
        element.addAttribute("authAlgorithm", agentDefault.getAuthProtocol());
        writeSecret(element, "authPassword", agentDefault.getAuthPassword());
        
        element.addAttribute("privacyAlgorithm", agentDefault.getPrivProtocol());
        writeSecret(element, "privacyPassword", agentDefault.getPrivPassword());
        element.addAttribute("contextName", agentDefault.getContextName());
        save();
    }

    /**
     * Always takes the shared SnmpSettings instance. Without an agentDefault element it falls back
     * to port 161, empty communities, version 1, MD5 and DES. Numeric attributes go through
     * readInt, so a present element with no port attribute gives port 0, not 161. Exceptions are
     * logged and swallowed here, so a bad default section does not reach load's corrupt-file exit.
     */
    private void loadAgentDefaults(Element element) {
        try {
            defaultSnmpSettings = SnmpSettings.getInstance();
            if (element != null) {
                defaultSnmpSettings.setCredentials(readInt(element, "port"), 
                        readSecret(element, "readCommunity"), 
                        readSecret(element, "writeCommunity"),
                        readInt(element, "version"), 
                        readString(element, "User"), 
                        readString(element, "authAlgorithm"),
                        readSecret(element, "authPassword"), 
                        readString(element, "privacyAlgorithm"), 
                        readSecret(element, "privacyPassword"),
                        readString(element, "contextName"));
            } else {
                defaultSnmpSettings.setCredentials(161, "", "", 1, "", "MD5", "", "DES", "", "");
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public SnmpSettings getDefaultSnmpSettings() {
        return defaultSnmpSettings;
    }
}
