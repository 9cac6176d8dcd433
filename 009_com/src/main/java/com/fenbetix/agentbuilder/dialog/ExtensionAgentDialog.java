/*
 * Edits the Windows registry values that register an agent with the Windows SNMP service: address,
 * port, read and write communities, DLL path, subtrees and an enabled flag. The constructor builds
 * a label and field grid, fills it from the main settings key and its Subtrees key, and gives up
 * with an error message if the registry can't be opened. Ok writes every field back and replaces
 * all subtree values with the comma-separated list. It then calls setEnableAgent, which adds or
 * removes this agent's entry in the extension-agents list. setEnableAgent also keeps the text
 * fields' enabled state in step with the Yes/No combo.
 */
package com.fenbetix.agentbuilder.dialog;

import com.ice.jni.registry.RegDWordValue;
import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.RegistryKey;
import com.ice.jni.registry.RegistryValue;
import com.fenbetix.util.WindowCentering;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringSplitter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

class ExtensionAgentDialog extends JDialog
{
  /**
   * Fixed 550 by 250 pixel size applied in the constructor; the dialog is not packed to its
   * content.
   */
  private static final Dimension SIZE = new Dimension(550, 250);

  /**
   * Key under HKEY_LOCAL_MACHINE holding this agent's settings; the same path string is the data
   * written into the extension-agents list, and setEnableAgent finds this agent's entry by
   * comparing values against it case-insensitively.
   */
  public static final String REG_MAIN =
    "SOFTWARE\\iReasoning\\Agent\\CurrentVersion";
  public static final String REG_SUBTREES =
    REG_MAIN + "\\Subtrees";
  /**
   * Each value here has a name the code parses as an integer and holds a registry path; this agent
   * counts as registered when some value equals REG_MAIN.
   */
  public static final String REG_EXT_AGENTS =
    "SYSTEM\\CurrentControlSet\\Services\\SNMP\\Parameters\\ExtensionAgents";

  JButton      _okBtn     = new JButton("Ok");
  JButton      _cancelBtn = new JButton("Cancel");
  JTextField   _ipAddress = new JTextField("", 25);
  JTextField   _port = new JTextField("", 25);
  JTextField   _readCommunity = new JTextField("", 25);
  JTextField   _writeCommunity = new JTextField("", 25);
  JTextField   _dllPath = new JTextField("", 25);
  JTextField   _subtrees = new JTextField("", 25);
  /**
   * Only Yes and No are offered; the selected text is stored verbatim as the Enabled value and
   * read back through setEnableAgent(String).
   */
  JComboBox    _enabledBox = new JComboBox(new String[] { "Yes", "No" });

  public ExtensionAgentDialog(Frame parent)
  {
    // Non-modal, so showing the dialog does not block input to the parent frame.
    super(parent, false);
    setSize(SIZE);
    setTitle("Configure Windows Extension Agent");
    JPanel panel = layoutContentPane();
    // layoutContentPane returns null only after a registry error, when it has already shown the
    // message and disposed; the constructor then stops before installing any content.
    if (panel == null)
    {
      dispose();
      return;
    }

    setContentPane(panel);
    // Pressing Enter in a field triggers Ok and so saves to the registry.
    getRootPane().setDefaultButton(_okBtn);
    // The title-bar close only hides the dialog and saves nothing, whereas Ok and Cancel dispose
    // it.
    setDefaultCloseOperation(HIDE_ON_CLOSE);

    WindowCentering.centerOnFrame(parent, this);
  }

  private JPanel createOptionsPanel(
    GridLayout layout, JComponent[] components)
  {
    JPanel panel = new JPanel(layout);
    // With a two-column GridLayout, even indices land in the left column and odd ones in the
    // right, which pairs each label with the field after it.
    for (int i = 0; i < components.length; i++)
    {
      panel.add(components[i]);
    }
    return panel;
  }

  private JComponent[] createPanelComponets()
  {
    // Fourteen slots for seven label/field pairs; adding a pair means raising this size, or the
    // extra write throws ArrayIndexOutOfBoundsException, and layoutContentPane derives the row
    // count from the length.
    JComponent[] components = new JComponent[14];
    int index = 0;

    components[index++] = new JLabel(
      "Enable Extension Agent");
    components[index++] = _enabledBox;

    components[index++] = new JLabel(
      "Agent IP Address");
    components[index++] = _ipAddress;

    components[index++] = new JLabel(
      "Agent Port Number");
    components[index++] = _port;

    components[index++] = new JLabel(
      "Read Community");
    components[index++] = _readCommunity;

    components[index++] = new JLabel(
      "Write Community");
    components[index++] = _writeCommunity;

    components[index++] = new JLabel(
      "Subtrees");
    components[index++] = _subtrees;

    components[index++] = new JLabel(
      "DLL Path");
    components[index++] = _dllPath;

    return components;
  }

