/*
 * A Swing panel for viewing and changing the server's security policy: the local-machine-only
 * flag, the administrator password (set, change or disable) and the list of allowed IP addresses.
 * Each action validates input, confirms with a dialog where needed, calls setBusy to record a
 * pending-operation tag and disable the controls, then sends a request through the
 * SecurityStateManager singleton. Replies and connection errors arrive through the MessageHandler
 * callbacks and are posted to the Swing event thread. A successful result goes through apply,
 * which refreshes every field and flag from the server's state; a failure goes through fail, which
 * ends the mutation and restores the controls.
 */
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
import com.fenbetix.server.ServerConfigResult;

final class SecurityPanel extends JPanel implements MessageHandler {
   private OptionsDialog owner;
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
   /**
    * Both flags mirror the last ServerConfigResult applied, not the checkbox; they decide which
    * prompts appear and whether the current-password row and the disable button are shown.
    */
   private boolean passwordConfigured;
   private boolean localOnlyConfigured;
   /**
    * Revision token from the last applied result, sent back with each change request.
    */
   private String revision;
   /**
    * Tag of the request in flight, set by setBusy and cleared by apply or fail; handleMsg passes
    * it along with the reply.
    */
   private String pendingOperation;

   private JPanel createLocalAccessPanel() {
      JPanel panel = new JPanel(new BorderLayout(0, 8));
      panel.setBorder(BorderFactory.createTitledBorder("Local Access"));
      panel.setAlignmentX(0.0F);
      JPanel content = new JPanel();
      // BoxLayout axis 1 is Y_AXIS, so the checkbox and notes stack vertically; the left alignment
      // set on the checkbox keeps it flush with the labels.
      content.setLayout(new BoxLayout(content, 1));
      this.localOnly.setAlignmentX(0.0F);
      content.add(this.localOnly);
      content.add(Box.createVerticalStrut(4));
      content.add(new JLabel("When enabled, only web and Java clients on this server machine can connect."));
      content.add(new JLabel("Allowed IP Addresses are preserved and take effect again when this is disabled."));
      JLabel warning = new JLabel("Remote web access also requires a remote bind address and TLS configuration.");
      warning.setForeground(new Color(67, 92, 125));
      content.add(warning);
      panel.add(content, "Center");
      // FlowLayout alignment 2 is RIGHT, which places the save button at the panel's right edge.
      JPanel actions = new JPanel(new FlowLayout(2, 0, 0));
      actions.add(this.saveLocalOnly);
      panel.add(actions, "South");
      return panel;
   }

   private JPanel createPasswordPanel() {
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setBorder(BorderFactory.createTitledBorder("Change Password"));
      panel.setAlignmentX(0.0F);
      // One constraints object is reused for every cell, so each field set for one row carries
      // over to later rows until it is changed again.
      GridBagConstraints gbc = this.constraints();
      JLabel account = new JLabel("Administrator account: admin");
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 2;
      gbc.weightx = 1.0;
      panel.add(account, gbc);
      // The current-password row is built hidden; apply shows it only when the server reports that
      // a password is configured.
      this.currentPasswordLabel.setVisible(false);
      this.currentPassword.setVisible(false);
      gbc.gridy++;
      // The 12-pixel top inset separates the fields from the account line and stays in effect for
      // all later rows.
      gbc.insets = new Insets(12, 0, 0, 0);
      gbc.gridwidth = 1;
      gbc.weightx = 0.0;
      panel.add(this.currentPasswordLabel, gbc);
      gbc.gridx = 1;
      gbc.weightx = 1.0;
      panel.add(this.currentPassword, gbc);
      gbc.weightx = 0.0;
      gbc.gridy++;
      gbc.gridx = 0;
      panel.add(new JLabel("New password:"), gbc);
      gbc.gridx = 1;
      gbc.weightx = 1.0;
      panel.add(this.newPassword, gbc);
      gbc.gridy++;
      gbc.gridx = 0;
      gbc.weightx = 0.0;
      panel.add(new JLabel("Confirm new password:"), gbc);
      gbc.gridx = 1;
      gbc.weightx = 1.0;
      panel.add(this.confirmPassword, gbc);
      JLabel hint = new JLabel("The new password must contain at least 8 characters.");
      hint.setForeground(new Color(100, 110, 125));
      gbc.gridy++;
      gbc.gridx = 0;
      gbc.gridwidth = 2;
      panel.add(hint, gbc);
      JPanel actions = new JPanel(new FlowLayout(2, 0, 0));
      // Hidden until apply sees a configured password, since there is nothing to disable before
      // then.
      this.disablePassword.setVisible(false);
      actions.add(this.disablePassword);
      actions.add(Box.createHorizontalStrut(8));
      actions.add(this.changePassword);
      gbc.gridy++;
      // Fill 0 is NONE and anchor 13 is EAST, so the button row keeps its natural size on the
      // right instead of stretching across both columns.
      gbc.fill = 0;
      gbc.anchor = 13;
      panel.add(actions, gbc);
      return panel;
   }

