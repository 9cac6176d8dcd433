/*
 * Resolves the two addresses entered in the compare dialog into SNMP targets, starts a
 * DeviceCompareThread for both devices, sets the results table's two value columns and closes the
 * dialog. Static fields hold the running thread, the last second device and an ok flag. These are
 * shared by every instance and reached through static accessors.
 */
package com.fenbetix.app.mibbrowser;

import com.gui.AppContext;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.SnmpTarget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

class DeviceCompareAction implements ActionListener {

    /**
     * Holds the most recently started compare; stopDeviceCompare stops that thread, whichever
     * instance started it.
     */
    private static DeviceCompareThread thread;
    private AppContext appContext;
    private ScanResultsModel resultsModel;
    private CompareDialogController controller;
    private JComboBox address1Combo;
    private JComboBox address2Combo;
    private String operation;
    private Object oidSelection;
    private SnmpTarget device1;
    private SnmpTarget device2;
    private static SnmpTarget lastDevice2;
    /**
     * Set to true each time the action fires, before the addresses are validated; other code
     * resets it through setOK.
     */
    private static boolean ok = false;

    public static boolean isOK() {
        return ok;
    }

    public static void setOK(boolean ok) {
        DeviceCompareAction.ok = ok;
    }

    public DeviceCompareAction(CompareDialogController controller,
                                      AppContext appContext,
                                      ScanResultsModel resultsModel) {
        this.resultsModel = resultsModel;
        this.appContext = appContext;
        this.controller = controller;
    }

    public static void stopDeviceCompare() {
        thread.stopAction();
    }

    public static SnmpTarget getLastDevice2() {
        return lastDevice2;
    }

    private SnmpTarget resolveDevice(JComboBox addrCombo) {
        Object selectedItem = addrCombo.getSelectedItem();
        String address = ((JTextField) addrCombo.getEditor().getEditorComponent()).getText();
        // Blank editor text means no target, and the caller then shows an error and refocuses that
        // combo.
        if (address.trim().length() == 0) {
            return null;
        }
        boolean isChanged = selectedItem instanceof String;
        Object selected = null;
        // The editor text decides the target. A String item, or text that differs from the
        // selected target's toString, becomes a new default-filled target that is added to the
        // combo and selected. Otherwise the selected SnmpTarget is reused.
        if (isChanged || !address.equals(selectedItem.toString())) {
            SnmpTarget agent;
            agent = new SnmpTarget(address);
            agent = MibBrowserUtil.addToAddressCombo(addrCombo,
                    SnmpSettings.getInstance().fillAgentPropWithDefault(agent));
            addrCombo.setSelectedItem(agent);
            selected = agent;
        } else {
            selected = addrCombo.getSelectedItem();
        }
        return (SnmpTarget) selected;
    }

    public void actionPerformed(ActionEvent e) {
        ok = true;
        address1Combo = controller.getAddress1Combo();
        address2Combo = controller.getAddress2Combo();
        operation = controller.getOperation();
        oidSelection = controller.getOidCombo();

        device1 = resolveDevice(address1Combo);
        if (device1 == null) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    MibBrowserUtil.getString("Invalid value.\nPlease input an IP address or host name."),
                    "Error", JOptionPane.ERROR_MESSAGE);
            address1Combo.requestFocus();
            return;
        }
        device2 = resolveDevice(address2Combo);
        if (device2 == null) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(),
                    MibBrowserUtil.getString("Invalid value.\nPlease input an IP address or host name."),
                    "Error", JOptionPane.ERROR_MESSAGE);
            address2Combo.requestFocus();
            return;
        }
        thread = new DeviceCompareThread(resultsModel,
                appContext,
                this.operation,
                oidSelection,
                device1,
                device2);
        thread.start();
        // Each header names its device by toString, in the form "Value ( " + device + " )".
        String[] columnNames = {
            MibBrowserUtil.getString("Value") + " ( " + device1.toString() + " )",
            MibBrowserUtil.getString("Value") + " ( " + device2.toString() + " )",
        };
        ScanResultsModel.setColumnNames(columnNames);
        resultsModel.changeColumnCount(true);
        // Recorded only after the thread has started and the columns are set, so getLastDevice2
        // returns the earlier device until this point.
        lastDevice2 = device2;
        controller.getDeviceCompareDialog().dispose();
    }
}
