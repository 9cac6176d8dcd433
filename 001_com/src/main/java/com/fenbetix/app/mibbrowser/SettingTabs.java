/*
 * Keeps one shared instance of each settings panel (trap user, general, mail) and creates each
 * lazily on its first request. The getters synchronize on the class, so concurrent callers get the
 * same panel. The class also holds the SNMPv3 parameter names and the config read from MainFrame
 * when the class loads.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Dialog;
import java.util.Vector;

public class SettingTabs {
    private static MibBrowserConfig config;
    public static TrapUserPanel _snmpSettingPanel = null;
    public static GeneralSettingPanel _generalSettingPanel = null;
    public static MailSettingsPanel _smtpSettingPanel = null;

    public static MibBrowserConfig getConfig() {return config;}

    public static synchronized MailSettingsPanel getSMTPSettingTab() {
        MailSettingsPanel smtpSettingPanel = _smtpSettingPanel;

        if(!MainFrame.l) {
            if(smtpSettingPanel == null)
                _smtpSettingPanel = new MailSettingsPanel();
            smtpSettingPanel = _smtpSettingPanel;
        }
        return smtpSettingPanel;
    }

    /**
     * The dialog is used only when the panel is first created; later calls return the existing
     * panel whatever dialog is passed.
     */
    public static synchronized TrapUserPanel getSNMPSettingTab(Dialog dialog) {
        TrapUserPanel trapUserPanel = _snmpSettingPanel;

        if(!MainFrame.l) {
            if(trapUserPanel == null)
                _snmpSettingPanel = new TrapUserPanel(dialog);
            trapUserPanel = _snmpSettingPanel;
        }
        return trapUserPanel;
    }

    public static synchronized GeneralSettingPanel getGeneralSettingTab() {
        GeneralSettingPanel generalSettingPanel = _generalSettingPanel;

        if(!MainFrame.l) {
            if(generalSettingPanel == null)
                _generalSettingPanel = new GeneralSettingPanel();
            generalSettingPanel = _generalSettingPanel;
        }
        return generalSettingPanel;
    }

    /**
     * Fixed-order labels for the SNMPv3 parameters, filled once in the static block below.
     */
    static final Vector v3ParamNames = new Vector();

    static  {
        v3ParamNames.add("Username");
        v3ParamNames.add("Engine ID");
        v3ParamNames.add("Auth Protocol");
        v3ParamNames.add("Auth Password");
        v3ParamNames.add("Priv Protocol");
        v3ParamNames.add("Priv Password");
        v3ParamNames.add("SecLevel");
        // The config is read once at class load, so getConfig keeps returning that reference even
        // if MainFrame later returns a different object.
        config = MainFrame.getConfig();
    }
}
