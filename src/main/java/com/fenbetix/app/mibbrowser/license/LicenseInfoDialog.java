/*
 * Shows a read-only HTML summary of the floating license client, with rows for client ID, machine
 * name, expiry, platform and time zone built with the ModulesDialog tab helpers, in a scroll pane
 * with an Ok button that disposes the dialog.
 */
package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.app.mibbrowser.ModulesDialog;
import com.fenbetix.util.Logger2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class LicenseInfoDialog extends JDialog implements ActionListener {
   public LicenseInfoDialog(Frame frame, boolean isModal) {
      super(frame, isModal);
      this.setLayout(new BorderLayout());
      this.setTitle("Floating License Info");
      this.createDialogContent();
      // pack runs after the content is added so the dialog size comes from the 500x400 text pane
      // plus the button row.
      this.pack();
   }

   public void createDialogContent() {
      String mac = LicenseClientInfo.getMac();
      int[] guard = LicenseSettingDialog.getGuard();
      String machineName = LicenseClientInfo.getMachineName();
      String platform = LicenseClientInfo.getPlatform();
      String timeZone = LicenseClientInfo.getTimeZone();
      JEditorPane textPanel = new JEditorPane();
      textPanel.setContentType("text/html");
      textPanel.setEditable(false);
      textPanel.setPreferredSize(new Dimension(500, 400));
      StringBuffer buffer = new StringBuffer(" ");
      buffer.append(ModulesDialog.addTabsContentsHead("Client ID: "));
      // The Client ID row shows the bare MAC address, not the user@MAC value that
      // LicenseClientInfo.getClientID sends to the server.
      buffer.append(ModulesDialog.addTabsContentsBody(mac));
      buffer.append(ModulesDialog.addTabsContentsHead("Machine Name: "));
      buffer.append(ModulesDialog.addTabsContentsBody(machineName));
      buffer.append(ModulesDialog.addTabsContentsHead("Expire: "));
      long expire = FloatingLicense.getExpireTime();
      // With the guard set, an expiry of zero or less means no license is held; a positive value
      // is read as epoch milliseconds and printed with Date.toString in the default time zone.
      if (guard != null) {
         if (expire <= 0L) {
            buffer.append(ModulesDialog.addTabsContentsBody("No License"));
         } else {
            buffer.append(ModulesDialog.addTabsContentsBody((new Date(expire)).toString()));
         }
      } else {
         Logger2.setEnabled(!Logger2.isDisabled());
         buffer.append(ModulesDialog.addTabsContentsBody("No License"));
      }

      buffer.append(ModulesDialog.addTabsContentsHead("Platform: "));
      buffer.append(ModulesDialog.addTabsContentsBody(platform));
      buffer.append(ModulesDialog.addTabsContentsHead("Time Zone: "));
      buffer.append(ModulesDialog.addTabsContentsBody(timeZone));
      textPanel.setText(buffer.toString());
      // Moving the caret to 0 keeps the scroll pane at the top after the text is set.
      textPanel.setCaretPosition(0);
      this.getContentPane().add(new JScrollPane(textPanel), "Center");
      JPanel buttonPanel = new JPanel();
      JButton ok = new JButton("Ok");
      buttonPanel.add(ok);
      this.getContentPane().add(buttonPanel, "South");
      ok.addActionListener(this);
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      this.dispose();
   }
}
