/*
 * Holds the shared configuration and one lazily created instance of each of three settings panels,
 * plus column names for a trap user table. The getters are static synchronized, so a panel is
 * created once even with concurrent callers, and later calls return the same object.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Dialog;
import java.util.Vector;

public class SettingTabs
{

	private static pb _config;
	public static tp _snmpSettingPanel = null;
	public static ip _generalSettingPanel = null;
	public static sp _smtpSettingPanel = null;
	/**
	 * Holds seven header names, in display order, ending with SecLevel.
	 */
	static final Vector TRAPCOLUMNNAMES;

	public SettingTabs()
	{
	}

	public static pb getConfig()
	{
		return _config;
	}

	static 
	{
		TRAPCOLUMNNAMES = new Vector();
		TRAPCOLUMNNAMES.add("Username");
		TRAPCOLUMNNAMES.add("Engine ID");
		TRAPCOLUMNNAMES.add("Auth Protocol");
		TRAPCOLUMNNAMES.add("Auth Password");
		TRAPCOLUMNNAMES.add("Priv Protocol");
		TRAPCOLUMNNAMES.add("Priv Password");
		TRAPCOLUMNNAMES.add("SecLevel");
		// The config is captured once, when the class loads, so a later MainFrame.getConfig()
		// result is not seen here.
		_config = MainFrame.getConfig();
	}

	public static synchronized sp getSMTPSettingTab()
	{
		sp panel = _smtpSettingPanel;
		if(panel == null)
			_smtpSettingPanel = new sp();
		return _smtpSettingPanel;
	}

	/**
	 * The dialog argument is used only on the first call, when the panel is created.
	 */
	public static synchronized tp getSNMPSettingTab(Dialog dialog)
	{
		tp panel = _snmpSettingPanel;
		if(panel == null)
			_snmpSettingPanel = new tp(dialog);
		return _snmpSettingPanel;
	}

	public static synchronized ip getGeneralSettingTab()
	{
		ip panel = _generalSettingPanel;
		if(panel == null)
			_generalSettingPanel = new ip();
		return _generalSettingPanel;
	}
}
