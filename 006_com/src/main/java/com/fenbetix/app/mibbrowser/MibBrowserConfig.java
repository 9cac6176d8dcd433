/*
 * Reads an XML configuration file into a dom4j Document. It copies the general SNMP, trap, UI,
 * agent, trap-target, SMTP, Cisco chart and port-utilisation settings into fields and into static
 * settings holders. Later edits go back into the same tree, and save() writes the tree to the path
 * it was read from. Many mutators only change the tree and rely on a later save(); addMib,
 * saveGeneral, the port and Cisco savers, updateLoadMibDir and saveAgentDefault call save()
 * themselves. Secret attributes are written through setEncryptedAttribute and read back through
 * getDecryptedAttribute, both of which use one lazily built AesCipher. Any failure while loading
 * marks the configuration as corrupted and ends the process.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.cisco.CiscoSettings;
import com.fenbetix.app.mibbrowser.cisco.ChartSettings;
import com.fenbetix.app.mibbrowser.cisco.OidQuery;
import com.fenbetix.app.mibbrowser.interfacestats.ColorThreshold;
import com.fenbetix.app.mibbrowser.interfacestats.PortUtilSettings;
import com.fenbetix.core.snmp.AsciiEncoder;
import com.fenbetix.core.snmp.MibTranslator;
import com.fenbetix.core.snmp.Oid;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.FileIO;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.SnmpTarget;
import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.StringUtil;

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
 * This class represents an mibbrowser configuration file.
 */
public class MibBrowserConfig implements Serializable
{
	/**
	 * Default cap on variable bindings; loadConfig also uses it when the maxVbs attribute is
	 * missing.
	 */
	public static final int DEFAULT_MAX_VBS = 10;
	
	/**
	 * Field initialisers hold only until loadConfig runs, and some of its fallbacks differ: a
	 * missing snmpTimeout becomes 5000 and a missing minimizeToSystemTray becomes "false".
	 */
	int snmpRetries = 0;
	int maxVbs = DEFAULT_MAX_VBS;
	int snmpTimeout = 10;
	boolean lenientParsing = true;
	boolean singleTreeRoot = false;
	boolean mibCacheEnabled = false;
	/**
	 * Held in upper case as loaded; saveGeneral writes it back in lower case.
	 */
	String loggingLevel = "INFO";
	/**
	 * Index into DialogWindowHolder.CHARSET_NAMES; setCharset maps an out-of-range index to 0.
	 */
	int charsetIndex = 0;
	int defaultTrapPort = 162;
	int maxToken = 16;
	int graphHistoryCount = 200;
	int nonRepeaters = 0;
	int maxRepetitions = 10;
	/**
	 * Stays -1 only until loadConfig reads the ui element, where a missing attribute yields 0.
	 */
	int locationX = -1;
	int locationY = -1;
	int width = 800;
	int height = 600;
	String trapForwardIP = null;
	int trapForwardPort = 162;
	String trapCommunity = "public";
	/**
	 * These three flags are kept as the strings stored in the XML, not parsed to booleans.
	 */
	String saveTrapData = "false";
	String showTrapMessageWindow = "false";
	String minimizeToSystemTray = "true";
	String loadMibDir;
	
	/**
	 * Static, so every instance shares it; each loadConfig replaces it and saveSMTPInfo refills it
	 * in place, so callers of getSMTPInfoByMap see those updates.
	 */
	private static Properties smtpProperties;
	/**
	 * Holds SnmpTarget objects; addAgent keeps it in step with the agent elements of the document.
	 */
	Vector agents; // Vector of SnmpTarget
	/**
	 * Built from the trapSender elements on load and rebuilt from the table by saveTraps.
	 */
	SnmpV3Credentials[] traps;
	/**
	 * Only the first snmpV3TrapSink element is kept here.
	 */
	SnmpV3Credentials snmpV3TrapSink;
	/**
	 * Null when the latestAgent element has no address or an unparsable port or version.
	 */
	com.fenbetix.util.SnmpTarget latestAgent;
	
	
	
	/**
	 * Every reader and writer works on this tree; the file changes only when save() runs.
	 */
	Document document;
	SnmpSettings defaultAgentProperties;
	String configPath;
	
	/**
	 * If loading fails, loadConfig shows a dialog and exits the process, so a constructed instance
	 * always holds a read document.
	 */
	public MibBrowserConfig(String configPath)
	{
		loadConfig(configPath);
	}
	

	
	/**
     * Updates the trap settings.
     * 
     * @return true if any value changed
     */
    public boolean setGeneral(int defaultTrapPort, String trapForwardIP, int trapForwardPort,
        String trapCommunity, String saveTrapData, String showTrapMessageWindow)
    {
    // The flag stays true only while each new value equals the old one, and the negated result
    // therefore means "something changed". For example, if only trapForwardPort differs, the flag
    // drops to false at that step and the method returns true. Nothing is written to the document
    // here; saveGeneral does that.
    boolean bChanged = true;
    bChanged &= (defaultTrapPort == this.defaultTrapPort);
    this.defaultTrapPort = defaultTrapPort;
    bChanged &= (trapForwardIP == this.trapForwardIP);
    this.trapForwardIP = trapForwardIP;
    bChanged &= (trapForwardPort == this.trapForwardPort);
    this.trapForwardPort = trapForwardPort;
    bChanged &= (trapCommunity == this.trapCommunity);
    this.trapCommunity = trapCommunity;
    bChanged &= (saveTrapData == this.saveTrapData);
    this.saveTrapData = saveTrapData;
    bChanged &= (showTrapMessageWindow == this.showTrapMessageWindow);
    this.showTrapMessageWindow = showTrapMessageWindow;

    return !bChanged;
    }
    

    
    /**
     * Updates the general settings.
     * 
     * @return true if any value changed
     */
    public boolean setGeneral(int snmpRetries, int snmpTimeout, boolean lenientParsing,
        String loggingLevel, int defaultTrapPort, int maxToken, boolean singleTreeRoot, int maxVbs,
        int charsetIndex, int graphHistoryCount, int nonRepeaters, int maxRepetitions, String mstray)
	{
    // Same accumulate-and-negate scheme as the trap overload, over the general SNMP and display
    // settings.
    boolean bChanged = true;
    bChanged &= (snmpRetries == this.snmpRetries);
    
    this.snmpRetries = snmpRetries;
    // A zero or negative maxVbs is ignored: the old value stays and it does not count as a change.
    if(maxVbs>0){ 
    	bChanged &= (maxVbs == this.maxVbs);
    	this.maxVbs = maxVbs;
    }
    bChanged &= (snmpTimeout == this.snmpTimeout);
    this.snmpTimeout = snmpTimeout;
    bChanged &= (lenientParsing == this.lenientParsing);
    this.lenientParsing = lenientParsing;
    bChanged &= (singleTreeRoot == this.singleTreeRoot);
    this.singleTreeRoot = singleTreeRoot;
    // A null loggingLevel throws NullPointerException here, after the earlier fields have already
    // been assigned.
    bChanged &= (loggingLevel.equals(this.loggingLevel));
    this.loggingLevel = loggingLevel;
    bChanged &= (defaultTrapPort == this.defaultTrapPort);
    this.defaultTrapPort = defaultTrapPort;
    bChanged &= (maxToken == this.maxToken);
    this.maxToken = maxToken;
    bChanged &= (charsetIndex == this.charsetIndex);
    this.charsetIndex = charsetIndex;
    bChanged &= (graphHistoryCount == this.graphHistoryCount);
    this.graphHistoryCount = graphHistoryCount;
    bChanged &= (nonRepeaters == this.nonRepeaters);
    this.nonRepeaters = nonRepeaters;
    bChanged &= (maxRepetitions == this.maxRepetitions);
    this.maxRepetitions = maxRepetitions;
    bChanged &= (mstray == minimizeToSystemTray);
    minimizeToSystemTray = mstray;
    return !bChanged;
	}
	
