/*
 * Edits the registry settings of the Windows SNMP extension agent in a non-modal dialog. On
 * construction, layoutContentPane reads the main key and the subtree key into the form; a registry
 * access failure shows an error and the dialog is disposed. okButtonPressed writes the form back
 * to both keys and then calls setEnableAgent with toRegistry true. That call adds or removes the
 * REG_MAIN path in the SNMP service's ExtensionAgents list and enables or disables the input
 * fields. getRegValue turns any value into text and yields empty text whenever reading fails.
 */
package com.fenbetix.mibgen.ui;

import com.ice.jni.registry.RegDWordValue;
import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;
import com.ice.jni.registry.RegistryValue;
import com.valnedor.SwingUtils;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringSplitter;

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
 * Dialog for configuring the Windows SNMP extension agent settings
 * stored in the registry.
 */
class ExtensionAgentDialog extends JDialog
{
    private static final Dimension SIZE = new Dimension(550, 250);
    /**
     * Key holding the agent's settings. Its path string is also the data written into the
     * ExtensionAgents list, which is how setEnableAgent recognises its own entry.
     */
    public static final String REG_MAIN = "SOFTWARE\\iReasoning\\Agent\\CurrentVersion";
    /**
     * Each value under this key holds one subtree, and okButtonPressed names them with consecutive
     * numbers starting at 1.
     */
    public static final String REG_SUBTREES = "SOFTWARE\\iReasoning\\Agent\\CurrentVersion\\Subtrees";
    /**
     * Service key whose values register extension agents; setEnableAgent parses every value name
     * here as an integer.
     */
    public static final String REG_EXT_AGENTS = "SYSTEM\\CurrentControlSet\\Services\\SNMP\\Parameters\\ExtensionAgents";

    JButton _okBtn = new JButton("Ok");
    JButton _cancelBtn = new JButton("Cancel");
    JTextField _ipAddress = new JTextField("", 25);
    JTextField _port = new JTextField("", 25);
    JTextField _readCommunity = new JTextField("", 25);
    JTextField _writeCommunity = new JTextField("", 25);
    JTextField _dllPath = new JTextField("", 25);
    JTextField _subtrees = new JTextField("", 25);
    /**
     * The strings "Yes" and "No" are also what the Enabled value stores and what
     * setEnableAgent(String) compares against.
     */
    JComboBox _enabledBox = new JComboBox(new String[]{"Yes", "No"});

	/**
	 * Constructs <code>ExtensionAgentDialog</code>
	 *
	 * @param parent Parent frame.
	 */
	public ExtensionAgentDialog(Frame parent)
	{
		super(parent, false);
        setSize(SIZE);
		setTitle("Configure Windows Extension Agent");
		
        JPanel _contentPane = layoutContentPane();
        // layoutContentPane returns null after a registry access error, having already disposed
        // the dialog, so the constructor returns without setting a content pane.
        if (_contentPane == null) {
            dispose();
            return;
        }
        setContentPane(_contentPane);
        getRootPane().setDefaultButton(_okBtn);
        // Closing the window with the frame control hides the dialog rather than disposing it.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        SwingUtils.centerOnFrame(parent, this);
	}

    private JPanel createOptionsPanel(GridLayout gl, JComponent[] panelComps)
	{
		JPanel panel = new JPanel(gl);
		// Components are added in array order, so each label and field pair fills one two-column
		// row from left to right.
		for ( int i = 0; i < panelComps.length; i++ )
		{
			panel.add(panelComps[i]);
		}
		return panel;
	}

    private JComponent[] createPanelComponets()
	{
		// Seven label and field pairs. The caller derives the grid's row count as length / 2, so
		// the array length has to stay even.
		JComponent[] comps = new JComponent[14];
		String id;
		id = "Enable Extension Agent";
		comps[0] = new JLabel(id);
		comps[1] = _enabledBox;
		id = "Agent IP Address";
		comps[2] = new JLabel(id);
		comps[3] = _ipAddress;
		id = "Agent Port Number";
		comps[4] = new JLabel(id);
		comps[5] = _port;
		id = "Read Community"; 
		comps[6] = new JLabel(id);
		comps[7] = _readCommunity;
		id = "Write Community"; 
		comps[8] = new JLabel(id);
		comps[9] = _writeCommunity;
		id = "Subtrees"; 
		comps[10] = new JLabel(id);
		comps[11] = _subtrees;
		id = "DLL Path"; 
		comps[12] = new JLabel(id);
		comps[13] = _dllPath;
		return comps;
	}

