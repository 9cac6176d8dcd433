/*
 * Edits the Windows registry settings of an SNMP extension agent in a modeless form. Construction
 * loads the values under REG_MAIN and the numbered values under REG_SUBTREES into the fields. If
 * the registry cannot be opened, an error is shown and the dialog is disposed. Ok writes the form
 * back and rewrites the subtree list. setEnableAgent then adds or removes the REG_MAIN path among
 * the ExtensionAgents values and keeps the Yes/No box and the field states in step.
 */
package com.fenbetix.mibgen.gui;

import com.ice.jni.registry.RegDWordValue;
import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;
import com.ice.jni.registry.RegistryValue;
import com.valnedor.SwingUtils;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.DelimitedParser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

class ExtAgentConfigDialog extends JDialog {
    private static final Dimension SIZE = new Dimension(550, 250);

    JButton _okBtn = new JButton("Ok");
    JButton _cancelBtn = new JButton("Cancel");
    JTextField _ipAddress = new JTextField("", 25);
    JTextField _port = new JTextField("", 25);
    JTextField _readCommunity = new JTextField("", 25);
    JTextField _writeCommunity = new JTextField("", 25);
    JTextField _dllPath = new JTextField("", 25);
    /**
     * Shown as one comma-separated line. Loading joins the Subtrees values with ", ", and Ok
     * splits the text on commas and stores the pieces as values named 1, 2, 3 and so on.
     */
    JTextField _subtrees = new JTextField("", 25);
    /**
     * The selected text is stored as the Enabled value. On reload, any value other than "yes" in
     * any case, including a missing one, shows as No.
     */
    JComboBox _enabledBox = new JComboBox(new String[]{"Yes", "No"});

    /**
     * This path is also the data of the ExtensionAgents value that marks the agent as registered.
     * setEnableAgent compares against it ignoring case.
     */
    public static final String REG_MAIN = "SOFTWARE\\iReasoning\\Agent\\CurrentVersion";
    public static final String REG_SUBTREES = "SOFTWARE\\iReasoning\\Agent\\CurrentVersion\\Subtrees";
    /**
     * Value names under this key are expected to be integers, because setEnableAgent parses each
     * one to find the next free number.
     */
    public static final String REG_EXT_AGENTS = "SYSTEM\\CurrentControlSet\\Services\\SNMP\\Parameters\\ExtensionAgents";

    public ExtAgentConfigDialog(Frame owner) {
        super(owner, false);
        setSize(SIZE);
        setTitle("Configure Windows Extension Agent");
        JPanel panel = layoutContentPane();
        if (panel == null) { // windows registry not accessed
            dispose();
            return;
        }
        setContentPane(panel);
        getRootPane().setDefaultButton(_okBtn);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        SwingUtils.centerOnFrame(owner, this);
    }

    /**
     * Adds components in array order, so a two-column GridLayout fills each row with a label
     * followed by its field.
     */
    private JPanel createOptionsPanel(GridLayout layout, JComponent[] comp) {
        JPanel option_pane = new JPanel(layout);
        for (int i = 0; i < comp.length; i++) {
            option_pane.add(comp[i]);
        }
        return option_pane;
    }

    private JComponent[] createPanelComponets() {
        // Holds seven label/field pairs. The size must match the entries filled below, because
        // layoutContentPane takes the grid's row count from comp.length / 2.
        JComponent[] comp = new JComponent[14];
        int index = 0;
        comp[index++] = new JLabel("Enable Extension Agent");
        comp[index++] = _enabledBox;

        comp[index++] = new JLabel("Agent IP Address");
        comp[index++] = _ipAddress;

        comp[index++] = new JLabel("Agent Port Number");
        comp[index++] = _port;

        comp[index++] = new JLabel("Read Community");
        comp[index++] = _readCommunity;

        comp[index++] = new JLabel("Write Community");
        comp[index++] = _writeCommunity;

        comp[index++] = new JLabel("Subtrees");
        comp[index++] = _subtrees;

        comp[index++] = new JLabel("DLL Path");
        comp[index++] = _dllPath;

        return comp;
    }

