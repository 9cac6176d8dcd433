/*
 * Lazily created singleton holding trap receiver settings read from trapd.xml in the config
 * directory. These cover general properties, window geometry, SNMPv3 trap senders and sink, SMTP
 * settings and block filters. load parses the file into a dom4j Document and copies values into
 * fields. The save methods write fields into that document, and save() writes the whole document
 * back to configFilePath. The setGeneral methods and updateUI change only fields or the document,
 * so a later save call is needed to reach disk. The document is set only by load, so the document
 * methods need a loaded instance, which getInstance provides.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.XmlUtil;

import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.dom4j.Document;
import org.dom4j.Element;

public class TrapdConfig implements Serializable {

	/**
	 * Defaults apply until load replaces them from the file.
	 */
	private int defaultTrapPort = 162;
	/**
	 * -1 until load reads the ui x and y attributes.
	 */
	private int locationX = -1;
	private int locationY = -1;
	private int width = 800;
	private int height = 600;

	private String forwardIP;
	private int forwardPort = 162;
	private String remoteCommunity = "public";
	
	/**
	 * Flags are kept as strings, compared with StringUtil.equals and written to XML verbatim.
	 */
	private String saveTrapData = "false";
	private String showTrapWindow = "false";
	private String playSound = "false";
	// comma-separated regular expressions of trap sources and trap OIDs that are dropped
	private String blockedIPs;
	private String blockedOIDs;

	// trap senders
	private V3UserCredentials traps[];
	/**
	 * Only the first snmpV3TrapSink element found by load is kept.
	 */
	private V3UserCredentials snmpV3TrapSink;

	/**
	 * Null until load reads a file; getRootElement and the save and update methods dereference it.
	 */
	private Document document;
	/**
	 * Set by getInstance and recomputed by resetFileName.
	 */
	private String configFilePath;

	/**
	 * Built by load; saveSMTPInfo clears and refills it.
	 */
	private Properties smtpProperties;

	/**
	 * Cached only after a successful load; reset clears it.
	 */
	private static TrapdConfig instance;

	private TrapdConfig() {
	}

	/**
	 * The instance is cached only after a successful load. A missing or unreadable file is replaced
	 * by the default once; if that fails too, null is returned and the next call tries again.
	 */
	public static TrapdConfig getInstance() {
		if (instance != null) {
			return instance;
		}

		try {
			String path = getConfigFilePath();
			TrapdConfig trapdConfig = new TrapdConfig();
			trapdConfig.configFilePath = path;
			if (!trapdConfig.load()) {
				// as the other copy does: restore the default trapd.xml (shipped as resource
				// /config/trapd.xml) and load once more
				try (java.io.InputStream in = TrapdConfig.class.getResourceAsStream("/config/trapd.xml")) {
					// A missing resource makes the copy throw, which the outer catch turns into a
					// null result.
					java.nio.file.Files.copy(in, new File(path).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				}
				if (!trapdConfig.load()) {
					// Not cached, so the next call repeats the whole attempt.
					return null;
				}
			} else {
				Logger2.info("trapd.xml exists: " + path);
			}
			instance = trapdConfig;
		} catch (Exception ex) {
			// Any exception, including a failed copy, logs this same message.
			Logger2.info("trapd.xml does not exist.");
			return null;
		}
		return instance;
	}

	/**
	 * Recomputes the path from the current config directory; the document is not reloaded, so the
	 * next save writes the in-memory state there.
	 */
	public void resetFileName(){
		String path = getConfigFilePath();
		this.configFilePath = path;
	}
	
	/**
	 * The next getInstance rereads the file.
	 */
	public static void reset() {
		instance = null;
	}

	private static String getConfigFilePath() {
		return MibBrowserUtil.getConfigDirectory() + File.separator + "trapd.xml";
	}

    /**
     * @return whether general properties are modified or not
     */
	public boolean setGeneral(int defPort, String forwardIP, int forwardPort,
			String remoteCommunity, String saveTrapData, String showTrap,
			String playSound) {
		// The flag stays true only while every new value equals the old one. For example, if only
		// playSound changes from "false" to "true", it ends false and the method returns true.
		// Every field is assigned either way.
		boolean modified = true;
		modified &= (defPort == this.defaultTrapPort);
		this.defaultTrapPort = defPort;
		modified &= (StringUtil.equals(forwardIP, this.forwardIP));
		this.forwardIP = forwardIP;
		modified &= (forwardPort == this.forwardPort);
		this.forwardPort = forwardPort;
		modified &= (StringUtil.equals(this.remoteCommunity, remoteCommunity));
		this.remoteCommunity = remoteCommunity;

		modified &= (StringUtil.equals(this.saveTrapData, saveTrapData));
		this.saveTrapData = saveTrapData;

		modified &= (StringUtil.equals(this.showTrapWindow, showTrap));
		this.showTrapWindow = showTrap;

		modified &= (StringUtil.equals(this.playSound, playSound));
		this.playSound = playSound;
		return !modified;
	}

	/**
	 * Returns true only when defPort differs from the current port.
	 */
	public boolean setGeneral(int defPort) {
		boolean modified = true;
		modified &= (defPort == this.defaultTrapPort);
		this.defaultTrapPort = defPort;
		return modified ? false : true;
	}	

	public String getIsShowTrapTipsWindow() {
		return this.showTrapWindow;
	}

	public String getIsPlayingSound() {
		return this.playSound;
	}

	public String getIsSaveTrapToDB() {
		return this.saveTrapData;
	}

	public String getForwardIP() {
		return forwardIP;
	}

	public int getForwardPort() {
		return forwardPort;
	}

	public String getRemoteTrapdCommunity() {
		return remoteCommunity;
	}

	public int getDefaultTrapPort() {
		return defaultTrapPort;
	}

	public Element getRootElement() {
		return document.getRootElement();
	}

	/**
	 * Old sink elements are removed first so only one remains; the file is not written here.
	 */
	public void saveSnmpV3TrapSink(V3UserCredentials sink) {
		removeSnmpV3TrapSenders("snmpV3TrapSink");
		MibBrowserConfig.writeSnmpV3Sender(document, sink, "snmpV3TrapSink");
		snmpV3TrapSink = sink;
	}

	/**
	 * Columns 0 to 5 of each row become one credential with "" as its second argument. Earlier
	 * trapSender elements are not removed here; removeSnmpV3TrapSenders removes them by tag.
	 */
	public void saveTraps(DefaultTableModel model) {		
        Vector dataVector = model.getDataVector();
        Vector trapsVector = new Vector();	
        for (int i = 0; i < dataVector.size(); i++) {
    		 Vector row = (Vector)dataVector.get(i);
    		try {
    			V3UserCredentials trap = new V3UserCredentials(row.get(0).toString(),"",row.get(1).toString(), 
    					row.get(2).toString(), row.get(3).toString(), row.get(4).toString(), row.get(5).toString());
    			trapsVector.add(trap);
    			MibBrowserConfig.writeSnmpV3Sender(document, trap, "trapSender");
    		} catch (Exception e) {
    			Logger2.error(e);
    		}
    	 }
        
    	 // The array holds only the rows that converted successfully.
    	 traps = new V3UserCredentials[trapsVector.size()] ;
    	 for(int i = 0;i < traps.length;i++){
    		 traps[i] = (V3UserCredentials)trapsVector.get(i); 
    	 }
	}

	/**
	 * dom4j addAttribute replaces an existing attribute of the same name. The community is written
	 * encoded and load reads it back through getDecodedAttribute.
	 */
	public synchronized void saveGeneral() {
		Element properties = document.getRootElement().element("properties");
		properties.addAttribute("defaultTrapPort", defaultTrapPort + "");
		properties.addAttribute("trapForwardIP", forwardIP);
		properties.addAttribute("trapForwardPort", forwardPort + "");
		MibBrowserConfig.writeEncodedAttribute(properties, "trapCommunity",
				remoteCommunity);
		properties.addAttribute("saveTrapData", saveTrapData);
		properties.addAttribute("showTrapMessageWindow", showTrapWindow);
		properties.addAttribute("playSound", playSound);
		save();
	}

	/**
	 * Detaches every root child with the tag; the file is unchanged until save runs.
	 */
	public void removeSnmpV3TrapSenders(String tag) {
		Element root = document.getRootElement();
		List senderList = root.elements(tag);
		for (int i = 0, len = senderList.size(); i < len; i++) {
			root.remove((Element)senderList.get(i));
		}
	}

	/**
	 * Does nothing without a loaded document; write errors are logged and not reported to the
	 * caller.
	 */
	public synchronized void save() {
		if (document == null) 
			return;
		
		try {
			XmlUtil.write(document, configFilePath);
		} catch (Exception e) {
			Logger2.error(e);
		}
	}

	public int getLocationX() {
		return locationX;
	}

	public int getLocationY() {
		return locationY;
	}

	public Dimension getSize() {
		return new Dimension(width, height);
	}

	public String getBlockedIPs() {
		return blockedIPs;
	}

	public String getBlockedOIDs() {
		return blockedOIDs;
	}

	/**
	 * Stores both block filters in the document and writes the file.
	 */
	public void saveBlocks(String blockedIPs, String blockedOIDs) {
		Element root = document.getRootElement();
		Element blocked = root.element("blockedIPs");
		if (blocked == null) {
			blocked = root.addElement("blockedIPs");
		}
		blocked.setText(blockedIPs);
		this.blockedIPs = blockedIPs;
		this.blockedOIDs = blockedOIDs;

		Element blockedOIDsE = root.element("blockedOIDs");
		if (blockedOIDsE == null) {
			blockedOIDsE = root.addElement("blockedOIDs");
		}
		blockedOIDsE.setText(blockedOIDs);

		save();
	}

	public void updateUI(Window w) {
		// Null or hidden windows are skipped, since getLocationOnScreen throws for a component not
		// showing on screen.
		if(w == null || !w.isVisible())
			return;
		locationX = w.getLocationOnScreen().x;
		locationY = w.getLocationOnScreen().y;
		width = w.getSize().width;
		height = w.getSize().height;
		// Only the document changes here; the next save writes these values.
		Element root = document.getRootElement();
		Element ui = root.element("ui");
		XmlUtil.setAttributeValue(ui, "x", "" + locationX);
		XmlUtil.setAttributeValue(ui, "y", "" + locationY);
		XmlUtil.setAttributeValue(ui, "width", "" + width);
		XmlUtil.setAttributeValue(ui, "height", "" + height);
	}

	/**
	 * Returns false when the file is missing. On any read or parse error it logs, deletes the file,
	 * and returns false. Fields assigned before the error keep their new
	 * values.
	 */
	public synchronized boolean load() {
		try {
			File file = new File(this.configFilePath);
			if (file.exists()) {
				// The document is replaced before any field is parsed.
				this.document = XmlUtil.read(configFilePath);
			} else {
				return false;
			}

			Element root = document.getRootElement();
			// properties
			Element properties = root.element("properties");
			// 162 is passed as the fallback for both ports, "public" for the community and "false"
			// for the three flags.
			defaultTrapPort = MibBrowserConfig.getIntAttributeOrDefault(
					properties, "defaultTrapPort", 162);
			forwardIP = MibBrowserConfig.getAttribute(properties,"trapForwardIP");
			forwardPort = MibBrowserConfig.getIntAttributeOrDefault(properties, "trapForwardPort", 162);
			remoteCommunity = MibBrowserConfig.getDecodedAttribute(properties, "trapCommunity", "public");
			saveTrapData = MibBrowserConfig.getAttributeOrDefault(properties, "saveTrapData", "false");
			showTrapWindow = MibBrowserConfig.getAttributeOrDefault(properties, "showTrapMessageWindow", "false");
			playSound = MibBrowserConfig.getAttributeOrDefault(properties, "playSound", "false");

			// ui
			Element ui = root.element("ui");
			// Window geometry is read with no fallback value.
			locationX = MibBrowserConfig.getIntAttribute(ui, "x");
			locationY = MibBrowserConfig.getIntAttribute(ui, "y");
			width = MibBrowserConfig.getIntAttribute(ui, "width");
			height = MibBrowserConfig.getIntAttribute(ui, "height");

			// trap senders
			traps = MibBrowserConfig.readSnmpV3Senders(root, "trapSender");
			// When no sink element exists, snmpV3TrapSink keeps its previous value.
			V3UserCredentials[] senders = MibBrowserConfig.readSnmpV3Senders(root,"snmpV3TrapSink");
			if(senders != null && senders.length > 0){
				snmpV3TrapSink = senders[0];
			}

			// SMTP settings
			Element element = root.element("SMTPConfig");

			// A fresh Properties object holding the twelve SMTP keys on each load.
			smtpProperties = new Properties();

			String enable = MibBrowserConfig.getAttributeOrEmpty(element,"enable");
			String receivers = MibBrowserConfig.getAttributeOrEmpty(element,"receivers");

			String primaryHost = MibBrowserConfig.getAttributeOrEmpty(element,"primaryHost");
			String primaryFrom = MibBrowserConfig.getAttributeOrEmpty(element,	"primaryFrom");
			String primaryUser = MibBrowserConfig.getAttributeOrEmpty(element,"primaryUser");
			String primarySSL = MibBrowserConfig.getAttributeOrEmpty(element,	"primarySSL");
			// Passwords are read with getPasswordAttribute, and saveSMTPInfo writes them with
			// writeEncodedAttribute.
			String primaryPassword = MibBrowserConfig.getPasswordAttribute(element,"primaryPassword");

			String secondaryHost = MibBrowserConfig.getAttributeOrEmpty(element,"secondaryHost");
			String secondaryFrom = MibBrowserConfig.getAttributeOrEmpty(element,"secondaryFrom");
			String secondaryUser = MibBrowserConfig.getAttributeOrEmpty(element,	"secondaryUser");
			String secondarySSL = MibBrowserConfig.getAttributeOrEmpty(element,	"secondarySSL");
			String secondaryPassword = MibBrowserConfig.getPasswordAttribute(element, "secondaryPassword");

			smtpProperties.setProperty("enable", enable);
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

			Element blockedIPsE = root.element("blockedIPs");
			// When a block element is absent, the field keeps its previous value, which is null on
			// a new instance.
			if (blockedIPsE != null) {
				this.blockedIPs = blockedIPsE.getTextTrim();
			}
			Element blockedOIDsE = root.element("blockedOIDs");
			if (blockedOIDsE != null) {
				this.blockedOIDs = blockedOIDsE.getTextTrim();
			}
		} catch (Exception ex) {
			Logger2.error(ex);
			try {
				File file = new File(configFilePath);
				// After deletion, a later load sees no file and returns false without parsing.
				file.delete();
			} catch (Exception ee) {
				Logger2.error("Can't create file");
			}
			return false;
		}
		return true;
	}

	public Properties getSMTPInfoByMap() {
		return this.smtpProperties;
	}

	/**
	 * Non-password values are turned into text with + "", so a missing key is stored as the text
	 * "null".
	 */
	public void saveSMTPInfo(Properties prop) {
		Element rootElement = document.getRootElement();
		Element SMTPElement = rootElement.element("SMTPConfig");
		if (SMTPElement == null) {
			rootElement.addElement("SMTPConfig");
		}

		SMTPElement = rootElement.element("SMTPConfig");
		SMTPElement.addAttribute("enable", prop.get("enable") + "");
		SMTPElement.addAttribute("receivers", prop.get("receivers") + "");
		SMTPElement.addAttribute("primaryHost", prop.get("primaryHost") + "");
		SMTPElement.addAttribute("primaryFrom", prop.get("primaryFrom") + "");
		SMTPElement.addAttribute("primaryUser", prop.get("primaryUser") + "");
		SMTPElement.addAttribute("primarySSL", prop.get("primarySSL") + "");
		MibBrowserConfig.writeEncodedAttribute(SMTPElement, "primaryPassword", prop.getProperty("primaryPassword"));
		SMTPElement.addAttribute("secondaryHost", prop.get("secondaryHost") + "");
		SMTPElement.addAttribute("secondaryFrom", prop.get("secondaryFrom") + "");
		SMTPElement.addAttribute("secondaryUser", prop.get("secondaryUser") + "");
		SMTPElement.addAttribute("secondarySSL", prop.get("secondarySSL") + "");
		MibBrowserConfig.writeEncodedAttribute(SMTPElement, "secondaryPassword", prop.getProperty("secondaryPassword"));

		// Clearing first drops keys that are absent from prop.
		smtpProperties.clear();
		smtpProperties.putAll(prop);
		save();
	}

	public V3UserCredentials[] getTraps() {
		// Returns the internal array itself, so changes to its elements affect this config.
		return traps;
	}

	public V3UserCredentials getSnmpV3TrapSink() {
		return snmpV3TrapSink;
	}
}