    /**
     * Reads one named value as text: string data as is, a DWORD as its decimal form, and any other
     * type as its raw bytes decoded with the platform default charset. A missing value or any
     * exception gives "", so callers can't tell an absent value from an empty one.
     */
    private String getRegValue(RegistryKey key, String name)
    {
        try {
            RegistryValue v = key.getValue(name);
            if (v == null) {
                return "";
            }
            if (v instanceof RegStringValue){
                return ((RegStringValue)v).getData();
            } else
            if (v instanceof RegDWordValue){
                int i = ((RegDWordValue)v).getData();
                return "" + i;
            } else {
                byte[] ba = v.getByteData();
                return new String(ba);
            }
        } catch (Exception e){
            return "";
        }
    }

    /**
     * Any text other than "yes" in any letter case counts as disabled, including "" from a missing
     * value.
     */
    void setEnableAgent(String s, boolean toRegistry) {
        if (s.equalsIgnoreCase("yes")){
            setEnableAgent(true, toRegistry);
        }else {
            setEnableAgent(false, toRegistry);
        }
    }

    /**
     * With toRegistry true, this first brings the ExtensionAgents registration in line with b. In
     * every case it then enables or disables the six input fields and sets the combo box to match.
     */
    private void setEnableAgent(boolean b, boolean toRegistry)
    {
        if(toRegistry)
        {
            try
            {
                String val = null;
                RegistryKey key2 = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(REG_EXT_AGENTS, "", 516);
                Enumeration keyNames = key2.valueElements();
                // Find our entry and the highest numeric value name in use
                int maxIndex = 0;
                while(keyNames.hasMoreElements())
                {
                    String keyName = (String)keyNames.nextElement();
                    if(getRegValue(key2, keyName).equalsIgnoreCase(REG_MAIN))
                    {
                        val = keyName;
                    }
                    // A value name that isn't an integer throws NumberFormatException here. The
                    // catch below logs it and skips the add or remove, while the field states
                    // after the catch still change.
                    int mindex = Integer.parseInt(keyName);
                    if(mindex > maxIndex)
                        maxIndex = mindex;
                }
                key2.closeKey();
                if(b)
                {
                    _enabledBox.setSelectedItem("Yes");
                    // Adds an entry only when none already points at REG_MAIN, so enabling twice
                    // doesn't register the agent twice.
                    if(val == null)
                    {
                        com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(REG_EXT_AGENTS, "", 514);
                        key2 = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.openSubKey(REG_EXT_AGENTS, 514);
                        key2.setValue(new RegStringValue(key2, "" + (maxIndex + 1), REG_MAIN));
                        key2.closeKey();
                    }
                } else
                {
                    _enabledBox.setSelectedItem("No");
                    // Removes only the entry kept from the scan; when several entries match, val
                    // holds the last one enumerated.
                    if(val != null)
                    {
                        com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(REG_EXT_AGENTS, "", 514);
                        key2 = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.openSubKey(REG_EXT_AGENTS, 514);
                        key2.deleteValue(val);
                        key2.closeKey();
                    }
                }
            }
            catch(Exception e)
            {
                Logger2.error(e);
            }
        }
        _ipAddress.setEnabled(b);
        _port.setEnabled(b);
        _readCommunity.setEnabled(b);
        _writeCommunity.setEnabled(b);
        _dllPath.setEnabled(b);
        _subtrees.setEnabled(b);
        if(b)
            _enabledBox.setSelectedItem("Yes");
        else
            _enabledBox.setSelectedItem("No");
    }

