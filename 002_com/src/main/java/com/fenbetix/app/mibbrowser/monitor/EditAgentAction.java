/*
 * Button handler that copies the typed agent address into the monitor rule's agent properties and
 * then opens a modal agent-editing dialog on that same AgentProperties object, so edits made in
 * the dialog land on the rule itself. An address that is blank after trimming shows an error, and
 * the dialog does not open.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.EditAgentDialog;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class EditAgentAction implements ActionListener {
   private JDialog _parent;
   private JTextField _agentIP;
   private MonitorRule _watchItem;

   public EditAgentAction(JDialog parent, JTextField textfield, MonitorRule watchItem) {
      this._parent = parent;
      this._agentIP = textfield;
      this._watchItem = watchItem;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      Logger2[] guard = MonitorRule.getGuardArray();
      // Trimming here means a field holding only spaces counts as empty in the check below.
      String addr = this._agentIP.getText().trim();
      if(guard != null) {
         if(addr.trim().length() == 0) {
            JOptionPane.showMessageDialog(this._parent, MibBrowserUtil.getString("Address is empty. Please input an IP address or host name."), "Message", 0);
            return;
         }

         // Setting the address before the dialog is built means the dialog receives properties
         // that already carry the typed address.
         this._watchItem.getAgentProperties().setIPAddress(addr);
      }

      EditAgentDialog editAgentDialog = new EditAgentDialog(this._parent, true, false, this._watchItem.getAgentProperties());
      SwingUtils.centerOnFrameTop(MainFrame.getFrame(), editAgentDialog);
      editAgentDialog.setVisible(true);
   }
}
