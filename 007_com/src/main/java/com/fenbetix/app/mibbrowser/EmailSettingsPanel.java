/*
 * Builds a Swing form for the mail-forwarding settings: the recipients, plus host, From, user,
 * password and SSL flag for a primary and an optional secondary SMTP server. The constructor calls
 * initLayout, which calls buildPanel. buildPanel places every field in a FormLayout and then calls
 * loadSettings to fill them from BrowserConfig.getMailSettings(). The panel listens to its own
 * buttons. Apply validates and then saves collectSettings() through MainFrame.getConfig(). Send
 * test mail validates and then sends through MailSender to one or both servers, reporting the
 * result in a dialog. Enable switches whether the fields can be edited. The field components are
 * the state shared by all these paths, and a non-zero MainFrame.controlFlag changes several of
 * their branches.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppUtils;
import com.fenbetix.util.EmailAddressUtil;
import com.fenbetix.util.Logger;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.server.msp.Command;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Acts as the ActionListener for its own buttons, so each command it handles is identified only by
 * the action-command string given in setupButton.
 */
public class EmailSettingsPanel extends JPanel implements ActionListener {

    /**
     * Holds all recipients as one string. It is split by EmailAddressUtil.splitAddresses before
     * sending and is stored trimmed under the receivers key.
     */
    private javax.swing.JTextField receivers = new javax.swing.JTextField();
    /**
     * Takes either a bare host or host:port; sendMailTo splits the text at its first colon.
     */
    private javax.swing.JTextField primaryHost = new javax.swing.JTextField();
    private javax.swing.JTextField primaryFrom = new javax.swing.JTextField();
    private javax.swing.JTextField primaryUser = new javax.swing.JTextField();
    private javax.swing.JTextField secondaryHost = new javax.swing.JTextField();
    private javax.swing.JTextField secondaryFrom = new javax.swing.JTextField();
    private javax.swing.JTextField secondaryUser = new javax.swing.JTextField();
    /**
     * Acts as the master switch. Its state is saved as the enable property and decides which text
     * fields can be edited.
     */
    private javax.swing.JCheckBox enableCheck = new javax.swing.JCheckBox();
    /**
     * Both password fields are read through getPassword() and turned into a String, both when
     * saving and when sending.
     */
    private javax.swing.JPasswordField secondaryPassword = new javax.swing.JPasswordField();
    private javax.swing.JPasswordField primaryPassword = new javax.swing.JPasswordField();
    private javax.swing.JButton cancelButton = new javax.swing.JButton();
    javax.swing.JButton applyButton = new javax.swing.JButton();
    private javax.swing.JButton sendTestButton = new javax.swing.JButton();
    private javax.swing.JCheckBox primarySslBox = new javax.swing.JCheckBox();
    private javax.swing.JCheckBox secondarySslBox = new javax.swing.JCheckBox();


    /**
     * The whole form is built during construction, including filling it from the stored settings.
     */
    public EmailSettingsPanel() {
        initLayout();
    }

    /**
     * Puts 10x10 rigid areas in row 1 at each given column and in column 1 at each given row, so
     * empty rows and columns of the FormLayout still take up space.
     */
    void addSpacers(Container cont, int[] colInx, int[] rowInx) {
        int debugLevel = MainFrame.controlFlag;
        Dimension sz = new Dimension(10, 10);
        CellConstraints cc = new CellConstraints();
        boolean skip1 = false;
        // column spacers at row 1
        if (colInx.length > 0 && rowInx.length > 0 && colInx[0] == 1 && rowInx[0] == 1) {
            cont.add(Box.createRigidArea(sz), cc.xy(1, 1));
            skip1 = true;
        }
        for (int i = 0; i < colInx.length; i++) {
            if (!(colInx[i] == 1 && skip1 && debugLevel == 0)) {
                cont.add(Box.createRigidArea(sz), cc.xy(colInx[i], 1));
            }
            // When MainFrame.controlFlag is non-zero, each loop stops after its first index and
            // the skip for cell (1,1) no longer applies.
            if (debugLevel != 0) {
                break;
            }
        }
        // row spacers at column 1
        for (int i = 0; i < rowInx.length; i++) {
            if (!(rowInx[i] == 1 && skip1 && debugLevel == 0)) {
                cont.add(Box.createRigidArea(sz), cc.xy(1, rowInx[i]));
            }
            if (debugLevel != 0) {
                break;
            }
        }
    }

