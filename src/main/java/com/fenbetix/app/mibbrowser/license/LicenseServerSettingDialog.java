/*
 * Modal dialog where the user enters the floating license server address, port and the number of
 * valid days for a long-term license. On Ok it checks the three fields in order and stops at the
 * first problem with a warning, then stores the values in FloatingLicense, sends a license request
 * for positive modes and saves the settings; Exit just closes it. The IP and port fields come from
 * LicenseSettingDialog and are filled from FloatingLicense when the centre panel is built.
 */
package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.app.mibbrowser.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LicenseServerSettingDialog extends LicenseSettingDialog implements ActionListener {
   protected JTextField _dateField = new JTextField();

   public LicenseServerSettingDialog(Frame frame, int licenseMode) {
      super(frame, true);
      this.setTitle("Floating License Server Setting ");
      this.setSize(280, 160);
      this.setLayout(new BorderLayout());
      this.setResizable(false);
      // _requestMode is only read later in actionPerformed, where it decides whether a request is
      // sent.
      this._requestMode = licenseMode;
      this.createDialogContent();
   }

   @Override
   protected void createDialogContent() {
      JPanel centerPanel = this.getCenterPanel();
      JPanel bottomPanel = this.getBottomPanel();
      this.getContentPane().add(centerPanel, "Center");
      this.getContentPane().add(bottomPanel, "South");
   }

   protected JPanel getBottomPanel() {
      JPanel bottomPanel = new JPanel();
      JButton okBtn = new JButton("Ok");
      // Making Ok the default button means Enter in any field runs the same checks as clicking Ok.
      this.getRootPane().setDefaultButton(okBtn);
      JButton cancelBtn = new JButton("Exit");
      bottomPanel.add(okBtn);
      bottomPanel.add(cancelBtn);
      okBtn.addActionListener(this);
      cancelBtn.addActionListener(this);
      return bottomPanel;
   }

   @Override
   protected JPanel getCenterPanel() {
      JPanel centerPanel = super.getCenterPanel();
      JLabel jLabel3 = new JLabel("Valid  Days  :");
      // setDocument replaces the field's content, so it has to come before setText or the stored
      // days value would be lost.
      this._dateField.setDocument(new IntegerDocument(this));
      this._dateField.setPreferredSize(new Dimension(160, 22));
      this._dateField.setText(FloatingLicense.getLongValidDays());
      this._serverIP.setText(FloatingLicense.getServerIP());
      this._serverPort.setText(FloatingLicense.getServerPort());
      centerPanel.add(jLabel3);
      centerPanel.add(this._dateField);
      return centerPanel;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // A JButton's action command defaults to its label, so "Exit" marks the cancel button and
      // every other command, including Enter through the default button, is handled as Ok.
      boolean isExit = "Exit".equalsIgnoreCase(e.getActionCommand());
      if (!isExit) {
         int stringLen = this._serverIP.getText().trim().length();
         if (stringLen == 0) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "Server IP can not be empty", "Floating License Info", 2);
            return;
         }

         stringLen = this._serverPort.getText().trim().length();
         if (stringLen == 0) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "Server port can not be empty", "Floating License Info", 2);
            return;
         }

         stringLen = this._dateField.getText().trim().length();
         if (stringLen == 0) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "Long-term license validate date can not be empty", "Floating License Info", 2);
            return;
         }

         try {
            // Only empty, zero or unparsable values are refused here; text too large for an int,
            // such as "99999999999", gets the format message.
            stringLen = Integer.parseInt(this._dateField.getText().trim());
            if (stringLen == 0) {
               JOptionPane.showMessageDialog(MainFrame.getFrame(), "Long-term license validate date can not be zero", "Floating License Info", 2);
               return;
            }
         } catch (Exception ex) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "Long-term license validate date format wrong", "Floating License Info", 2);
            return;
         }

         // The saved settings use the key longValidTime for the days value, while the in-memory
         // setter is setLongValidDays.
         Properties properties = new Properties();
         properties.setProperty("serverIP", this._serverIP.getText().trim());
         properties.setProperty("serverPort", this._serverPort.getText().trim());
         properties.setProperty("longValidTime", this._dateField.getText().trim());
         FloatingLicense.setServerIP(this._serverIP.getText().trim());
         FloatingLicense.setServerPort(this._serverPort.getText().trim());
         FloatingLicense.setLongValidDays(this._dateField.getText().trim());
         // The in-memory values are already set at this point; modes 0 and below only save, while
         // a positive mode also sends a request with that mode.
         if (this._requestMode > 0) {
            FloatingLicense.requestLicense(this._requestMode);
         }

         // A failed save is only printed to standard error; the dialog still closes and the user
         // sees no message.
         try {
            FloatingLicense.saveFloatingLicenseServerSetting(properties);
         } catch (IOException ex) {
            ex.printStackTrace();
         }

         this.dispose();
      } else {
         this.dispose();
      }
   }
}
