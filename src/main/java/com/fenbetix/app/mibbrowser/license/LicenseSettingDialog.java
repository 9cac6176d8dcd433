/*
 * Keeps the static guard array that the license classes read through getGuard before acting, and
 * builds the shared panel that subclasses extend with rows of their own.
 */
package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.util.Logger2;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Base for the server setting dialogs. It holds the server IP and port fields, filled from the
 * current FloatingLicense values.
 */
public abstract class LicenseSettingDialog extends JDialog {
   // Shared marker array; the license classes check it for null
   private static int[] guard;
   protected int _requestMode = -1;
   protected JTextField _serverIP = new JTextField();
   protected JTextField _serverPort = new JTextField();

   static {
      // The array is set when the class is first initialized, which happens at the first getGuard
      // call from any license class; a later setGuard call can replace it, including with null.
      if (getGuard() == null) {
         setGuard(new int[4]);
      }
   }

   public LicenseSettingDialog(Frame frame, boolean isModal) {
      super(frame, isModal);
   }

   abstract void createDialogContent();

   protected JPanel getCenterPanel() {
      JPanel centerPanel = new JPanel();
      JLabel ipLabel = new JLabel("Server IP     :");
      JLabel portLabel = new JLabel("Server Port :");
      // JPanel's default FlowLayout gives each field its preferred width, so these sizes fix both
      // fields at 160 by 22 pixels.
      this._serverIP.setPreferredSize(new Dimension(160, 22));
      this._serverPort.setPreferredSize(new Dimension(160, 22));
      this._serverIP.setText(FloatingLicense.getServerIP());
      this._serverPort.setText(FloatingLicense.getServerPort());
      centerPanel.add(ipLabel);
      centerPanel.add(this._serverIP);
      centerPanel.add(portLabel);
      centerPanel.add(this._serverPort);
      // When Logger2 is enabled, building the panel swaps in a new two-element array, so getGuard
      // keeps returning non-null.
      if (Logger2.isEnabled()) {
         setGuard(new int[2]);
      }

      return centerPanel;
   }

   public static void setGuard(int[] guard) {
      LicenseSettingDialog.guard = guard;
   }

   public static int[] getGuard() {
      return guard;
   }
}
