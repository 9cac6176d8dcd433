package com.fenbetix.app.mibbrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import com.fenbetix.server.MessageHandler;
import com.fenbetix.server.SecurityConfigMessage;
import com.fenbetix.server.SecurityParams;

final class SecuritySettingsPanel extends JPanel implements MessageHandler {
   private SecurityOwner owner;
   JLabel status;
   private JCheckBox localOnly;
   private JButton saveLocalOnly;
   private JLabel currentPasswordLabel;
   private JPasswordField currentPassword;
   private JPasswordField newPassword;
   private JPasswordField confirmPassword;
   private JButton changePassword;
   private JButton disablePassword;
   private JTextArea allowedIps;
   private JButton saveAllowedIps;
   private boolean passwordConfigured;
   private boolean localOnlyConfigured;
   private String revision;
   private String pendingOperation;

   private JPanel createLocalAccessPanel() {
      JPanel panel = new JPanel(new BorderLayout(0, 8));
      panel.setBorder(BorderFactory.createTitledBorder("Local Access"));
      panel.setAlignmentX(0.0F);
      JPanel content = new JPanel();
      content.setLayout(new BoxLayout(content, 1));
      this.localOnly.setAlignmentX(0.0F);
      content.add(this.localOnly);
      content.add(Box.createVerticalStrut(4));
      content.add(
         new JLabel("When enabled, only web and Java clients on this server machine can connect.")
      );
      content.add(
         new JLabel("Allowed IP Addresses are preserved and take effect again when this is disabled.")
      );
      JLabel requirement = new JLabel(
         "Remote web access also requires a remote bind address and TLS configuration."
      );
      requirement.setForeground(new Color(67, 92, 125));
      content.add(requirement);
      panel.add(content, "Center");
      JPanel buttons = new JPanel(new FlowLayout(2, 0, 0));
      buttons.add(this.saveLocalOnly);
      panel.add(buttons, "South");
      return panel;
   }

   private JPanel createPasswordPanel() {
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setBorder(BorderFactory.createTitledBorder("Change Password"));
      panel.setAlignmentX(0.0F);
      GridBagConstraints constraints = this.constraints();
      JLabel account = new JLabel("Administrator account: admin");
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = 2;
      constraints.weightx = 1.0;
      panel.add(account, constraints);
      this.currentPasswordLabel.setVisible(false);
      this.currentPassword.setVisible(false);
      constraints.gridy++;
      constraints.insets = new Insets(12, 0, 0, 0);
      constraints.gridwidth = 1;
      constraints.weightx = 0.0;
      panel.add(this.currentPasswordLabel, constraints);
      constraints.gridx = 1;
      constraints.weightx = 1.0;
      panel.add(this.currentPassword, constraints);
      constraints.weightx = 0.0;
      constraints.gridy++;
      constraints.gridx = 0;
      panel.add(new JLabel("New password:"), constraints);
      constraints.gridx = 1;
      constraints.weightx = 1.0;
      panel.add(this.newPassword, constraints);
      constraints.gridy++;
      constraints.gridx = 0;
      constraints.weightx = 0.0;
      panel.add(new JLabel("Confirm new password:"), constraints);
      constraints.gridx = 1;
      constraints.weightx = 1.0;
      panel.add(this.confirmPassword, constraints);
      JLabel requirement = new JLabel("The new password must contain at least 8 characters.");
      requirement.setForeground(new Color(100, 110, 125));
      constraints.gridy++;
      constraints.gridx = 0;
      constraints.gridwidth = 2;
      panel.add(requirement, constraints);
      JPanel buttons = new JPanel(new FlowLayout(2, 0, 0));
      this.disablePassword.setVisible(false);
      buttons.add(this.disablePassword);
      buttons.add(Box.createHorizontalStrut(8));
      buttons.add(this.changePassword);
      constraints.gridy++;
      constraints.fill = 0;
      constraints.anchor = 13;
      panel.add(buttons, constraints);
      return panel;
   }

   private JPanel createAllowedIpPanel() {
      JPanel panel = new JPanel(new BorderLayout(0, 8));
      panel.setBorder(BorderFactory.createTitledBorder("Allowed IP Addresses"));
      panel.setAlignmentX(0.0F);
      JPanel hint = new JPanel();
      hint.setLayout(new BoxLayout(hint, 1));
      hint.add(new JLabel("Enter one IPv4 or IPv6 address, or one inclusive range, per line."));
      hint.add(new JLabel("Example: 192.168.1.2 to 192.168.1.254"));
      JLabel empty = new JLabel(
         "Empty means all IP addresses are allowed. Localhost is always allowed for recovery."
      );
      empty.setForeground(new Color(67, 92, 125));
      hint.add(empty);
      hint.add(new JLabel("This list is inactive while Local machine only is enabled."));
      panel.add(hint, "North");
      this.allowedIps.setFont(new Font("Monospaced", 0, this.allowedIps.getFont().getSize()));
      panel.add(new JScrollPane(this.allowedIps), "Center");
      JPanel buttons = new JPanel(new FlowLayout(2, 0, 0));
      buttons.add(this.saveAllowedIps);
      panel.add(buttons, "South");
      return panel;
   }