	/**
	 * Each name is resolved with File.getAbsolutePath, so relative entries resolve against the
	 * process working directory. Because loadConfig already rewrote names to absolute paths, this
	 * usually returns them unchanged.
	 */
	public String[] getMibsInConfig()
	{
		if (document == null)
		{
			// Guards a missing document by returning an empty array rather than null.
			return new String[0];
		}
		
		Element configElement = document.getRootElement();
		List mibElements = configElement.elements("mib");
		String[] mibNames = new String[mibElements.size()];
		
		for (int i=0; i < mibNames.length; i++)
		{
			Element e = (Element)mibElements.get(i);
			
			String name = getAttribute(e, "name");
			File f = new File(name);
			mibNames[i] = f.getAbsolutePath();
		}
		
		return mibNames;
	}
	
	/**
	 * Adds to the configuration file an entry that specifies
	 * the given MIB file.
	 */
	public void addMib(String name)
	{
		// Matching is done on absolute paths, so a relative and an absolute name that resolve to
		// the same file are treated as one entry, and no duplicate element is added.
		Element e = findMibElement(name);
		
		if (e != null)
		{
			return; // already has one
		}
		
		Element configElement = document.getRootElement();
		e = configElement.addElement("mib");
		e.addAttribute("name", name);
		// Writes the file at once, so saveMibs triggers one save per newly added MIB.
		save();
	}
	
	/**
	 * Finds the element of the specified mib in the
	 * configuration file, or null if there is none.
	 */
	private Element findMibElement(String name)
	{
		Element configElement = document.getRootElement();
		List mibElements = configElement.elements("mib");
		int size = mibElements.size();
		
		String mibPath = new File(name).getAbsolutePath();
		
		for (int i=0; i < size; i++)
		{
			Element e = (Element)mibElements.get(i);
			String fileName = getAttribute(e, "name");
			File f = new File(fileName);
			
			if (f.getAbsolutePath().equals(mibPath))
			{
				return e;
			}
		}
		
		return null;
	}
	
	/** 
	 * Removes the entry of the specified MIB file from the configuration.
	 */
	public void removeMib(String name)
	{
		// Unknown names are ignored; the element is only detached from the tree and the file is
		// not written here.
		Element e = findMibElement(name);
		
		if (e == null)
		{
			return;
		}
		
		Element configElement = document.getRootElement();
		configElement.remove(e);
	}
	/**
	 * Returns the stored string ("true" or "false" in the defaults), not a boolean.
	 */
	public String getIsMinimizeToSystemTrap()
	{
		return minimizeToSystemTray;
	}
	public String getIsShowTrapTipsWindow()
	{
		return showTrapMessageWindow;
	}
	public String getIsSave()
	{
		return saveTrapData;
	}
	public String getForwardIP()
	{
		return trapForwardIP;
	}
	public int getForwardPort()
	{
		return trapForwardPort;
	}
	public String getCommunity()
	{
		return trapCommunity;
	}
	
	public boolean isLenientParsing()
	{
        return lenientParsing;
	}
	

    /**
     * @return is single tree root enabled .
     */
    public boolean isSingleTreeRoot()
    {
    	return singleTreeRoot;
    }
    
	public int getDefaultTrapPort()
	{
        return defaultTrapPort;
	}

	/**
	 * Returns graphHistoryCount, the number of points kept per graph series.
	 */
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

	/**
	 * Returns the maxToken setting.
	 */
	public int getDefaultCharacterNum()
	{
		return maxToken;
	}
	
	
	/**
	 * Saves last visited agent.
	 */
	public void saveLatestAgent()
	{
		// The current selection of the operation bar's address combo becomes the latest agent.
		// Nothing is recorded when the combo is absent, nothing is selected, or the text is blank.
		Object item = com.fenbetix.app.mibbrowser.OperationBar.getAddressCombo();
		
		if (item == null)
		{
			return;
		}
		
		item = ((JComboBox)item).getSelectedItem();
		
		if (item == null)
		{
			return;
		}
		
		if (item.toString().trim().length() <= 0)
		{
			return;
		}
		
		SnmpTarget t = null;
		
		// Typed text arrives as a String, so it is turned into a target and completed with the
		// SnmpSettings agent defaults; a chosen entry is already an SnmpTarget.
		if (item instanceof String)
		{
			t = new SnmpTarget(item.toString());
			t = SnmpSettings.getInstance().fillAgentPropWithDefault(t);
		}
		else
		{
			t = (SnmpTarget)item;
		}
		
		Element rootElement = document.getRootElement();
		// The latestAgent element is created once and afterwards only has its attributes
		// overwritten, so the document never holds more than one.
		Element eAgents = rootElement.element("latestAgent");
		
		if (eAgents == null)
		{
			eAgents = rootElement.addElement("latestAgent");
		}
		
		if (eAgents == null)
		{
			return;
		}
		
		eAgents.addAttribute("ipAddress", t.getIpAddress());
		eAgents.addAttribute("port", "" + t.getPort());
		eAgents.addAttribute("version", "" + t.getVersion());
		// Community strings and passwords are stored encrypted; empty values are stored as they
		// are.
		setEncryptedAttribute(eAgents, "readCommunity", t.getReadCommunity());
		setEncryptedAttribute(eAgents, "writeCommunity", t.getWriteCommunity());
		
		setEncryptedAttribute(eAgents, "authPasswd", t.getAuthPasswd());
		setEncryptedAttribute(eAgents, "privPasswd", t.getPrivPasswd());
		
		eAgents.addAttribute("user", t.getUser());
		eAgents.addAttribute("auth", t.getAuth());
		// The engine ID is stored in hex text form; getLatestAgent and getAgent turn it back with
		// convertHexString.
		eAgents.addAttribute("engineID", toHexString(t.getEngineID()));
		
		eAgents.addAttribute("authKey", t.getAuthKey());
		eAgents.addAttribute("privKey", t.getPrivKey());
		
		eAgents.addAttribute("contextName", t.getContextName());
		
		// Privacy is stored as "AES" only when getPriv() returns 1; every other value is written
		// as "DES".
		String s = "DES";
		if(t.getPriv()==1)
		s = "AES";
		           
		eAgents.addAttribute("priv", s);
	}
	

	
	/**
	 * Reads the attributes that saveLatestAgent writes. Optional attributes become empty strings,
	 * and secret ones pass through getDecryptedAttribute.
	 */
	public void getLatestAgent(Element eAgent)
	{
		String addr = com.fenbetix.util.XmlUtil.getAttributeValue(eAgent, "ipAddress");
		
		if ((addr == null) || (addr.trim().length() < 1))
		{
			latestAgent = null;
			return;
		}
		
		int port;
		int version;
		try
		{
			// Integer.parseInt throws NumberFormatException for a missing or non-numeric value, so
			// either case clears latestAgent instead of failing the load.
			port = Integer.parseInt(com.fenbetix.util.XmlUtil.getAttributeValue(eAgent, "port"));
			version = Integer.parseInt(com.fenbetix.util.XmlUtil.getAttributeValue(eAgent, "version"));
		}
		catch (NumberFormatException nfe)
		{
			latestAgent = null;
			return;
		}
		String writeCommNStr = getDecryptedAttribute(eAgent, "writeCommunity");
		String readCommNStr = getDecryptedAttribute(eAgent, "readCommunity");
		String user = getAttributeOrEmpty(eAgent, "user");
		String auth = getAttributeOrEmpty(eAgent, "auth");
		String authPasswd = getDecryptedAttribute(eAgent, "authPasswd");
		String priv = getAttributeOrEmpty(eAgent, "priv");
		String privPasswd = getDecryptedAttribute(eAgent, "privPasswd");
		String contextName = getAttributeOrEmpty(eAgent, "contextName");
		SnmpTarget t = new SnmpTarget(addr, port, version, readCommNStr, writeCommNStr);
		t.setV3Params(user, auth, authPasswd, priv, privPasswd, contextName);			
		String engineId = convertHexString(getAttributeOrEmpty(eAgent, "engineID"));
		String authKey = getAttributeOrEmpty(eAgent, "authKey");
		String privKey = getAttributeOrEmpty(eAgent, "privKey");
		
		// authKey and privKey come from getAttributeOrEmpty, which never returns null, so their
		// setters always run, possibly with an empty string.
		if(engineId != null){
			t.setEngineID(engineId);
		}
		if(authKey !=null){
			t.setAuthKey(authKey);
		}
		if(privKey !=null){
			t.setPrivKey(privKey);
		}
		latestAgent = t;
	}
	
