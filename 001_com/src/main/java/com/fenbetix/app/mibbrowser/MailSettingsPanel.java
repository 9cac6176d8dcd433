/*
 * Builds a Swing form for the SMTP settings used to forward traps by email: a recipients field,
 * primary and secondary server sections (host or host:port, from address, user, password, SSL),
 * and Apply and Send test mail buttons. The constructor creates the widgets, then initializePanel
 * lays them out through createPanel, which fills them from
 * MainFrame.getConfig().getSMTPInfoByMap() by calling loadSettings. Each registered button routes
 * through actionPerformed: Apply runs validateFields and stores collectSettings output with
 * saveSMTPInfo and save, while Send test mail validates, resolves the recipients and sends through
 * MailSender.sendTestEmail. Most methods read MainFrame.flowFlag on entry, and when it is set they
 * skip parts of that path.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtils;
import com.fenbetix.util.FormUtil;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.TextTrackingPasswordField;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class MailSettingsPanel extends JPanel implements ActionListener {
  /**
   * Free text with one or more addresses; sendTestMail passes it to StringUtils.mergeEmailAddress,
   * and a blank value leads to a prompt when the flag is clear.
   */
  private JTextField receivers;

  private JTextField primaryHost;

  private JTextField primaryFrom;

  private JTextField primaryUser;

  private JTextField secondaryHost;

  private JTextField secondaryFrom;

  private JTextField secondaryUser;

  /**
   * Saved as the "enable" property; its "Enable" action command makes actionPerformed set every
   * field's editability to its current selection.
   */
  private JCheckBox enableCheckBox;

  private JPasswordField secondaryPassword;

  private JPasswordField primaryPassword;

  private JButton cancelButton;

  private JButton applyButton;

  private JButton sendTestButton;
  /**
   * Created inside createPanel, so it exists only once the constructor's initializePanel call has
   * run.
   */
  private JPanel buttonPanel;
  private JCheckBox primarySsl;
  private JCheckBox secondarySsl;
  /**
   * When false, createPanel leaves out the enable checkbox and the recipients label and field,
   * although loadSettings still fills those widgets.
   */
  private boolean showEnableOption = true;

  public MailSettingsPanel() {
    // Shows the enable checkbox and recipients row by default.
    this(true);
  }

  /**
   * Every widget must exist before initializePanel, because createPanel and loadSettings write to
   * all of them.
   */
  public MailSettingsPanel(boolean showEnableOption) {
    receivers = new JTextField();

    primaryHost = new JTextField();
    primaryFrom = new JTextField();
    primaryUser = new JTextField();
    secondaryHost = new JTextField();
    secondaryFrom = new JTextField();
    secondaryUser = new JTextField();
    enableCheckBox = new JCheckBox();

    // TextTrackingPasswordField must be a JPasswordField subclass to be assigned here, so getPassword() is
    // available on both password fields.
    secondaryPassword = new TextTrackingPasswordField();
    primaryPassword = new TextTrackingPasswordField();

    cancelButton = new JButton();
    applyButton = new JButton();
    sendTestButton = new JButton();
    primarySsl = new JCheckBox();
    secondarySsl = new JCheckBox();

    // Must be assigned before initializePanel, since createPanel reads it to decide whether the
    // enable row is added.
    this.showEnableOption = showEnableOption;
    initializePanel();
  }

  /**
   * Returns the FlowLayout panel holding Apply and Send test mail, which createPanel places on row
   * 30.
   */
  public JPanel getButtonPanel()
  {
    return buttonPanel;
  }

  public JPanel createPanel()
  {
    // The flag is read once at entry; it decides only the flowToggle flip at the end of this
    // method.
    boolean oldBoolean = MainFrame.flowFlag;

    JPanel panel = new JPanel();

    // Ten columns and thirty rows; the short fixed-height rows (8 to 10 px) space out the content
    // rows, which are the even ones from 2 to 30. Labels start in column 3 and each input spans
    // columns 6 to 10.
    FormLayout formlayout1 = new FormLayout("FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:55PX:NONE,FILL:54PX:NONE,FILL:78PX:NONE,FILL:69PX:NONE,FILL:79PX:NONE,FILL:122PX:NONE,FILL:DEFAULT:NONE,FILL:49PX:NONE", "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:8PX:NONE,CENTER:DEFAULT:NONE,CENTER:9PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:8PX:NONE,CENTER:DEFAULT:NONE,CENTER:8PX:NONE,CENTER:DEFAULT:NONE,CENTER:8PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:8PX:NONE,CENTER:DEFAULT:NONE,CENTER:8PX:NONE,CENTER:DEFAULT:NONE,CENTER:8PX:NONE,CENTER:DEFAULT:NONE,CENTER:8PX:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:23PX:NONE,CENTER:21PX:NONE,CENTER:DEFAULT:NONE");
    CellConstraints cellconstraints = new CellConstraints();

    panel.setLayout(formlayout1);

    // Stays true when the enable row is hidden, so every field is then editable.
    boolean enable = true;

    if (showEnableOption) {
      JLabel label = new JLabel();
      label.setText(MibBrowserUtil.getString("To Email Accounts"));
      panel.add(label, cellconstraints.xywh(3, 4, 3, 1));

      enableCheckBox.setText(MibBrowserUtil.getString("Enable forwarding traps via email"));
      enableCheckBox.setSelected(true);
      panel.add(enableCheckBox, cellconstraints.xywh(3, 2, 5, 1));
      // Read right after setSelected(true), so it is true here; loadSettings runs later and may
      // clear the checkbox without touching the editability set in this method.
      enable = enableCheckBox.isSelected();

      receivers.setToolTipText(MibBrowserUtil.getString("Enter one or more email addresses, separated by comma or semicolon."));
      receivers.setEditable(enable);
      panel.add(receivers, cellconstraints.xywh(6, 4, 5, 1));
    }

    JLabel label1 = new JLabel("<html><b>" + MibBrowserUtil.getString("Primary SMTP Server") + "</b>");
    panel.add(label1, cellconstraints.xywh(3, 6, 3, 1));
    panel.add(new JSeparator(), cellconstraints.xywh(6, 6, 5, 1));

    // Both SSL boxes carry "isSSL", but no listener is added to them here, so actionPerformed does
    // not receive their clicks; their state is read only when settings are collected or a test
    // mail is sent.
    primarySsl.setActionCommand("isSSL");
    primarySsl.setText("Use SSL (default port number is 465)");
    panel.add(primarySsl, cellconstraints.xywh(3, 8, 5, 1));

    JLabel label3 = new JLabel();
    label3.setText(MibBrowserUtil.getString("Host or Host:Port "));
    panel.add(label3, cellconstraints.xywh(3, 10, 4, 1));

    primaryHost.setEditable(enable);
    panel.add(primaryHost, cellconstraints.xywh(6, 10, 5, 1));

    JLabel label4 = new JLabel();
    label4.setText(MibBrowserUtil.getString("From "));
    panel.add(label4, cellconstraints.xy(3, 12));

    primaryFrom.setEditable(enable);
    panel.add(primaryFrom, cellconstraints.xywh(6, 12, 5, 1));

    JLabel label6 = new JLabel();
    label6.setText(MibBrowserUtil.getString("User Name "));
    panel.add(label6, cellconstraints.xywh(3, 14, 2, 1));

    primaryUser.setEditable(enable);
    panel.add(primaryUser, cellconstraints.xywh(6, 14, 5, 1));

    JLabel label8 = new JLabel();
    label8.setText(MibBrowserUtil.getString("Password "));
    panel.add(label8, cellconstraints.xywh(3, 16, 2, 1));


    JLabel label10 = new JLabel("<html><b>" + MibBrowserUtil.getString("Secondary SMTP Server (optional)") + "</b>");
    label10.setOpaque(false);
    panel.add(label10, cellconstraints.xywh(3, 18, 3, 1));

    secondarySsl.setActionCommand("isSSL");
    secondarySsl.setText("Use SSL (default port number is 465)");
    panel.add(secondarySsl, cellconstraints.xywh(3, 20, 5, 1));

    // Placement comes from the cell constraints, not the add order, so this separator sits on row
    // 18 beside the secondary heading.
    panel.add(new JSeparator(), cellconstraints.xywh(6, 18, 5, 1));

    JLabel label11 = new JLabel();
    label11.setText(MibBrowserUtil.getString("Host or Host:Port "));
    panel.add(label11, cellconstraints.xywh(3, 22, 4, 1));

    JLabel label12 = new JLabel();
    label12.setText(MibBrowserUtil.getString("From "));
    panel.add(label12, cellconstraints.xy(3, 24));

    JLabel label14 = new JLabel();
    label14.setText(MibBrowserUtil.getString("User Name "));
    panel.add(label14, cellconstraints.xywh(3, 26, 2, 1));

    JLabel label16 = new JLabel();
    label16.setText(MibBrowserUtil.getString("Password "));
    panel.add(label16, cellconstraints.xywh(3, 28, 2, 1));

    secondaryHost.setEditable(enable);
    panel.add(secondaryHost, cellconstraints.xywh(6, 22, 5, 1));

    secondaryFrom.setEditable(enable);
    panel.add(secondaryFrom, cellconstraints.xywh(6, 24, 5, 1));

    secondaryUser.setEditable(enable);
    panel.add(secondaryUser, cellconstraints.xywh(6, 26, 5, 1));

    secondaryPassword.setEditable(enable);
    panel.add(secondaryPassword, cellconstraints.xywh(6, 28, 5, 1));

    primaryPassword.setEditable(enable);
    // Added last but placed on row 16, beside the primary "Password" label.
    panel.add(primaryPassword, cellconstraints.xywh(6, 16, 5, 1));

    buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout());

    applyButton.setText(MibBrowserUtil.getString("Apply"));
    applyButton.setEnabled(enable);
    buttonPanel.add(applyButton);

    panel.add(buttonPanel, cellconstraints.xywh(6, 30, 5, 1));

    sendTestButton.setText(MibBrowserUtil.getString("Send test mail"));
    sendTestButton.setEnabled(enable);
    buttonPanel.add(sendTestButton);

    // These command strings are the exact values actionPerformed compares against, so renaming one
    // here without changing it there breaks that action.
    registerButton(applyButton, "Apply");
    registerButton(cancelButton, "Cancel");
    registerButton(sendTestButton, "Send test mail");
    registerButton(enableCheckBox, "Enable");

    FormUtil.addFillComponents(panel, new int[]
                               {1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, new int[]
                               {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27});

    // Runs after the widgets are built, so stored values overwrite the defaults set above,
    // including the checkbox selection.
    loadSettings();

    // Each call with the flag set flips MibBrowserUtil.flowToggle once.
    if (oldBoolean) {
      MibBrowserUtil.flowToggle = !MibBrowserUtil.flowToggle;
    }

    return panel;
  }

  /**
   * Reads the stored configuration, not the form, on every call. With the flag clear it returns
   * true when primaryHost is non-blank, otherwise true when secondaryHost is present and
   * non-blank; for example, primary "  " and secondary "mail" gives true.
   */
  public static boolean isSmtpServerConfigured() {
    boolean oldBoolean = MainFrame.flowFlag;

    Properties prop = MainFrame.getConfig().getSMTPInfoByMap();
    String primaryHost = prop.getProperty("primaryHost");
    String secondaryHost = prop.getProperty("secondaryHost");

    String temp = primaryHost;
    if (!oldBoolean) {
      if (temp != null) {
        if (primaryHost.trim().length() != 0) {
          return true;
        }
      }
      temp = secondaryHost;
    }

    if (!oldBoolean) {
      if (temp == null) {
        return false;
      }
      temp = secondaryHost.trim();
    }

    int length = temp.length();
    if (oldBoolean) {
      return (length & 1) != 0;
    }

    return length != 0;
  }

  /**
   * Copies the stored SMTP properties into the widgets. With the flag clear, a null map returns at
   * once, and the primarySSL and secondarySSL entries must be present because their values are
   * dereferenced. With the flag set, both SSL boxes are cleared and the user names are not loaded.
   */
  private void loadSettings() {
    boolean flag = MainFrame.flowFlag;

    Properties p = MainFrame.getConfig().getSMTPInfoByMap();
    Object enable = p;
    if (!flag) {
      if (p == null) {
        return;
      }
      enable = p.get("enable");
    }

    // The match is exact and case-sensitive, so only the text "true" selects the checkbox; with
    // the flag set it ends up cleared either way.
    if (enable != null && enable.toString().equals("true")) {
      enableCheckBox.setSelected(true);
      if (flag) {
        enableCheckBox.setSelected(false);
      }
    } else {
      enableCheckBox.setSelected(false);
    }

    receivers.setText(p.getProperty("receivers"));
    primaryHost.setText(p.getProperty("primaryHost"));
    primaryFrom.setText(p.getProperty("primaryFrom"));

    if (!flag) {
      primaryUser.setText(p.getProperty("primaryUser"));
      if (p.get("primarySSL").toString().trim().equals("true")) {
        primarySsl.setSelected(true);
      } else {
        primarySsl.setSelected(false);
      }
    } else {
      primarySsl.setSelected(false);
    }

    primaryPassword.setText(p.getProperty("primaryPassword"));
    secondaryHost.setText(p.getProperty("secondaryHost"));
    secondaryFrom.setText(p.getProperty("secondaryFrom"));

    if (!flag) {
      secondaryUser.setText(p.getProperty("secondaryUser"));
      if (p.get("secondarySSL").toString().trim().equals("true")) {
        secondarySsl.setSelected(true);
      } else {
        secondarySsl.setSelected(false);
      }
    } else {
      secondarySsl.setSelected(false);
    }

    // The secondary password is filled only when a secondary host is stored and non-blank; with
    // the flag clear, a missing host returns before that check.
    if (!flag) {
      if (p.get("secondaryHost") == null) {
        return;
      }
    }
    if (p.getProperty("secondaryHost").trim().length() != 0) {
      secondaryPassword.setText(p.getProperty("secondaryPassword"));
    }
  }

  /**
   * Wraps the form in a scroll pane so the fixed-width columns stay reachable in a small window.
   * Because the constructor calls it, an override in a subclass runs before that subclass's own
   * field initializers.
   */
  protected void initializePanel() {
    setLayout(new BorderLayout());
    add(new JScrollPane(createPanel()), BorderLayout.CENTER);
  }

  /**
   * Sets the command that actionPerformed dispatches on and attaches this panel as the listener.
   */
  private void registerButton(AbstractButton button, String cmd) {
    button.setActionCommand(cmd);
    button.addActionListener(this);
  }

  /**
   * Checks run in a fixed order and the first failure shows one dialog and returns false. The
   * rules are: neither host may start with ':' or be ':', the primary host and primary From must
   * be non-blank, and the two hosts must differ.
   */
  private boolean validateFields() {
    boolean flag = MainFrame.flowFlag;

    String primary = primaryHost.getText().trim();
    String secondary = secondaryHost.getText().trim();
    receivers.getText().trim();

    if (!flag) {
      if (secondary.startsWith(":")) {
        JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("The secondary host can't start with':'"));
        return false;
      }
    }

    if (primary.startsWith(":")) {
      JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("The primary host can't start with ':'"));
      return false;
    }

    if (!flag) {
      if (secondary == ":") {
        JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("The secondary host can't be ':'"));
        return false;
      }
    }

    if (secondary.equals(":")) {
      JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("The secondary host can't be ':'"));
      return false;
    }

    if (!flag) {
      if (primary == ":") {
        JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("The primary host can't be ':'"));
        return false;
      }
    }

    if (primary.equals(":")) {
      JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("The primary host can't be ':'"));
      return false;
    }

    if (primary == "") {
      JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("The primary host can't be empty"));
      return false;
    }

    boolean empty = primary.trim().length() == 0;

    if (empty) {
      JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("The primary host can't be empty"));
      return false;
    }

    empty = primaryFrom.getText().trim().length() == 0;
    if (empty) {
      JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("The 'From' address can't be empty"));
      return false;
    }

    // Compares the full trimmed text, ports included: "mail:25" against "mail:25" is rejected,
    // while "mail" against "mail:25" passes. A blank secondary never matches here, because a blank
    // primary was rejected above.
    if (primary.trim().equals(secondary.trim())) {
      JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("The Primary host must be different from the secondary host."));
      return false;
    }

    return true;
  }

  /**
   * An empty recipient field prompts for an address. The text then goes through
   * StringUtils.mergeEmailAddress before sending.
   */
  private void sendTestMail() {
    // With the flag clear, validation runs before any prompt, so an invalid host stops the send
    // without asking for a recipient.
    boolean oldBoolean = MainFrame.flowFlag;

    if (!oldBoolean) {
      if (!validateFields()) {
        return;
      }
    }

    String emailstr = receivers.getText().trim();
    if (!oldBoolean) {
      if (emailstr == null || emailstr.length() == 0) {
        emailstr = JOptionPane.showInputDialog("Send email to: ");
      }
    }

    String[] emails = StringUtils.mergeEmailAddress(emailstr);

    sendTestEmails(emails);
  }

  /**
   * Joins the addresses with commas, dropping repeats by exact, case-sensitive comparison. An
   * address is kept only at its last occurrence: ["a","b","a"] skips index 0 and gives "b,a". The
   * trailing comma is removed after the loop. With the flag set, the first iteration returns an
   * empty string.
   */
  private static String joinDistinctAddresses(String[] emails) {
    boolean flag = MainFrame.flowFlag;

    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < emails.length; ++i) {
      boolean isDuplicate = false;
      if (flag) {
        return sb.toString();
      }
      // an address is kept only at its last occurrence
      for (int j = i + 1; j < emails.length; ++j) {
        if (emails[i].equals(emails[j])) {
          isDuplicate = true;
          break;
        }
      }
      if (!isDuplicate) {
        sb.append(emails[i]).append(",");
      }
    }
    sb.deleteCharAt(sb.length() - 1);
    return sb.toString();
  }

  /**
   * Sends one test mail through the primary server. It also sends through the secondary server
   * when that host is non-blank and the flag is clear. The dialog reports each server's outcome.
   * Failures are also logged through Logger2.error.
   */
  private void sendTestEmails(String[] emails) {
    boolean flag = MainFrame.flowFlag;

    String primary = primaryHost.getText().trim();
    String secondary = secondaryHost.getText().trim();
    String primaryFromString = primaryFrom.getText();
    String secondaryFromString = secondaryFrom.getText();
    boolean isPrimarySSL = primarySsl.isSelected();
    boolean isSecondarySSL = secondarySsl.isSelected();

    // A trailing ':' is stripped, so "mail:" becomes "mail" and its port stays "#".
    if (primary.length() > 0 && primary.substring(primary.length() - 1).equals(":")) {
      primary = primary.substring(0, primary.length() - 1);
    }

    if (secondary.length() > 0 && secondary.substring(secondary.length() - 1).equals(":")) {
      secondary = secondary.substring(0, secondary.length() - 1);
    }

    // the port stays "#" unless the host carries a ":port" suffix
    String primaryPort = "#";
    String secondaryPort = primaryPort;
    if (!flag) {
      // The split needs the ':' after at least one character; a leading ':' is rejected earlier by
      // validateFields. Everything after the first ':' becomes the port, so "h:25:1" gives port
      // "25:1".
      if (primary.indexOf(":") > 0) {
        primaryPort = primary.substring(primary.indexOf(":") + 1).trim();
        primary = primary.substring(0, primary.indexOf(":"));
      }

      // Example: "relay:587" gives port "587" and host "relay". Each host text is cut back to the
      // part before ':'.
      if (secondary.indexOf(":") > 0) {
        int idx = secondary.indexOf(":");
        secondaryPort = secondary.substring(idx + 1).trim();
        secondary = secondary.substring(0, idx);
      }
    }

    // Every message fragment is looked up through MibBrowserUtil.getString, so the dialogs below
    // combine translated pieces.
    String emailTo = MibBrowserUtil.getString("Email to: ");

    String primaryServer = MibBrowserUtil.getString("Primary");
    String emailSentSuccess = MibBrowserUtil.getString("Email sent successfully");
    String secondaryServer = MibBrowserUtil.getString("Secondary (Optional)");
    String emailSentFail = MibBrowserUtil.getString(" Failed to send email");
    String primaryHintMsg = MibBrowserUtil.getString("Please check your primary SMTP server configuration");
    String secondaryHintMsg = MibBrowserUtil.getString("Please check your secondary SMTP server configuration");

    try {
      // With the flag set, the recipient list is the primary From text itself and the From text is
      // left as typed.
      String receiverList = primaryFromString;
      if (!flag) {
        // A From value that is not an email gets the host appended after the port was removed:
        // "ops" with host "mail:25" becomes "ops@mail".
        if (!StringUtils.isEmail(primaryFromString)) {
          primaryFromString += "@" + primary;
        }

        receiverList = joinDistinctAddresses(emails);
      }
      ResultHolder test = MailSender.sendTestEmail(primary, receiverList, primaryFromString,
                                                   primaryUser.getText().trim(),
                                                   new String(primaryPassword.getPassword()).trim(), isPrimarySSL,
                                                   primaryPort);
      ResultHolder test2 = null;

      if (!flag) {
        if (secondary != null && !secondary.trim().equals("")) {
          // A blank secondary From falls back to the primary From after its host suffix was added,
          // so both servers send from the same address.
          if (secondaryFromString == null || secondaryFromString.trim().equals("")) {
            secondaryFromString = primaryFromString;
          } else if (!StringUtils.isEmail(secondaryFromString)) {
            secondaryFromString += "@" + secondary;
          }
          test2 = MailSender.sendTestEmail(secondary, receiverList, secondaryFromString,
                                           secondaryUser.getText().trim(),
                                           new String(secondaryPassword.getPassword()).trim(), isSecondarySSL,
                                           secondaryPort);

          // Builds one of four reports from the two results. Each failed result's error message is
          // logged before its dialog is shown.
          if (test2.getValue().equals(Boolean.TRUE)) {
            if (test.getValue().equals(Boolean.TRUE)) {
              StringBuffer message = new StringBuffer();
              message.append(emailTo).append(receiverList).append(". ").append(emailSentSuccess).append(".").append("\r\n");
              message.append(secondaryServer).append(":").append("\r\n");
              message.append(emailTo).append(receiverList).append(". ").append(emailSentSuccess).append(".");
              JOptionPane.showMessageDialog(this, message.toString());
            } else {
              Logger2.error(test.getErrorMessage());
              StringBuffer message = new StringBuffer();
              message.append(emailTo).append(receiverList).append(". ").append(emailSentFail).append(".").append("\r\n");
              message.append(primaryHintMsg).append(".").append("\r\n");
              message.append(secondaryServer).append(":").append("\r\n");
              message.append(emailTo).append(receiverList).append(". ").append(emailSentSuccess).append(".");
              JOptionPane.showMessageDialog(this, message.toString());
            }
          } else {
            Logger2.error(test2.getErrorMessage());
            if (test.getValue().equals(Boolean.TRUE)) {
              StringBuffer message = new StringBuffer();
              message.append(primaryServer).append(":").append("\r\n");
              message.append(emailTo).append(receiverList).append(".").append(emailSentSuccess).append(".").append("\r\n");
              message.append(secondaryServer).append(":").append("\r\n");
              message.append(emailTo).append(receiverList).append(".").append(emailSentFail).append(".").append("\r\n");
              message.append(secondaryHintMsg).append(".");
              JOptionPane.showMessageDialog(this, message.toString());
            } else {
              Logger2.error(test.getErrorMessage());
              StringBuffer message = new StringBuffer();
              message.append(primaryServer).append(":").append("\r\n");
              message.append(emailTo).append(receiverList).append(".").append(emailSentFail).append(".").append("\r\n");
              message.append(primaryHintMsg).append(".").append("\r\n");
              message.append(secondaryServer).append(":").append("\r\n");
              message.append(emailTo).append(receiverList).append(".").append(emailSentFail).append(".").append("\r\n");
              message.append(secondaryHintMsg).append(".");
              JOptionPane.showMessageDialog(this, message.toString());
            }
          }

          // Returns so the primary-only report below is not shown as well.
          return;
        }
      }

      // Reached when the secondary host is blank or the flag is set; only the primary result is
      // reported.
      test2 = test;
      if (test2.getValue().equals(Boolean.TRUE)) {
        StringBuffer message = new StringBuffer();
        message.append(primaryServer).append(":").append("\r\n");
        message.append(emailTo).append(receiverList).append(". ").append(emailSentSuccess).append(".");
        JOptionPane.showMessageDialog(this, message.toString());
      } else {
        Logger2.error(test.getErrorMessage());
        StringBuffer message = new StringBuffer();
        message.append(primaryServer).append(":").append("\r\n");
        message.append(emailTo).append(receiverList).append(". ").append(emailSentFail).append(".").append("\r\n");
        message.append(primaryHintMsg).append(".");
        JOptionPane.showMessageDialog(this, message.toString());
      }
    } catch (Exception ex) {
      Logger2.error(ex);
      ex.printStackTrace();
    }
  }

  /**
   * Builds the property map under the same keys that loadSettings reads. Text fields are trimmed,
   * but passwords are stored exactly as typed. With the flag set, "enable" is written as "false"
   * and both SSL keys are left out.
   */
  private Properties collectSettings() {
    boolean flag = MainFrame.flowFlag;

    Properties p = new Properties();

    String temp = "true";
    if (!flag) {
      if (!enableCheckBox.isSelected()) {
        temp = "false";
      } else {
        temp = "true";
      }
    }

    if (flag) {
      temp = "false";
    }

    p.setProperty("enable", temp);
    p.setProperty("receivers", receivers.getText().trim());
    p.setProperty("primaryHost", primaryHost.getText().trim());
    p.setProperty("primaryFrom", primaryFrom.getText().trim());
    p.setProperty("primaryUser", primaryUser.getText().trim());

    temp = "false";
    if (!flag) {
      if (primarySsl.isSelected()) {
        temp = "true";
      } else {
        temp = "false";
      }

      p.setProperty("primarySSL", temp);
    }

    // getPassword returns a char array, so it is wrapped in a String to be stored as a property.
    p.setProperty("primaryPassword", new String(primaryPassword.getPassword()));
    p.setProperty("secondaryHost", secondaryHost.getText().trim());
    p.setProperty("secondaryFrom", secondaryFrom.getText().trim());
    p.setProperty("secondaryUser", secondaryUser.getText().trim());

    if (!flag) {
      if (secondarySsl.isSelected()) {
        temp = "true";
      } else {
        temp = "false";
      }

      p.setProperty("secondarySSL", temp);
    }

    p.setProperty("secondaryPassword", new String(secondaryPassword.getPassword()));
    return p;
  }

  /**
   * Dispatches on the action command. "Apply" validates and then saves, "Send test mail" sends,
   * and "Enable" applies the checkbox state to every field. With the flag set, none of those
   * branches run, and only an "Apply" event reaches the editability block.
   */
  public void actionPerformed(ActionEvent evt) {
    boolean flag = MainFrame.flowFlag;
    if (evt != null) {
      // Captured on entry, so the editability update uses the checkbox state after the click that
      // fired the event.
      boolean selected = enableCheckBox.isSelected();

      boolean someEnabledAdjusted = evt.getActionCommand().equals("Apply");

      if (!flag) {
        if (someEnabledAdjusted) {
          // Started before validation, so it runs even when the fields are rejected and nothing is
          // saved.
          new ButtonDisableThread(this).start();
          if (!validateFields()) {
            Logger2.info("Checkfields return false");
            return;
          }

          Logger2.info("To save SMTP data");
          // The settings are handed to saveSMTPInfo first and then save is called; changing that
          // order would persist the previous SMTP values.
          MainFrame.getConfig().saveSMTPInfo(collectSettings());
          MainFrame.getConfig().save();

          // Evaluates to false for an Apply event, so saving does not change field editability.
          someEnabledAdjusted = evt.getActionCommand().equals("Enable");
        } else {
          someEnabledAdjusted = evt.getActionCommand().equals("Send test mail");
          if (someEnabledAdjusted) {
            sendTestMail();
          }
          someEnabledAdjusted = evt.getActionCommand().equals("Enable");
        }
      }

      if (someEnabledAdjusted) {
        // Sets the text fields, the SSL boxes and the Cancel and Send test mail buttons to match
        // the checkbox.
        receivers.setEditable(selected);
        primaryFrom.setEditable(selected);
        primaryHost.setEditable(selected);
        primaryPassword.setEditable(selected);
        primaryUser.setEditable(selected);
        secondaryFrom.setEditable(selected);
        secondaryHost.setEditable(selected);
        secondaryPassword.setEditable(selected);
        secondaryUser.setEditable(selected);
        primarySsl.setEnabled(selected);
        secondarySsl.setEnabled(selected);
        cancelButton.setEnabled(selected);
        sendTestButton.setEnabled(selected);
      }
    }
  }

  /**
   * Static accessor so that code in the same package can reach a panel's apply button, which has
   * no instance getter.
   */
  static JButton getApplyButton(MailSettingsPanel panel) {
    return panel.applyButton;
  }
}