   private JPanel createAllowedIpPanel() {
      JPanel panel = new JPanel(new BorderLayout(0, 8));
      panel.setBorder(BorderFactory.createTitledBorder("Allowed IP Addresses"));
      panel.setAlignmentX(0.0F);
      JPanel help = new JPanel();
      help.setLayout(new BoxLayout(help, 1));
      help.add(new JLabel("Enter one IPv4 or IPv6 address, or one inclusive range, per line."));
      help.add(new JLabel("Example: 192.168.1.2 to 192.168.1.254"));
      JLabel importantInfo = new JLabel("Empty means all IP addresses are allowed. Localhost is always allowed for recovery.");
      importantInfo.setForeground(new Color(67, 92, 125));
      help.add(importantInfo);
      help.add(new JLabel("This list is inactive while Local machine only is enabled."));
      panel.add(help, "North");
      // Style 0 is PLAIN; the area keeps its current font size but switches to a monospaced face
      // so addresses line up.
      this.allowedIps.setFont(new Font("Monospaced", 0, this.allowedIps.getFont().getSize()));
      panel.add(new JScrollPane(this.allowedIps), "Center");
      JPanel actions = new JPanel(new FlowLayout(2, 0, 0));
      actions.add(this.saveAllowedIps);
      panel.add(actions, "South");
      return panel;
   }

   private GridBagConstraints constraints() {
      GridBagConstraints gbc = new GridBagConstraints();
      // Anchor 17 is WEST and fill 2 is HORIZONTAL, so labels sit left and fields widen with the
      // panel; the right inset of 8 spaces label from field.
      gbc.anchor = 17;
      gbc.fill = 2;
      gbc.insets = new Insets(5, 0, 0, 8);
      return gbc;
   }

   final void loadSettings() {
      // Without a signed-in session nothing is sent and every control is disabled, so only the
      // status message is shown.
      if (!SecurityStateManager.getInstance().isAuthenticated()) {
         this.status.setText("Connect and sign in to the Enterprise server to edit security settings.");
         this.setActionsEnabled(false);
      } else {
         this.setBusy("Loading security settings\u00e2\u20ac\u00a6", "GET");

         try {
            // The request carries an empty revision, empty passwords and no address list, so it
            // only asks for the current policy; a send failure goes through fail, which clears the
            // busy state.
            SecurityStateManager.getInstance().sendSecurityRequest((byte)5, SecurityConfigMessage.policyRequest("", "", "", null, false));
         } catch (Exception e) {
            this.fail(e.getMessage());
         }

      }
   }

   private void changePassword() {
      // getPassword returns new char arrays; the finally block zeroes all three on every exit,
      // including validation errors and the early return on Cancel.
      char[] current = this.currentPassword.getPassword();
      char[] newSecret = this.newPassword.getPassword();
      char[] confirm = this.confirmPassword.getPassword();

      try {
         // Checks run in order: length, match, then current password. For example, "abc12345"
         // typed in both new fields passes the first two, but with a password configured and the
         // current field blank the third check stops it.
         if (newSecret.length < 8) {
            this.showError("The new password must contain at least 8 characters.");
         } else if (!Arrays.equals(newSecret, confirm)) {
            this.showError("The new passwords do not match.");
         } else if (this.passwordConfigured && current.length == 0) {
            this.showError("Enter the current administrator password.");
         } else {
            String currentPassword = new String(current);
            String newPassword = new String(newSecret);
            // By default the request keeps the server's current local-only setting unchanged.
            boolean restrictRemote = this.localOnlyConfigured;
            // Only when a first password is set while local-only is on may the user also lift the
            // restriction.
            if (!this.passwordConfigured && this.localOnlyConfigured) {
               String[] options = new String[]{"Keep local-only", "Allow permitted remote computers", "Cancel"};
               int choice = JOptionPane.showOptionDialog(this, "A password will protect remote access. Do you also want to remove the local-machine restriction?\n\nKeeping local-only is the safer choice. You can allow remote access later in this Security tab.", "Password and Local Access", -1, 3, null, options, options[0]);
               // Cancel or closing the dialog aborts; only the second option lifts the restriction
               if (choice == 2 || choice == -1) {
                  return;
               }

               // Option 0 keeps the restriction (true); option 1 lifts it (false).
               restrictRemote = choice != 1;
            }

            this.setBusy("Changing password\u00e2\u20ac\u00a6", "PASSWORD");
            // The revision and both passwords travel in one request, with no address list.
            SecurityStateManager.getInstance().sendSecurityRequest((byte)7, SecurityConfigMessage.policyRequest(this.revision, currentPassword, newPassword, null, restrictRemote));
         }
      } catch (Exception e) {
         this.fail(e.getMessage());
      } finally {
         Arrays.fill(current, (char)0);
         Arrays.fill(newSecret, (char)0);
         Arrays.fill(confirm, (char)0);
      }

   }