	public com.fenbetix.util.SnmpTarget getLatestAgent()
	{	
		return latestAgent;
	}
	

	

	
	/**
	 * Replaces the agent list with the rows of the given table model.
	 */
	public void saveAgents(DefaultTableModel model)
	{
		Vector v = model.getDataVector();
		
		Vector vFinal = new Vector();
		
		for (int i = 0; i < v.size(); i++)
		{
			Vector row = (Vector)v.get(i);
			try
			{
				SnmpTarget t = new SnmpTarget(row.get(0).toString(), Integer
						.parseInt(row.get(1).toString()),
						Integer.parseInt(row.get(2).toString()), row
								.get(3).toString(),	row.get(4).toString());
				if(t.isSnmpV3()){
					t.setV3Params(row.get(5).toString(), row.get(6).toString(), row.get(7).toString(),
							row.get(8).toString(), row.get(9).toString(), row.get(10).toString());
				}
				vFinal.add(t);
				// In the document, addAgent replaces an element with the same address and port;
				// agent elements for other address and port pairs stay as they are.
				addAgent(t);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}		
		}
		// The in-memory list is replaced by the successfully parsed rows, which discards the
		// entries that addAgent appended during the loop.
		this.agents = vFinal;
	}
	
	public Element getRootElement()
	{
		return document.getRootElement();
	}
	
