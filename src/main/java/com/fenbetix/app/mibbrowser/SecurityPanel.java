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
import javax.swing.border.EmptyBorder;

import com.fenbetix.server.MessageHandler;
import com.fenbetix.server.ServerConfigResult;
import com.fenbetix.server.SecurityConfigMessage;

final class SecurityPanel extends JPanel implements MessageHandler {
   private final MibBrowserOptionsDialog owner;
   final JLabel status = new JLabel("Loading security settings\u00e2\u20ac\u00a6");
   private final JCheckBox localOnly = new JCheckBox("Local machine only");
   private final JButton saveLocalOnly = new JButton("Apply Local Access");
   private final JLabel currentPasswordLabel = new JLabel("Current password:");
   private final JPasswordField currentPassword = new JPasswordField();
   private final JPasswordField newPassword = new JPasswordField();
   private final JPasswordField confirmPassword = new JPasswordField();
   private final JButton changePassword = new JButton("Set Password");
   private final JButton disablePassword = new JButton("Disable Password");
   private final JTextArea allowedIps = new JTextArea(10, 55);
   private final JButton saveAllowedIps = new JButton("Apply Allowed IP Addresses");

   private boolean passwordConfigured;
   private boolean localOnlyConfigured;
   private String revision = "";
   private String pendingOperation;

   SecurityPanel(MibBrowserOptionsDialog owner) {
      super(new BorderLayout(0, 12));
      this.owner = owner;
      this.setBorder(new EmptyBorder(14, 14, 14, 14));
      this.status.setForeground(new Color(78, 92, 112));
      this.add(this.status, "North");
      JPanel content = new JPanel();
      content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
      content.add(this.createLocalAccessPanel());
      content.add(Box.createVerticalStrut(14));
      content.add(this.createPasswordPanel());
      content.add(Box.createVerticalStrut(14));
      content.add(this.createAllowedIpPanel());
      this.add(new JScrollPane(content), "Center");
      this.changePassword.addActionListener(new ChangePasswordListener(this));
      this.disablePassword.addActionListener(new DisablePasswordListener(this));
      this.saveAllowedIps.addActionListener(new SaveIpListener(this));
      this.saveLocalOnly.addActionListener(new SaveLocalAccessListener(this));
      ServerConnection.getInstance().addListener(this);
      this.loadSettings();
   }