   private GridBagConstraints constraints() {
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.anchor = 17;
      constraints.fill = 2;
      constraints.insets = new Insets(5, 0, 0, 8);
      return constraints;
   }

   final void loadSettings() {
      if (!ServerConnection.getInstance().isAuthenticated()) {
         this.status.setText("Connect and sign in to the Enterprise server to edit security settings.");
         this.setActionsEnabled(false);
      } else {
         this.setBusy("Loading security settings\u00e2\u20ac\u00a6", "GET");

         try {
            ServerConnection.getInstance()
               .sendSecurityRequest((byte)5, SecurityConfigMessage.policyRequest("", "", "", null, false));
         } catch (Exception e) {
            this.fail(e.getMessage());
         }
      }
   }

   private void changePassword() {
      char[] current = this.currentPassword.getPassword();
      char[] newChars = this.newPassword.getPassword();
      char[] confirmChars = this.confirmPassword.getPassword();

      try {
         if (newChars.length < 8) {
            this.showError("The new password must contain at least 8 characters.");
            return;
         }

         boolean matches = Arrays.equals(newChars, confirmChars);
         if (!matches) {
            this.showError("The new passwords do not match.");
            return;
         }

         boolean hasPassword = this.passwordConfigured;
         if (hasPassword && current.length == 0) {
            this.showError("Enter the current administrator password.");
            return;
         }

         String currentPasswordText = new String(current);
         String newPasswordText = new String(newChars);
         boolean keepLocalOnly = this.localOnlyConfigured;
         if (!hasPassword && this.localOnlyConfigured) {
            String[] options = {"Keep local-only", "Allow permitted remote computers", "Cancel"};
            int choice = JOptionPane.showOptionDialog(
               this,
               "A password will protect remote access. Do you also want to remove the local-machine restriction?\n\nKeeping local-only is the safer choice. You can allow remote access later in this Security tab.",
               "Password and Local Access",
               -1,
               3,
               null,
               options,
               options[0]
            );
            if (choice == 2 || choice == -1) {
               return;
            }

            keepLocalOnly = choice != 1;
         }

         this.setBusy("Changing password\u00e2\u20ac\u00a6", "PASSWORD");
         ServerConnection.getInstance()
            .sendSecurityRequest(
               (byte)7,
               SecurityConfigMessage.policyRequest(
                  this.revision, currentPasswordText, newPasswordText, null, keepLocalOnly
               )
            );
      } catch (Exception e) {
         this.fail(e.getMessage());
      } finally {
         Arrays.fill(current, '\u0000');
         Arrays.fill(newChars, '\u0000');
         Arrays.fill(confirmChars, '\u0000');
      }
   }

   private void disablePassword() {
      char[] current = this.currentPassword.getPassword();

      try {
         if (!this.passwordConfigured) {
            return;
         }

         if (current.length == 0) {
            this.showError("Enter the current administrator password.");
            return;
         }

         boolean localOnlyActive = this.localOnlyConfigured;
         boolean restrictLocally;
         if (localOnlyActive) {
            int confirm = JOptionPane.showConfirmDialog(
               this,
               "Disable password protection?\n\nAccess will remain restricted to this local machine.",
               "Disable Password",
               0,
               2
            );
            if (confirm != 0) {
               return;
            }

            restrictLocally = true;
         } else {
            String[] options = new String[3];
            options[0] = "Disable password and restrict locally";
            options[1] = "Keep passwordless remote access";
            options[2] = "Cancel";
            String[] dialogOptions = options;
            int choice = JOptionPane.showOptionDialog(
               this,
               "Remote access is currently enabled. Disabling the password without restoring the local restriction permits allowed remote computers to connect without authentication.",
               "Disable Password",
               -1,
               2,
               null,
               dialogOptions,
               dialogOptions[0]
            );
            if (choice == 2 || choice == -1) {
               return;
            }

            restrictLocally = choice != 1;
         }

         this.setBusy("Disabling password\u00e2\u20ac\u00a6", "DISABLE");
         ServerConnection.getInstance()
            .sendSecurityRequest(
               (byte)8, SecurityConfigMessage.policyRequest(this.revision, new String(current), "", null, restrictLocally)
            );
      } catch (Exception e) {
         this.fail(e.getMessage());
      } finally {
         Arrays.fill(current, '\u0000');
      }
   }

