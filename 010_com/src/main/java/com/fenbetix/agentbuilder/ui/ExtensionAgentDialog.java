package com.fenbetix.agentbuilder.ui;

import com.ice.jni.registry.RegDWordValue;
import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;
import com.ice.jni.registry.RegistryValue;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringParser;
import com.valnedor.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Configures the Windows Extension Agent
 */
class ExtensionAgentDialog extends JDialog {
  private static final Dimension SIZE = new Dimension(550, 250);
  public static final String REG_MAIN = "SOFTWARE\\iReasoning\\Agent\\CurrentVersion";
  public static final String REG_SUBTREES = REG_MAIN + "\\Subtrees";
  public static final String REG_EXT_AGENTS = "SYSTEM\\CurrentControlSet\\Services\\SNMP\\Parameters\\ExtensionAgents";

  JButton _okBtn, _cancelBtn;
  JTextField _ipAddress, _port, _readCommunity, _writeCommunity, _dllPath, _subtrees;
  JComboBox _enabledBox;

  public ExtensionAgentDialog(Frame owner) {
    // The dialog is non-modal, so the caller's window stays usable while it is open.
    super(owner, false);

    _okBtn = new JButton("Ok");
    _cancelBtn = new JButton("Cancel");

    _ipAddress = new JTextField("", 25);
    _port = new JTextField("", 25);
    _readCommunity = new JTextField("", 25);
    _writeCommunity = new JTextField("", 25);
    _dllPath = new JTextField("", 25);
    _subtrees = new JTextField("", 25);

    _enabledBox = new JComboBox(new String[] {"Yes", "No"});

    setSize(SIZE);
    setTitle("Configure Windows Extension Agent");

    JPanel contentPane = layoutContentPane();

    // A null pane means the registry could not be opened. The dialog is then disposed, and the
    // caller gets an object it should not show.
    if (contentPane == null) {  // Couldn't access registry.
      dispose();
      return;
    }
    setContentPane(contentPane);
    getRootPane().setDefaultButton(_okBtn);
    setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    SwingUtils.centerOnFrame(owner, this);
  }

  private JPanel createOptionsPanel(GridLayout layout, JComponent[] componets) {
      JPanel optionsPanel = new JPanel(layout);
      for (int i = 0; i < componets.length; i++) {
          optionsPanel.add(componets[i]);
      }

      return optionsPanel;
  }

  private JComponent[] createPanelComponets() {
      // Seven label/field pairs, with labels at even indexes. layoutContentPane divides the length
      // by 2 to get seven rows of two columns, so entries must stay in pairs.
      JComponent[] componets = new JComponent[14];

      componets[0] = new JLabel("Enable Extension Agent");
      componets[1] = _enabledBox;
      componets[2] = new JLabel("Agent IP Address");
      componets[3] = _ipAddress;
      componets[4] = new JLabel("Agent Port Number");
      componets[5] = _port;
      componets[6] = new JLabel("Read Community");
      componets[7] = _readCommunity;
      componets[8] = new JLabel("Write Community");
      componets[9] = _writeCommunity;
      componets[10] = new JLabel("Subtrees");
      componets[11] = _subtrees;
      componets[12] = new JLabel("DLL Path");
      componets[13] = _dllPath;

      return componets;
  }

  /**
   * Retrieves a value from the Windows registry as a string.
   * Returns an empty string if the value is missing or can't be read.
   */
  private String getRegValue(RegistryKey regKey, String valueId) {
    try {
      RegistryValue value = regKey.getValue(valueId);

      if (value == null) {
        return "";
      }

      if (value instanceof RegStringValue) {
        return ((RegStringValue)value).getData();
      } else if (value instanceof RegDWordValue) {
        int theValue = ((RegDWordValue)value).getData();
        return "" + theValue;
      } else {
        // Other value types are decoded with the platform default charset.
        return new String(value.getByteData());
      }
    } catch (Exception ex) {
    }

    // Any failure while reading gives an empty string, the same result as a missing value.
    return "";
  }

  /**
   * Enables and disables the extension agent
   * on the same computer that runs MibGen.
   */
  private void setEnableAgent(String enableStr, boolean delete) {
    // Anything other than "yes" (any case) disables the agent. This includes the empty string
    // returned for a missing value.
    if (enableStr.equalsIgnoreCase("yes")) {
      setEnableAgent(true, delete);
    } else {
      setEnableAgent(false, delete);
    }
  }

