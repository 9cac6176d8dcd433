/*
 * Starts a device comparison from the DeviceCompare dialog. It turns both address combos into
 * AgentProperties and, when either has blank text, shows an error and focuses that combo.
 * Otherwise it calls start on a new DeviceComparison with the dialog's operation and OID,
 * remembers the second device for the next dialog, and disposes the dialog.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

class CompareStartAction implements ActionListener {
  private DeviceCompare _deviceCompare;

  /**
   * Static so that CompareDevicesAction can preselect it in later dialogs; it is set only after a
   * comparison has been started.
   */
  private static AgentProperties _lastDevice2;

  /**
   * Set true on every start attempt, including those that stop on a blank address.
   */
  private static boolean _isOK = false;

  public static boolean isOK() {
    return _isOK;
  }

  public static void setOK(boolean b) {
    _isOK = b;
  }

  public CompareStartAction(DeviceCompare deviceCompare) {
    _deviceCompare = deviceCompare;
  }
  
  public static AgentProperties getLastDevice2() {
    return _lastDevice2;
  }
  public static AgentProperties getAgentProperties(JComboBox combo) {
    AgentProperties device = null;
    Object selectedObject = combo.getSelectedItem();
    String deviceText = ((JTextField)combo.getEditor().getEditorComponent()).getText();
    if (deviceText.trim().length() == 0)
      return null;
    boolean confirmed = false;
    // A non-String selected item whose text matches is an existing AgentProperties and is returned
    // unchanged. Otherwise the typed text becomes a new device, which is filled with defaults,
    // added to the combo and selected.
    if (!(selectedObject instanceof String) && deviceText.equals(selectedObject.toString())) {
      return (AgentProperties)combo.getSelectedItem();
    } else {
      confirmed = deviceText.equals(selectedObject.toString());
    }
    if (!confirmed)
      device = new AgentProperties(deviceText);
    else
      device = new AgentProperties(selectedObject.toString());
    device = AgentDefaults.getInstance().fillAgentPropWithDefault(device);
    device = MibBrowserUtil.addToAddressCombo(combo, device);
    combo.setSelectedItem(device);
    return device;
  }

  public void actionPerformed(ActionEvent e) {
    _isOK = true;
    JComboBox address1Combo = _deviceCompare.getAddress1Combo();
    JComboBox address2Combo = _deviceCompare.getAddress2Combo();

    String operation = _deviceCompare.getOperation();
    Object obj = null;
    obj = _deviceCompare.getOidCombo();
    AgentProperties device1 = getAgentProperties(address1Combo);
    if (device1 == null) {
      JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Invalid value.\nPlease input an IP address or host name."),
          "Error", JOptionPane.OK_OPTION);
      address1Combo.requestFocus();
      return;
    }

    AgentProperties device2 = getAgentProperties(address2Combo);
    if (device2 == null) {
      JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Invalid value.\nPlease input an IP address or host name."),
          "Error", JOptionPane.OK_OPTION);
      address2Combo.requestFocus();
      return;
    }

    new DeviceComparison(operation, obj, device1, device2).start();
    _lastDevice2 = device2;
    _deviceCompare.getDeviceCompareDialog().dispose();
  }
}
