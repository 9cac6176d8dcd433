/*
 * Keeps statically cached panels for the SMTP, SNMP and general settings tabs, the shared browser
 * configuration and seven trap user column names. Each getter creates its panel on first call and
 * returns that same instance until the field is set back to null, as ResetSettingsAction does.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Dialog;
import java.util.Vector;

/**
 * Tabs used in SettingsDialog.
 *
 */
public class SettingsTabs
{
  /**
   * Read once at class initialisation, so it holds whatever MainFrame.getConfig returned at that
   * moment.
   */
  private static MibBrowserConfig _config = MainFrame.getConfig();

  public static MibBrowserConfig getConfig()
  {
    return _config;
  }

  static final Vector TRAPCOLUMNNAMES = new Vector();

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

  public static SmtpSettingsPanel _smtpSettingPanel = null;
  public static GeneralSettingsPanel _generalSettingPanel = null;
  public static SnmpSettingsPanel _snmpSettingPanel = null;

  public static synchronized SmtpSettingsPanel getSMTPSettingTab()
  {
    if (_smtpSettingPanel == null)
    {
      _smtpSettingPanel = new SmtpSettingsPanel();
    }
    return _smtpSettingPanel;
  }

  /**
   * The dialog argument matters only when the panel is created; later calls return the cached
   * panel whatever dialog they pass.
   */
  public static synchronized SnmpSettingsPanel getSNMPSettingTab(Dialog settingDlg)
  {
    if (_snmpSettingPanel == null)
    {
      _snmpSettingPanel = new SnmpSettingsPanel(settingDlg);
    }
    return _snmpSettingPanel;
  }


  public static synchronized GeneralSettingsPanel getGeneralSettingTab()
  {
    if (_generalSettingPanel == null)
    {
      _generalSettingPanel = new GeneralSettingsPanel();
    }
    return _generalSettingPanel;
  }

}