  /**
   * Enables and disables the extension agent
   * on the same computer that runs MibGen.
   * The SNMP service's registry entries are only changed if delete is true.
   */
  private void setEnableAgent(boolean enable, boolean delete) {
    if (delete) {
      try {
        RegistryKey snmpRegKey = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(REG_EXT_AGENTS, "", 516);
        // A new entry is named one above the highest existing name. For example, names "1", "2"
        // and "5" give "6", and an empty key gives "1".
        int nextAvailableDword = 0; // Highest numbered value name among the extension agent entries.
        boolean noMibGen = true; // Stays true unless an entry pointing at the MibGen key is found.
        String actualMibGenDwordId = null;

        // Look for the MibGen entry among the extension agent entries of the SNMP service
        // and find the highest numbered value name.
        Enumeration valueIds = snmpRegKey.valueElements();
        while (valueIds.hasMoreElements()) {
          String enumeration = (String)valueIds.nextElement();
          String value = getRegValue(snmpRegKey,  enumeration);

          // Matching ignores case. If several entries match, the last one enumerated is the one
          // recorded and deleted.
          if (value.equalsIgnoreCase(REG_MAIN)) {
            actualMibGenDwordId = enumeration;
            noMibGen = false;
          }

          // Value names must be decimal integers. Otherwise a NumberFormatException jumps to the
          // catch, no entry is written, and the fields below are still toggled.
          int tempNextAvailableDword = Integer.parseInt(enumeration);
          if (tempNextAvailableDword > nextAvailableDword) {
            nextAvailableDword = tempNextAvailableDword;
          }
        }
        snmpRegKey.closeKey();

        if (enable) {
          _enabledBox.setSelectedItem("Yes");

          if (noMibGen) { // MibGen is not registered yet, so add it after the last entry.
            // Re-opens the extension agent reg key for writing.
            com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(REG_EXT_AGENTS, "", 514);
            snmpRegKey = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.openSubKey(REG_EXT_AGENTS, 514);
            RegStringValue mibGen = new RegStringValue(snmpRegKey, (nextAvailableDword + 1) + "", REG_MAIN);
            snmpRegKey.setValue(mibGen);

            snmpRegKey.closeKey();
          }
        } else {
          _enabledBox.setSelectedItem("No");

          if (!noMibGen) {  // The MibGen entry is present, so remove it.
            // Re-opens the extension agent reg key for writing.
            com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(REG_EXT_AGENTS, "", 514);
            snmpRegKey = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.openSubKey(REG_EXT_AGENTS, 514);

            // Delete old MibGen reg value.
            snmpRegKey.deleteValue(actualMibGenDwordId);
            snmpRegKey.closeKey();
          }
        }
      } catch (Exception exc) {
        Logger2.error(exc);
      }
    }

    // This runs whether or not the registry update was attempted or succeeded, so the fields
    // always follow the requested state.
    _ipAddress.setEnabled(enable);
    _port.setEnabled(enable);
    _readCommunity.setEnabled(enable);
    _writeCommunity.setEnabled(enable);
    _dllPath.setEnabled(enable);
    _subtrees.setEnabled(enable);

    if (enable) {
      _enabledBox.setSelectedItem("Yes");
    } else {
      _enabledBox.setSelectedItem("No");
    }
  }

  /**
   * Retrieves the appropriate values from the registry and layouts the extension agent
   * configuration panel.
   */
  private JPanel layoutContentPane() {
    JComponent[] components = createPanelComponets();
    JPanel configPanel = createOptionsPanel(new GridLayout(components.length / 2, 2, 2, 2), components);

    try {
      RegistryKey regKey = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(REG_MAIN, "", 516);

      // Passing false updates only the UI here and leaves the SNMP service entries alone. The
      // listener is added afterwards, so the selection change made during loading does not reach
      // it.
      setEnableAgent(getRegValue(regKey, "Enabled"), false);
      _enabledBox.addActionListener(new EnabledBoxListener(this));

      _ipAddress.setText(getRegValue(regKey, "JavaAgentIpAddress"));
      _port.setText(getRegValue(regKey, "JavaAgentPort"));
      _readCommunity.setText(getRegValue(regKey, "JavaAgentReadCommunity"));
      _writeCommunity.setText(getRegValue(regKey, "JavaAgentWriteCommunity"));

      String pathname = getRegValue(regKey, "Pathname");
      if (pathname.length() == 0) {
          // With no stored path, the field defaults to the DLL under the home directory's bin
          // folder.
          pathname = MibGenDialog.getHomeDirectory() + "\\bin\\subagent.dll";
      }
      _dllPath.setText(pathname);
      _dllPath.setCaretPosition(0);

      regKey.closeKey();
      regKey = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(REG_SUBTREES, "", 516);
      Enumeration valueIds = regKey.valueElements();
      String subtrees = "";

      // Subtree values are joined with ", " in enumeration order. okButtonPressed splits the text
      // on ',' and renumbers the values from 1.
      while (valueIds.hasMoreElements()) {
        String subTree = getRegValue(regKey, (String)valueIds.nextElement());
        if (subtrees.length() > 0) {
          subtrees += ", ";
        }
        subtrees += subTree;
      }

      _subtrees.setText(subtrees);
      regKey.closeKey();

    } catch (RegistryException ex) {
      System.err.println(ex);
      ex.printStackTrace();

      JOptionPane.showMessageDialog(AgentBuilder.getFrame(), "Couldn't access Windows Registry. " +
                                    "Please relaunch this program as Administrator.\n" +
                                    "(Right click on the MibGen icon, and select 'Run as Administrator')",
                                    "Error", JOptionPane.ERROR_MESSAGE);

      dispose();
      return null;
    } catch (Exception exc) {
      Logger2.error(exc);
    }

    // Create the top level panel and add the component panels
    JPanel contentPanel = new JPanel();
    contentPanel.setLayout(new BorderLayout());
    contentPanel.add(configPanel, BorderLayout.CENTER);
    contentPanel.add(new JLabel(" "), BorderLayout.WEST);

    // Buttons added to a centered panel.
    JPanel buttonPanel = new JPanel();
    contentPanel.add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(_okBtn);
    buttonPanel.add(_cancelBtn);

    _okBtn.addActionListener(new OkButtonListener(this));
    _cancelBtn.addActionListener(new CancelButtonListener(this));

    return contentPanel;
  }

