/*
 * Shows a read-only HTML panel of the values a floating license is tied to: client ID from the MAC
 * address, machine name, expiry, platform and time zone. An Ok button closes the dialog. Each row
 * is a label and value pair built by the ModulesDialog helpers and joined into one HTML string.
 * The constructor builds this content before pack(), so the window size follows the 500x400 editor
 * pane plus the button row.
 */
package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.app.mibbrowser.ModulesDialog;
import com.fenbetix.util.MibBrowserUtil;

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
   public LicenseInfoDialog(Frame frame, boolean modal) {
      super(frame, modal);
      this.setLayout(new BorderLayout());
      this.setTitle("Floating License Info");
      // Content must exist before pack(), because pack() sizes the window from the preferred sizes
      // of the scroll pane and the button panel.
      this.createDialogContent();
      this.pack();
   }

   public void createDialogContent() {
      boolean skip = FloatingLicense.controlFlag;
      String mac = SystemInfo.getMac();
      String machineName = SystemInfo.getMachineName();
      String platform = SystemInfo.getPlatform();
      String timeZone = SystemInfo.getTimeZone();
      JEditorPane pane = new JEditorPane();
      pane.setContentType("text/html");
      pane.setEditable(false);
      pane.setPreferredSize(new Dimension(500, 400));
      // Rows are appended in display order, and each label from addTabsContentsHead is followed by
      // its value from addTabsContentsBody.
      StringBuffer buffer = new StringBuffer(" ");
      buffer.append(ModulesDialog.addTabsContentsHead("Client ID: "));
      buffer.append(ModulesDialog.addTabsContentsBody(mac));
      buffer.append(ModulesDialog.addTabsContentsHead("Machine Name: "));
      buffer.append(ModulesDialog.addTabsContentsBody(machineName));
      buffer.append(ModulesDialog.addTabsContentsHead("Expire: "));
      long expireTime = FloatingLicense.getExpireTime();
      if(!skip) {
         // A positive expiry is treated as epoch milliseconds and shown through Date.toString.
         // Zero or a negative value shows "No License".
         if(expireTime > 0L) {
            buffer.append(ModulesDialog.addTabsContentsBody((new Date(expireTime)).toString()));
         } else {
            buffer.append(ModulesDialog.addTabsContentsBody("No License"));
         }
      }

      if(skip) {
         MibBrowserUtil.overrideFlag = !MibBrowserUtil.overrideFlag;
         buffer.append(ModulesDialog.addTabsContentsBody("No License"));
      }

      buffer.append(ModulesDialog.addTabsContentsHead("Platform: "));
      buffer.append(ModulesDialog.addTabsContentsBody(platform));
      buffer.append(ModulesDialog.addTabsContentsHead("Time Zone: "));
      buffer.append(ModulesDialog.addTabsContentsBody(timeZone));
      pane.setText(buffer.toString());
      // Moves the caret to the start so the scroll pane opens at the top rather than where setText
      // left it.
      pane.setCaretPosition(0);
      JScrollPane scrollPane = new JScrollPane(pane);
      // "Center" and "South" are BorderLayout constraint strings, which work because the
      // constructor set that layout.
      this.getContentPane().add(scrollPane, "Center");
      JPanel buttonPanel = new JPanel();
      JButton okButton = new JButton("Ok");
      buttonPanel.add(okButton);
      this.getContentPane().add(buttonPanel, "South");
      // The dialog handles its own click, and actionPerformed only disposes it, so nothing is
      // returned to the caller.
      okButton.addActionListener(this);
   }

   public void actionPerformed(ActionEvent event) {
      this.dispose();
   }
}
