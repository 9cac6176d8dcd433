/*
 * Keeps one shared instance of each settings panel. Synchronized getters create each panel lazily
 * on first request, so concurrent callers get the same object. The configuration is taken from
 * MainFrame once, when the class initializes. The security field names are a fixed static list.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Dialog;
import java.util.Vector;

/**
 * Provides the SNMP, general and SMTP settings tabs.
 *
 */
public class SettingTabs {
    /**
     * These fields are public and mutable; setting one to null makes the next getter build a new
     * panel.
     */
    public static SnmpSettingPanel _snmpSettingPanel = null;
    public static GeneralSettingPanel _generalSettingPanel = null;
    public static SmtpSettingPanel _smtpSettingPanel = null;

    private static MibBrowserConfig config;

    /**
     * Filled once by the static block below with seven names, in this order.
     */
    final static Vector securityFieldNames = new Vector();
    static
    {
        securityFieldNames.add("Username");
        securityFieldNames.add("Engine ID");

        securityFieldNames.add("Auth Protocol");
        securityFieldNames.add("Auth Password");

        securityFieldNames.add("Priv Protocol");
        securityFieldNames.add("Priv Password");

        securityFieldNames.add("SecLevel");
    }

    static {
        // Runs at class load, so getConfig returns whatever MainFrame.getConfig gave at that
        // moment.
        config = MainFrame.getConfig();
    }
    public static MibBrowserConfig getConfig(){
        return config;
    }

    public static synchronized SmtpSettingPanel getSMTPSettingTab(){
        if(_smtpSettingPanel == null){
            _smtpSettingPanel = new SmtpSettingPanel();
        }
        return _smtpSettingPanel;
    }

    public static synchronized SnmpSettingPanel getSNMPSettingTab(Dialog dlg) {
        if (_snmpSettingPanel == null) {
            // The dialog is used only on the first call; later calls with another dialog return
            // the panel built for the first one.
            _snmpSettingPanel = new SnmpSettingPanel(dlg);
        }
        return _snmpSettingPanel;
    }

    public static synchronized GeneralSettingPanel getGeneralSettingTab() {
        if (_generalSettingPanel == null) {
            _generalSettingPanel = new GeneralSettingPanel();
        }
        return _generalSettingPanel;
    }

}