  /**
   * Helper for OkButtonListener
   */
  final void okButtonPressed() {
    // Update registry
    try {
      int javaAgentPort = 0;
      // An empty port is stored as 0. A non-numeric port throws here, before anything is written.
      if (_port.getText().length() > 0) {
        javaAgentPort = Integer.parseInt(_port.getText());
      }

      /////////////// First the main reg key
      RegistryKey regKey = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(REG_MAIN, "", 516);

      // Re-opens the regKey for writing.
      regKey = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.openSubKey(REG_MAIN, 516);

      RegStringValue ipAddressValue = new RegStringValue(regKey, "JavaAgentIpAddress", _ipAddress.getText());
      regKey.setValue(ipAddressValue);

      RegStringValue enabledValue = new RegStringValue(regKey, "Enabled", _enabledBox.getSelectedItem().toString());
      regKey.setValue(enabledValue);

      RegDWordValue javaAgentPortValue = new RegDWordValue(regKey, "JavaAgentPort", 4, javaAgentPort);
      regKey.setValue(javaAgentPortValue);

      RegStringValue readCommunityValue = new RegStringValue(regKey, "JavaAgentReadCommunity", _readCommunity.getText());
      regKey.setValue(readCommunityValue);

      RegStringValue writeCommunityValue = new RegStringValue(regKey, "JavaAgentWriteCommunity", _writeCommunity.getText());
      regKey.setValue(writeCommunityValue);

      RegStringValue dllPortValue = new RegStringValue(regKey, "Pathname", _dllPath.getText());
      regKey.setValue(dllPortValue);

      regKey.closeKey();

      /////////////// Now the subtrees
      regKey = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(REG_SUBTREES, "", 516);

      // The old value names are collected before the key is closed and reopened for the deletes
      // below.
      ArrayList oldIds = new ArrayList();
      Enumeration valueIds = regKey.valueElements();
      while (valueIds.hasMoreElements()) {
        String oldId = (String)valueIds.nextElement();
        oldIds.add(oldId);
      }

      // Erase all the old subtrees;
      regKey.closeKey();
      com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(REG_SUBTREES, "", 514);
      regKey = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.openSubKey(REG_SUBTREES, 514);

      for (int idIndex = 0; idIndex < oldIds.size(); ++idIndex) {
        String key = (String)oldIds.get(idIndex);
        regKey.deleteValue(key);
      }

      // populate with the new subtrees.
      String subtrees[] = StringParser.parse(_subtrees.getText(), ',', true);
      // The new values are named "1" to "n" in text order. For example, "a, b" gives "1"=a and
      // "2"=b.
      for (int i = 1; i <= subtrees.length; ++i) {
        regKey.setValue(new RegStringValue(regKey, i + "", subtrees[i - 1]));
      }

      regKey.closeKey();

      // The SNMP service entries are updated last, and only if every write above succeeded.
      setEnableAgent(_enabledBox.getSelectedItem().toString(), true);
    } catch (NumberFormatException nfEx) {
      JOptionPane.showMessageDialog(this, "Agent Port Number must be a number.", "Error", JOptionPane.ERROR_MESSAGE);
      return;
    } catch (Exception exc) {
      Logger2.error(exc);
    }

    // The dialog closes even when saving failed, except when the port isn't a number. Other
    // errors only reach the log.
    dispose();
  }
}