   private JPanel createLocalAccessPanel() {
      JPanel panel = new JPanel(new BorderLayout(0, 8));
      panel.setBorder(BorderFactory.createTitledBorder("Local Access"));
      panel.setAlignmentX(0.0F);
      JPanel textPanel = new JPanel();
      textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));
      this.localOnly.setAlignmentX(0.0F);
      textPanel.add(this.localOnly);
      textPanel.add(Box.createVerticalStrut(4));
      textPanel.add(new JLabel("When enabled, only web and Java clients on this server machine can connect."));
      textPanel.add(new JLabel("Allowed IP Addresses are preserved and take effect again when this is disabled."));
      JLabel note = new JLabel("Remote web access also requires a remote bind address and TLS configuration.");
      note.setForeground(new Color(67, 92, 125));
      textPanel.add(note);
      panel.add(textPanel, "Center");
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
      buttonPanel.add(this.saveLocalOnly);
      panel.add(buttonPanel, "South");
      return panel;
   }

   private JPanel createPasswordPanel() {
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setBorder(BorderFactory.createTitledBorder("Change Password"));
      panel.setAlignmentX(0.0F);
      GridBagConstraints gbc = this.constraints();
      JLabel accountLabel = new JLabel("Administrator account: admin");
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 2;
      gbc.weightx = 1.0D;
      panel.add(accountLabel, gbc);
      this.currentPasswordLabel.setVisible(false);
      this.currentPassword.setVisible(false);
      ++gbc.gridy;
      gbc.insets = new Insets(12, 0, 0, 0);
      gbc.gridwidth = 1;
      gbc.weightx = 0.0D;
      panel.add(this.currentPasswordLabel, gbc);
      gbc.gridx = 1;
      gbc.weightx = 1.0D;
      panel.add(this.currentPassword, gbc);
      gbc.weightx = 0.0D;
      ++gbc.gridy;
      gbc.gridx = 0;
      panel.add(new JLabel("New password:"), gbc);
      gbc.gridx = 1;
      gbc.weightx = 1.0D;
      panel.add(this.newPassword, gbc);
      ++gbc.gridy;
      gbc.gridx = 0;
      gbc.weightx = 0.0D;
      panel.add(new JLabel("Confirm new password:"), gbc);
      gbc.gridx = 1;
      gbc.weightx = 1.0D;
      panel.add(this.confirmPassword, gbc);
      JLabel hint = new JLabel("The new password must contain at least 8 characters.");
      hint.setForeground(new Color(100, 110, 125));
      gbc.gridy++;
      gbc.gridx = 0;
      gbc.gridwidth = 2;
      panel.add(hint, gbc);
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
      this.disablePassword.setVisible(false);
      buttonPanel.add(this.disablePassword);
      buttonPanel.add(Box.createHorizontalStrut(8));
      buttonPanel.add(this.changePassword);
      ++gbc.gridy;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.EAST;
      panel.add(buttonPanel, gbc);
      return panel;
   }

   private JPanel createAllowedIpPanel() {
      JPanel panel = new JPanel(new BorderLayout(0, 8));
      panel.setBorder(BorderFactory.createTitledBorder("Allowed IP Addresses"));
      panel.setAlignmentX(0.0F);
      JPanel textPanel = new JPanel();
      textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));
      textPanel.add(new JLabel("Enter one IPv4 or IPv6 address, or one inclusive range, per line."));
      textPanel.add(new JLabel("Example: 192.168.1.2 to 192.168.1.254"));
      JLabel note = new JLabel("Empty means all IP addresses are allowed. Localhost is always allowed for recovery.");
      note.setForeground(new Color(67, 92, 125));
      textPanel.add(note);
      textPanel.add(new JLabel("This list is inactive while Local machine only is enabled."));
      panel.add(textPanel, "North");
      this.allowedIps.setFont(new Font("Monospaced", Font.PLAIN, this.allowedIps.getFont().getSize()));
      panel.add(new JScrollPane(this.allowedIps), "Center");
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
      buttonPanel.add(this.saveAllowedIps);
      panel.add(buttonPanel, "South");
      return panel;
   }

   private GridBagConstraints constraints() {
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(5, 0, 0, 8);
      return gbc;
   }

   final void loadSettings() {
      if (!ServerConnection.getInstance().isAuthenticated()) {
         this.status.setText("Connect and sign in to the Enterprise server to edit security settings.");
         this.setActionsEnabled(false);
      } else {
         this.setBusy("Loading security settings\u00e2\u20ac\u00a6", "GET");

         try {
            ServerConnection.getInstance().sendSecurityRequest((byte)5, SecurityConfigMessage.policyRequest("", "", "", null, false));
         } catch (Exception e) {
            this.fail(e.getMessage());
         }

      }
   }

   final void changePassword() {
      char[] current = this.currentPassword.getPassword();
      char[] newPass = this.newPassword.getPassword();
      char[] confirm = this.confirmPassword.getPassword();

      try {
         if (newPass.length < 8) {
            this.showError("The new password must contain at least 8 characters.");
            return;
         }

         if (!Arrays.equals(newPass, confirm)) {
            this.showError("The new passwords do not match.");
            return;
         }

         if (this.passwordConfigured && current.length == 0) {
            this.showError("Enter the current administrator password.");
            return;
         }

         String currentText = new String(current);
         String newText = new String(newPass);
         boolean keepLocalOnly = this.localOnlyConfigured;
         // Setting the first password while local-only: ask whether to lift the restriction too
         if (!this.passwordConfigured && this.localOnlyConfigured) {
            String[] options = new String[]{"Keep local-only", "Allow permitted remote computers", "Cancel"};
            int choice = JOptionPane.showOptionDialog(this, "A password will protect remote access. Do you also want to remove the local-machine restriction?\n\nKeeping local-only is the safer choice. You can allow remote access later in this Security tab.", "Password and Local Access", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
            if (choice == 2 || choice == JOptionPane.CLOSED_OPTION) {
               return;
            }

            keepLocalOnly = choice != 1;
         }

         this.setBusy("Changing password\u00e2\u20ac\u00a6", "PASSWORD");
         ServerConnection.getInstance().sendSecurityRequest((byte)7, SecurityConfigMessage.policyRequest(this.revision, currentText, newText, null, keepLocalOnly));
      } catch (Exception e) {
         this.fail(e.getMessage());
      } finally {
         Arrays.fill(current, '\u0000');
         Arrays.fill(newPass, '\u0000');
         Arrays.fill(confirm, '\u0000');
      }

   }

   final void disablePassword() {
      char[] current = this.currentPassword.getPassword();

      try {
         if (this.passwordConfigured) {
            if (current.length == 0) {
               this.showError("Enter the current administrator password.");
               return;
            }

            boolean restrictLocally = this.localOnlyConfigured;
            if (this.localOnlyConfigured) {
               int confirmed = JOptionPane.showConfirmDialog(this, "Disable password protection?\n\nAccess will remain restricted to this local machine.", "Disable Password", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
               if (confirmed != JOptionPane.YES_OPTION) {
                  return;
               }
            } else {
               String[] options = new String[]{"Disable password and restrict locally", "Keep passwordless remote access", "Cancel"};
               int choice = JOptionPane.showOptionDialog(this, "Remote access is currently enabled. Disabling the password without restoring the local restriction permits allowed remote computers to connect without authentication.", "Disable Password", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
               if (choice == 2 || choice == JOptionPane.CLOSED_OPTION) {
                  return;
               }

               restrictLocally = choice != 1;
            }

            this.setBusy("Disabling password\u00e2\u20ac\u00a6", "DISABLE");
            ServerConnection.getInstance().sendSecurityRequest((byte)8, SecurityConfigMessage.policyRequest(this.revision, new String(current), "", null, restrictLocally));
            return;
         }

         return;
      } catch (Exception e) {
         this.fail(e.getMessage());
      } finally {
         Arrays.fill(current, '\u0000');
      }

   }

   final void saveLocalAccess() {
      boolean selected = this.localOnly.isSelected();
      if (selected == this.localOnlyConfigured) {
         this.status.setText(selected ? "Access is already restricted to the local machine." : "Remote access is already permitted by the allowed IP address list.");
      } else {
         String message;
         if (selected) {
            message = "Restrict access to the local server machine?\n\nIf this Java client is remote, it will be disconnected after the change.";
         } else if (this.passwordConfigured) {
            message = "Allow computers permitted by Allowed IP Addresses to connect?\n\nRemote web access still requires an appropriate bind address and TLS configuration.";
         } else {
            message = "Allow computers permitted by Allowed IP Addresses to connect without a password?\n\nThis is not recommended. Set an administrator password to protect remote access.";
         }

         int confirmed = JOptionPane.showConfirmDialog(this, message, selected ? "Enable Local-Only Access" : "Allow Remote Access", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
         if (confirmed != JOptionPane.YES_OPTION) {
            this.localOnly.setSelected(this.localOnlyConfigured);
         } else {
            try {
               this.setBusy(selected ? "Restricting access to the local machine\u00e2\u20ac\u00a6" : "Allowing permitted remote computers\u00e2\u20ac\u00a6", "LOCAL");
               ServerConnection.getInstance().sendSecurityRequest((byte)6, SecurityConfigMessage.policyRequest(this.revision, "", "", null, selected));
            } catch (Exception e) {
               this.localOnly.setSelected(this.localOnlyConfigured);
               this.fail(e.getMessage());
            }

         }
      }
   }

   final void saveAllowedIpAddresses() {
      String[] lines = this.allowedIps.getText().split("\\r?\\n", -1);
      ArrayList addresses = new ArrayList();

      for (int index = 0; index < lines.length; ++index) {
         String line = lines[index].trim();
         if (line.length() > 0) {
            addresses.add(line);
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
   public int handleMsg(byte type, int code, Object payload) {
      if (type == 42) {
         String operation = this.pendingOperation;
         SwingUtilities.invokeLater(new SecurityResponseHandler(this, payload, operation));
         return 0;
      } else {
         return 0;
      }
   }

   @Override
   public void handleException(Exception e) {
      SwingUtilities.invokeLater(new ConnectionErrorHandler(this, e));
   }

   final void apply(ServerConfigResult config) {
      this.owner.updateOkCancelState(false);
      this.revision = config.revision;
      this.passwordConfigured = config.passwordConfigured;
      this.localOnlyConfigured = config.localOnly;
      this.localOnly.setSelected(this.localOnlyConfigured);
      ViewType.setLocalOnlyIndicator(this.localOnlyConfigured);
      this.currentPasswordLabel.setVisible(this.passwordConfigured);
      this.currentPassword.setVisible(this.passwordConfigured);
      this.disablePassword.setVisible(this.passwordConfigured);
      this.changePassword.setText(this.passwordConfigured ? "Change Password" : "Set Password");
      StringBuilder builder = new StringBuilder();
      List addresses = config.getAllowedIpAddresses();

      for (int index = 0; index < addresses.size(); ++index) {
         if (index > 0) {
            builder.append('\n');
         }

         builder.append((String)addresses.get(index));
      }

      this.allowedIps.setText(builder.toString());
      this.currentPassword.setText("");
      this.newPassword.setText("");
      this.confirmPassword.setText("");
      this.pendingOperation = null;
      this.setActionsEnabled(true);
      this.revalidate();
      this.repaint();
   }

   private void setBusy(String message, String operation) {
      this.owner.updateOkCancelState(true);
      this.pendingOperation = operation;
      this.status.setText(message);
      this.setActionsEnabled(false);
   }

   final void fail(String message) {
      this.owner.updateOkCancelState(false);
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
      JOptionPane.showMessageDialog(this, message, "Security", JOptionPane.ERROR_MESSAGE);
   }

   @Override
   public void removeNotify() {
      ServerConnection.getInstance().finishSecurityMutation();
      ServerConnection.getInstance().removeListener(this);
      super.removeNotify();
   }
}