    /**
     * Looks the resource up through the class loader, so the name is a path from the classpath
     * root, not from this package.
     */
    public ImageIcon loadImage(String name) {
        try {
            URL url = this.getClass().getClassLoader().getResource(name);
            if (url != null) {

                return new ImageIcon(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached both when the resource is missing and after a caught exception, so a caller gets
        // either an icon or this exception.
        throw new IllegalArgumentException("Unable to load image: " + name);
    }

    // Builds the email settings form
    public JPanel buildPanel() {
        int debugLevel = MainFrame.controlFlag;
        JPanel jpanel1 = new JPanel();
        // Sets up ten columns and thirty rows. Labels start in column 3 and inputs span columns 6
        // to 10. The fixed 8 to 10 pixel rows between the widget rows act as vertical gaps.
        FormLayout formlayout1 = new FormLayout("FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:55PX:NONE,FILL:54PX:NONE,FILL:78PX:NONE,FILL:69PX:NONE,FILL:79PX:NONE,FILL:122PX:NONE,FILL:DEFAULT:NONE,FILL:49PX:NONE",
                "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:8PX:NONE,CENTER:DEFAULT:NONE,CENTER:9PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:8PX:NONE,CENTER:DEFAULT:NONE,CENTER:8PX:NONE,CENTER:DEFAULT:NONE,CENTER:8PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:8PX:NONE,CENTER:DEFAULT:NONE,CENTER:8PX:NONE,CENTER:DEFAULT:NONE,CENTER:8PX:NONE,CENTER:DEFAULT:NONE,CENTER:8PX:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:23PX:NONE,CENTER:21PX:NONE,CENTER:DEFAULT:NONE");
        CellConstraints cc = new CellConstraints();
        jpanel1.setLayout(formlayout1);
        javax.swing.JLabel jLabel1 = new javax.swing.JLabel();
        jLabel1.setText(AppUtils.getMessage("To Email Accounts"));
        jpanel1.add(jLabel1, cc.xywh(3, 4, 3, 1));
        enableCheck.setText(AppUtils.getMessage("Enable forwarding traps via email"));
        // Starts selected so every field is editable at first. loadSettings clears it afterwards
        // when the stored settings say forwarding is disabled.
        enableCheck.setSelected(true);
        jpanel1.add(enableCheck, cc.xywh(3, 2, 5, 1));
        // Captured once, so the editable and enabled states set below follow this starting value
        // and not the stored settings.
        boolean enable = enableCheck.isSelected();
        receivers.setToolTipText(AppUtils.getMessage("Enter one or more email addresses, separated by comma or semicolon."));
        receivers.setEditable(enable);
        jpanel1.add(receivers, cc.xywh(6, 4, 5, 1));
        javax.swing.JLabel jLabel2 = new javax.swing.JLabel();
        jLabel2.setText("<html><b>" + AppUtils.getMessage("Primary SMTP Server") + "</b>");
        jLabel2.setForeground(Color.gray);
        jpanel1.add(jLabel2, cc.xywh(3, 6, 3, 1));
        jpanel1.add(new javax.swing.JSeparator(), cc.xywh(6, 6, 5, 1));
        javax.swing.JLabel jLabel4 = new javax.swing.JLabel();

        // Only the box's selected state is used: sendMailTo and collectSettings read it directly.
        primarySslBox.setActionCommand("isSSL");
        primarySslBox.setText("Use SSL (default port number is 465)");
        jpanel1.add(primarySslBox, cc.xywh(3, 8, 4, 1));

        jLabel4.setText(AppUtils.getMessage("Host or Host:Port "));
        jpanel1.add(jLabel4, cc.xywh(3, 10, 4, 1));
        primaryHost.setEditable(enable);
        jpanel1.add(primaryHost, cc.xywh(6, 10, 5, 1));
        javax.swing.JLabel jLabel5 = new javax.swing.JLabel();
        jLabel5.setText(AppUtils.getMessage("From "));
        jpanel1.add(jLabel5, cc.xy(3, 12));
        primaryFrom.setEditable(enable);
        jpanel1.add(primaryFrom, cc.xywh(6, 12, 5, 1));
        javax.swing.JLabel jLabel6 = new javax.swing.JLabel();
        jLabel6.setText(AppUtils.getMessage("User Name "));
        jpanel1.add(jLabel6, cc.xywh(3, 14, 2, 1));
        primaryUser.setEditable(enable);
        jpanel1.add(primaryUser, cc.xywh(6, 14, 5, 1));
        javax.swing.JLabel jLabel7 = new javax.swing.JLabel();
        jLabel7.setText(AppUtils.getMessage("Password "));
        jpanel1.add(jLabel7, cc.xywh(3, 16, 2, 1));


        javax.swing.JLabel jLabel3 = new javax.swing.JLabel();
        jLabel3.setText("<html><b>" + AppUtils.getMessage("Secondary SMTP Server (optional)") + "</b>");
        jLabel3.setOpaque(false);
        jLabel3.setForeground(Color.gray);
        jpanel1.add(jLabel3, cc.xywh(3, 18, 3, 1));

        secondarySslBox.setActionCommand("isSSL");
        secondarySslBox.setText("Use SSL (default port number is 465)");
        jpanel1.add(secondarySslBox, cc.xywh(3, 20, 4, 1));

        jpanel1.add(new javax.swing.JSeparator(), cc.xywh(6, 18, 5, 1));

        javax.swing.JLabel jLabel8 = new javax.swing.JLabel();

        jLabel8.setText(AppUtils.getMessage("Host or Host:Port "));
        jpanel1.add(jLabel8, cc.xywh(3, 22, 4, 1));
        javax.swing.JLabel jLabel9 = new javax.swing.JLabel();

        jLabel9.setText(AppUtils.getMessage("From "));
        jpanel1.add(jLabel9, cc.xy(3, 24));
        javax.swing.JLabel jLabel10 = new javax.swing.JLabel();

        jLabel10.setText(AppUtils.getMessage("User Name "));
        jpanel1.add(jLabel10, cc.xywh(3, 26, 2, 1));

        javax.swing.JLabel jLabel11 = new javax.swing.JLabel();

        jLabel11.setText(AppUtils.getMessage("Password "));
        jpanel1.add(jLabel11, cc.xywh(3, 28, 2, 1));

        secondaryHost.setEditable(enable);
        jpanel1.add(secondaryHost, cc.xywh(6, 22, 5, 1));
        secondaryFrom.setEditable(enable);
        jpanel1.add(secondaryFrom, cc.xywh(6, 24, 5, 1));
        secondaryUser.setEditable(enable);
        jpanel1.add(secondaryUser, cc.xywh(6, 26, 5, 1));
        secondaryPassword.setEditable(enable);
        jpanel1.add(secondaryPassword, cc.xywh(6, 28, 5, 1));
        primaryPassword.setEditable(enable);
        jpanel1.add(primaryPassword, cc.xywh(6, 16, 5, 1));

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());
        applyButton.setText(AppUtils.getMessage("Apply"));
        applyButton.setEnabled(enable);
        buttonPanel.add(applyButton);

        // The button row sits in row 30, under the secondary server's password row.
        jpanel1.add(buttonPanel, cc.xywh(6, 30, 5, 1));
        sendTestButton.setText(AppUtils.getMessage("Send test mail"));
        sendTestButton.setEnabled(enable);
        buttonPanel.add(sendTestButton);

        // Makes this panel the listener. The strings become the action commands that
        // actionPerformed compares against, so a change to one here must be matched there.
        setupButton(applyButton, "Apply");
        setupButton(cancelButton, "Cancel");
        setupButton(sendTestButton, "Send test mail");

        setupButton(enableCheck, "Enable");


        // Spacers cover every column in row 1 and rows 1 to 27 in column 1.
        addSpacers(jpanel1, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10},
                new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27});
        // Must run after every component exists and has its defaults, because it overwrites text,
        // selection and editability.
        loadSettings();

        // Command.counter is increased only when MainFrame.controlFlag is non-zero.
        if (debugLevel != 0) {
            Command.counter++;
        }
        return jpanel1;
    }

