/*
 * Holds the trap daemon settings as a lazily created singleton backed by a dom4j document parsed
 * from the config file. load fills both that document and the plain fields, setters change only
 * the fields, and the save methods copy values into the document, with save writing it back to
 * fileName. saveGeneral, saveBlocks and saveSMTPInfo write to disk themselves, while
 * saveSnmpV3TrapSink, saveTraps and updateUI change only the in-memory document until save runs.
 * saveBlocks and saveSMTPInfo then send a ServerRequest(1) through TrapConnection, logged as
 * telling the server to reload. Methods that use document need a successful load first, because it
 * stays null otherwise.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.ServerRequest;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.XmlUtil;

import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.dom4j.Document;
import org.dom4j.Element;

public class TrapdConfig implements Serializable
{
	/**
	 * Defaults used until load runs; load falls back to 162 for both ports when their attributes
	 * are missing.
	 */
	private int defaultTrapPort = 162;
	/**
	 * Window geometry, replaced from the ui element's attributes by load and from a visible window
	 * by updateUI.
	 */
	private int locationX = -1;
	private int locationY = -1;
	private int width = 800;
	private int height = 600;

	private String forwardIP;
	private int forwardPort = 162;

	private String remoteTrapdCommunity = "public";
	/**
	 * Flags are kept as the text "true" or "false" and are copied into XML attributes unchanged.
	 */
	private String isSaveTrapToDB = "false";
	private String isShowTrapTipsWindow = "false";
	private String isPlayingSound = "false";
	private String executeCmd;
	private String blockedIPs;
	private String blockedOIDs;
	/**
	 * Rows read from trapSender elements, replaced as a whole by saveTraps.
	 */
	private SnmpV3TrapSink[] traps;
	/**
	 * Only the first snmpV3TrapSink element is used.
	 */
	private SnmpV3TrapSink snmpV3TrapSink;

	/**
	 * Parsed config; every write goes through it before save puts it on disk.
	 */
	private Document document;
	private String fileName;

	/**
	 * Rebuilt on each load and left empty when there is no SMTPConfig element.
	 */
	private Properties smtpInfo;

	/**
	 * Instances are created only inside getInstance.
	 */
	private TrapdConfig()
	{
	}

	private static TrapdConfig instance;

	/**
	 * Returns the cached instance or builds one from getConfigFileName; it returns null when both
	 * load attempts fail or when anything throws, and the next call then tries again.
	 */
	public static TrapdConfig getInstance()
	{
		if (instance != null)
		{
			return instance;
		}
		try
		{
			String fileName = getConfigFileName();
			TrapdConfig trapdConfig = new TrapdConfig();
			trapdConfig.fileName = fileName;
			boolean b = trapdConfig.load();
			if (!b)
			{
				// load returns false for a missing or unreadable file, so the default trapd.xml is
				// recreated in the config directory before the single retry.
				MibBrowserUtil.resetConfigFile(MibBrowserUtil.getConfigDirectory(), "trapd.xml", true);
				b = trapdConfig.load();
				if (!b)
				{
					return null;
				}
			}
			Logger2.info("trapd.xml exists: " + fileName);
			// Cached only after a successful load.
			instance = trapdConfig;
		}
		catch (Exception e)
		{
			Logger2.info("trapd.xml does not exist.");
			return null;
		}
		return instance;
	}

	/**
	 * Recomputes the path, for example after the trapd.conf system property changes, without
	 * reloading.
	 */
	public void resetFileName()
	{
		fileName = getConfigFileName();
	}

	/**
	 * Drops the cached instance so that the next getInstance reads the file again.
	 */
	public static void reset()
	{
		instance = null;
	}

	/**
	 * The trapd.conf system property overrides the default path of trapd.xml in the config
	 * directory.
	 */
	private static String getConfigFileName()
	{
		String fileName = System.getProperty("trapd.conf");
		if (fileName != null)
		{
			return fileName;
		}
		return MibBrowserUtil.getConfigDirectory() + File.separator + "trapd.xml";
	}

	// returns true if any of the given values differs from the current one
	public boolean setGeneral(int defaultTrapPort, String forwordIP, int forwordPort, String trapdCommunity, String isSaveTrapToDB, String isShowTrapTipsWindow, String isPlayingSound, String execCmd)
	{
		// Starts as "unchanged" and ANDs in each field's equality, then negates; an unchanged port
		// with a new forward IP gives true & false = false, which is returned as true. Every field
		// is overwritten either way, and nothing reaches disk until saveGeneral.
		boolean propModified = (defaultTrapPort == this.defaultTrapPort);
		this.defaultTrapPort = defaultTrapPort;
		propModified = propModified & (StringUtil.equals(forwordIP, this.forwardIP));
		this.forwardIP = forwordIP;
		propModified = propModified & (forwordPort == this.forwardPort);
		this.forwardPort = forwordPort;
		propModified = propModified & (StringUtil.equals(remoteTrapdCommunity, trapdCommunity));
		this.remoteTrapdCommunity = trapdCommunity;
		propModified = propModified & (StringUtil.equals(this.isSaveTrapToDB, isSaveTrapToDB));
		this.isSaveTrapToDB = isSaveTrapToDB;
		propModified = propModified & (StringUtil.equals(this.isShowTrapTipsWindow, isShowTrapTipsWindow));
		this.isShowTrapTipsWindow = isShowTrapTipsWindow;
		propModified = propModified & (StringUtil.equals(this.isPlayingSound, isPlayingSound));
		this.isPlayingSound = isPlayingSound;
		propModified = propModified & (StringUtil.equals(execCmd, this.executeCmd));
		this.executeCmd = execCmd;
		propModified = !propModified;
		return propModified;
	}

	// returns true if the port differs from the current one
	public boolean setGeneral(int defaultTrapPort)
	{
		// Changing the port from 162 to 1162 gives false, which is returned as true.
		boolean propModified = (defaultTrapPort == this.defaultTrapPort);
		this.defaultTrapPort = defaultTrapPort;
		propModified = !propModified;
		return propModified;
	}

	public String getIsShowTrapTipsWindow()
	{
		return isShowTrapTipsWindow;
	}

	public String getIsPlayingSound()
	{
		return isPlayingSound;
	}

	public String getExecuteCmd()
	{
		return executeCmd;
	}

	public String getIsSaveTrapToDB()
	{
		return isSaveTrapToDB;
	}

	public String getForwardIP()
	{
		return forwardIP;
	}

	public int getForwardPort()
	{
		return forwardPort;
	}

	public String getRemoteTrapdCommunity()
	{
		return remoteTrapdCommunity;
	}

	public int getDefaultTrapPort()
	{
		return defaultTrapPort;
	}

	public Element getRootElement()
	{
		return document.getRootElement();
	}

	public void saveSnmpV3TrapSink(SnmpV3TrapSink trapSender)
	{
		// Every existing snmpV3TrapSink element is removed first, so the document keeps just one,
		// the one load reads back.
		removeSnmpV3TrapSenders("snmpV3TrapSink");
		SnmpSettings.writeTrapSender(document, trapSender, "snmpV3TrapSink");
		snmpV3TrapSink = trapSender;
	}

	/**
	 * Columns 0 to 5 of each table row fill an SnmpV3TrapSink, with an empty string as its second
	 * argument. A row that throws, such as one with too few cells or a null cell, is logged and
	 * skipped, so traps can end up shorter than the row count.
	 */
	public void saveTraps(DefaultTableModel model)
	{
		Vector trapSenders = model.getDataVector();
		List newSenders = new Vector();
		for (int r = 0; r < trapSenders.size(); r++)
		{
			Vector oneRow = (Vector)trapSenders.get(r);
			try
			{
				SnmpV3TrapSink snmpTrapV3 = new SnmpV3TrapSink(oneRow.get(0).toString(), "", oneRow.get(1).toString(), oneRow.get(2).toString(), oneRow.get(3).toString(), oneRow.get(4).toString(), oneRow.get(5).toString());
				newSenders.add(snmpTrapV3);
				SnmpSettings.writeTrapSender(document, snmpTrapV3, "trapSender");
			}
			catch (Exception e)
			{
				Logger2.error(e);
			}
		}
		// The array is sized to the rows that converted without error.
		traps = new SnmpV3TrapSink[newSenders.size()];
		for (int i = 0; i < traps.length; i++)
		{
			traps[i] = (SnmpV3TrapSink)(newSenders.get(i));
		}
	}

	public synchronized void saveGeneral()
	{
		// In dom4j, addAttribute replaces an attribute that already exists, so saving again
		// overwrites the old values.
		Element rootE = document.getRootElement();
		Element propertiesE = rootE.element("properties");
		propertiesE.addAttribute("defaultTrapPort", defaultTrapPort + "");
		propertiesE.addAttribute("trapForwardIP", forwardIP);
		propertiesE.addAttribute("trapForwardPort", forwardPort + "");
		// Written through writeString, the counterpart of the readSecretString call in load.
		SnmpSettings.writeString(propertiesE, "trapCommunity", remoteTrapdCommunity);
		propertiesE.addAttribute("saveTrapData", isSaveTrapToDB);
		propertiesE.addAttribute("showTrapMessageWindow", isShowTrapTipsWindow);
		propertiesE.addAttribute("playSound", isPlayingSound);
		// Clearing the children leaves executeCmd as the element's only text, which load reads
		// back with getText; without this step each save would add another CDATA block.
		propertiesE.clearContent();
		propertiesE.addCDATA(executeCmd);
		save();
	}

	/**
	 * Removes every direct child of the root that has the given element name.
	 */
	public void removeSnmpV3TrapSenders(String type)
	{
		Element rootE = document.getRootElement();
		List eList = rootE.elements(type);
		for (int i = 0, n = eList.size(); i < n; i++)
		{
			rootE.remove((Element)eList.get(i));
		}
	}

	/**
	 * Errors are logged and not thrown, so callers cannot tell that a write failed; with no
	 * document loaded, nothing is written.
	 */
	public synchronized void save()
	{
		try
		{
			if (document != null)
			{
				XmlUtil.write(document, fileName);
			}
		}
		catch (Exception e)
		{
			Logger2.error(e);
		}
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

	public String getBlockedIPs()
	{
		return blockedIPs;
	}

	public String getBlockedOIDs()
	{
		return blockedOIDs;
	}

	public void updateUI(Window wnd)
	{
		// Hidden or absent windows are ignored, because their screen location cannot be read.
		if (wnd == null || !wnd.isVisible())
		{
			return;
		}
		locationX = wnd.getLocationOnScreen().x;
		locationY = wnd.getLocationOnScreen().y;
		width = wnd.getSize().width;
		height = wnd.getSize().height;

		// Only the document is updated here; the ui element must exist, and save must run
		// afterwards to persist it.
		Element rootElement = document.getRootElement();
		Element ui = rootElement.element("ui");
		XmlUtil.setAttributeValue(ui, "x", locationX + "");
		XmlUtil.setAttributeValue(ui, "y", locationY + "");
		XmlUtil.setAttributeValue(ui, "width", width + "");
		XmlUtil.setAttributeValue(ui, "height", height + "");
	}

	public synchronized boolean load()
	{
		try
		{
			// A missing file returns false without touching the document or the fields.
			if (!(new File(fileName)).exists())
			{
				return false;
			}
			document = XmlUtil.read(fileName);
			Element rootE = document.getRootElement();
			Element propertiesE = rootE.element("properties");
			defaultTrapPort = SnmpSettings.readInt(propertiesE, "defaultTrapPort", 162);

			forwardIP = SnmpSettings.readString(propertiesE, "trapForwardIP");
			forwardPort = SnmpSettings.readInt(propertiesE, "trapForwardPort", 162);
			remoteTrapdCommunity = SnmpSettings.readSecretString(propertiesE, "trapCommunity", "public");
			isSaveTrapToDB = SnmpSettings.readString(propertiesE, "saveTrapData", "false");
			isShowTrapTipsWindow = SnmpSettings.readString(propertiesE, "showTrapMessageWindow", "false");
			isPlayingSound = SnmpSettings.readString(propertiesE, "playSound", "false");
			// The command is the text content of properties, matching the CDATA written by
			// saveGeneral.
			executeCmd = propertiesE.getText();

			Element uiE = rootE.element("ui");
			locationX = SnmpSettings.readIntAttribute(uiE, "x");
			locationY = SnmpSettings.readIntAttribute(uiE, "y");
			width = SnmpSettings.readIntAttribute(uiE, "width");
			height = SnmpSettings.readIntAttribute(uiE, "height");

			traps = SnmpSettings.readTrapSenders(rootE, "trapSender");
			//snmpv3
			SnmpV3TrapSink[] v3TrapSinks = SnmpSettings.readTrapSenders(rootE, "snmpV3TrapSink");
			// With no v3 sink element present, the earlier value is kept.
			if (v3TrapSinks != null && v3TrapSinks.length > 0)
			{
				snmpV3TrapSink = v3TrapSinks[0];
			}

			Element eSMTPConfig = rootE.element("SMTPConfig");
			smtpInfo = new Properties();
			String primaryPassword, secondaryPassword;
			if (eSMTPConfig != null)
			{
				String enable = SnmpSettings.readSmtpValue(eSMTPConfig, "enable");
				String receivers = SnmpSettings.readSmtpValue(eSMTPConfig, "receivers");
				String primaryHost = SnmpSettings.readSmtpValue(eSMTPConfig, "primaryHost");
				String primaryFrom = SnmpSettings.readSmtpValue(eSMTPConfig, "primaryFrom");
				String primaryUser = SnmpSettings.readSmtpValue(eSMTPConfig, "primaryUser");
				String primarySSL = SnmpSettings.readSmtpValue(eSMTPConfig, "primarySSL");
				primaryPassword = SnmpSettings.readSmtpPassword(eSMTPConfig, "primaryPassword");

				String secondaryHost = SnmpSettings.readSmtpValue(eSMTPConfig, "secondaryHost");
				String secondaryFrom = SnmpSettings.readSmtpValue(eSMTPConfig, "secondaryFrom");
				String secondaryUser = SnmpSettings.readSmtpValue(eSMTPConfig, "secondaryUser");
				String secondarySSL = SnmpSettings.readSmtpValue(eSMTPConfig, "secondarySSL");
				secondaryPassword = SnmpSettings.readSmtpPassword(eSMTPConfig, "secondaryPassword");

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
			}

			// Blocked lists change only when their elements exist, so otherwise they keep their
			// earlier values.
			Element blockedIPsE = rootE.element("blockedIPs");
			if (blockedIPsE != null)
			{
				this.blockedIPs = blockedIPsE.getTextTrim();
			}

			Element blockedOIDsE = rootE.element("blockedOIDs");
			if (blockedOIDsE != null)
			{
				this.blockedOIDs = blockedOIDsE.getTextTrim();
			}
			return true;
		}
		catch (Exception e)
		{
			// Fields set before the failure keep those values, and false tells getInstance to
			// retry against the restored file.
			Logger2.error(e);
			// keep the unreadable file aside and restore the default one
			try
			{
				File paramFile = new File(fileName);
				File corruptedParamFile = new File(MibBrowserUtil.getConfigDirectory() + "/trapd.corrupt");
				// The old trapd.corrupt is deleted first because File.renameTo may fail when the
				// target exists.
				corruptedParamFile.delete();
				paramFile.renameTo(corruptedParamFile);
				MibBrowserUtil.resetConfigFile(MibBrowserUtil.getConfigDirectory(), "trapd.xml", true);
			}
			catch (Exception e2)
			{
				Logger2.error("Can't create file");
			}
		}
		return false;
	}

	public Properties getSMTPInfoByMap()
	{
		return smtpInfo;
	}

	/**
	 * Creates both elements when they are missing, saves, then notifies the server; an IOException
	 * from connect or send is swallowed, so the save stands even when no server answers.
	 */
	public void saveBlocks(String blockedIPs, String blockedOIDs)
	{
		Element rootElement = document.getRootElement();
		Element blocked = rootElement.element("blockedIPs");
		if (blocked == null)
		{
			blocked = rootElement.addElement("blockedIPs");
		}
		blocked.setText(blockedIPs);
		this.blockedIPs = blockedIPs;
		this.blockedOIDs = blockedOIDs;

		Element blockedOIDE = rootElement.element("blockedOIDs");
		if (blockedOIDE == null)
		{
			blockedOIDE = rootElement.addElement("blockedOIDs");
		}
		blockedOIDE.setText(blockedOIDs);

		save();

		final TrapConnection connection = TrapConnection.getInstance();
		try
		{
			connection.connect();
			Logger2.info("Tell server to reload config");
			ServerRequest req = new ServerRequest(1);
			connection.send(req);
		}
		catch (IOException ex)
		{
		}
	}

	public void saveSMTPInfo(Properties smtpInfo)
	{
		Element rootE = document.getRootElement();
		Element eSMTPConfig = rootE.element("SMTPConfig");
		if (eSMTPConfig == null)
		{
			rootE.addElement("SMTPConfig");
		}
		// Fetched again so that it refers to the element that was just added.
		eSMTPConfig = rootE.element("SMTPConfig");
		// A missing key is written as the text "null", because null + "" gives that string.
		eSMTPConfig.addAttribute("enable", smtpInfo.get("enable") + "");
		eSMTPConfig.addAttribute("receivers", smtpInfo.get("receivers") + "");
		eSMTPConfig.addAttribute("primaryHost", smtpInfo.get("primaryHost") + "");
		eSMTPConfig.addAttribute("primaryFrom", smtpInfo.get("primaryFrom") + "");
		eSMTPConfig.addAttribute("primaryUser", smtpInfo.get("primaryUser") + "");
		eSMTPConfig.addAttribute("primarySSL", smtpInfo.get("primarySSL") + "");
		// Passwords go through writeString, and load reads them back with readSmtpPassword.
		SnmpSettings.writeString(eSMTPConfig, "primaryPassword", smtpInfo.getProperty("primaryPassword"));

		eSMTPConfig.addAttribute("secondaryHost", smtpInfo.get("secondaryHost") + "");
		eSMTPConfig.addAttribute("secondaryFrom", smtpInfo.get("secondaryFrom") + "");
		eSMTPConfig.addAttribute("secondaryUser", smtpInfo.get("secondaryUser") + "");
		eSMTPConfig.addAttribute("secondarySSL", smtpInfo.get("secondarySSL") + "");
		SnmpSettings.writeString(eSMTPConfig, "secondaryPassword", smtpInfo.getProperty("secondaryPassword"));

		// The existing Properties object is refilled in place, so holders of the one returned by
		// getSMTPInfoByMap see the new values.
		this.smtpInfo.clear();
		this.smtpInfo.putAll(smtpInfo);
		save();

		final TrapConnection connection = TrapConnection.getInstance();
		try
		{
			connection.connect();
			Logger2.info("Tell server to reload config");
			ServerRequest req = new ServerRequest(1);
			connection.send(req);
		}
		catch (IOException ex)
		{
		}
	}

	public SnmpV3TrapSink[] getTraps()
	{
		return traps;
	}

	/**
	 * Null until an snmpV3TrapSink element is loaded or saveSnmpV3TrapSink is called.
	 */
	public SnmpV3TrapSink getSnmpV3TrapSink()
	{
		return snmpV3TrapSink;
	}
}