   private void disablePassword() {
      char[] current = this.currentPassword.getPassword();

      try {
         // With no password configured nothing happens, matching the button being hidden and
         // disabled in that state.
         if (this.passwordConfigured) {
            if (current.length == 0) {
               this.showError("Enter the current administrator password.");
            } else {
               boolean restrictRemote = this.localOnlyConfigured;
               if (this.localOnlyConfigured) {
                  // Option type 0 gives Yes/No; any answer other than Yes (0), including closing
                  // the dialog, aborts.
                  int choice = JOptionPane.showConfirmDialog(this, "Disable password protection?\n\nAccess will remain restricted to this local machine.", "Disable Password", 0, 2);
                  if (choice != 0) {
                     return;
                  }
               } else {
                  String[] options = new String[]{"Disable password and restrict locally", "Keep passwordless remote access", "Cancel"};
                  int choice = JOptionPane.showOptionDialog(this, "Remote access is currently enabled. Disabling the password without restoring the local restriction permits allowed remote computers to connect without authentication.", "Disable Password", -1, 2, null, options, options[0]);
                  // Cancel or closing the dialog aborts; only the second option keeps remote access
                  if (choice == 2 || choice == -1) {
                     return;
                  }

                  // Option 0 restores the local restriction (true); option 1 leaves permitted
                  // remote computers able to connect (false).
                  restrictRemote = choice != 1;
               }

               this.setBusy("Disabling password\u00e2\u20ac\u00a6", "DISABLE");
               // An empty new password is sent along with the current one, and the request goes
               // out under its own type byte.
               SecurityStateManager.getInstance().sendSecurityRequest((byte)8, SecurityConfigMessage.policyRequest(this.revision, new String(current), "", null, restrictRemote));
            }
         }
      } catch (Exception e) {
         this.fail(e.getMessage());
      } finally {
         Arrays.fill(current, (char)0);
      }

   }

   private void saveLocalAccess() {
      boolean desired = this.localOnly.isSelected();
      // When the checkbox already matches the server's state nothing is sent; only the status text
      // changes.
      if (desired == this.localOnlyConfigured) {
         this.status.setText(desired ? "Access is already restricted to the local machine." : "Remote access is already permitted by the allowed IP address list.");
      } else {
         String message;
         // Three prompts: enabling local-only warns of disconnection, and lifting it warns more
         // strongly when no password is set.
         if (desired) {
            message = "Restrict access to the local server machine?\n\nIf this Java client is remote, it will be disconnected after the change.";
         } else if (this.passwordConfigured) {
            message = "Allow computers permitted by Allowed IP Addresses to connect?\n\nRemote web access still requires an appropriate bind address and TLS configuration.";
         } else {
            message = "Allow computers permitted by Allowed IP Addresses to connect without a password?\n\nThis is not recommended. Set an administrator password to protect remote access.";
         }

         int choice = JOptionPane.showConfirmDialog(this, message, desired ? "Enable Local-Only Access" : "Allow Remote Access", 0, 2);
         if (choice != 0) {
            // Declining reverts the checkbox to the server's value so it never shows an unsaved
            // setting.
            this.localOnly.setSelected(this.localOnlyConfigured);
         } else {
            try {
               this.setBusy(desired ? "Restricting access to the local machine\u00e2\u20ac\u00a6" : "Allowing permitted remote computers\u00e2\u20ac\u00a6", "LOCAL");
               SecurityStateManager.getInstance().sendSecurityRequest((byte)6, SecurityConfigMessage.policyRequest(this.revision, "", "", null, desired));
            } catch (Exception e) {
               // The checkbox is reverted here too before fail reports the error.
               this.localOnly.setSelected(this.localOnlyConfigured);
               this.fail(e.getMessage());
            }
         }

      }
   }

