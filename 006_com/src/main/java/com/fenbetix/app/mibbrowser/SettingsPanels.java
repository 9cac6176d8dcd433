/*
 * Gives shared access to the settings configuration and to three settings panels. Each panel is
 * created lazily on its first request and reused afterwards. Each getter is synchronized, so
 * concurrent first calls still create at most one instance of each panel.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Dialog;
import java.util.Vector;

public class SettingsPanels {

	private static MibBrowserConfig config;

	public static MibBrowserConfig getConfig() {
		return config;
	}

	public static SnmpV3ConfigPanel _snmpSettingPanel = null;
	public static TrapSettingsPanel _generalSettingPanel = null;
	public static SmtpSettingsPanel _smtpSettingPanel = null;

	/**
	 * Labels for the SNMPv3 security fields, filled in a fixed order when the class initializes.
	 */
	static final Vector securityFieldNames = new Vector();

	final static String[] authProtocols = { "MD5", "SHA" };
	final static String[] privProtocols = { "DES", "AES" };
	final static String[] securityLevels = { "no auth, no priv", "auth, no priv", "auth, priv" };

	static {
		securityFieldNames.add("Username");
		securityFieldNames.add("Engine ID");
		securityFieldNames.add("Auth Protocol");
		securityFieldNames.add("Auth Password");
		securityFieldNames.add("Priv Protocol");
		securityFieldNames.add("Priv Password");
		securityFieldNames.add("SecLevel");
		// The configuration reference is read from MainFrame once, during class initialization.
		config = MainFrame.getConfig();
	}

	public static synchronized SmtpSettingsPanel getSMTPSettingTab() {
		return _smtpSettingPanel == null ? (_smtpSettingPanel = new SmtpSettingsPanel()) : _smtpSettingPanel;
	}

	/**
	 * parentDlg is used only on the first call. Later calls return the existing panel and ignore
	 * the argument.
	 */
	public static synchronized SnmpV3ConfigPanel getSNMPSettingTab(Dialog parentDlg) {
		return _snmpSettingPanel == null ? (_snmpSettingPanel = new SnmpV3ConfigPanel(parentDlg)) : _snmpSettingPanel;
	}

	public static synchronized TrapSettingsPanel getGeneralSettingTab() {
		return _generalSettingPanel == null ? (_generalSettingPanel = new TrapSettingsPanel()) : _generalSettingPanel;
	}

}