  /**
   * Returns strings as is, DWORDs as decimal text (a DWORD of 161 gives 161) and other types as
   * raw bytes decoded with the platform charset. A missing value or any exception yields an empty
   * string, so callers can't tell a blank value from a failed read.
   */
  private String getRegValue(RegistryKey key, String valName)
  {
    try
    {
      RegistryValue val = key.getValue(valName);
      if (val != null)
      {
        if (val instanceof RegStringValue)
        {
          return ( (RegStringValue) val).getData();
        }
        else if (val instanceof RegDWordValue)
        {
          return "" + ( (RegDWordValue) val).getData();
        }
        else
        {
          return new String(val.getByteData());
        }
      }
    }
    catch (Exception ex)
    {
    }
    return "";
  }

  private void setEnableAgent(String value, boolean sendRequest)
  {
    // Case-insensitive: Yes or YES enables; any other text, including the empty string returned
    // for a missing Enabled value, disables.
    if (value.equalsIgnoreCase("yes"))
    {
      setEnableAgent(true, sendRequest);
    }
    else
    {
      setEnableAgent(false, sendRequest);
    }
  }

  /**
   * The constructor passes sendRequest false to only reflect the stored state; Ok passes true so
   * the extension-agents list is changed first.
   */
  private void setEnableAgent(boolean value, boolean sendRequest)
  {
    if (sendRequest)
    {
      // change registry
      try
      {
        // This key is opened just to scan it, finding whether this agent is listed and the largest
        // numeric value name.
        RegistryKey key = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(
          REG_EXT_AGENTS, "", 516);

        // Starting at 0 means an empty list gives a new entry named 1; with names 1 and 3 the new
        // entry is 4, so gaps never cause a clash.
        int maxIndex = 0;
        boolean registered = false;
        String index = null;
        for (java.util.Enumeration e = key.valueElements();
          e.hasMoreElements(); )
        {
          String name = (String) e.nextElement();
          String reg = getRegValue(key, name);
          // If several values match, index keeps the last one seen, and only that one is deleted
          // on disable.
          if (reg.equalsIgnoreCase(REG_MAIN))
          {
            registered = true;
            index = name;
          }

          // A value name that is not an integer throws here; the catch below logs it and no entry
          // is added or removed.
          int i = Integer.parseInt(name);
          if (i > maxIndex)
          {
            maxIndex = i;
          }
        }

        key.closeKey();

        if (value == true)
        {
          _enabledBox.setSelectedItem("Yes");
          // An entry is added only when none matched, so enabling twice does not duplicate it.
          if (!registered)
          {
            // agent is not enabled, create new entry
            RegistryKey ext = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(
                REG_EXT_AGENTS, "", 514);
            ext = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.openSubKey(
              REG_EXT_AGENTS, 514);
            ext.setValue(new RegStringValue(
              ext, "" + (maxIndex + 1), REG_MAIN));
            ext.closeKey();
          }
        }
        else
        {
          _enabledBox.setSelectedItem("No");

          // Disabling an agent that is not listed writes nothing.
          if (registered)
          {
            // agent entry exists, delete it
            RegistryKey ext =
              com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(
              REG_EXT_AGENTS, "", 514);
            ext = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.openSubKey(
              REG_EXT_AGENTS, 514);
            ext.deleteValue(index);
            ext.closeKey();
          }
        }
      }
      catch (Exception ex)
      {
        Logger2.error(ex);
      }
    }

    // Runs whether or not the registry update succeeded, so the fields follow the chosen value
    // even after a logged failure.
    _ipAddress.setEnabled(value);
    _port.setEnabled(value);
    _readCommunity.setEnabled(value);
    _writeCommunity.setEnabled(value);
    _dllPath.setEnabled(value);
    _subtrees.setEnabled(value);
    if (value)
    {
      _enabledBox.setSelectedItem("Yes");
    }
    else
    {
      _enabledBox.setSelectedItem("No");
    }
  }

