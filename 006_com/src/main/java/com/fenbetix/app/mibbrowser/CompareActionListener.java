/*
 * Handles the compare action by opening the device-compare dialog with its fields filled in. It
 * refuses to start while a compare or SNMP action is running. Otherwise it sets the shared
 * comparing flag and resolves the first device from the main address combo, parsing typed text
 * into a host and port. It then checks that the host resolves. Both address combos are filled from
 * the configured agents, with the typed device and the previous second device preselected, and the
 * main OID selection is carried into the dialog.
 */
package com.fenbetix.app.mibbrowser;

import com.app.AppContext;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.SnmpTarget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class CompareActionListener implements ActionListener {
   /**
    * Passed unchanged to each CompareDialogController this listener creates.
    */
   private AppContext appContext;
   private ScanResultsModel tableModel;

   public CompareActionListener(AppContext a_AppContext, ScanResultsModel a_TableModel) {
      this.tableModel = a_TableModel;
      this.appContext = a_AppContext;
   }

   public void actionPerformed(ActionEvent e) {
      // Both busy checks return before the comparing flag is set, so a refused click leaves that
      // flag as it was.
      if(DeviceCompareThread.isComparing()) {
         JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Operation cannot be performed at this moment ( comparing devices: " + DeviceCompareThread.getCompareOperation() + " )."), "Error", JOptionPane.WARNING_MESSAGE);
         return;
      }
      if(SnmpActionThread._isSnmpAction) {
         JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Operation cannot be performed at this moment ( SNMP Action: " + SnmpActionThread._actionOperation + " )."), "Error", JOptionPane.WARNING_MESSAGE);
         return;
      }
      // Every error return below clears the flag again; a successful run leaves it set when the
      // dialog opens.
      DeviceCompareThread.setComparing(true);
      Object ad = OperationBar.getAddressCombo().getSelectedItem();
      String s = ((JTextField)OperationBar.getAddressCombo().getEditor().getEditorComponent()).getText();
      SnmpTarget target = null;
      boolean isNewInputDevice = false;
      // The text counts as a new device when nothing is selected, when the editor text was changed
      // away from the selection, or when the selection is not an SnmpTarget.
      if(ad == null || !s.equals(ad.toString()) || !(ad instanceof SnmpTarget)) {
         isNewInputDevice = true;
         int index = s.indexOf("@");
         int index2 = s.indexOf(":");
         if(index > 0 || index2 > 0) {
            // 161 is the standard SNMP agent port, kept when no port is split off.
            int port = 161;
            String host = s;
            if(index > 0) {
               host = s.substring(0, index);

               try {
                  port = Integer.parseInt(s.substring(index + 1));
               } catch (NumberFormatException ex) {
                  JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Input Invalid!\nPort should be an Integer."), "Error", JOptionPane.ERROR_MESSAGE);
                  DeviceCompareThread.setComparing(false);
                  return;
               }
            } else {
               // more than one colon: the whole input is kept as the host, on the default port
               index = s.indexOf(":", index2 + 1);
               if(index < 0) {
                  host = s.substring(0, index2);

                  try {
                     port = Integer.parseInt(s.substring(index2 + 1));
                  } catch (NumberFormatException ex) {
                     JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Input Invalid!\nPort should be an Integer."), "Error", JOptionPane.ERROR_MESSAGE);
                     DeviceCompareThread.setComparing(false);
                     return;
                  }
               }
            }

            target = new SnmpTarget(host);
            target = SnmpSettings.getInstance().fillAgentPropWithDefault(target);
            // Set after the defaults are filled, so the parsed port replaces any port the defaults
            // supply.
            target.setPort(port);
            if(MainFrame.getCommunity() != null) {
               target.setCommunity(MainFrame.getCommunity());
            }
         } else {
            target = new SnmpTarget(s);
            target = SnmpSettings.getInstance().fillAgentPropWithDefault(target);
            if(MainFrame.getCommunity() != null) {
               target.setCommunity(MainFrame.getCommunity());
            }
         }

         // The target returned by the combo helper is used from here on and made the selected
         // entry.
         target = MibBrowserUtil.addToAddressCombo(OperationBar.getAddressCombo(), target);
         OperationBar.getAddressCombo().setSelectedItem(target);
      } else {
         target = (SnmpTarget)ad;
      }

      String ipAddress = target.getIpAddress();

      try {
         // Only failure matters here; the resolved address is discarded.
         InetAddress.getByName(ipAddress);
      } catch (UnknownHostException ex) {
         JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Invalid value.\nPlease input an IP address or host name."), "Error", JOptionPane.ERROR_MESSAGE);
         DeviceCompareThread.setComparing(false);
         return;
      }

      CompareDialogController controller = new CompareDialogController(this.appContext, this.tableModel);
      JComboBox address1Combo = controller.getAddress1Combo();
      MibBrowserUtil.addToAddressCombo(address1Combo, MainFrame.getConfig().getAgents());
      // A newly typed device goes to the top of the first combo and is saved among the configured
      // agents.
      if(isNewInputDevice) {
         address1Combo.insertItemAt(target, 0);
         address1Combo.setSelectedIndex(0);
         MainFrame.getConfig().addAgent(target);
      } else {
         address1Combo.setSelectedItem(target);
      }

      address1Combo.updateUI();
      JComboBox address2Combo = controller.getAddress2Combo();
      MibBrowserUtil.addToAddressCombo(address2Combo, MainFrame.getConfig().getAgents());
      address2Combo.updateUI();
      // The second device defaults to the one used last time. It is matched by equals against each
      // SnmpTarget entry and inserted at the top when no entry matches.
      Object lastDevice2 = DeviceCompareAction.getLastDevice2();
      if(lastDevice2 != null) {
         int itemCount = address2Combo.getItemCount();
         boolean found = false;

         Object item;
         for(int i = 0; i < itemCount; ++i) {
            item = address2Combo.getItemAt(i);
            if(item instanceof SnmpTarget) {
               boolean isSameDevice = DeviceCompareAction.getLastDevice2().equals((SnmpTarget)item);
               if(isSameDevice) {
                  found = true;
                  address2Combo.setSelectedItem(item);
                  break;
               }
            }
         }

         if(!found) {
            address2Combo.insertItemAt(DeviceCompareAction.getLastDevice2(), 0);
            address2Combo.setSelectedIndex(0);
         }
      }

      OperationBar.getAddressCombo().updateUI();
      Object selectedOid = OperationBar.getOIDCombo().getSelectedItem();
      // The OID field is left empty when nothing is selected. Typed text is passed as plain text,
      // and an OidEntry is rebuilt from the looked-up OID's text with the same kind.
      if(selectedOid == null) {
         controller.getDeviceCompareDialog().setVisible(true);
      } else {
         if(!(selectedOid instanceof OidEntry)) {
            controller.setOidCombo(selectedOid.toString());
            controller.getDeviceCompareDialog().setVisible(true);
            return;
         }

         String oid = MibLoader.lookupOID(selectedOid.toString()).toString();
         controller.setOidCombo(new OidEntry(oid, ((OidEntry)selectedOid).kind));
         controller.getDeviceCompareDialog().setVisible(true);
      }
   }
}
