/*
 * Opens the device-comparison dialog, seeded from the main window's address and OID selections.
 * While DeviceComparison reports a comparison in progress it only warns. Otherwise it sets the
 * comparing flag and turns the address combo into an AgentProperties, either the selected entry or
 * one parsed from the typed text, and checks that the address resolves. It then fills both address
 * combos of a new DeviceCompare from AgentConfig's agents, preselects this device and the last
 * second device, copies the selected OID and shows the dialog; each early return after the flag is
 * set clears it again.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.snmp.agent.MibFacade;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class CompareDevicesAction implements ActionListener
{
  public void actionPerformed(ActionEvent e)
  {
    String dialogCaption = "Error";
    int dialogType = JOptionPane.WARNING_MESSAGE;

    // The check comes before setComparing(true), so a second click during a running comparison
    // only shows a warning naming the current operation.
    boolean isComparing = DeviceComparison.isComparing();
    if (isComparing) {
      JOptionPane.showMessageDialog(
          MainFrame.getFrame(),
          MibBrowserUtil.getString("Operation cannot be performed at this moment ( comparing devices: "
              + DeviceComparison.getCompareOperation() + " )."),
          dialogCaption, dialogType);
      return;
    }
    isComparing = true;
    DeviceComparison.setComparing(isComparing);

    Object selectedObject = ViewType.getAddressCombo().getSelectedItem();
    String deviceText = ((JTextField)ViewType.getAddressCombo().getEditor().getEditorComponent())
        .getText();
    AgentProperties device = null;
    int colonIndex = 0;
    boolean confirmed = false;
    // Typed text equal to the selected item's toString means an existing entry was picked, so it
    // is reused as is and not added to the config.
    if (selectedObject != null
        && deviceText.equals(selectedObject.toString()) && selectedObject instanceof AgentProperties) {
      device = (AgentProperties)selectedObject;
    } else {
      // The "@" separator takes precedence over ":". For example "fe80::1@1161" gives address
      // "fe80::1" and port 1161, and "host:8161" gives "host" and 8161. With neither separator
      // after position 0, the whole text is the address.
      colonIndex = deviceText.indexOf("@");
      int portIndex = deviceText.indexOf(":");
      AgentProperties ap;
      if (colonIndex > 0 || portIndex > 0) {
        String ip = deviceText;
        // Port 161 remains when the text has more than one colon and no "@", such as "fe80::1".
        int port = 161;

        if (colonIndex > 0) {
          ip = deviceText.substring(0, colonIndex);
          try {
            port = Integer.parseInt(deviceText.substring(colonIndex + 1));
          } catch (NumberFormatException err) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Invalid value.\nPort must be a number."), dialogCaption,
                JOptionPane.OK_OPTION);
            DeviceComparison.setComparing(false);
            return;
          }
        } else {
          // with more than one colon the whole text is kept as the address
          if (deviceText.indexOf(":", portIndex + 1) < 0) {
            ip = deviceText.substring(0, portIndex);
            try {
              port = Integer.parseInt(deviceText.substring(portIndex + 1));
            } catch (NumberFormatException err) {
              JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Invalid value.\nPort must be a number."), dialogCaption,
                  JOptionPane.OK_OPTION);
              DeviceComparison.setComparing(false);
              return;
            }
          }
        }
        ap = AgentDefaults.getInstance().fillAgentPropWithDefault(new AgentProperties(ip));
        // setPort runs after the defaults are filled, so the parsed port is the value that
        // remains.
        ap.setPort(port);
      } else {
        ap = AgentDefaults.getInstance().fillAgentPropWithDefault(new AgentProperties(deviceText));
      }
      if (MainFrame.getCommunity() != null)
        ap.setCommunity(MainFrame.getCommunity());
      device = MibBrowserUtil.addToAddressCombo(ViewType.getAddressCombo(), ap);
      ViewType.getAddressCombo().setSelectedItem(device);
      // Marks a newly built device, which is later put first in the dialog's first combo and added
      // to the main config.
      confirmed = true;
    }
    String ip = device.getIpAddress();
    // The lookup only validates the address, and a host name may block here on a name lookup. On
    // failure the comparing flag is cleared before returning.
    try {
      InetAddress.getByName(ip);
    } catch (UnknownHostException err) {
      JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Invalid value.\nPlease input an IP address or host name."), dialogCaption,
          JOptionPane.OK_OPTION);
      DeviceComparison.setComparing(false);
      return;
    }
    DeviceCompare deviceCompare = new DeviceCompare();
    JComboBox address1Combo = deviceCompare.getAddress1Combo();
    MibBrowserUtil.addToAddressCombo(address1Combo, AgentConfig.getInstance().getAgents());

    if (confirmed) {
      address1Combo.insertItemAt(device, 0);
      address1Combo.setSelectedIndex(0);
      MainFrame.getConfig().addAgent(device);
    } else {
      address1Combo.setSelectedItem(device);
    }
    address1Combo.updateUI();

    JComboBox address2Combo = deviceCompare.getAddress2Combo();
    MibBrowserUtil.addToAddressCombo(address2Combo, AgentConfig.getInstance().getAgents());
    address2Combo.updateUI();
    // Reselects the second device of the last started comparison by equals over the
    // AgentProperties items, inserting it at the top when the agent list no longer holds it.
    AgentProperties device2 = CompareStartAction.getLastDevice2();
    if (device2 != null) {
      int n = address2Combo.getItemCount();
      boolean found = false;
      for (int i = 0; i < n; i++) {
        Object obj = address2Combo.getItemAt(i);
        if (!(obj instanceof AgentProperties))
          continue;
        if (CompareStartAction.getLastDevice2().equals(obj)) {
          found = true;
          address2Combo.setSelectedItem(obj);
          break;
        }
      }
      if (!found) {
        address2Combo.insertItemAt(CompareStartAction.getLastDevice2(), 0);
        address2Combo.setSelectedIndex(0);
      }
    }
    ViewType.getAddressCombo().updateUI();

    Object obj = ViewType.getOIDCombo().getSelectedItem();
    if (obj != null) {
      // A VarBind is rebuilt with the string that MibFacade.lookupOID returns for its text,
      // keeping its _type. Any other item is passed on as its text.
      if (obj instanceof VarBind) {
        String oid = MibFacade.lookupOID(obj.toString()).toString();
        VarBind vb = new VarBind(oid, ((VarBind)obj)._type);
        deviceCompare.setOidCombo(vb);
      } else {
        deviceCompare.setOidCombo(obj.toString());
      }
    }

    deviceCompare.getDeviceCompareDialog().setVisible(true);
  }
}