  private JPanel layoutContentPane()
  {
    JComponent[] components = createPanelComponets();
    // Rows are components.length / 2, here 14 / 2 = 7, with two columns and 2-pixel gaps.
    JPanel comp = createOptionsPanel(new GridLayout( ((components.length) / 2),
      2, 2, 2),
      components);

    try
    {
      // createSubKey opens the settings key, creating it if absent; a failure throws
      // RegistryException, handled below by asking the user to run as Administrator.
      RegistryKey key = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(
        REG_MAIN, "", 516);
      // The stored state is applied before the toggle listener is attached, so the selection made
      // here does not reach that listener.
      setEnableAgent(getRegValue(key, "Enabled"), false);
      _enabledBox.addActionListener(new EnableToggleListener(this));

      _ipAddress.setText(getRegValue(key, "JavaAgentIpAddress"));
      _port.setText(getRegValue(key, "JavaAgentPort"));
      _readCommunity.setText(getRegValue(key, "JavaAgentReadCommunity"));
      _writeCommunity.setText(getRegValue(key, "JavaAgentWriteCommunity"));

      String dll = getRegValue(key, "Pathname");
      // An empty Pathname, including a missing or unreadable one, falls back to subagent.dll in
      // the bin folder under AgentBuilderDialog.getHomeDirectory().
      if (dll.length() == 0)
      {
        dll = AgentBuilderDialog.getHomeDirectory() + "\\bin\\subagent.dll";
      }

      _dllPath.setText(dll);
      // Scrolls the field to its start so a long path shows its drive and leading folders.
      _dllPath.setCaretPosition(0);
      key.closeKey();

      key = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(
        REG_SUBTREES, "", 516);

      String subtree = "";
      // Joins the subtree values with a comma and space in enumeration order, e.g. values x and y
      // give x, y; okButtonPressed splits this text on commas to write them back.
      for (java.util.Enumeration e = key.valueElements();
        e.hasMoreElements(); )
      {
        String oid = getRegValue(key, (String) e.nextElement());
        if (subtree.length() > 0)
        {
          subtree += ", ";
        }

        subtree += oid;
      }
      _subtrees.setText(subtree);

      key.closeKey();
    }
    catch (com.ice.jni.registry.RegistryException regEx)
    {
      // A registry failure aborts the dialog: the error is printed, the user is told to relaunch
      // with administrator rights, and null tells the constructor to stop.
      System.err.println(regEx);
      regEx.printStackTrace();
      JOptionPane.showMessageDialog(ErrorMessage.getFrame(),
        "Couldn't access Windows Registry. Please relaunch this program as Administrator.\n(Right click on the MibGen icon, and select 'Run as Administrator')",
        "Error", JOptionPane.ERROR_MESSAGE);

      dispose();
      return null;
    }
    catch (Exception ex)
    {
      // Other failures are only logged; the dialog still opens with whatever fields were filled
      // before the error.
      Logger2.error(ex);
    }

    JPanel center = new JPanel();
    center.setLayout(new BorderLayout());

    center.add(comp, BorderLayout.CENTER);
    // A blank label on the left acts as a small margin before the grid.
    center.add(new JLabel(" "), BorderLayout.WEST);

    JPanel buttons = new JPanel();
    center.add(buttons, BorderLayout.SOUTH);

    buttons.add(_okBtn);
    buttons.add(_cancelBtn);

    _okBtn.addActionListener(new OkButtonListener(this));
    _cancelBtn.addActionListener(new CancelButtonListener(this));

    return center;
  }

  /**
   * Saves the fields, rewrites the subtrees, then updates the extension list. The dialog is
   * disposed even if a step fails, except when the port isn't a number; then it stays open.
   */
  final void okButtonPressed()
  {
    try
    {
      int port = 0;
      // An empty port is stored as DWORD 0. Non-numeric text throws before anything is written.
      if (_port.getText().length() > 0)
      {
        port = Integer.parseInt(_port.getText());
      }

      RegistryKey key = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(
        REG_MAIN, "", 516);

      key = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.openSubKey(
        REG_MAIN, 516);

      key.setValue(new RegStringValue(
        key, "JavaAgentIpAddress", _ipAddress.getText()));

      // Stores the combo's text, Yes or No, which setEnableAgent(String) reads back on the next
      // open.
      key.setValue(new RegStringValue(
        key, "Enabled", _enabledBox.getSelectedItem().toString()));

      // The port is stored as a DWORD, so getRegValue reads it back as decimal text; an empty port
      // saved as 0 reappears as 0, not blank.
      key.setValue(new RegDWordValue(
        key, "JavaAgentPort", 4, port));
      key.setValue(new RegStringValue(
        key, "JavaAgentReadCommunity", _readCommunity.getText()));
      key.setValue(new RegStringValue(
        key, "JavaAgentWriteCommunity", _writeCommunity.getText()));

      key.setValue(new RegStringValue(
        key, "Pathname", _dllPath.getText()));

      key.closeKey();

      key = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(
        REG_SUBTREES, "", 516);

      // Old subtree names are collected and this key closed before anything is deleted, so no
      // deletion happens while the key is being enumerated.
      java.util.ArrayList values = new java.util.ArrayList();
      for (java.util.Enumeration e = key.valueElements();
        e.hasMoreElements(); )
      {
        values.add( (String) e.nextElement());
      }
      key.closeKey();

      key = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(
        REG_SUBTREES, "", 514);

      key = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.openSubKey(
        REG_SUBTREES, 514);
      // Every old value is removed, so the list is rebuilt from the text field alone and extra
      // numbered entries cannot survive a shorter list.
      for (int i = 0; i < values.size(); i++)
      {
        String name = (String) values.get(i);
        key.deleteValue(name);
      }

      String[] subtrees = StringSplitter.parse(
        _subtrees.getText(), ',', true);

      // Pieces are written as values named 1, 2, 3 in the order they appear, e.g. two
      // comma-separated subtrees become values 1 and 2.
      int count = 1;
      for (int i = 0; i < subtrees.length; i++)
      {
        key.setValue(new RegStringValue(
          key, "" + count++, subtrees[i]));
      }

      key.closeKey();

      // Runs last, after all settings are written, with sendRequest true so the extension-agents
      // list matches the chosen Yes or No; its own failures are logged inside it, not here.
      setEnableAgent(_enabledBox.getSelectedItem().toString(), true);
    }
    catch (NumberFormatException nfEx)
    {
      JOptionPane.showMessageDialog(this,
        "Agent Port Number must be a number.",
        "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    catch (Exception ex)
    {
      Logger2.error(ex);
    }

    dispose();
  }
}