    /**
     * Copies the stored mail properties into the widgets. If there are no stored properties, the
     * defaults from buildPanel are left in place.
     */
    private void loadSettings() {
        int debugLevel = MainFrame.controlFlag;
        Properties appProps = BrowserConfig.getMailSettings();
        if (appProps != null) {
            // The enable, primarySSL and secondarySSL entries are read with get(...).toString(),
            // so they must be present whenever the properties object is not null.
            boolean enabled = appProps.get("enable").toString().equals("true");
            if (enabled) {
                enableCheck.setSelected(true);
            }
            // A disabled setting, or a non-zero control flag, locks every text field and the test
            // button. The SSL boxes and the Apply button keep their state.
            if (!enabled || debugLevel != 0) {
                enableCheck.setSelected(false);
                receivers.setEditable(false);
                primaryFrom.setEditable(false);
                primaryHost.setEditable(false);
                primaryPassword.setEditable(false);
                primaryUser.setEditable(false);
                secondaryFrom.setEditable(false);
                secondaryHost.setEditable(false);
                secondaryPassword.setEditable(false);
                secondaryUser.setEditable(false);
                sendTestButton.setEnabled(false);
            }

            receivers.setText(appProps.getProperty("receivers"));
            primaryHost.setText(appProps.getProperty("primaryHost"));
            primaryFrom.setText(appProps.getProperty("primaryFrom"));
            primaryUser.setText(appProps.getProperty("primaryUser"));
            // The value is trimmed before the comparison, so "true " still counts as selected. A
            // non-zero control flag clears the box regardless.
            if (appProps.get("primarySSL").toString().trim().equals("true")) {
                primarySslBox.setSelected(true);
                if (debugLevel != 0) {
                    primarySslBox.setSelected(false);
                }
            } else {
                primarySslBox.setSelected(false);
            }
            primaryPassword.setText(appProps.getProperty("primaryPassword"));
            secondaryHost.setText(appProps.getProperty("secondaryHost"));
            secondaryFrom.setText(appProps.getProperty("secondaryFrom"));
            secondaryUser.setText(appProps.getProperty("secondaryUser"));
            if (appProps.get("secondarySSL").toString().trim().equals("true")) {
                secondarySslBox.setSelected(true);
                if (debugLevel != 0) {
                    secondarySslBox.setSelected(false);
                }
            } else {
                secondarySslBox.setSelected(false);
            }

            // The secondary password is filled only when a non-blank secondary host is stored;
            // otherwise the field keeps its current contents.
            if (appProps.get("secondaryHost") != null && appProps.getProperty("secondaryHost").trim().length() != 0) {
                secondaryPassword.setText(appProps.getProperty("secondaryPassword"));
            }
        }
    }

