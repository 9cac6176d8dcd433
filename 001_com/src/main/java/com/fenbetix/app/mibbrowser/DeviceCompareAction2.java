/*
 * Handles the confirm action of a device comparison dialog. It reads the two address combos, turns
 * each entry into an AgentProperties and starts a DeviceComparison on the pair, using the dialog's
 * chosen operation and OID source. resolveAddress either reuses the AgentProperties already
 * selected in a combo or builds a new one, filled with defaults and added to the combo. The static
 * fields ok and lastDevice are shared by all instances and read through static accessors.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

class DeviceCompareAction2 implements ActionListener {
    private CompareDialogFactory compareDialog;
    /**
     * Second device of the most recent comparison that was started; stays null until one starts
     * and is set on no other path.
     */
    private static AgentProperties lastDevice = null;

    /**
     * Set true at the start of every actionPerformed, whatever happens after; outside code can
     * reset it through setOK.
     */
    private static boolean ok = false;

    public static boolean isOK() {
        return ok;
    }

    public static void setOK(boolean ok) {
        DeviceCompareAction2.ok = ok;
    }

    public DeviceCompareAction2(CompareDialogFactory compareDialog) {
        this.compareDialog = compareDialog;
    }

    public static AgentProperties getLastDevice2() {
        return lastDevice;
    }

    /**
     * Returns null when the editor text is blank. If the selected item is not a String and its
     * text matches the editor, that selected object is returned as is, so its existing settings
     * are kept. Otherwise a new AgentProperties is built, filled with defaults, registered in the
     * combo and selected.
     */
    private AgentProperties resolveAddress(JComboBox addrCb) {
        Object target = addrCb.getSelectedItem();
        JTextField inputTextField = (JTextField) addrCb.getEditor().getEditorComponent();
        String input = inputTextField.getText();
        AgentProperties device = null;
        if (input.trim().length() == 0) {
            return null;
        }

        if (!(target instanceof String)) {
            if (input.equals(target.toString())) {
                device = (AgentProperties) addrCb.getSelectedItem();
                return device;
            }
        }
        if (input.equals(target.toString())) {
            device = new AgentProperties(target.toString());
        } else {
            device = new AgentProperties(input);
        }
        // The object returned by addToAddressCombo, not the one built above, is what gets selected
        // and returned.
        device = MibBrowserUtil.addToAddressCombo(addrCb, AgentDefaults.getInstance().fillAgentPropWithDefault(device));
        addrCb.setSelectedItem(device);
        return device;
    }

    public void actionPerformed(ActionEvent e) {
        // With a nonzero MainFrame.controlFlag only the first address is resolved and the method
        // ends without a comparison or a message.
        boolean flag = MainFrame.controlFlag != 0;
        ok = true;

        JComboBox addr1 = this.compareDialog.getAddress1Combo();
        JComboBox addr2 = this.compareDialog.getAddress2Combo();
        String operation = this.compareDialog.getOperation();
        Object oidsBox = this.compareDialog.getOidCombo();

        AgentProperties device1 = null, device2 = null;
        device1 = resolveAddress(addr1);
        if (!flag) {
            if (device1 == null) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Invalid value.\nPlease input an IP address or host name."), "Error", 0);
                addr1.requestFocus();
                return;
            }

            // The second address is resolved only after the first is known to be valid, so a blank
            // first field leaves the second combo untouched.
            device2 = resolveAddress(addr2);

            if (device2 != null) {
                // The comparison is started before the dialog is disposed, and lastDevice is
                // recorded only on this path.
                new DeviceComparison(operation, oidsBox, device1, device2).start();

                lastDevice = device2;
                this.compareDialog.getDeviceCompareDialog().dispose();
                return;
            }
            // Reached only when the second field is blank; the dialog stays open and focus moves
            // to that field.
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Invalid value.\nPlease input an IP address or host name."), "Error", 0);

            addr2.requestFocus();
        }
    }
}
