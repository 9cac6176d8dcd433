/*
 * Handles the confirm action of the device-compare view. The text in each of the two address combo
 * boxes is turned into an AgentProperties. If either is blank, an error dialog is shown and that
 * combo gets focus. Otherwise a DeviceCompareThread is started with the chosen operation, OID
 * selection and both agents, and the dialog is disposed. Static fields record that the action ran
 * and the second agent of the last started comparison, so other code can read them after the
 * dialog closes.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

class DeviceCompareListener implements ActionListener
{
    private DeviceCompareView _deviceCompare;
    private static AgentProperties _lastDevice2;
    private static boolean _isOK = false;
    public static boolean isOK()
    {
        return _isOK;
    }
    public static void setOK(boolean isOK)
    {
        _isOK = isOK;
    }
    public DeviceCompareListener(DeviceCompareView dc)
    {
        _deviceCompare = dc;
    }

    public static AgentProperties getLastDevice2()
    {
        return _lastDevice2;
    }

    /**
     * Returns null for blank editor text. Otherwise the entry is reused as is, or an
     * AgentProperties built from the text is filled with defaults and passed through
     * MibBrowserUtil.addToAddressCombo, whose result becomes the selection.
     */
    public static AgentProperties getAgentProperties(JComboBox addressCombo)
    {
        Object selectedItem = addressCombo.getSelectedItem();
        JTextField tf = (JTextField) addressCombo.getEditor().getEditorComponent();
        String text = tf.getText();
        AgentProperties ap = null;

        if(text.trim().length() == 0)
        {
            return null;
        }

        // An unchanged existing entry is returned as it is
        if(!(selectedItem instanceof String) && text.equals(selectedItem.toString()))
        {
            return (AgentProperties) addressCombo.getSelectedItem();
        }

        // Check manually input address
        boolean isNewAddress = !(text.equals(selectedItem.toString()));

        // The else branch is reached only for a String item whose text was not edited, so both
        // branches build from the same text.
        if(isNewAddress)
        {
            ap = new AgentProperties(text);
        }
        else
            ap = new AgentProperties(selectedItem.toString());

        ap = MibBrowserUtil.addToAddressCombo(addressCombo,
                AgentPropsDefaults.getInstance().fillAgentPropWithDefault(ap));
        addressCombo.setSelectedItem(ap);

        return ap;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // This is set before validation, so it stays true even when an error dialog follows and
        // the method returns early.
        _isOK = true;
        JComboBox addressCombo = _deviceCompare.getAddress1Combo();
        JComboBox addressCombo2 = _deviceCompare.getAddress2Combo();

        String compareType = _deviceCompare.getOperation();

        Object oidCombo = _deviceCompare.getOidCombo();

        // Check manually input address
        AgentProperties ap1 = getAgentProperties(addressCombo);
        // The second combo is read only when the first address is valid, so a blank first address
        // leaves the second combo's selection untouched.
        AgentProperties ap2 = ap1!=null ? getAgentProperties(addressCombo2) : null;

        if(ap1 == null)
        {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    MibBrowserUtil.getString("Invalid value.\nPlease input an IP address or host name."),
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            addressCombo.requestFocus();
            return;
        }

        if(ap2 == null)
        {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    MibBrowserUtil.getString("Invalid value.\nPlease input an IP address or host name."),
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            addressCombo2.requestFocus();
            return;
        }

        DeviceCompareThread deviceCompareTh = new DeviceCompareThread(compareType, oidCombo, ap1, ap2);
        deviceCompareTh.start();
        // This is recorded only after a thread is started, so a failed validation keeps the
        // previous value.
        _lastDevice2 = ap2;

        _deviceCompare.getDeviceCompareDialog().dispose();
    }
}