    /**
     * Puts the whole form in the centre of a BorderLayout, so the form stretches with this panel.
     */
    protected void initLayout() {
        setLayout(new BorderLayout());
        add(buildPanel(), BorderLayout.CENTER);
    }

    /**
     * Ties the command string to the button and registers this panel, so every button used here
     * goes through actionPerformed.
     */
    private void setupButton(AbstractButton btn, String cmd) {
        btn.setActionCommand(cmd);
        btn.addActionListener(this);
    }

    /**
     * Runs the checks in a fixed order, and the first failure shows its own dialog and returns
     * false. Neither host may start with ':' (the secondary is checked first). Then the To list
     * must not be empty, the primary host must not be empty, the primary From must not be empty,
     * and the primary host must differ from the secondary. An empty secondary host is allowed.
     */
    private boolean validateFields() {
        String primaryServer = primaryHost.getText().trim();
        String secondaryServer = secondaryHost.getText().trim();
        String toAddr = receivers.getText().trim();

        // A leading colon would mean a port with no host. Rejecting it here matters because
        // sendMailTo only splits when the colon index is above zero.
        if (secondaryServer.startsWith(":")) {
            JOptionPane
                    .showMessageDialog(this, AppUtils
                            .getMessage("The secondary host can't start with':'"));
            return false;
        }

        if (primaryServer.startsWith(":")) {
            JOptionPane
                    .showMessageDialog(this, AppUtils
                            .getMessage("The primary host can't start with ':'"));
            return false;
        }

        if (secondaryServer != ":" && !secondaryServer.equals(":")) {
            if (primaryServer != ":" && !primaryServer.equals(":")) {
                if (toAddr.length() == 0) {
                    JOptionPane.showMessageDialog(this, AppUtils
                            .getMessage("The 'To' addresses can't be empty"));
                    return false;
                }

                if (primaryServer != "" && primaryServer.trim().length() != 0) {
                    if (primaryFrom.getText().trim().length() == 0) {
                        JOptionPane.showMessageDialog(this, AppUtils
                                .getMessage("The 'From' address can't be empty"));
                        return false;
                    }
                    // The hosts are compared exactly as typed, so "mailhost" and "mailhost:25"
                    // count as different.
                    if (primaryServer.trim().equals(secondaryServer.trim())) {
                        JOptionPane
                                .showMessageDialog(this, AppUtils
                                        .getMessage("The Primary host must be different from the secondary host."));
                        return false;
                    }

                    return true;
                } else {
                    JOptionPane.showMessageDialog(this, AppUtils.getMessage("The primary host can't be empty"));
                    return false;
                }
            } else {
                JOptionPane.showMessageDialog(this, AppUtils
                        .getMessage("The primary host can't be ':'"));
                return false;
            }

        } else {
            JOptionPane.showMessageDialog(this, AppUtils
                    .getMessage("The secondary host can't be ':'"));
        }
        return false;
    }