   private void saveLocalAccess() {
      boolean local = this.localOnly.isSelected();
      if (local == this.localOnlyConfigured) {
         this.status.setText(
            local
               ? "Access is already restricted to the local machine."
               : "Remote access is already permitted by the allowed IP address list."
         );
      } else {
         String message;
         if (local) {
            message = "Restrict access to the local server machine?\n\nIf this Java client is remote, it will be disconnected after the change.";
         } else if (this.passwordConfigured) {
            message = "Allow computers permitted by Allowed IP Addresses to connect?\n\nRemote web access still requires an appropriate bind address and TLS configuration.";
         } else {
            message = "Allow computers permitted by Allowed IP Addresses to connect without a password?\n\nThis is not recommended. Set an administrator password to protect remote access.";
         }

         int confirm = JOptionPane.showConfirmDialog(
            this,
            message,
            local ? "Enable Local-Only Access" : "Allow Remote Access",
            0,
            2
         );
         if (confirm != 0) {
            this.localOnly.setSelected(this.localOnlyConfigured);
         } else {
            try {
               this.setBusy(
                  local ? "Restricting access to the local machine\u00e2\u20ac\u00a6" : "Allowing permitted remote computers\u00e2\u20ac\u00a6",
                  "LOCAL"
               );
               ServerConnection.getInstance()
                  .sendSecurityRequest((byte)6, SecurityConfigMessage.policyRequest(this.revision, "", "", null, local));
            } catch (Exception e) {
               this.localOnly.setSelected(this.localOnlyConfigured);
               this.fail(e.getMessage());
            }
         }
      }
   }

   private void saveAllowedIpAddresses() {
      String[] lines = this.allowedIps.getText().split("\\r?\\n", -1);
      List<String> addresses = new ArrayList<>();

      for (String line : lines) {
         String trimmed = line.trim();
         int length = trimmed.length();
         if (length > 0) {
            addresses.add(trimmed);
         }
      }

      try {
         this.setBusy("Saving allowed IP addresses\u00e2\u20ac\u00a6", "IPS");
         ServerConnection.getInstance().sendSecurityRequest((byte)3, SecurityConfigMessage.request(this.revision, "", "", addresses));
      } catch (Exception e) {
         this.fail(e.getMessage());
      }
   }

   @Override
   public int handleMsg(byte msgType, int seqNum, Object message) {
      byte result = 0;
      // Security responses are handled on the event dispatch thread.
      if (msgType == 42) {
         String operation = this.pendingOperation;
         SwingUtilities.invokeLater(new MessageDispatchTask(this, message, operation));
      }

      return result;
   }

   @Override
   public void handleException(Exception exception) {
      SwingUtilities.invokeLater(new ExceptionDispatchTask(this, exception));
   }

   final void apply(SecurityParams security) {
      this.owner.showBusy(false);
      this.revision = security.revision;
      this.passwordConfigured = security.passwordConfigured;
      this.localOnlyConfigured = security.localOnly;
      this.localOnly.setSelected(this.localOnlyConfigured);
      ViewType.setLocalOnlyIndicator(this.localOnlyConfigured);
      this.currentPasswordLabel.setVisible(this.passwordConfigured);
      this.currentPassword.setVisible(this.passwordConfigured);
      this.disablePassword.setVisible(this.passwordConfigured);
      this.changePassword.setText(this.passwordConfigured ? "Change Password" : "Set Password");
      StringBuilder ipText = new StringBuilder();
      List<String> ips = security.getAllowedIpAddresses();

      for (int index = 0; index < ips.size(); index++) {
         if (index > 0) {
            ipText.append('\n');
         }

         ipText.append(ips.get(index));
      }

      this.allowedIps.setText(ipText.toString());
      this.currentPassword.setText("");
      this.newPassword.setText("");
      this.confirmPassword.setText("");
      this.pendingOperation = null;
      this.setActionsEnabled(true);
      this.revalidate();
      this.repaint();
   }

   private void setBusy(String message, String operation) {
      this.owner.showBusy(true);
      this.pendingOperation = operation;
      this.status.setText(message);
      this.setActionsEnabled(false);
   }

   final void fail(String message) {
      this.owner.showBusy(false);
      ServerConnection.getInstance().finishSecurityMutation();
      this.pendingOperation = null;
      this.status.setText(message != null ? message : "The security request failed.");
      this.setActionsEnabled(ServerConnection.getInstance().isAuthenticated());
      this.showError(this.status.getText());
   }

   private void setActionsEnabled(boolean enabled) {
      this.changePassword.setEnabled(enabled);
      this.disablePassword.setEnabled(enabled && this.passwordConfigured);
      this.saveAllowedIps.setEnabled(enabled);
      this.saveLocalOnly.setEnabled(enabled);
      this.localOnly.setEnabled(enabled);
      this.currentPassword.setEnabled(enabled);
      this.newPassword.setEnabled(enabled);
      this.confirmPassword.setEnabled(enabled);
      this.allowedIps.setEnabled(enabled);
   }

   private void showError(String message) {
      JOptionPane.showMessageDialog(this, message, "Security", 0);
   }

   @Override
   public void removeNotify() {
      ServerConnection.getInstance().finishSecurityMutation();
      ServerConnection.getInstance().removeListener(this);
      super.removeNotify();
   }
}
