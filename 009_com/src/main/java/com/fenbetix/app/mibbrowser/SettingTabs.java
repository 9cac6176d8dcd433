/*
 * Hands out one shared instance of each of three settings panels, creating each lazily on the
 * first call to its getter. The getters are synchronized on the class, so concurrent first calls
 * still build only one panel each. The class also keeps the configuration taken from the main
 * frame and the ordered column headers for the trap user table.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Dialog;
import java.util.Vector;

public class SettingTabs
{
	/**
	 * Read once when this class is initialised, so it holds whatever MainFrame.getConfig()
	 * returned at that moment.
	 */
	private static MibBrowserConfig _config = MainFrame.getConfig();

	
	public static SnmpSettingsPanel _snmpSettingPanel = null;
	public static GeneralSettingPanel _generalSettingPanel = null;

	public static MibBrowserConfig getConfig()
	{
		return _config;
	}

	
	public static SmtpSettingsPanel _smtpSettingPanel = null;
	
	public synchronized static SmtpSettingsPanel getSMTPSettingTab()
	{
		if (_smtpSettingPanel == null)
		{
			 _smtpSettingPanel = new SmtpSettingsPanel();
		}
		return _smtpSettingPanel;
	}
	
	/**
	 * The owner dialog is used only by the call that creates the panel; later calls return the
	 * existing panel even if they pass a different owner.
	 */
	public synchronized static SnmpSettingsPanel getSNMPSettingTab(Dialog owner)
	{
		if (_snmpSettingPanel == null)
		{
			_snmpSettingPanel = new SnmpSettingsPanel(owner);
		}
		return _snmpSettingPanel;
	}

	
	public synchronized static GeneralSettingPanel getGeneralSettingTab()
	{
		if (_generalSettingPanel == null)
		{
			_generalSettingPanel = new GeneralSettingPanel();
		}
		return _generalSettingPanel;
	}

	/**
	 * Seven column headers filled in order by the static block below; their order is the column
	 * order.
	 */
	final static Vector TRAPCOLUMNNAMES = new Vector();
	static
	{
		TRAPCOLUMNNAMES.add("Username");
		TRAPCOLUMNNAMES.add("Engine ID");
		TRAPCOLUMNNAMES.add("Auth Protocol");
		TRAPCOLUMNNAMES.add("Auth Password");
		TRAPCOLUMNNAMES.add("Priv Protocol");
		TRAPCOLUMNNAMES.add("Priv Password");
		TRAPCOLUMNNAMES.add("SecLevel");
	}
}
