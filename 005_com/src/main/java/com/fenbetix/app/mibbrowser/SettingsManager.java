/*
 * Holds shared settings state. Each settings tab is created once on first request and then reused.
 * The SnmpSettings object is taken from MainFrame when the class is initialised. A fixed list of
 * seven SNMPv3 parameter labels is kept as well. The tab getters are synchronized, so concurrent
 * first calls create only one tab. The tab fields are public, though, and can be read or replaced
 * directly.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Dialog;
import java.util.Vector;

public class SettingsManager
{
    static final Vector v3ParamLabels = new Vector();

    public SettingsManager()
    {
    }

    public static SnmpSettings getConfig()
    {
        return config;
    }

    public synchronized static SmtpSettingTab getSMTPSettingTab()
    {
        SmtpSettingTab smtpsettingtab = _smtpSettingPanel;
        if(MainFrame.branchFlag == 0)
        {
            if(smtpsettingtab == null)
                _smtpSettingPanel = new SmtpSettingTab();
            smtpsettingtab = _smtpSettingPanel;
        }
        return smtpsettingtab;
    }

    /**
     * The dialog is used only when the panel is first created. Later calls return the panel built
     * for that first dialog, whatever dialog they pass.
     */
    public synchronized static TrapPanel getSNMPSettingTab(Dialog dialog)
    {
        TrapPanel trappanel = _snmpSettingPanel;
        if(MainFrame.branchFlag == 0)
        {
            if(trappanel == null)
                _snmpSettingPanel = new TrapPanel(dialog);
            trappanel = _snmpSettingPanel;
        }
        return trappanel;
    }

    public synchronized static GeneralSettingTab getGeneralSettingTab()
    {
        GeneralSettingTab generalsettingtab = _generalSettingPanel;
        if(MainFrame.branchFlag == 0)
        {
            if(generalsettingtab == null)
                _generalSettingPanel = new GeneralSettingTab();
            generalsettingtab = _generalSettingPanel;
        }
        return generalsettingtab;
    }

    public static TrapPanel _snmpSettingPanel = null;
    public static GeneralSettingTab _generalSettingPanel = null;
    public static SmtpSettingTab _smtpSettingPanel = null;
    private static SnmpSettings config;

    /**
     * Runs once on first use of the class. getConfig therefore keeps returning the object
     * MainFrame.getConfig gave at that moment.
     */
    static 
    {
        v3ParamLabels.add("Username");
        v3ParamLabels.add("Engine ID");
        v3ParamLabels.add("Auth Protocol");
        v3ParamLabels.add("Auth Password");
        v3ParamLabels.add("Priv Protocol");
        v3ParamLabels.add("Priv Password");
        v3ParamLabels.add("SecLevel");
        config = MainFrame.getConfig();
    }
}