   private void saveAllowedIpAddresses() {
      String[] lines = this.allowedIps.getText().split("\\r?\\n", -1);
      List addresses = new ArrayList();

      for(int i = 0; i < lines.length; ++i) {
         String trimmed = lines[i].trim();
         // Blank lines are dropped, so an empty text area sends an empty list, which the help
         // label describes as allowing all addresses.
         if (trimmed.length() > 0) {
            addresses.add(trimmed);
         }
      }

      try {
         this.setBusy("Saving allowed IP addresses\u00e2\u20ac\u00a6", "IPS");
         // Uses SecurityConfigMessage.request rather than policyRequest, passing the list with
         // empty password fields; entries are sent as typed, with no local format check.
         SecurityStateManager.getInstance().sendSecurityRequest((byte)3, SecurityConfigMessage.request(this.revision, "", "", addresses));
      } catch (Exception e) {
         this.fail(e.getMessage());
      }

   }

   @Override
   public int handleMsg(byte version, int clientId, Object obj) {
      // Only messages carrying this version value are handled; all others are ignored, and 0 is
      // returned either way.
      if (version == 42) {
         // Captured on the calling thread, so the task gets the tag pending when the reply
         // arrived, not whatever it is when the task later runs.
         String operation = this.pendingOperation;
         SwingUtilities.invokeLater(new SecurityResponseTask(this, obj, operation));
      }

      return 0;
   }

   @Override
   public void handleException(Exception e) {
      // Connection errors are likewise moved onto the event thread before touching any components.
      SwingUtilities.invokeLater(new ConnectionErrorTask(this, e));
   }

   /**
    * Replaces all local state with the server's result, rebuilds the visible controls, clears the
    * password fields and ends the busy state.
    */
   final void apply(ServerConfigResult result) {
      this.owner.setButtonsEnabled(false);
      this.revision = result.revision;
      this.passwordConfigured = result.passwordConfigured;
      this.localOnlyConfigured = result.localOnly;
      this.localOnly.setSelected(this.localOnlyConfigured);
      // Also updates a local-only indicator held outside this panel, so it stays in step with the
      // server.
      ViewType.setLocalOnlyIndicator(this.localOnlyConfigured);
      this.currentPasswordLabel.setVisible(this.passwordConfigured);
      this.currentPassword.setVisible(this.passwordConfigured);
      this.disablePassword.setVisible(this.passwordConfigured);
      this.changePassword.setText(this.passwordConfigured ? "Change Password" : "Set Password");
      StringBuilder buffer = new StringBuilder();
      List addresses = result.getAllowedIpAddresses();

      for(int i = 0; i < addresses.size(); ++i) {
         // Joins with newlines and no trailing one: ["a","b"] becomes "a\nb", and an empty list
         // leaves the area empty.
         if (i > 0) {
            buffer.append('\n');
         }

         buffer.append((String)addresses.get(i));
      }

      this.allowedIps.setText(buffer.toString());
      this.currentPassword.setText("");
      this.newPassword.setText("");
      this.confirmPassword.setText("");
      this.pendingOperation = null;
      // Runs after passwordConfigured is updated, so the disable button's enabled state follows
      // the new result.
      this.setActionsEnabled(true);
      // Row and button visibility may have changed above, so the layout is recomputed and redrawn.
      this.revalidate();
      this.repaint();
   }

   /**
    * Must run before sendSecurityRequest so the tag is already recorded when a reply arrives.
    */
   private void setBusy(String message, String operation) {
      this.owner.setButtonsEnabled(true);
      this.pendingOperation = operation;
      this.status.setText(message);
      this.setActionsEnabled(false);
   }

   /**
    * Tells the manager the mutation is over, clears the tag, re-enables controls only while still
    * authenticated, and shows the message, or a generic one when it is null, both in the status
    * label and in a dialog.
    */
   final void fail(String message) {
      this.owner.setButtonsEnabled(false);
      SecurityStateManager.getInstance().finishSecurityMutation();
      this.pendingOperation = null;
      this.status.setText(message == null ? "The security request failed." : message);
      this.setActionsEnabled(SecurityStateManager.getInstance().isAuthenticated());
      this.showError(this.status.getText());
   }

   private void setActionsEnabled(boolean enabled) {
      this.changePassword.setEnabled(enabled);
      // The disable button is enabled only when a password is configured.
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
      // Message type 0 is ERROR_MESSAGE.
      JOptionPane.showMessageDialog(this, message, "Security", 0);
   }

   @Override
   public void removeNotify() {
      SecurityStateManager.getInstance().finishSecurityMutation();
      SecurityStateManager.getInstance().removeListener(this);
      super.removeNotify();
   }
}