    /**
     * Returns string data as is, a DWORD as decimal text, and any other type decoded from its raw
     * bytes in the platform charset. A missing value or any exception gives "" instead of an
     * error.
     */
    private String getRegValue(RegistryKey key, String valueName) {
        try {
            RegistryValue regVal = key.getValue(valueName);
            if (regVal != null) {
                if (regVal instanceof RegStringValue) {
                    return ((RegStringValue) regVal).getData();
                } else if (regVal instanceof RegDWordValue) {
                    return "" + ((RegDWordValue) regVal).getData();
                } else {
                    return new String(regVal.getByteData());
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Only "yes", ignoring case, enables. An empty string from a missing Enabled value therefore
     * disables.
     */
    private void setEnableAgent(String yesOrNo, boolean modify) {
        if (yesOrNo.equalsIgnoreCase("yes"))
            setEnableAgent(true, modify);
        else
            setEnableAgent(false, modify);
    }

    /**
     * With modify false, only the box and the field states change, as on load. With modify true,
     * the ExtensionAgents list is first brought in line with enable.
     */
    private void setEnableAgent(boolean enable, boolean modify) {
        if (modify) {
            try {
                RegistryKey key = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(REG_EXT_AGENTS, "", 516);
                // max starts at 0, so an empty list gets its first entry named 1.
                int max = 0;
                boolean enabled = false;
                String enableKey = null;
                // Records the name of a value whose data equals REG_MAIN, ignoring case (the last
                // one if several match), and the largest numeric name. A non-integer name throws
                // NumberFormatException, which is logged below. No registry change is then made,
                // but the fields are still updated.
                for (Enumeration e = key.valueElements(); e.hasMoreElements(); ) {
                    String k = (String) e.nextElement();
                    String v = getRegValue(key, k);
                    boolean isEnable = v.equalsIgnoreCase(REG_MAIN);
                    if (isEnable) {
                        enableKey = k;
                        enabled = true;
                    }
                    int current = Integer.parseInt(k);
                    if (current > max)
                        max = current;
                }
                key.closeKey();
                if (enable) {
                    _enabledBox.setSelectedItem("Yes");
                    if (!enabled) {
                        com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(REG_EXT_AGENTS, "", 514);
                        key = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.openSubKey(REG_EXT_AGENTS, 514);
                        // Uses the number after the highest: with names 1, 2 and 5, the new value
                        // is named 6 and holds REG_MAIN.
                        RegStringValue value = new RegStringValue(key, (max + 1) + "", REG_MAIN);
                        key.setValue(value);
                        key.closeKey();
                    }
                } else {
                    _enabledBox.setSelectedItem("No");
                    if (enabled) {
                        com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(REG_EXT_AGENTS, "", 514);
                        key = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.openSubKey(REG_EXT_AGENTS, 514);
                        key.deleteValue(enableKey);
                        key.closeKey();
                    }
                }
            } catch (Exception e) {
                Logger2.error(e);
            }
        }

        // Runs whether or not the registry update succeeded, so the fields always follow the
        // requested state.
        _ipAddress.setEnabled(enable);
        _port.setEnabled(enable);
        _readCommunity.setEnabled(enable);
        _writeCommunity.setEnabled(enable);
        _dllPath.setEnabled(enable);
        _subtrees.setEnabled(enable);
        if (enable)
            _enabledBox.setSelectedItem("Yes");
        else
            _enabledBox.setSelectedItem("No");
    }

    private JPanel layoutContentPane() {
        JComponent[] comp = createPanelComponets();
        JPanel option_pane = createOptionsPanel(new GridLayout(
                comp.length / 2, 2, 2, 2), comp);
        try {
            RegistryKey key = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(REG_MAIN, "", 516);
            String enabled = getRegValue(key, "Enabled");
            setEnableAgent(enabled, false);
            // Added only after the initial setEnableAgent call, so the selection made while
            // loading is not reported to the listener.
            _enabledBox.addActionListener(new EnableToggleListener(this));
            _ipAddress.setText(getRegValue(key, "JavaAgentIpAddress"));
            _port.setText(getRegValue(key, "JavaAgentPort"));
            _readCommunity.setText(getRegValue(key, "JavaAgentReadCommunity"));
            _writeCommunity.setText(getRegValue(key, "JavaAgentWriteCommunity"));
            String pathname = getRegValue(key, "Pathname");
            // A missing or empty Pathname falls back to bin\subagent.dll under the home directory
            // returned by MibGenDialog.
            if (pathname.length() == 0)
                pathname = MibGenDialog.getHomeDirectory() + "\\bin\\subagent.dll";
            _dllPath.setText(pathname);
            // Moves the caret to the start so the beginning of a long path is visible.
            _dllPath.setCaretPosition(0);
            key.closeKey();

            key = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(REG_SUBTREES, "", 516);
            String subtrees = "";
            // Joins the values in enumeration order. Values "a" and "b" give "a, b", and an empty
            // key gives "".
            for (Enumeration e = key.valueElements(); e.hasMoreElements(); ) {
                String entry = getRegValue(key, (String) e.nextElement());
                if (subtrees.length() > 0)
                    subtrees += ", ";
                subtrees += entry;
            }
            _subtrees.setText(subtrees);
            key.closeKey();
        } catch (RegistryException e) {
            System.err.println(e);
            e.printStackTrace();
            JOptionPane.showMessageDialog(MibGenPanel.getFrame(),
                    "Couldn't access Windows Registry. Please relaunch this program as Administrator.\n(Right click on the MibGen icon, and select 'Run as Administrator')",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);

            dispose();
            return null;
        } catch (Exception e) {
            Logger2.error(e);
        }
        JPanel content = new JPanel();
        content.setLayout(new BorderLayout());
        content.add(option_pane, BorderLayout.CENTER);
        content.add(new JLabel(" "), BorderLayout.WEST);
        JPanel pane = new JPanel();
        content.add(pane, BorderLayout.SOUTH);
        pane.add(_okBtn);
        pane.add(_cancelBtn);
        _okBtn.addActionListener(new OkButtonListener(this));
        _cancelBtn.addActionListener(new CancelButtonListener(this));

        return content;
    }

    /**
     * Writes the form to REG_MAIN, replaces the Subtrees values, then updates the ExtensionAgents
     * entry. A non-numeric port is reported before anything is written and keeps the dialog open.
     * Any other failure is logged, earlier writes remain, and the dialog is disposed anyway.
     */
    final void okButtonPressed() {
        try {
            int port = 0;
            // An empty port is stored as 0. Non-numeric text throws before anything is written.
            if (_port.getText().length() > 0)
                port = Integer.parseInt(_port.getText());
            com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(REG_MAIN, "", 516);
            RegistryKey key = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.openSubKey(REG_MAIN, 516);
            key.setValue(new RegStringValue(key, "JavaAgentIpAddress", _ipAddress.getText()));
            // Stores the box text, Yes or No, which setEnableAgent(String, boolean) reads back on
            // the next load.
            key.setValue(new RegStringValue(key, "Enabled", _enabledBox.getSelectedItem().toString()));
            // The port is written as a DWORD, so getRegValue returns it as decimal text when
            // loading.
            key.setValue(new RegDWordValue(key, "JavaAgentPort", 4, port));
            key.setValue(new RegStringValue(key, "JavaAgentReadCommunity", _readCommunity.getText()));
            key.setValue(new RegStringValue(key, "JavaAgentWriteCommunity", _writeCommunity.getText()));
            key.setValue(new RegStringValue(key, "Pathname", _dllPath.getText()));
            key.closeKey();

            key = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(REG_SUBTREES, "", 516);
            // Every existing Subtrees value is removed before the new list is written. Otherwise,
            // going from three entries to two would leave the old value 3 in place.
            List values = new ArrayList();
            for (Enumeration e = key.valueElements(); e.hasMoreElements(); ) {
                String k = (String) e.nextElement();
                values.add(k);
            }
            key.closeKey();
            com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(REG_SUBTREES, "", 514);
            key = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.openSubKey(REG_SUBTREES, 514);
            for (int i = 0; i < values.size(); i++) {
                String k = (String) values.get(i);
                key.deleteValue(k);
            }
            String[] subtrees = DelimitedParser.parse(_subtrees.getText(), ',', true);
            // Names run from 1 in list order, so two items become values 1 and 2.
            for (int i = 1; i <= subtrees.length; i++) {
                key.setValue(new RegStringValue(key, i + "", subtrees[i - 1]));
            }
            key.closeKey();

            // Runs only after the settings are saved. It registers or unregisters REG_MAIN under
            // ExtensionAgents and updates the field states.
            setEnableAgent(_enabledBox.getSelectedItem().toString(), true);

        } catch (NumberFormatException nfe) {
            JOptionPane.showMessageDialog(this, "Agent Port Number must be a number.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        } catch (Exception e) {
            Logger2.error(e);
        }
        dispose();
    }

}
