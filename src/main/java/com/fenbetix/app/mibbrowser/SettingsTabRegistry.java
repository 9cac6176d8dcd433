/*
 * Keeps one lazily created instance of each settings panel in static fields. It also holds the
 * trap-user table's column names and a config reference captured once, during class
 * initialization. The getters are synchronized, so simultaneous first calls build a single panel.
 * The SMTP panel is built only when getMode() is nonzero, and the SNMP and General panels only
 * when getModeCode() is zero; otherwise a getter returns the field as it stands, possibly null.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Dialog;
import java.util.Vector;

public class SettingsTabRegistry {
	public static SnmpSettingPanel _snmpSettingPanel = null;
	public static GeneralSettingPanel _generalSettingPanel = null;
    public static SmtpSettingsPanel _smtpSettingPanel = null;
    private static MibBrowserConfig _config;

    static final Vector TRAPCOLUMNNAMES = new Vector();
    static {
        TRAPCOLUMNNAMES.add("Username");
        TRAPCOLUMNNAMES.add("Engine ID");
        TRAPCOLUMNNAMES.add("Auth Protocol");
        TRAPCOLUMNNAMES.add("Auth Password");
        TRAPCOLUMNNAMES.add("Priv Protocol");
        TRAPCOLUMNNAMES.add("Priv Password");
        TRAPCOLUMNNAMES.add("SecLevel");
    	_config = MainFrame.getConfig();
    }


    public static MibBrowserConfig getConfig() {
        return _config;
    }
    public static synchronized SmtpSettingsPanel getSMTPSettingTab() {
        int mode = BuildMode.getMode();
        if (mode != 0 && _smtpSettingPanel == null) {
            _smtpSettingPanel = new SmtpSettingsPanel();
        }
        return _smtpSettingPanel;
    }

	/**
	 * parent is used only by the call that creates the panel; later callers get the cached panel
	 * whatever parent they pass.
	 */
	public static synchronized SnmpSettingPanel getSNMPSettingTab(Dialog parent){
		int mode = BuildMode.getModeCode();
		if (mode == 0 && _snmpSettingPanel == null) {
			_snmpSettingPanel = new SnmpSettingPanel(parent);
		}
		return _snmpSettingPanel;
	}
	
	public static synchronized GeneralSettingPanel getGeneralSettingTab() {
		int mode = BuildMode.getModeCode();
		if (mode == 0 && _generalSettingPanel == null) {
			_generalSettingPanel = new GeneralSettingPanel();
		}
		return _generalSettingPanel;
	}
}