    /**
     * Builds the form grid, fills it from the registry, then adds the buttons below it. It returns
     * null after a registry access error so the constructor can abandon the dialog.
     */
    private JPanel layoutContentPane()
    {
        //Panel for options.
        JComponent[] panelComps = createPanelComponets();
        JPanel optionsPane =
            createOptionsPanel( new GridLayout(
                    panelComps.length / 2, 2, 2, 2), panelComps);

        try {
            RegistryKey key = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(REG_MAIN, "", 516);
            RegistryKey key1 = key;
            String s = getRegValue(key1, "Enabled");
            // Sets the initial field states without writing to the registry. This happens before
            // the listener is attached, so this selection change reaches no listener.
            setEnableAgent(s, false);
            _enabledBox.addActionListener(new EnabledBoxListener(this));

            s = getRegValue(key1, "JavaAgentIpAddress");
            _ipAddress.setText(s);

            s = getRegValue(key1, "JavaAgentPort");
            _port.setText(s);

            s = getRegValue(key1, "JavaAgentReadCommunity");
            _readCommunity.setText(s);

            s = getRegValue(key1, "JavaAgentWriteCommunity");
            _writeCommunity.setText(s);

            s = getRegValue(key1, "Pathname");
            // An empty or missing Pathname falls back to subagent.dll in the bin folder under the
            // home directory.
            if(s.length()==0)
            	s = AgentBuilderDialog.getHomeDirectory() + "\\bin\\subagent.dll";
            _dllPath.setText(s);
            // Scrolls the field so the start of a long path is visible.
            _dllPath.setCaretPosition(0);

            key1.closeKey();
            key1 = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(REG_SUBTREES, "", 516);
            Enumeration keyNames = key1.valueElements();
            // Subtree values are joined with ", " in enumeration order, the comma-separated form
            // that okButtonPressed splits again. Example: values "1" = A and "2" = B show as "A,
            // B".
            String subtreeStr = "";
            for( ; keyNames.hasMoreElements(); )
            {
                String keyName = (String)keyNames.nextElement();
                String subtree = getRegValue(key1, keyName);
                if(subtreeStr.length() > 0) subtreeStr += ", ";
                subtreeStr += subtree;
            }
            _subtrees.setText(subtreeStr);
            key1.closeKey();
        } catch (RegistryException e) {
            System.err.println(e);
            e.printStackTrace();
            JOptionPane.showMessageDialog(MibGenPanel.getFrame(), "Couldn't access Windows Registry. Please relaunch this program" +
                    " as Administrator.\n(Right click on the MibGen icon, and select 'Run as Administrator')", "Error", JOptionPane.ERROR_MESSAGE);
            dispose();
            return null;
        }catch(Exception e){
            Logger2.error(e);
        }

        JPanel contentPane = new JPanel();
        contentPane.setLayout(new BorderLayout());

        
        contentPane.add(optionsPane, BorderLayout.CENTER);
        contentPane.add(new JLabel(" "), BorderLayout.WEST);
        JPanel optionPanel = new JPanel();
		contentPane.add(optionPanel, BorderLayout.SOUTH);

        //Add the options
        optionPanel.add(_okBtn);
        optionPanel.add(_cancelBtn);//Cancel button

        _okBtn.addActionListener(new OkButtonListener(this));
        _cancelBtn.addActionListener(new CancelButtonListener(this));

        return contentPane;
    }

	/**
	 * Order: main values, then the subtree list, then the ExtensionAgents registration. A
	 * non-numeric port is reported before anything is written and keeps the dialog open. Any other
	 * exception is logged and skips the remaining writes, while values already written stay. The
	 * dialog is disposed then.
	 */
	final void okButtonPressed()
	{
        try {
            // An empty port is stored as 0. Non-numeric text throws here, before anything is
            // written.
            int port = 0;
            if(_port.getText().length() > 0)
            	port = Integer.parseInt(_port.getText());
            com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(REG_MAIN, "", 516);
            RegistryKey key1 = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.openSubKey(REG_MAIN, 516);

            key1.setValue(new RegStringValue(key1, "JavaAgentIpAddress",
                    _ipAddress.getText()));
            key1.setValue(new RegStringValue(key1, "Enabled",
                    _enabledBox.getSelectedItem().toString()));
            key1.setValue(new RegDWordValue(key1, "JavaAgentPort",
                    4, port));
            key1.setValue(new RegStringValue(key1, "JavaAgentReadCommunity",
                    _readCommunity.getText()));
            key1.setValue(new RegStringValue(key1, "JavaAgentWriteCommunity",
                    _writeCommunity.getText()));
            key1.setValue(new RegStringValue(key1, "Pathname",
                    _dllPath.getText()));
            key1.closeKey();

            key1 = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(REG_SUBTREES, "", 516);
            Enumeration keyNames = key1.valueElements();
            // Names are collected first and deleted only after the key is closed and reopened, so
            // the value list isn't changed while it is being enumerated.
            ArrayList subTrees = new ArrayList();
            for(; keyNames.hasMoreElements(); )
            {
              String keyName = (String)keyNames.nextElement();
              subTrees.add(keyName);
            }
            key1.closeKey();

            com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.createSubKey(REG_SUBTREES, "", 514);
            key1 = com.ice.jni.registry.Registry.HKEY_LOCAL_MACHINE.openSubKey(REG_SUBTREES, 514);
            // Every existing subtree value is removed, so the new list replaces the old one
            // instead of merging with it.
            for(int i=0; i< subTrees.size(); i++)
            {
              String keyName = (String)subTrees.get(i);
              key1.deleteValue(keyName);
            }
            String[] sa = StringSplitter.parse(_subtrees.getText(), ',', true);
            // Renumbers from 1 in text order: "A, B, C" is stored as values "1", "2" and "3".
            int subTreeIndex = 1;
            for(int i=0; i<sa.length; i++)
            {
              key1.setValue(new RegStringValue(key1, "" + subTreeIndex++, sa[i]));
            }
            key1.closeKey();
            // Registers or unregisters the agent in ExtensionAgents last, after the settings it
            // points to have been written.
            setEnableAgent(_enabledBox.getSelectedItem().toString(), true);
        } catch (NumberFormatException nfe) {
            JOptionPane.showMessageDialog(this, "Agent Port Number must be a number.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        } catch (Exception e) {
            Logger2.error(e);
        }
        // Reached after success, and also after a logged failure other than a bad port number.
        dispose();
	}

}