    /**
     * Send a test mail to all receivers
     */
    private void sendTestMail() {

        // Validation runs first, so a host or recipient problem produces a dialog instead of a
        // send attempt.
        if (!validateFields()) {
            return;
        }

        // The trimmed recipient text is split into separate addresses, and sendMailTo joins them
        // back into one list with duplicates removed.
        sendMailTo(EmailAddressUtil.splitAddresses(receivers.getText().trim()));
    }

    /**
     * @param addrs
     * @return string with addresses, separated by comma
     */
    private static String joinAddresses(String[] addrs) {
        int debugLevel = MainFrame.controlFlag;
        // Keeps an address only if the same string does not appear again later in the array, so
        // the last occurrence keeps its place. For example, {a, b, a} gives "b,a".
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < addrs.length; i++) {
            boolean contains = false;
            for (int j = i + 1; j < addrs.length; j++) {
                if (addrs[i].equals(addrs[j])) {
                    contains = true;
                    // With a non-zero control flag, both loops stop after one step, so only the
                    // first address is compared, and only against the second.
                    if (debugLevel != 0) {
                        break;
                    }
                }
                if (debugLevel != 0) {
                    break;
                }
            }
            if (!contains) {
                buffer.append(addrs[i]);
                buffer.append(",");
            }

            if (debugLevel != 0) {
                break;
            }
        }
        // Removes the comma added after the last address that was kept.
        buffer.deleteCharAt(buffer.length() - 1);
        return buffer.toString();
    }

    /**
     * Reads both servers' settings from the fields, splits off the ports, sends one test mail per
     * configured server and shows a single dialog with the combined result.
     */
    private void sendMailTo(String[] to) {
        int debugLevel = MainFrame.controlFlag;
        String primaryServer = primaryHost.getText().trim();
        String secondaryServer = this.secondaryHost.getText().trim();
        // Unlike the hosts, the From values are not trimmed here, so
        // EmailAddressUtil.isEmailAddress judges them exactly as typed.
        String primaryFrom = this.primaryFrom.getText();
        String secondaryFrom = this.secondaryFrom.getText();

        boolean primarySSL = primarySslBox.isSelected();
        boolean secondarySSL = secondarySslBox.isSelected();


        // "#" when no port is given
        String primaryPort = "#";
        String secondaryPort = "#";

        // A trailing colon is dropped first, so "mailhost:" is treated as "mailhost" with the "#"
        // port marker rather than an empty port.
        if (primaryServer.length() > 0) {
            String str7 = primaryServer.substring(primaryServer.length() - 1);
            if (str7.equals(":")) {
                primaryServer = primaryServer.substring(0, primaryServer.length() - 1);
            }

        }

        if (secondaryServer.length() > 0) {
            String str8 = secondaryServer.substring(secondaryServer.length() - 1);
            if (str8.equals(":")) {
                secondaryServer = secondaryServer.substring(0, secondaryServer.length() - 1);
            }
        }


        // Splits at the first colon: "mailhost:587" gives the host "mailhost" and the port "587"
        // (trimmed). A colon at index zero is excluded, and validateFields already rejects one.
        if (primaryServer.indexOf(":") > 0) {
            int index = primaryServer.indexOf(":");
            primaryPort = primaryServer.substring(index + 1).trim();
            primaryServer = primaryServer.substring(0, index);
        }

        if (secondaryServer.indexOf(":") > 0) {
            int index = secondaryServer.indexOf(":");
            secondaryPort = secondaryServer.substring(index + 1).trim();
            secondaryServer = secondaryServer.substring(0, index);
        }

        // All dialog text goes through AppUtils.getMessage, so it appears in the current language.
        String sendToAddr = AppUtils.getMessage("Email to: ");
        String primary = AppUtils.getMessage("Primary");
        String success = AppUtils.getMessage("Email sent successfull");
        String secondary = AppUtils.getMessage("Secondary (Optional)");
        String sent = AppUtils.getMessage(" Fail to send email");
        String primarySMTP = AppUtils.getMessage("Please check your primary SMTP server configuration");
        String secondarySMTP = AppUtils.getMessage("Please check your secondary SMTP server configuration");

        try {
            // A From value that is not a full address gets "@" and the host added. For example,
            // From "alerts" on host "mailhost" becomes "alerts@mailhost".
            if (!EmailAddressUtil.isEmailAddress(primaryFrom)) {
                primaryFrom += "@" + primaryServer;
            }
            // The same joined string is both the recipient list passed to MailSender and the text
            // shown in every result dialog.
            String stfrom = joinAddresses(to);
            // The primary send always happens first. Its result's getValue() is compared with
            // Boolean.TRUE, and its getName() is logged when it fails.
            NamedValue2 sndPrimary =
                    MailSender.sendTestMail(primaryServer, stfrom, primaryFrom,
                            primaryUser.getText().trim(), new String(primaryPassword.getPassword()).trim(),
                            primarySSL, primaryPort);
            // The secondary server is tried whenever a host was entered, whatever the primary
            // outcome was.
            if (secondaryServer != null && !secondaryServer.trim().equals("")) {
                // An empty secondary From borrows the primary From, which has already been
                // completed. With the control flag at zero, that borrowed value is not given a
                // suffix again.
                boolean secondaryFromEmpty = secondaryFrom == null || secondaryFrom.trim().equals("");
                if (secondaryFromEmpty) {
                    secondaryFrom = primaryFrom;
                }
                if ((!secondaryFromEmpty || debugLevel != 0) && !EmailAddressUtil.isEmailAddress(secondaryFrom)) {
                    secondaryFrom += "@" + secondaryServer;
                }
                NamedValue2 sndSecondary = MailSender.sendTestMail(secondaryServer, stfrom, secondaryFrom, secondaryUser
                        .getText().trim(), new String(secondaryPassword.getPassword()).trim(), secondarySSL, secondaryPort);
                // Four outcomes follow: both succeed, only the primary fails, only the secondary
                // fails, or both fail. Each shows one dialog and returns when the control flag is
                // zero. The name of each failed result is logged before its dialog.
                if (sndSecondary.getValue().equals(Boolean.TRUE)) {
                    if (sndPrimary.getValue().equals(Boolean.TRUE)) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(sendToAddr).append(stfrom).append(". ") .append(success)
                                .append(".").append("\r\n");
                        sb.append(secondary).append(":").append("\r\n");
                        sb.append(sendToAddr).append(stfrom).append(". ") .append(success)
                                .append(".");
                        JOptionPane.showMessageDialog(this, sb.toString());
                        // With a non-zero flag, control falls through into the following branches,
                        // so more than one dialog can appear.
                        if (debugLevel == 0) return;
                    }
                    Logger.logMessage((Object) sndPrimary.getName());
                    StringBuffer sb = new StringBuffer();
                    sb.append(sendToAddr).append(stfrom).append(". ");
                    sb.append(sent).append(".").append("\r\n");
                    sb.append(primarySMTP).append(".").append("\r\n");
                    sb.append(secondary).append(":") .append("\r\n");
                    sb.append(sendToAddr).append(stfrom).append(". ");
                    sb.append(success).append(".");
                    JOptionPane.showMessageDialog(this, sb.toString());
                    if (debugLevel == 0) return;
                }
                Logger.logMessage((Object) sndSecondary.getName());
                if (sndPrimary.getValue().equals(Boolean.TRUE)) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(primary).append(":").append("\r\n");
                    sb.append(sendToAddr).append(stfrom).append(".");
                    sb.append(success).append(".").append("\r\n");
                    sb.append(secondary).append(":").append("\r\n");
                    sb.append(sendToAddr).append(stfrom).append(".");
                    sb.append(sent).append(".").append("\r\n");
                    sb.append(secondarySMTP).append(".");
                    JOptionPane.showMessageDialog(this, sb.toString());
                    if (debugLevel == 0) return;
                }
                Logger.logMessage((Object) sndPrimary.getName());
                StringBuffer sb = new StringBuffer();
                sb.append(primary).append(":").append("\r\n");
                sb.append(sendToAddr).append(stfrom).append(".");
                sb.append(sent).append(".").append("\r\n");
                sb.append(primarySMTP).append(".").append("\r\n");
                sb.append(secondary).append(":").append("\r\n");
                sb.append(sendToAddr).append(stfrom).append(".");
                sb.append(sent).append(".").append("\r\n");
                sb.append(secondarySMTP).append(".");
                JOptionPane.showMessageDialog(this, sb.toString());
                if (debugLevel == 0) return;
            }
            // Reached when no secondary host was given, or when the flag is non-zero. It reports
            // the primary result on its own.
            if (sndPrimary.getValue().equals(Boolean.TRUE)) {
                StringBuffer sb = new StringBuffer();
                sb.append(primary).append(":").append("\r\n");
                sb.append(sendToAddr).append(stfrom).append(". ");
                sb.append(success).append(".");
                JOptionPane.showMessageDialog(this, sb.toString());
                if (debugLevel == 0) return;
            }
            Logger.logMessage((Object) sndPrimary.getName());
            StringBuffer sb = new StringBuffer();
            sb.append(primary).append(":").append("\r\n");
            sb.append(sendToAddr).append(stfrom).append(". ");
            sb.append(sent).append(".").append("\r\n");
            sb.append(primarySMTP).append(".");
            JOptionPane.showMessageDialog(this, sb.toString());
        } catch (Exception e) {
            // Any exception from completing an address or sending is logged and printed, and no
            // dialog is shown.
            Logger.error(e);
            e.printStackTrace();
        }
    }

    /**
     * Collects the settings shown on screen into properties.
     */
    private Properties collectSettings() {
        // The key names here match those read in loadSettings, so the two must change together.
        Properties props = new Properties();
        String enable = "true";

        // A selected box is still saved as "false" while the control flag is non-zero.
        if (enableCheck.isSelected()) {
            enable = "true";
            if (MainFrame.controlFlag != 0)
                enable = "false";
        } else {
            enable = "false";

        }
        props.setProperty("enable", enable);
        // Text values are trimmed, but passwords are stored exactly as entered. sendMailTo trims
        // them only at send time.
        props.setProperty("receivers", receivers.getText().trim());

        props.setProperty("primaryHost", primaryHost.getText().trim());
        props.setProperty("primaryFrom", primaryFrom.getText().trim());
        props.setProperty("primaryUser", primaryUser.getText().trim());

        // The flags are stored as the strings "true" or "false", which loadSettings compares after
        // trimming.
        String primarySSLBox = "false";
        if (primarySslBox.isSelected())
            primarySSLBox = "true";
        props.setProperty("primarySSL", primarySSLBox);
        props.setProperty("primaryPassword", new String(primaryPassword.getPassword()));

        props.setProperty("secondaryHost", secondaryHost.getText().trim());
        props.setProperty("secondaryFrom", secondaryFrom.getText().trim());
        props.setProperty("secondaryUser", secondaryUser.getText().trim());

        String secondarySSLBox = "false";
        if (secondarySslBox.isSelected())
            secondarySSLBox = "true";
        props.setProperty("secondarySSL", secondarySSLBox);
        props.setProperty("secondaryPassword", new String(secondaryPassword.getPassword()));

        return props;
    }

    /**
     * Each command is tested separately against the strings from setupButton, so only the block
     * for the matching command does anything.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        if (evt == null)
            return;
        // The checkbox state is read before any branch, so the Enable block applies the state the
        // click has just produced.
        boolean enable = enableCheck.isSelected();
        if (evt.getActionCommand().equals("Apply")) {
            // The ButtonDisableThread is started before validation, so it is started even when
            // validation fails and the method returns.
            new ButtonDisableThread(this).start();
            if (validateFields()) {
                // The settings are written into the configuration and saved only after
                // validateFields passes.
                MainFrame.getConfig().setMailSettings(collectSettings());
                MainFrame.getConfig().save();
            } else {
                return;
            }
        }

        if (evt.getActionCommand().equals("Send test mail")) {
            sendTestMail();
        }

        // Applies the checkbox state to all text inputs, the SSL boxes, the cancel button and the
        // test button. The Apply button is left enabled, so a disabled state can still be saved.
        if (evt.getActionCommand().equals("Enable")) {

            receivers.setEditable(enable);
            primaryFrom.setEditable(enable);
            primaryHost.setEditable(enable);
            primaryPassword.setEditable(enable);
            primaryUser.setEditable(enable);
            secondaryFrom.setEditable(enable);
            secondaryHost.setEditable(enable);
            secondaryPassword.setEditable(enable);
            secondaryUser.setEditable(enable);
            primarySslBox.setEnabled(enable);
            secondarySslBox.setEnabled(enable);
            cancelButton.setEnabled(enable);
            sendTestButton.setEnabled(enable);

        }

    }
}