	/**
	 * Checks whether the MIBs in the model differ from those in the configuration.
	 */
	public boolean isMibsChanged(DefaultTableModel model)
	{
		Vector v = model.getDataVector();
		String[] mibNames = new String[v.size()];
		
		for (int i = 0; i < v.size(); i++)
		{
			Vector row = (Vector)v.get(i);
			mibNames[i] = row.get(0).toString();
		}
		
		String[] mibInConfig = getMibsInConfig();
		
		// A different count alone decides the result, and it also makes the element-wise loop
		// below safe.
		if (mibNames.length != mibInConfig.length)
		{
			return true;
		}
		
		Arrays.sort(mibNames);
		Arrays.sort(mibInConfig);
		
		for (int i = 0; i < mibNames.length; i++)
		{
			if (!mibNames[i].equals(mibInConfig[i]))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Reloads the MIBs of the given model and stores them in the configuration.
	 */
	public void saveMibs(DefaultTableModel model)
	{
		Vector v = model.getDataVector();
		
		// Names are gathered before anything is unloaded so the loader receives the full list.
		String[] mibNames = new String[v.size()];
		
		for (int i = 0; i < v.size(); i++)
		{
			Vector row = (Vector)v.get(i);
			mibNames[i] = row.get(0).toString();
		}
		
		MibTranslator.unloadAllMibs();
		MibLoader.cleanupMibs();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)
			MibTreeController.getTree().getModel().getRoot();
		root.removeAllChildren();
		// Notifying the tree model makes the emptied root visible before the loader fills it
		// again.
		MibTreeController.getTree().nodeStructureChanged(root);
		
		for (int i = 0; i < v.size(); i++)
		{
			Vector row = (Vector)v.get(i);
			addMib(row.get(0).toString());
		}
		
		// start() runs the loader separately from this call, so the tree is filled after saveMibs
		// returns.
		new MibLoader(mibNames, root, MibTreeController.getTree(),
			new TreeNodeFactory(), true).start();
	}
	
    /**
     * Existing sink elements are removed first, so the document holds at most one; the file is not
     * written here.
     */
    public void saveSnmpV3TrapSink(SnmpV3Credentials t){
    	removeSnmpV3TrapSenders(SNMPV3_TRAP_SINK);
        addTrapTargetElement(t, SNMPV3_TRAP_SINK);
        snmpV3TrapSink = t;
    }
    
    /**
     * Element name for SNMPv3 trap senders.
     */
    public static final String TRAP_SENDER = "trapSender";
    
    /**
     * Element name for the SNMPv3 trap sink; loadConfig keeps only the first such element.
     */
    public static final String SNMPV3_TRAP_SINK = "snmpV3TrapSink";
     
	/**
	 * Replaces the trap senders with the rows of the given table model.
	 */
	public void saveTraps(DefaultTableModel model)
	{
		Vector rows = model.getDataVector();
		Vector vFinal = new Vector();
		
		for (int i = 0; i < rows.size(); i++)
		{
			Vector row = (Vector)rows.get(i);
			try
			{
				SnmpV3Credentials t = new SnmpV3Credentials(row.get(0).toString(), row.get(1).toString(), row.get(2).toString(),
						row.get(3).toString(), row.get(4).toString(), row.get(5).toString(), 
						row.get(6).toString());
			
				vFinal.add(t);
				addTrapTargetElement(t, TRAP_SENDER);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
		}
		// The array is sized from the rows that succeeded, so it has no null gaps.
		this.traps = new SnmpV3Credentials[vFinal.size()];
		for (int i = 0; i < traps.length; i++){
			this.traps[i] = (SnmpV3Credentials)vFinal.get(i);
		}
	}
	
	/**
	 * Writes the general properties and saves the file.
	 */
	public synchronized void saveGeneral()
	{
		// The properties element is required; loadConfig already read from it, so it exists for a
		// document that loaded.
		Element e = document.getRootElement().element("properties");
		
		e.addAttribute("snmpRetries", "" + snmpRetries);
		e.addAttribute("snmpTimeout", "" + snmpTimeout);
		// Booleans are written as "yes" or "no", which parseYesNo reads back because it accepts
		// values starting with Y or T.
		e.addAttribute("lenientParsing", (lenientParsing ? "yes" : "no"));
		e.addAttribute("singleTreeRoot", (singleTreeRoot ? "yes" : "no"));
		
		e.addAttribute("loggingLevel", "" + loggingLevel.toLowerCase());
		e.addAttribute("defaultTrapPort", "" + defaultTrapPort);
		e.addAttribute("maxToken", "" + maxToken);
		e.addAttribute("maxVbs", "" + maxVbs);
		e.addAttribute("charset", "" + charsetIndex);
		e.addAttribute("graphHistoryCount", "" + graphHistoryCount);
		e.addAttribute("nonRepeaters", "" + nonRepeaters);
		e.addAttribute("maxRepetitions", "" + maxRepetitions);
		e.addAttribute("minimizeToSystemTray", minimizeToSystemTray);
		e.addAttribute("trapForwardIP", trapForwardIP);
		e.addAttribute("trapForwardPort", "" + trapForwardPort);
		// The trap community is the only general property that is stored encrypted.
		setEncryptedAttribute(e, "trapCommunity", trapCommunity);
		e.addAttribute("saveTrapData", saveTrapData);
		e.addAttribute("showTrapMessageWindow", showTrapMessageWindow);
		
		save();
	}
	
	/**
	 * Removes agents, trap senders and, if requested, MIBs from the configuration.
	 */
	public void removeOthers(boolean removeMibs)
	{
		Element rootElement = document.getRootElement();
		List agents = rootElement.elements("agent");
		
		for (int i=0; i < agents.size(); i++)
		{
			Element e = (Element)agents.get(i);
			
			rootElement.remove(e);
		}
			
		if (removeMibs)
		{
			List mibs = rootElement.elements("mib");
			
			for (int i=0; i < mibs.size(); i++)
			{
				Element e = (Element)mibs.get(i);
				
				rootElement.remove(e);
			}
		}
		removeSnmpV3TrapSenders(TRAP_SENDER);
		removeSnmpV3TrapSenders(SNMPV3_TRAP_SINK);
		
	}
	
	
	/**
     * Removes all snmpv3 trap senders from configuration.
     * 
     * @param elementName sender type
     */
	public void removeSnmpV3TrapSenders(String elementName)
	{
		Element rootElement = document.getRootElement();
		List trapSenders = rootElement.elements(elementName);
		
		for (int i=0; i < trapSenders.size(); i++)
		{
			Element e = (Element)trapSenders.get(i);
			rootElement.remove(e);
		}
	}
	
	
	/**
	 * Replaces the stored agents with those in the given combo box.
	 */
	public synchronized void save(JComboBox addresses)
	{
		Element rootElement = document.getRootElement();
		List eAgents = rootElement.elements("agent");
		
		int kk = 0;
		while (kk < eAgents.size())
		{
			rootElement.remove((Element)eAgents.get(kk));
			kk++;
		}
		agents.clear();
		
		kk = addresses.getItemCount();
		
		// Items are visited from the highest index down to 0, so the agents end up in reverse
		// combo order.
		do
		{
			Object o = addresses.getItemAt(kk);
			if (o instanceof SnmpTarget)
			{
				addAgent((SnmpTarget)o);
			}
			
			kk--;
		}
		while (kk >= 0);
	}
	
	/**
	 * The whole PortUtilizationConfigure element is rebuilt on each call, so stale thresholds
	 * never survive. The interval is stored in seconds.
	 */
	public synchronized void savePortUtilizationConfigure()
	{
		Element rootElement = document.getRootElement();
		Element eConfigure = rootElement.element("PortUtilizationConfigure");
		
		if(eConfigure != null)
		{
			rootElement.remove(eConfigure);
		}
		
		eConfigure = rootElement.addElement("PortUtilizationConfigure");

		Element eRefresh = eConfigure.addElement("refresh");
		int seconds = PortUtilSettings.getPortUtilInterval();
		
		eRefresh.addAttribute("interval", String.valueOf(seconds));
		eRefresh.addAttribute("unit", "second");
		
		Element eAdvance = eConfigure.addElement("advance");
		List list = PortUtilSettings.getColorObjectList();
		
		for(int i = 0; i < list.size(); i++)
		{
			ColorThreshold object = (ColorThreshold)list.get(i);
			String percent = String.valueOf(object.getPercent());
			Color color = object.getColor();
			
			Element eSite = eAdvance.addElement("site");
			eSite.addAttribute("percent", percent);
			// Colours are stored as Color.getRGB integers. loadConfig rebuilds them with new
			// Color(int), which sets alpha to fully opaque.
			eSite.addAttribute("color", String.valueOf(color.getRGB()));
		}
		save();		
	}
	
	/**
	 * Rebuilds the Cisco element from CiscoSettings. The CPU section has a CPU time attribute that
	 * the memory section lacks.
	 */
	public synchronized void saveCiscoDeviceSnapshotConfigureData()
	{
		Element rootNode = document.getRootElement();
		
		Element eCisco = rootNode.element(CiscoSettings.CISCO_CONFIGURE_ELEMENT);
		if(eCisco != null)
		{
			rootNode.remove(eCisco);
		}
		
		eCisco = rootNode.addElement(CiscoSettings.CISCO_CONFIGURE_ELEMENT);
		
		Element eCPU = eCisco.addElement(CiscoSettings.CISCO_CPU_ELEMENT);
		ChartSettings cpuData = CiscoSettings.getCPUSettingData();
		eCPU.addAttribute(CiscoSettings.CPU_TIME, cpuData.getCPUTime());
		eCPU.addAttribute(CiscoSettings.NORMAL_START, cpuData.getNormalStart());
		eCPU.addAttribute(CiscoSettings.NORMAL_END, cpuData.getNormalEnd());
		eCPU.addAttribute(CiscoSettings.WARNING_START, cpuData.getWarningStart());
		eCPU.addAttribute(CiscoSettings.WARNING_END, cpuData.getWarningEnd());
		eCPU.addAttribute(CiscoSettings.CRITICAL_START, cpuData.getCriticalStart());
		eCPU.addAttribute(CiscoSettings.CRITICAL_END, cpuData.getCriticalEnd());
		eCPU.addAttribute(CiscoSettings.CHART_TYPE, String.valueOf(cpuData.getChartType()));
		
		Element eMemory = eCisco.addElement(CiscoSettings.CISCO_MEMORY_ELEMENT);
		ChartSettings memoryData = CiscoSettings.getMemorySettingData();
		eMemory.addAttribute(CiscoSettings.NORMAL_START, memoryData.getNormalStart());
		eMemory.addAttribute(CiscoSettings.NORMAL_END, memoryData.getNormalEnd());
		eMemory.addAttribute(CiscoSettings.WARNING_START, memoryData.getWarningStart());
		eMemory.addAttribute(CiscoSettings.WARNING_END, memoryData.getWarningEnd());
		eMemory.addAttribute(CiscoSettings.CRITICAL_START, memoryData.getCriticalStart());
		eMemory.addAttribute(CiscoSettings.CRITICAL_END, memoryData.getCriticalEnd());
		eMemory.addAttribute(CiscoSettings.CHART_TYPE, String.valueOf(memoryData.getChartType()));
		
		List customData = CiscoSettings.getCustomDatas();
		int size = customData.size();
		
		// The custom section is written only when there are custom queries; loadConfig treats its
		// absence as an empty list.
		if(size > 0)
		{
			Element eCustom = eCisco.addElement(CiscoSettings.CISCO_CUSTOM_ELEMENT);
			
			for(int i = 0; i < size; i++)
			{
				OidQuery object = (OidQuery)customData.get(i);
				
				Element eSite = eCustom.addElement("site");
				
				String name = object.getName();
				String oid = object.getOid().toString();
				String operation = object.getOperation();
				String displayName = object.getDisplayName();
				
				eSite.addAttribute(CiscoSettings.NAME, name);
				eSite.addAttribute(CiscoSettings.OID, oid);
				eSite.addAttribute(CiscoSettings.OPERATION, operation);
				eSite.addAttribute(CiscoSettings.DISPLAY_NAME, displayName);
			}
		}
		save();
	}
	
	/**
	 * Saves the current configuration to file.
	 */
	public synchronized void save()
	{
		if (document == null)
		{
			return;
		}
		
		// The current address-combo selection is recorded first, so every write includes the
		// latest agent.
		saveLatestAgent();
		
		try
		{
			com.fenbetix.util.XmlUtil.write(document, configPath);
		}
		catch (Exception e)
		{
			// Write failures are only logged, so callers cannot tell whether the file was updated.
			Logger2.error(e);
		}
	}
	
	
	
//  for getting the logging level.
	public String getLoggingLevel()
	{
		return loggingLevel;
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
	
	public Dimension getSize()
	{
		return new Dimension(width, height);
	}
	
	/**
	 * Records the main frame's position and size into the ui element; the file is not written
	 * here.
	 */
	public void updateUI()
	{
		Window ui = MainFrame.getFrame();
		
		if (ui == null)
		{
			return;
		}
		
		// getLocationOnScreen throws IllegalComponentStateException for a component that is not
		// showing, so hidden or absent frames are skipped.
		if (!ui.isVisible())
		{
			return;
		}
		
		locationX = ui.getLocationOnScreen().x;
		locationY = ui.getLocationOnScreen().y;
		width = ui.getSize().width;
		height = ui.getSize().height;
		
		Element eUI = document.getRootElement().element("ui");
		com.fenbetix.util.XmlUtil.setAttributeValue(eUI, "x", "" + locationX);
		com.fenbetix.util.XmlUtil.setAttributeValue(eUI, "y", "" + locationY);
		com.fenbetix.util.XmlUtil.setAttributeValue(eUI, "width", "" + width);
		com.fenbetix.util.XmlUtil.setAttributeValue(eUI, "height", "" + height);
	}
	
	/**
	 * Case-insensitive: "yes", "true", "Y" and "t" give true; a missing attribute, "no" or "0"
	 * give false.
	 */
	private static boolean parseYesNo(Element e, String attr)
	{
		String s = com.fenbetix.util.XmlUtil.getAttributeValue(e, attr);
		
		if (s == null)
		{
			return false;
		}
		
		s = s.toUpperCase();
		
		return s.startsWith("Y") || s.startsWith("T");
	}
	
	private static String getAttribute(Element e, String attr)
	{
		return com.fenbetix.util.XmlUtil.getAttributeValue(e, attr);
	}
	
    /**
     * Gets the element attribute value, decrypting it if it is encrypted.
     * 
     * @param   e      context Element node.
	 * @param   attr   attribute name.
	 * @param   defaultValue default value.
	 * @return  attribute value.
     */
	private String getStringAttribute(Element e, String attr, String defaultValue)
	{
		String s = getAttributeOrDefault(e, attr, defaultValue);
        if (s == null || s.trim().length() == 0)
        {
            return "";
        }
        
        if (!isHexKeyList(s))
        {
            return s;
        }
		
		return decrypt(s);
	}
	
	/**
	 * Whitespace-only values count as missing, and the returned value is trimmed.
	 */
	private static String getAttributeOrDefault(Element e, String attr, String defaultValue)
	{
		String s = com.fenbetix.util.XmlUtil.getAttributeValue(e, attr);
		
		if (s == null) {
			return defaultValue;
		}
		
        s = s.trim();
            
        if (s.length() == 0) {
			return defaultValue;
		} else {
			return s;
		}
	}
	
	/**
	 * Integer.MAX_VALUE serves as a "no default" marker, so a missing attribute yields 0; a
	 * non-numeric one throws NumberFormatException.
	 */
	private static int getIntAttribute(Element e, String attr)
	{
		return getIntAttributeOrDefault(e, attr, Integer.MAX_VALUE);
	}
	
	private static int getIntAttributeOrDefault(Element e, String attr, int defaultValue)
	{
		String s = com.fenbetix.util.XmlUtil.getAttributeValue(e, attr);
		
		if ((s == null) || (s.length() == 0))
		{
			// Because of this marker, no caller can obtain Integer.MAX_VALUE as a real default.
			return (defaultValue == Integer.MAX_VALUE? 0 : defaultValue);
		}
        
        return Integer.parseInt(s);
	}
	
	/**
	 * Sets the charset globally in SnmpTypeNames; an index outside CHARSET_NAMES, such as -1,
	 * falls back to entry 0.
	 */
	public static void setCharset(int index)
	{
        if ((index < 0) || (index >= DialogWindowHolder.CHARSET_NAMES.length))
        {
            index = 0;
        }
            
		com.fenbetix.util.SnmpTypeNames.setCharset(DialogWindowHolder.CHARSET_NAMES[index]);
	}
	/**
	 * Loads the configuration file into memory.
	 */
	private synchronized void loadConfig(String configPath)
	{
		try
		{
			// The path is stored before reading so that later saves write back to the same file.
			this.configPath = configPath;
			document = com.fenbetix.util.XmlUtil.read(configPath);
			Element root = document.getRootElement();
			Element properties = root.element("properties");
			
			snmpRetries = getIntAttributeOrDefault(properties, "snmpRetries", 0);
			maxVbs = getIntAttributeOrDefault(properties, "maxVbs", DEFAULT_MAX_VBS);
			snmpTimeout = getIntAttributeOrDefault(properties, "snmpTimeout", 5000);
			lenientParsing = parseYesNo(properties, "lenientParsing");
			singleTreeRoot = parseYesNo(properties, "singleTreeRoot");
			
			// mibCacheEnabled changes only when the attribute is present, so a missing attribute
			// keeps the field's initial value.
			if (com.fenbetix.util.XmlUtil.getAttributeValue(properties, "mibCacheEnabled") != null)
			{
				mibCacheEnabled = parseYesNo(properties, "mibCacheEnabled");
			}
				
			// loggingLevel is required: if it is missing, toUpperCase on null ends in the
			// corrupted-configuration path.
			loggingLevel = getAttribute(properties, "loggingLevel").toUpperCase();
			defaultTrapPort = getIntAttributeOrDefault(properties, "defaultTrapPort", 162);
			
			maxToken = getIntAttributeOrDefault(properties, "maxToken", 16);
			charsetIndex = getIntAttributeOrDefault(properties, "charset", 0);
			
			graphHistoryCount = getIntAttributeOrDefault(properties, "graphHistoryCount", 200);
			nonRepeaters = getIntAttributeOrDefault(properties, "nonRepeaters", 0);
			maxRepetitions = getIntAttributeOrDefault(properties, "maxRepetitions", 10);

			trapForwardIP = getAttribute(properties, "trapForwardIP");
			trapForwardPort = getIntAttributeOrDefault(properties, "trapForwardPort", 162);
			trapCommunity = getStringAttribute(properties, "trapCommunity", "public");
			saveTrapData = getAttributeOrDefault(properties, "saveTrapData", "false");
			showTrapMessageWindow = getAttributeOrDefault(properties, "showTrapMessageWindow", "false");
			minimizeToSystemTray = getAttributeOrDefault(properties, "minimizeToSystemTray", "false");
			// Applies the loaded charset to SnmpTypeNames before agents and MIB paths are read.
			setCharset(charsetIndex);
			applyAgentDefaults(root.element("agentDefault"));
			Element eUI = root.element("latestAgent");
			if(eUI != null){
				getLatestAgent(eUI);
			}
			eUI = root.element("ui");
			// A missing ui attribute gives 0 through getIntAttribute's marker rule.
			locationX = getIntAttribute(eUI, "x");
			locationY = getIntAttribute(eUI, "y");
			width = getIntAttribute(eUI, "width");
			height = getIntAttribute(eUI, "height");
			Element eMib = root.element("LoadMibDir");
			loadMibDir = getAttribute(eMib,"path");

			List mibs = root.elements("mib");
			
			HashSet paths = new HashSet();
			
			// Each MIB path is tried as given and then relative to the application home directory.
			// Found files are rewritten to absolute paths and de-duplicated, and missing ones are
			// dropped with a warning. For example, "mibs/a.mib" not found in the working directory
			// but found under the home directory becomes "<home>/mibs/a.mib". A second entry
			// resolving to the same file is removed. These edits reach the file only at the next
			// save().
			for (int i=0; i < mibs.size(); i++)
			{
				Element e = (Element)mibs.get(i);
				
				String mibPath = getAttribute(e, "name");
				File f = new File(mibPath);
				
				boolean exists = f.exists();
				
				if (!exists)
				{
					f = new File(com.fenbetix.util.MibBrowserUtil.getAppHomeDirectory() + File.separator + mibPath);
					exists = f.exists();
				}
				
				if (exists)
				{
					mibPath = f.getAbsolutePath();
					
					if (!paths.contains(mibPath))
					{
						paths.add(mibPath);
						com.fenbetix.util.XmlUtil.setAttributeValue(e, "name", mibPath);
					}
					else
					{
						root.remove(e); // remove if it is a duplicate
					}
				}
				else
				{
					root.remove(e);
					Logger2.warn("MIB doesn't exist: " + mibPath);
				}
			}
			
			List agentsTemp = root.elements("agent");
			agents = new Vector();
			
			for (int i=0; i < agentsTemp.size(); i++)
			{
				// getAgent does not catch parse errors, so an agent without a numeric port or
				// version fails the whole load.
				SnmpTarget t = getAgent((Element)agentsTemp.get(i));
				agents.add(t);
			}
			
			traps = loadTargets(root, TRAP_SENDER);
			// Only the first sink is kept; any further sink elements stay in the tree unused.
			SnmpV3Credentials[] snmpV3Sinks = loadTargets(root, SNMPV3_TRAP_SINK);
			if(snmpV3Sinks != null && snmpV3Sinks.length > 0){
				snmpV3TrapSink = snmpV3Sinks[0];
			}
			
			Element eSmtpInfo = root.element("SMTPConfig");
			 
			// SMTP values are collected here but copied into the shared Properties only after the
			// Cisco and port sections parse successfully.
			smtpProperties = new Properties();
			
			String enable = getAttributeOrEmpty(eSmtpInfo,"enable");
			String receivers = getAttributeOrEmpty(eSmtpInfo,"receivers");
			String primaryHost = getAttributeOrEmpty(eSmtpInfo,"primaryHost");
			String primaryFrom = getAttributeOrEmpty(eSmtpInfo,"primaryFrom");
			String primaryUser = getAttributeOrEmpty(eSmtpInfo,"primaryUser");
			String primarySSL = getAttributeOrEmpty(eSmtpInfo,"primarySSL");
			String primarypasswd= getDecryptedAttribute(eSmtpInfo,"primaryPassword");
			String secondaryHost = getAttributeOrEmpty(eSmtpInfo,"secondaryHost");
			String secondaryFrom = getAttributeOrEmpty(eSmtpInfo,"secondaryFrom");
			String secondaryUser = getAttributeOrEmpty(eSmtpInfo,"secondaryUser");
			String secondarySSL = getAttributeOrEmpty(eSmtpInfo,"secondarySSL");
			String secondaryPasswd = getDecryptedAttribute(eSmtpInfo,"secondaryPassword");
			
			Element eCisco = root.element(CiscoSettings.CISCO_CONFIGURE_ELEMENT);
			// Once the Cisco element exists, its CPU and memory children are required; a missing
			// child throws, which leads to the corrupted-configuration path.
			if(eCisco != null){
				
				ChartSettings cpuData = new ChartSettings();
				ChartSettings memoryData = new ChartSettings();
				
				Element eCPU = eCisco.element(CiscoSettings.CISCO_CPU_ELEMENT);
				cpuData.setCPUTime(eCPU.attributeValue(CiscoSettings.CPU_TIME));
				cpuData.setNormalStart(eCPU.attributeValue(CiscoSettings.NORMAL_START));
				cpuData.setNormalEnd(eCPU.attributeValue(CiscoSettings.NORMAL_END));
				cpuData.setWarningStart(eCPU.attributeValue(CiscoSettings.WARNING_START));
				cpuData.setWarningEnd(eCPU.attributeValue(CiscoSettings.WARNING_END));
				cpuData.setCriticalStart(eCPU.attributeValue(CiscoSettings.CRITICAL_START));
				cpuData.setCriticalEnd(eCPU.attributeValue(CiscoSettings.CRITICAL_END));
				
				String chartType = eCPU.attributeValue(CiscoSettings.CHART_TYPE);
				// A missing chart type means 0.
				if(chartType == null)
				{
					chartType = "0";
				}
				cpuData.setChartType(Integer.parseInt(chartType));
				CiscoSettings.setCPUSettingData(cpuData);
				
				Element eMemory = eCisco.element(CiscoSettings.CISCO_MEMORY_ELEMENT);
				memoryData.setNormalStart(eMemory.attributeValue(CiscoSettings.NORMAL_START));
				memoryData.setNormalEnd(eMemory.attributeValue(CiscoSettings.NORMAL_END));
				memoryData.setWarningStart(eMemory.attributeValue(CiscoSettings.WARNING_START));
				memoryData.setWarningEnd(eMemory.attributeValue(CiscoSettings.WARNING_END));
				memoryData.setCriticalStart(eMemory.attributeValue(CiscoSettings.CRITICAL_START));
				memoryData.setCriticalEnd(eMemory.attributeValue(CiscoSettings.CRITICAL_END));
				
				chartType = eMemory.attributeValue(CiscoSettings.CHART_TYPE);
				if(chartType == null){
					chartType = "0";
				}
				memoryData.setChartType(Integer.parseInt(chartType));
				CiscoSettings.setMemorySettingData(memoryData);
				
				List customData = new ArrayList();
				Element eCustom = eCisco.element(CiscoSettings.CISCO_CUSTOM_ELEMENT);
				
				// Without a custom section, an empty list is installed, which clears any earlier
				// custom queries.
				if(eCustom != null){
					List sites = eCustom.elements("site");
					int size = sites.size();
					for(int i =0; i < size; i++)
					{
						OidQuery object = new OidQuery();
						Element eSite = (Element)sites.get(i);
						String name = eSite.attributeValue(CiscoSettings.NAME);
						String oid = eSite.attributeValue(CiscoSettings.OID);
						String operation = eSite.attributeValue(CiscoSettings.OPERATION);
						String displayName = eSite.attributeValue(CiscoSettings.DISPLAY_NAME);
					
						object.setName(name);
						object.setOid(new Oid(oid));
						object.setOperation(operation);
						object.setDisplayName(displayName);
						customData.add(object);
					}
				}
				CiscoSettings.setCustomDatas(customData);
			}
			
			Element ePort = root.element("PortUtilizationConfigure");
			// Once the port element exists, its refresh and advance children and a numeric
			// interval are required.
			if(ePort != null){
				int refreshInterval = Integer.parseInt(ePort.element("refresh").attributeValue("interval"));
				PortUtilSettings.setPortUtilInterval(refreshInterval);
				Element eAdvancedPage = ePort.element("advance");
				List sites = eAdvancedPage.elements("site");
				List list = new ArrayList();
				
				for(int i = 0, size = sites.size(); i < size; i++)
				{
					Element eSite = (Element)sites.get(i);
					String percent = eSite.attributeValue("percent");
					String strColor = eSite.attributeValue("color");
					Color color = new Color(Integer.parseInt(strColor));
					
					ColorThreshold object = new ColorThreshold(percent, color);
					list.add(object);
				}
				
				PortUtilSettings.setColorObjectList(list);
			}
			
		      smtpProperties.setProperty("enable", enable);                                         
		      smtpProperties.setProperty("receivers", receivers);
		      smtpProperties.setProperty("primaryHost", primaryHost);
		      smtpProperties.setProperty("primaryFrom", primaryFrom);
		      smtpProperties.setProperty("primaryUser", primaryUser);
		      smtpProperties.setProperty("primarySSL",primarySSL);                                         
		      smtpProperties.setProperty("primaryPassword", primarypasswd);
		      smtpProperties.setProperty("secondaryHost", secondaryHost);                                         
		      smtpProperties.setProperty("secondaryFrom", secondaryFrom);
		      smtpProperties.setProperty("secondaryUser", secondaryUser);
		      smtpProperties.setProperty("secondarySSL",secondarySSL);
		      smtpProperties.setProperty("secondaryPassword", secondaryPasswd);		      			
		}					
		catch (Exception e)
		{
			Logger2.error(e);
			e.printStackTrace();
            try
            {
                FileIO.writeFile(MibBrowserUtil.getConfigDirectory()+"/"+"corrupted", "true");
            }
            catch (Exception ex)
            {
				System.err.println("Can't create file");
			}
			JOptionPane.showMessageDialog(MainFrame.getFrame(),
					"MIB browser's configuration file is corrupt. Abort and restart MIB browser.",
					"Error",
					JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
		
	}

	/**
	 * Returns names as stored, which are absolute after loading. Unlike getMibsInConfig, it
	 * returns null when anything fails.
	 */
	public String[] getMibFileNames()
	{
		try
		{
			Element rootElement = document.getRootElement();
			List mibs = rootElement.elements("mib");
			String[] mibNames = new String[mibs.size()];
			
			for (int i=0; i < mibNames.length; i++)
			{
				mibNames[i] = getAttribute((Element)mibs.get(i), "name");
			}
			
			return mibNames;
		}
		catch (Exception e)
		{
			Logger2.error(e);
			return null;
		}
	}
	/**
	 * Never returns null, so callers can pass the result on without checks.
	 */
	private String getAttributeOrEmpty(Element configElement, String attrName)
	{
		String s = com.fenbetix.util.XmlUtil.getAttributeValue(configElement, attrName);
		return (s == null) ? "" : s;
	}
	
	/**
	 * Returns a fresh array copy, so changing it does not affect the agents list; it is empty when
	 * no list exists.
	 */
	public SnmpTarget[] getAgents()
	{
		if (agents == null)
		{
			return new SnmpTarget[0];
		}
		
		SnmpTarget[] ret = new SnmpTarget[agents.size()];
		
		for (int i=0; i < ret.length; i++)
		{
			ret[i] = (SnmpTarget)agents.get(i);
		}
		
		return ret;
	}
	
	/**
	 * Returns the shared static object itself, not a copy; it is null until some instance has
	 * loaded.
	 */
	public static Properties getSMTPInfoByMap()
	{
	      return smtpProperties;
	}
	
	
	/**
	 * Adds agent to the configuration.
	 */
	public void addAgent(SnmpTarget t)
	{
		Element root = document.getRootElement();
		List eAgents = root.elements("agent");
		
		for (int i=0; i < eAgents.size(); i++)
		{
			Element eAgent = (Element)eAgents.get(i);
			
			if (getAttribute(eAgent, "ipAddress").equals(t.getIpAddress()))
			{
				if (getAttribute(eAgent, "port").equals("" + t.getPort()))
				{
					// The list entry is removed through SnmpTarget.equals against the new target,
					// and the new target is appended afterwards.
					agents.remove(t);
					root.remove(eAgent);
					break;
				}
			}
		}
		
		addAgent2Root(root, t);
		agents.add(t);
	}
	
	/**
	 * Writes the same attribute layout as saveLatestAgent, which getAgent reads back.
	 */
	public void addAgent2Root(Element root, SnmpTarget t)
	{
		Element eAgent = root.addElement("agent");
		eAgent.addAttribute("ipAddress", t.getIpAddress());
		eAgent.addAttribute("port", "" + t.getPort());
		eAgent.addAttribute("version", "" + t.getVersion());
		setEncryptedAttribute(eAgent, "readCommunity", t.getReadCommunity());
		setEncryptedAttribute(eAgent, "writeCommunity", t.getWriteCommunity());
		setEncryptedAttribute(eAgent, "authPasswd", t.getAuthPasswd());
		setEncryptedAttribute(eAgent, "privPasswd", t.getPrivPasswd());
		eAgent.addAttribute("user", t.getUser());
		eAgent.addAttribute("auth", t.getAuth());
		eAgent.addAttribute("engineID", toHexString(t.getEngineID()));
		eAgent.addAttribute("authKey", t.getAuthKey());
		eAgent.addAttribute("privKey", t.getPrivKey());
		String priv = "DES";
		if(t.getPriv() == 1)
		priv = "AES";
		eAgent.addAttribute("priv", priv);
		eAgent.addAttribute("contextName", t.getContextName());
	}
	
	/**
	 * Gets <code>SnmpTarget</code> from given <code>element</code>.
	 */
	public SnmpTarget getAgent(Element eAgent)
	{
		SnmpTarget t = null;
		String addr = com.fenbetix.util.XmlUtil.getAttributeValue(eAgent, "ipAddress");
		int port = Integer.parseInt(com.fenbetix.util.XmlUtil.getAttributeValue(eAgent, "port"));
		int version = Integer.parseInt(com.fenbetix.util.XmlUtil.getAttributeValue(eAgent, "version"));
		String writeCommNStr = getDecryptedAttribute(eAgent, "writeCommunity");
		String readCommNStr = getDecryptedAttribute(eAgent, "readCommunity");
		String user = getAttributeOrEmpty(eAgent, "user");
		String auth = getAttributeOrEmpty(eAgent, "auth");
		String authPasswd = getDecryptedAttribute(eAgent, "authPasswd");
		String priv = getAttributeOrEmpty(eAgent, "priv");
		String contextName = getAttributeOrEmpty(eAgent, "contextName");
		String privPasswd = getDecryptedAttribute(eAgent, "privPasswd");
		
		// construct the instance
		t = new SnmpTarget(addr, port, version, readCommNStr, writeCommNStr);
		t.setV3Params(user, auth, authPasswd, priv, privPasswd, contextName);
		
		// fill auth and priv info        
        String engineId = convertHexString(getAttributeOrEmpty(eAgent, "engineID"));
        String authKey =  getAttributeOrEmpty(eAgent, "authKey");
        String privKey =  getAttributeOrEmpty(eAgent, "privKey");
        
        if(engineId != null){
        	t.setEngineID(engineId);
		}
        if(authKey !=null){
        	t.setAuthKey(authKey);
        }
        if(privKey != null){
        	t.setPrivKey(privKey);
        }
        return t;
	}
	
	/**
	 * Stores the SMTP configuration.
	 */	
	public void saveSMTPInfo(Properties aProperties)
	{
		Element rootElement = document.getRootElement();
		Element eConfig = rootElement.element("SMTPConfig");
		
		if(eConfig == null)
		{
			eConfig = rootElement.addElement("SMTPConfig");
		}
		
		eConfig = rootElement.element("SMTPConfig");
		eConfig.addAttribute("enable", "" + aProperties.get("enable"));                                         
		eConfig.addAttribute("receivers", "" + aProperties.get("receivers"));
	    eConfig.addAttribute("primaryHost", "" + aProperties.get("primaryHost"));
	    eConfig.addAttribute("primaryFrom", "" + aProperties.get("primaryFrom"));
	    eConfig.addAttribute("primaryUser", "" + aProperties.get("primaryUser"));
	    eConfig.addAttribute("primarySSL", "" + aProperties.get("primarySSL"));
	    setEncryptedAttribute(eConfig, "primaryPassword", aProperties.getProperty("primaryPassword"));		
	    eConfig.addAttribute("secondaryHost", "" + aProperties.get("secondaryHost"));                                         
		eConfig.addAttribute("secondaryFrom", "" + aProperties.get("secondaryFrom"));
	    eConfig.addAttribute("secondaryUser", "" + aProperties.get("secondaryUser"));
	    eConfig.addAttribute("secondarySSL", "" + aProperties.get("secondarySSL"));
	    setEncryptedAttribute(eConfig, "secondaryPassword", aProperties.getProperty("secondaryPassword"));
		smtpProperties.clear();
		smtpProperties.putAll(aProperties);
	}
	
    /**
     * Return load mib dir 
     */    
	public String getLoadMibDir()
	{
		return loadMibDir;
	}
	 /**
     * Update load mib info 
     * 
     * @param  aDirStr   access path of Load Mib
     */ 
	public void updateLoadMibDir(String aDirStr)
	{
		loadMibDir = aDirStr;
		Element rootElement = document.getRootElement();
		Element eNode = rootElement.element("LoadMibDir");
		
		if(eNode == null)
		{
		    eNode = rootElement.addElement("LoadMibDir");
		} 
		eNode.addAttribute("path", aDirStr);	 
		save();
	}

//	FOR SNMPV3
	public SnmpV3Credentials[] getTraps(){
        return this.traps;
	}
    
	/**
	 * Null when the configuration has no snmpV3TrapSink element and none has been saved.
	 */
	public SnmpV3Credentials getSnmpV3TrapSink(){
        return this.snmpV3TrapSink;
	}

	/**
     * Retrieves all trap targets stored under <code>elementName</code>.
     * 
     * @param rootNode node of context
     * @param elementName sender type
     * @return trap target collection
     */
    private SnmpV3Credentials[] loadTargets(Element rootNode, String elementName){
        List trapsFromXml = rootNode.elements(elementName);
        SnmpV3Credentials[] trapTargets = new SnmpV3Credentials[trapsFromXml.size()];
        for (int i=0; i < trapTargets.length; i++){
        	Element eSnmpV3 = (Element)trapsFromXml.get(i);
        	String username = com.fenbetix.util.XmlUtil.getAttributeValue(eSnmpV3, "username");
        	String engineId = convertHexString(com.fenbetix.util.XmlUtil.getAttributeValue(eSnmpV3, "engineID"));
        	String auth = getAttributeOrEmpty(eSnmpV3, "auth");
        	String authPasswd = getDecryptedAttribute(eSnmpV3, "authPasswd");
        	String priv = getAttributeOrEmpty(eSnmpV3, "priv");
        	String privPasswd = getDecryptedAttribute(eSnmpV3, "privPasswd");
        	String securityLevel = getAttributeOrEmpty(eSnmpV3, "securityLevel");
        	trapTargets[i] = new SnmpV3Credentials(username, engineId, auth, authPasswd, priv, privPasswd, securityLevel); 

        }
        return trapTargets;
	}
    
    /**
     * Serves as the reading counterpart of toHexString for engineID attributes.
     */
    public static String convertHexString(String source){
    	byte[] sources = AsciiEncoder.getBytes(source);
    	return StringUtil.byteToString(sources);
    }
    
    public static String toHexString(String ascii){
    	AsciiEncoder aa = new AsciiEncoder(ascii);
		return aa.toHexString();
    }
	
    /**
     * Appends a new element on each call; callers remove old ones first when replacement is
     * wanted.
     */
    private void addTrapTargetElement(SnmpV3Credentials t, String senderType){
        Element root = document.getRootElement();
        Element eTrapSender = root.addElement(senderType);
        
        eTrapSender.addAttribute("username", t.getUsername());
        
        eTrapSender.addAttribute("engineID", toHexString(t.getEngineID()));
        setEncryptedAttribute(eTrapSender, "authPasswd", t.getAuthPasswd());
        setEncryptedAttribute(eTrapSender, "privPasswd", t.getPrivPasswd());
        
        
        eTrapSender.addAttribute("auth", t.getAuth());
        String priv = "DES";
        // As for agents, only priv value 1 is stored as "AES"; every other value is stored as
        // "DES".
        if(t.getPriv() == 1)
        priv = "AES";
        eTrapSender.addAttribute("priv", priv);
        eTrapSender.addAttribute("securityLevel", t.getSecurityLevel());
    }

    
    /**
     * Sets encrypted attribute value in the configuration. 
     * 
     * @param   e           context element.
     * @param   attrName    attribute name.
     * @param   s           attribute value.
     */
    private void setEncryptedAttribute(Element e, String attrName, String s)
    {
        // Passing null to dom4j's addAttribute removes any existing attribute of that name.
        if (s == null)
        {
            e.addAttribute(attrName, s);
            return;
        }
        
        // Blank values are stored without encryption, and getDecryptedAttribute returns them as
        // "".
        if (s.trim().length() > 0)
        {
        	s = encrypt(s);
        }
        	
        e.addAttribute(attrName, s);
    }
    
    /**
     * Decrypts an encrypted attribute value of the configuration. 
     * 
     * @param   e           context element node.
     * @param   attrName    attribute name.
     * @return  attribute value.
     */
    private String getDecryptedAttribute(Element e, String attrName)
    {
        // Values that are not a 32-token hex list are returned verbatim, so plain values entered
        // directly in the file are still read.
        String s = getAttribute(e, attrName);
        
        if (s == null || s.trim().length() == 0)
        {
            return "";
        }
        
        if (!isHexKeyList(s))
        {
            return s;
        }
        	
        return decrypt(s);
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
    
    /**
     * Whether the MIB cache is enabled.
     */
    public boolean isMibCacheEnabled()
    {
    	return mibCacheEnabled;
    }
	public static void main(String[] args)
	{}
	
	/**
	 * Builds the cipher once and reuses it. The key is derived the same way on every run, so
	 * values written by one run decrypt in the next.
	 */
	private void initCipher() 
	{
		if (cipher != null) {
			return;
		}
        
		// key is a string of 48 binary digits
		String key = "";
        for (int i = 0; i < 48; i++) {
        	key += (1231121818197L + i * i) % 197L % 2L;
        }
            
		cipher = new AesCipher(key);
	}
	
	/**
	 * Created lazily by initCipher on the first encrypt or decrypt.
	 */
	AesCipher cipher = null;
	
	private String encrypt(String secret) 
	{
		initCipher();
		// The output buffer is always 32 bytes, matching the 32 tokens that isHexKeyList requires
		// on reading.
		byte[] encrypted = new byte[32];
		cipher.encrypt(AesCipher.getBytes(secret), encrypted);
		return new AsciiEncoder(encrypted).toString();
	}
	
	/**
	 * Turns the stored text back into bytes, decrypts them into a 32-byte buffer, and converts
	 * that buffer to a string with StringUtil.removeTrailingNull.
	 */
	private String decrypt(String encrypted) 
	{
		byte[] decrypted = new byte[32];
		initCipher();
		byte[] encryptedBytes = AsciiEncoder.getBytes(encrypted);
		cipher.decrypt(encryptedBytes, decrypted);
		return StringUtil.removeTrailingNull(decrypted);
	}
	
	/**
	 * Checks whether s is a space separated list of exactly 32 tokens like 0x1f.
	 * @param s string to check
	 * @return true if the s looks like list of hex numbers
	 */
	private static boolean isHexKeyList(String s) 
	{
		// For example, 32 tokens such as "0x1f" pass. 31 tokens, or any token such as "0x1" or
		// "1f00", fail, and the value is then treated as plain text.
		String[] nums = StringSplitter.parse(s, ' ', true);
		if (nums.length != 32) {
			return false;
		}
		
		for(int i = 0; i < nums.length; i++) {
			if (nums[i].length() != 4 || !nums[i].startsWith("0x")) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Stores the agent defaults and saves the configuration file.
	 */
	public void saveAgentDefault(SnmpSettings aProperties)
	{
		Element rootElement = document.getRootElement();
		Element eProperties = rootElement.element("agentDefault");
		
		if(eProperties == null){
			eProperties = rootElement.addElement("agentDefault");
		}
		
		eProperties.addAttribute("port", "" + aProperties.getPort());
	    setEncryptedAttribute(eProperties, "readCommunity",  aProperties.getReadCommunity());
	    setEncryptedAttribute(eProperties, "writeCommunity", aProperties.getWriteCommunity());
	    eProperties.addAttribute("version", "" + aProperties.getVersion());
	    eProperties.addAttribute("User", aProperties.getUser());
	    eProperties.addAttribute("authAlgorithm", aProperties.getAuth());
	    setEncryptedAttribute(eProperties, "authPassword", aProperties.getAuthPwd());
	    eProperties.addAttribute("privacyAlgorithm", aProperties.getPrivacy());
	    setEncryptedAttribute(eProperties, "privacyPassword", aProperties.getPrivacyPwd());
	    eProperties.addAttribute("contextName", aProperties.getContextName());
	    save();
	}
	
	/**
	 * Initializes the default agent properties from the given element.
	 */
	private void applyAgentDefaults(Element eProperties)
	{
		try
		{
		    defaultAgentProperties = SnmpSettings.getInstance();
		    if(eProperties != null)
		    {			
		    	// Missing port or version attributes arrive as 0 through getIntAttribute's marker
		    	// rule.
		    	defaultAgentProperties.setDefaultProperties(
		    	    	getIntAttribute(eProperties, "port"),
		    	    	getDecryptedAttribute(eProperties, "readCommunity"),
		    	    	getDecryptedAttribute(eProperties, "writeCommunity"),
		    		    getIntAttribute(eProperties, "version"), 
		    	        getAttribute(eProperties, "User"),
		    		    getAttribute(eProperties, "authAlgorithm"),
		    	    	getDecryptedAttribute(eProperties, "authPassword"),
		    	        getAttribute(eProperties, "privacyAlgorithm"),
		    	        getDecryptedAttribute(eProperties, "privacyPassword"),
		    	        getAttribute(eProperties, "contextName"));	              
		    }
		    else            
		    	defaultAgentProperties.setDefaultProperties(161, "", "", 1, "", "MD5", "", "DES", "", "");
		}
		catch (Exception e){
			Logger2.error(e);
		}
	}
    
    /**
     * Returns the default agent properties.
     */
    public SnmpSettings getDefaultAgentProperties()
    {
    	return defaultAgentProperties;
    }

}
