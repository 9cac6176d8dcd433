/*
 * Edits a primary and a secondary SMTP account (host, sender, user, password, SSL) stored by a
 * remote JMX service reached through JNDIClient's RMIAdaptor. During construction buildLayout
 * reads both stored configurations, creates the two validated primary fields, wires the buttons to
 * actionPerformed and only then places the components, since placement dereferences those fields.
 * OK and the test button both pass validateFields first. OK then goes on to saveConfig, which
 * writes the settings remotely and closes the dialog. The test button instead asks for a recipient
 * and sends a test mail through each configured host. The methods share state only through the
 * field components.
 */
package com.bratavik.mainframe.trapreceiver;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.common.util.StringUtil;
import com.bratavik.mainframe.util.JNDIClient;
import com.bratavik.mainframe.util.validation.RestrictedTextField;
import com.bratavik.mainframe.util.validation.filter.StringFilter;
import com.bratavik.mainframe.util.validation.filter.VerifyInfo;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.management.ObjectName;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.jboss.jmx.adaptor.rmi.RMIAdaptor;
import org.jboss.mx.util.ObjectNameFactory;
import org.openide.util.NbBundle;

/**
 * Listens to its own buttons: bindAction registers this instance as the listener of each one, and
 * actionPerformed tells them apart by action command.
 */
public class SMTPServerDialog extends javax.swing.JDialog
        implements java.io.Serializable, ActionListener {
    private static final Logger logger = Logger
            .getLogger(SMTPServerDialog.class.getName());

    /**
     * Both SSL boxes use the same label key; only the separator placed above each one tells the
     * primary box from the secondary one.
     */
    private JCheckBox primarySslCheckBox = new JCheckBox(
            NbBundle.getMessage(SMTPServerDialog.class, "LABEL_smtp_dialog_ssl"));// 使用ssl

    private JCheckBox secondarySslCheckBox = new JCheckBox(
            NbBundle.getMessage(SMTPServerDialog.class, "LABEL_smtp_dialog_ssl"));

    private JButton okButton = new JButton(ICommonBundle.OK);

    private JButton cancelButton = new JButton(ICommonBundle.CANCEL);

    private javax.swing.JButton sendTestButton = new javax.swing.JButton(
            NbBundle.getMessage(SMTPServerDialog.class, "Button_send_test_mail")); // 发送测试邮件

    private JTextField primaryUserField = new JTextField();

    private JTextField primaryPasswordField = new JPasswordField();

    /**
     * Null until buildLayout assigns it, either in loadPrimaryConfig or in the fallback branch.
     * Layout, validation, saving and testing all dereference it, as they do primaryFromField, so
     * both must exist before any of those run.
     */
    private RestrictedTextField primaryHostField = null;

    private RestrictedTextField primaryFromField = null;

    /**
     * The secondary fields are plain text fields with no validator. Whether the secondary host is
     * blank decides if the secondary account is saved or tested at all.
     */
    private JTextField secondaryUserField = new JTextField();

    private JTextField secondaryPasswordField = new JPasswordField();

    private JTextField secondaryHostField = new JTextField();

    private JTextField secondaryFromField = new JTextField();

    /**
     * Placed in the layout with a bold font, but no text is assigned to it anywhere in this class.
     */
    private javax.swing.JLabel headerLabel = new javax.swing.JLabel();

    /**
     * Creates the SMTP server settings dialog.
     */
    public SMTPServerDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        setTitle(NbBundle.getMessage(SMTPServerDialog.class,
                "TITLE_smtp_dialog"));
        buildLayout();
        pack();
    }

    private void buildLayout() {
        // Nine columns, of which only column 7 grows when the dialog widens; fields span columns 4
        // to 8 and the full-width rows span columns 2 to 9. Row 2 and every even row after it hold
        // components at preferred height, while the odd rows from 3 on are 12-pixel gaps.
        FormLayout layout = new FormLayout(
                "FILL:DEFAULT:NONE,FILL:110PX:NONE,FILL:22PX:NONE,FILL:78PX:NONE,FILL:29PX:NONE,FILL:37PX:NONE,FILL:74PX:grow,FILL:17PX:NONE,FILL:16PX:NONE",
                "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:12PX:NONE,CENTER:DEFAULT:NONE,CENTER:12PX:NONE,CENTER:DEFAULT:NONE,CENTER:12PX:NONE,CENTER:DEFAULT:NONE,CENTER:12PX:NONE,CENTER:DEFAULT:NONE,CENTER:12PX:NONE,CENTER:DEFAULT:NONE,CENTER:12PX:NONE,CENTER:DEFAULT:NONE,CENTER:12PX:NONE,CENTER:DEFAULT:NONE,CENTER:12PX:NONE,CENTER:DEFAULT:NONE,CENTER:12PX:NONE,CENTER:DEFAULT:NONE,CENTER:12PX:NONE,CENTER:DEFAULT:NONE,CENTER:12PX:NONE,CENTER:DEFAULT:NONE,CENTER:12PX:NONE,CENTER:DEFAULT:NONE,CENTER:12PX:NONE,CENTER:DEFAULT:NONE,CENTER:12PX:NONE,CENTER:DEFAULT:NONE,CENTER:12PX:NONE,CENTER:DEFAULT:NONE,CENTER:12PX:NONE,CENTER:DEFAULT:NONE,CENTER:12PX:NONE");

        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        builder.add(headerLabel, cc.xyw(2, 24, 7));
        headerLabel.setFont(new java.awt.Font("Serif", Font.BOLD, 15));

        // read config
        String[] config = null;
        String[] configSecondary = null;
        try {
            // Reads both accounts from the SmtpConfig MBean. Each array is used by index: 0 host,
            // 1 sender, 2 user, 3 password, 4 SSL flag as text. Any exception, including a failed
            // JNDI lookup, is only logged. If getConfig succeeded and getConfigSecondary failed,
            // the primary values still load and the secondary fields stay empty.
            ObjectName on = ObjectNameFactory.create("nMaster:service=SmtpConfig");
            RMIAdaptor adaptor = JNDIClient.getRMIAdaptor();
            config = (String[]) adaptor.invoke(on, "getConfig", null, null);
            configSecondary = (String[]) adaptor.invoke(on, "getConfigSecondary", null, null);
        } catch (Exception e) {
            this.logger.error("", e);
        }

       // Both branches must create primaryHostField and primaryFromField, because the layout below
       // calls getIconComponent on them unconditionally.
       if (config != null) {
            //初始化主邮件地址
           this.loadPrimaryConfig(config);

        } else {

            // No stored primary config, for example after a failed remote read: build the same two
            // validated fields with empty text. Their filter flags text that
            // StringUtil.isEmptyNoSpace treats as empty, and addBindingComponent links OK and the
            // test button to that field's verification.
            primaryHostField = new RestrictedTextField(50, false, true, "",
                    null, new StringFilter() {
                        public VerifyInfo verifyString(String s) {
                            if (StringUtil.isEmptyNoSpace(s)) {
                                return VerifyInfo
                                        .getErrorInfo(NbBundle
                                                .getMessage(
                                                SMTPServerDialog.class,
                                                        "Message_host_is_needed")); // 主机地址 不能为空！
                            } else {
                                return VerifyInfo.getNormalInfo();
                            }
                        }
                    }, null);
            primaryHostField.addBindingComponent(okButton);
            primaryHostField.addBindingComponent(sendTestButton);
            primaryFromField = new RestrictedTextField(50, false, true, "",
                    null, new StringFilter() {
                        public VerifyInfo verifyString(String s) {
                            if (StringUtil.isEmptyNoSpace(s)) {
                                return VerifyInfo
                                        .getErrorInfo(NbBundle
                                                .getMessage(
                                                SMTPServerDialog.class,
                                                        "Message_from_is_neede")); // 发件人 不能为空！
                            } else {
                                return VerifyInfo.getNormalInfo();
                            }

                        }
                    }, null);
            primaryFromField.addBindingComponent(okButton);
            primaryFromField.addBindingComponent(sendTestButton);

        }

       // The secondary fields already exist from their initialisers, so without a stored secondary
       // config they simply stay empty.
       if (configSecondary != null) {
            this.loadSecondaryConfig(configSecondary);
        }

        // Runs after both primary fields exist, and only from buildLayout, which the constructor
        // calls once. Each button therefore gets a single listener, and actionPerformed fires once
        // per click.
        bindButtonActions();

        builder.addLabel(getBundleMessage("LABEL_smtp_dialog_required"),// * 为必输项
                cc.xyw(2, 2, 8));
        /*
         * 主邮件地址
         * */
        builder.addSeparator(NbBundle.getMessage(SMTPServerDialog.class,
                "Separator_primary"), cc.xyw(2, 4, 8));
        // Grid rows: primary SSL 6, host 8, sender 10, user 12, password 14; secondary SSL 18,
        // host 20, sender 22, user 24, password 26; buttons 30. Labels sit in column 2.
        builder.addLabel(
                NbBundle.getMessage(SMTPServerDialog.class,
                        "LABEL_smtp_dialog_user"), cc.xy(2, 12));
        builder.addLabel(
                NbBundle.getMessage(SMTPServerDialog.class,
                        "LABEL_smtp_dialog_pass"), cc.xy(2, 14));
        builder.addLabel(
                NbBundle.getMessage(SMTPServerDialog.class,
                        "LABEL_smtp_dialog_from"), cc.xy(2, 10));
        builder.addLabel(
                NbBundle.getMessage(SMTPServerDialog.class,
                        "LABEL_smtp_dialog_host"), cc.xy(2, 8));

        builder.add(primarySslCheckBox, cc.xyw(2, 6, 8));
        builder.add(primaryUserField, cc.xyw(4, 12, 5));
        builder.add(primaryPasswordField, cc.xyw(4, 14, 5));
        // The validated fields are added through getIconComponent rather than directly, while the
        // plain secondary fields below are added as they are.
        builder.add(primaryFromField.getIconComponent(), cc.xyw(4, 10, 5));
        builder.add(primaryHostField.getIconComponent(), cc.xyw(4, 8, 5));

        //副邮件地址
        builder.addSeparator(NbBundle.getMessage(SMTPServerDialog.class,
                "Separator_secondary"), cc.xyw(2, 16, 8));

        builder.addLabel(
                NbBundle.getMessage(SMTPServerDialog.class,
                        "LABEL_smtp_dialog_host"), cc.xy(2, 20));
        builder.addLabel(
                NbBundle.getMessage(SMTPServerDialog.class,
                        "LABEL_smtp_dialog_from"), cc.xy(2, 22));
        builder.addLabel(
                NbBundle.getMessage(SMTPServerDialog.class,
                        "LABEL_smtp_dialog_user"), cc.xy(2, 24));
        builder.addLabel(
                NbBundle.getMessage(SMTPServerDialog.class,
                        "LABEL_smtp_dialog_pass"), cc.xy(2, 26));

        builder.add(secondarySslCheckBox, cc.xyw(2, 18, 8));
        builder.add(secondaryUserField, cc.xyw(4, 24, 5));
        builder.add(secondaryPasswordField, cc.xyw(4, 26, 5));
        builder.add(secondaryFromField, cc.xyw(4, 22, 5));
        builder.add(secondaryHostField, cc.xyw(4, 20, 5));

        builder.add(okButton, cc.xy(2, 30));
        builder.add(cancelButton, cc.xy(4, 30));
        builder.add(sendTestButton, cc.xyw(6, 30, 3));
        // pack in the constructor sizes the dialog to this panel, so the panel must be added
        // before buildLayout returns.
        getContentPane().add(builder.getPanel());
    }

    /**
     * These command strings must match the literals compared in actionPerformed; a mismatch leaves
     * a button doing nothing.
     */
    private void bindButtonActions() {
        bindAction(okButton, "ok");
        bindAction(cancelButton, "cancel");
        bindAction(sendTestButton, "sendTestEmail");
    }

    /**
     * Creates the validated primary fields with the stored text and fills the rest from the array.
     * It expects at least five elements in the index layout given where the config is read. A
     * shorter array throws ArrayIndexOutOfBoundsException out of buildLayout, since this call sits
     * outside its try block.
     */
    private void loadPrimaryConfig(final String[] config) {
        //初始化主邮件配置

        primaryHostField = new RestrictedTextField(50, false, true, config[0],
                null, new StringFilter() {
                    // Same rule as the fallback: blank or whitespace-only host text yields an
                    // error result that validateFields later reports.
                    public VerifyInfo verifyString(String s) {
                        if (StringUtil.isEmptyNoSpace(s)) {
                            return VerifyInfo
                                    .getErrorInfo(NbBundle
                                            .getMessage(SMTPServerDialog.class,
                                                    "Message_host_is_needed"));
                        } else {
                            return VerifyInfo.getNormalInfo();
                        }

                    }
                }, null);

        primaryHostField.addBindingComponent(okButton);
        primaryHostField.addBindingComponent(sendTestButton);

        primaryFromField = new RestrictedTextField(50, false, true, config[1],
                null, new StringFilter() {
                    public VerifyInfo verifyString(String s) {
                        if (StringUtil.isEmptyNoSpace(s)) {
                            return VerifyInfo
                                    .getErrorInfo(NbBundle
                                            .getMessage(SMTPServerDialog.class,
                                                    "Message_from_is_neede")); // 发件人不能为空！
                        } else {
                            return VerifyInfo.getNormalInfo();
                        }

                    }
                }, null);

        primaryFromField.addBindingComponent(okButton);
        primaryFromField.addBindingComponent(sendTestButton);

        primaryUserField.setText(config[2]);
        primaryPasswordField.setText(config[3]);
        if (StringUtil.isEmptyNoSpace(primaryHostField.getText()))
            primaryHostField.setText("\r");
        if (StringUtil.isEmptyNoSpace(primaryUserField.getText()))
            primaryUserField.setText("\r");
        // Element 4 arrives as text, and StringUtil.getBool turns it into the checkbox state.
        primarySslCheckBox.setSelected(StringUtil.getBool(config[4]));
    }

    /**
     * Fills the secondary fields from the array with the same index layout. These are plain text
     * fields, so no verification is attached to them.
     */
    private void loadSecondaryConfig(final String[] configSecondary) {
        //初始化副邮件配置
        secondaryUserField.setText(configSecondary[2]);
        secondaryPasswordField.setText(configSecondary[3]);
        secondaryHostField.setText(configSecondary[0]);
        secondaryFromField.setText(configSecondary[1]);
        secondarySslCheckBox.setSelected(StringUtil.getBool(configSecondary[4]));
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        String action = ae.getActionCommand();

        if (action.equals("ok")) {

            // The dialog stays open when validation fails; saveConfig itself disposes only after a
            // successful remote save.
            if (validateFields()) {
                saveConfig();
            }
            return;
        }

        if (action.equals("cancel")) {
            this.dispose();
            return;
        }

        if (action.equals("sendTestEmail")) {
            if (validateFields()) {
                promptAndSendTestMail();
            }
        }
    }

    /**
     * Checks the host first, then the sender, and stops at the first field whose verify code is 2,
     * showing that field's own message. Only the two primary fields are checked, so the secondary
     * account is never validated here.
     */
    private boolean validateFields() {
        if (primaryHostField.getVerifyInfo().getInfoCode() == 2) {
            JOptionPane.showMessageDialog(this, primaryHostField
                    .getVerifyInfo().getInfo());
            return false;
        }

        if (primaryFromField.getVerifyInfo().getInfoCode() == 2) {
            JOptionPane.showMessageDialog(this, primaryFromField
                    .getVerifyInfo().getInfo());
            return false;
        }

        return true;
    }

    /**
     * Trims the field values, completes bare sender names, checks them and writes them remotely.
     * With a secondary host it saves both accounts in one try block. Without one it saves only the
     * primary account and never calls saveConfigSecondary, so the stored secondary settings stay
     * as they were.
     */
    private void saveConfig() {

        //获取ssl
        boolean ssl = primarySslCheckBox.isSelected();
        boolean sslSecondary = secondarySslCheckBox.isSelected();
        String from = primaryFromField.getText().trim();
        String user = primaryUserField.getText().trim();
        String host = primaryHostField.getText().trim();
        // Passwords are taken as typed, not trimmed, so leading or trailing spaces are saved;
        // sendTestMail trims them instead.
        String pass = primaryPasswordField.getText();
        String fromSecondary = secondaryFromField.getText().trim();
        String userSecondary = secondaryUserField.getText().trim();
        String hostSecondary = secondaryHostField.getText().trim();
        String passSecondary = secondaryPasswordField.getText();

        // from@host, if from has not mail server 没有邮件服务器
        if (!StringUtil.isEmail(from)) {
            from += "@" + host;
        }

        if (!hostSecondary.equals("")) {
            // Saving the same host for both accounts is refused. The comparison is String.equals
            // on trimmed text, so it is case-sensitive: hosts that differ only in letter case
            // pass.
            if (hostSecondary.equals(host.trim())) {
                JOptionPane.showMessageDialog(this, NbBundle.getMessage(
                        SMTPServerDialog.class, "MESSAGE_host_iterate"));
                return;
            }

            // An empty secondary sender is saved empty, and only a non-empty invalid one is
            // completed with the secondary host. sendTestMail substitutes the primary sender in
            // the empty case.
            if (!fromSecondary.equals("") && !StringUtil.isEmail(fromSecondary)) {
                fromSecondary += "@" + hostSecondary;
            }

            // A password without a user name is refused for either account. The primary check is
            // repeated on the primary-only path, so it applies on both paths.
            if (user.length() == 0 && pass.length() != 0) {
                JOptionPane
                        .showMessageDialog(
                                this,
                                NbBundle.getMessage(SMTPServerDialog.class,
                                        "MESSAGE_needless_password"));// 输入的密码与用户名不匹配！
                return;
            }
            if (userSecondary.length() == 0 && passSecondary.length() != 0) {
                JOptionPane
                        .showMessageDialog(
                                this,
                                NbBundle.getMessage(SMTPServerDialog.class,
                                        "MESSAGE_needless_password"));// 输入的密码与用户名不匹配！
                return;
            }
            //设置主账号
            try {
                // The signature strings must match the MBean operation's parameter types, the last
                // being the primitive name boolean. The calls run in order, so if
                // saveConfigSecondary throws after saveConfig succeeded, the primary account is
                // already stored while the dialog stays open showing the exception text.
                ObjectName on = ObjectNameFactory.create("nMaster:service=SmtpConfig");
                RMIAdaptor adaptor = JNDIClient.getRMIAdaptor();
                adaptor.invoke(on, "saveConfig", new Object[]{host, from, user, pass, ssl},
                        new String[]{"java.lang.String", "java.lang.String",
                                "java.lang.String", "java.lang.String",
                                boolean.class.getName()});
                adaptor.invoke(on, "saveConfigSecondary", new Object[]{hostSecondary, fromSecondary, userSecondary, passSecondary, sslSecondary},
                        new String[]{"java.lang.String", "java.lang.String",
                                "java.lang.String", "java.lang.String",
                                boolean.class.getName()});
            } catch (Exception e) {
                this.logger.error("", e);
                JOptionPane.showMessageDialog(this, e.toString(), getTitle(),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Closes only after both remote saves have returned; the return keeps control from
            // falling into the primary-only path below.
            this.dispose();
            return;
        }

        // Primary-only path, reached only when the secondary host is blank.
        if (user.length() == 0 && pass.length() != 0) {
            JOptionPane
                    .showMessageDialog(
                            this,
                            NbBundle.getMessage(SMTPServerDialog.class,
                                    "MESSAGE_needless_password"));// 输入的密码与用户名不匹配！
            return;
        }

        //设置主账号
        try {
            ObjectName on = ObjectNameFactory.create("nMaster:service=SmtpConfig");
            RMIAdaptor adaptor = JNDIClient.getRMIAdaptor();
            // Only the primary account is written. On failure the error is logged and shown, and
            // the dialog remains open for another try.
            adaptor.invoke(on, "saveConfig", new Object[]{host, from, user, pass, ssl},
                    new String[]{"java.lang.String", "java.lang.String",
                            "java.lang.String", "java.lang.String",
                            boolean.class.getName()});
        } catch (Exception e) {
            this.logger.error("", e);
            JOptionPane.showMessageDialog(this, e.toString(), getTitle(),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        this.dispose();
    }

    /**
     * Sets the command first and then adds this dialog as a listener; calling it twice for one
     * button would register the listener twice.
     */
    private void bindAction(AbstractButton button, String action) {
        button.setActionCommand(action);
        button.addActionListener(this);
    }

    /* 发送测试邮件 */
    private void promptAndSendTestMail() {
        String host = primaryHostField.getText();
        String hostSec = secondaryHostField.getText();

        if (host.trim().equals(hostSec.trim())) {
            JOptionPane.showMessageDialog(this, NbBundle.getMessage(
                    SMTPServerDialog.class, "MESSAGE_host_iterate"));
            return;
        }

        // showInputDialog returns null when the prompt is cancelled, and then nothing is sent and
        // no message appears. A blank entry shows a message instead, and a non-blank recipient is
        // passed on untrimmed.
        String mailto = JOptionPane.showInputDialog(this, NbBundle.getMessage(
                SMTPServerDialog.class, "MESSAGE_mail_to"));// 发送测试邮件到:
        if (mailto != null) {
            if (mailto.trim().length() == 0) {
                JOptionPane
                        .showMessageDialog(
                                this,
                                NbBundle.getMessage(SMTPServerDialog.class,
                                        "MESSAGE_input_dest_mail"));// 必须输入接收邮件信箱！！！
                return;
            }
            sendTestMail(mailto);
        }
    }

    /* 发送测试邮件 */
    private void sendTestMail(String mailToAddress) {
        boolean ssl = primarySslCheckBox.isSelected();
        boolean sslSec = secondarySslCheckBox.isSelected();
        String primaryMailHost = primaryHostField.getText().trim();
        String secondaryMailHost = secondaryHostField.getText().trim();

        String primaryFrom = primaryFromField.getText().trim();
        String secondaryFrom = secondaryFromField.getText().trim();

        String primaryUser = primaryUserField.getText().trim();
        String secondaryUser = secondaryUserField.getText().trim();

        String primaryPassword = primaryPasswordField.getText().trim();
        String secondaryPassword = secondaryPasswordField.getText().trim();

        try {
            // 如果主邮件设置中发件人没有邮件服务器,则加上服务器名称.
            if (!StringUtil.isEmail(primaryFrom)) {
                primaryFrom += "@" + primaryMailHost;
            }
            //主邮件地址
            ObjectName on = ObjectNameFactory.create("nMaster:service=SendTestEmail");
            RMIAdaptor adaptor = JNDIClient.getRMIAdaptor();
            RmiResponse responseMaster = (RmiResponse) adaptor.invoke(on,
                    "sendTestEmail", new Object[]{primaryMailHost,
                            mailToAddress, primaryFrom, primaryUser,
                            primaryPassword, ssl},
                    new String[]{"java.lang.String", "java.lang.String",
                            "java.lang.String", "java.lang.String",
                            "java.lang.String", boolean.class.getName()});

            // An empty secondary sender falls back to the primary sender, which is already
            // completed with the primary host. A bare secondary name is completed with the
            // secondary host instead.
            if (!secondaryMailHost.trim().equals("")
                    && secondaryMailHost != null) {
                if (secondaryFrom.trim().equals("") || secondaryFrom == null) {
                    secondaryFrom = primaryFrom;
                } else if (!StringUtil.isEmail(secondaryFrom)) {
                    secondaryFrom += "@" + secondaryMailHost;
                }

                //副邮件配置
                RmiResponse responseSlave = (RmiResponse) adaptor.invoke(on,
                        "sendTestEmail", new Object[]{secondaryMailHost,
                                mailToAddress, secondaryFrom, secondaryUser,
                                secondaryPassword, sslSec},
                        new String[]{"java.lang.String", "java.lang.String",
                                "java.lang.String", "java.lang.String",
                                "java.lang.String", boolean.class.getName()});

                // Four outcomes, each reported in a single message: both succeeded, only the
                // primary failed, only the secondary failed, or both failed. Each failure part
                // adds a hint to check the matching server configuration.
                if (responseSlave.getValue().equals(Boolean.TRUE)) {
                    if (responseMaster.getValue().equals(Boolean.TRUE)) {
                        JOptionPane
                                .showMessageDialog(
                                        this,
                                        NbBundle
                                                .getMessage(
                                                        SMTPServerDialog.class,
                                                        "MESSAGE_mail_to")
                                                + mailToAddress
                                                + ". "
                                                + NbBundle
                                                .getMessage(
                                                        SMTPServerDialog.class,
                                                        "MESSAGE_send_mail_succeeded")
                                                + "." + "\r\n"
                                                + NbBundle
                                                .getMessage(
                                                        SMTPServerDialog.class,
                                                        "Separator_secondary")
                                                + ":"
                                                + "\r\n"
                                                + NbBundle
                                                .getMessage(
                                                        SMTPServerDialog.class,
                                                        "MESSAGE_mail_to")
                                                + mailToAddress
                                                + ". "
                                                + NbBundle
                                                .getMessage(
                                                        SMTPServerDialog.class,
                                                        "MESSAGE_send_mail_succeeded")
                                                + "."); // 发送测试邮件成功！
                    } else {
                        this.logger.error(responseMaster.getErrorMessage());
                        JOptionPane.showMessageDialog(this, NbBundle.getMessage(
                                SMTPServerDialog.class, "MESSAGE_mail_to")
                                + mailToAddress
                                + ". "
                                + NbBundle.getMessage(SMTPServerDialog.class,
                                "MESSAGE_send_mail_failed")
                                + "."
                                + "\r\n"
                                + // 发送邮件失败！
                                NbBundle
                                        .getMessage(
                                                SMTPServerDialog.class,
                                                "MESSAGE_check_primary_stmp_server_configuration")
                                + "."
                                + "\r\n"
                                + NbBundle.getMessage(SMTPServerDialog.class,
                                "Separator_secondary")
                                + ":"
                                + "\r\n"
                                + NbBundle.getMessage(SMTPServerDialog.class,
                                "MESSAGE_mail_to")
                                + mailToAddress
                                + ". "
                                + NbBundle
                                .getMessage(
                                        SMTPServerDialog.class,
                                        "MESSAGE_send_mail_succeeded")
                                + ".");
                    }

                } else {
                    // The secondary failure is logged before the primary result is examined, so
                    // when both fail two errors are logged.
                    this.logger.error(responseSlave.getErrorMessage());
                    if (responseMaster.getValue().equals(Boolean.TRUE)) {

                        JOptionPane
                                .showMessageDialog(
                                        this,
                                        NbBundle.getMessage(
                                                SMTPServerDialog.class,
                                                "Separator_primary")
                                                + ":"
                                                + "\r\n"
                                                + NbBundle
                                                .getMessage(
                                                        SMTPServerDialog.class,
                                                        "MESSAGE_mail_to")
                                                + mailToAddress
                                                + ". "
                                                + NbBundle
                                                .getMessage(
                                                        SMTPServerDialog.class,
                                                        "MESSAGE_send_mail_succeeded")
                                                + "."
                                                + "\r\n"
                                                + NbBundle
                                                .getMessage(
                                                        SMTPServerDialog.class,
                                                        "Separator_secondary")
                                                + ":"
                                                + "\r\n"
                                                + NbBundle
                                                        .getMessage(
                                                                SMTPServerDialog.class,
                                                                "MESSAGE_mail_to")
                                                + mailToAddress
                                                + ". "
                                                + NbBundle
                                                .getMessage(
                                                        SMTPServerDialog.class,
                                                        "MESSAGE_send_mail_failed")
                                                + "."
                                                + "\r\n"
                                                + // 发送邮件失败！
                                                NbBundle
                                                        .getMessage(
                                                                SMTPServerDialog.class,
                                                                "MESSAGE_check_secondary_stmp_server_configuration")
                                                + "."); // 请检查副邮件服务器配置！
                    } else {

                        this.logger.error(responseMaster.getErrorMessage());
                        JOptionPane
                                .showMessageDialog(
                                        this,
                                        NbBundle.getMessage(
                                                SMTPServerDialog.class,
                                                "Separator_primary")
                                                + ":"
                                                + "\r\n"
                                                + NbBundle
                                                .getMessage(
                                                        SMTPServerDialog.class,
                                                        "MESSAGE_mail_to")
                                                + mailToAddress
                                                + ". "
                                                + NbBundle
                                                .getMessage(
                                                        SMTPServerDialog.class,
                                                        "MESSAGE_send_mail_failed")
                                                + "."
                                                + "\r\n"
                                                + NbBundle
                                                        .getMessage(
                                                                SMTPServerDialog.class,
                                                                "MESSAGE_check_primary_stmp_server_configuration")
                                                + "."
                                                + "\r\n"
                                                + // 请检查主邮件服务器配置！
                                                NbBundle.getMessage(
                                                        SMTPServerDialog.class,
                                                        "Separator_secondary")
                                                + ":"
                                                + "\r\n"
                                                + NbBundle
                                                        .getMessage(
                                                                SMTPServerDialog.class,
                                                                "MESSAGE_mail_to")
                                                + mailToAddress
                                                + ". "
                                                + NbBundle
                                                .getMessage(
                                                        SMTPServerDialog.class,
                                                        "MESSAGE_send_mail_failed")
                                                + "."
                                                + "\r\n"
                                                + NbBundle
                                                .getMessage(
                                                        SMTPServerDialog.class,
                                                        "MESSAGE_check_secondary_stmp_server_configuration")
                                                + ".");
                    }

                }
                // Return so the primary-only messages below are not shown as well.
                return;
            }

            // Reached only without a secondary host: report the primary result alone.
            if (responseMaster.getValue().equals(Boolean.TRUE)) {
                JOptionPane
                        .showMessageDialog(
                                this,
                                NbBundle.getMessage(SMTPServerDialog.class,
                                        "Separator_primary")
                                        + ":"
                                        + "\r\n"
                                        + NbBundle.getMessage(
                                        SMTPServerDialog.class, "MESSAGE_mail_to")
                                        + mailToAddress
                                        + ". "
                                        + NbBundle
                                        .getMessage(
                                                SMTPServerDialog.class,
                                                "MESSAGE_send_mail_succeeded")
                                        + ".");

                return;
            }

            this.logger.error(responseMaster.getErrorMessage());
            JOptionPane
                    .showMessageDialog(
                            this,
                            NbBundle.getMessage(SMTPServerDialog.class,
                                    "Separator_primary") + ":"
                                    + "\r\n"
                                    + NbBundle.getMessage(SMTPServerDialog.class,
                                    "MESSAGE_mail_to")
                                    + mailToAddress
                                    + ". "
                                    + NbBundle.getMessage(
                                    SMTPServerDialog.class, "MESSAGE_send_mail_failed")
                                    + "."
                                    + "\r\n"
                                    + NbBundle
                                    .getMessage(SMTPServerDialog.class,
                                            "MESSAGE_check_primary_stmp_server_configuration")
                                    + "."); // 请检查主服务器配置！

        } catch (Exception ex) {
            // Any exception, including a failed remote call, is only logged, and the user sees no
            // message. An exception in the primary call also skips the secondary send.
            logger.error(ex);
        }
    }

    /**
     * Shorthand for this class's bundle; only the required-field label uses it, while other texts
     * call NbBundle directly.
     */
    private static String getBundleMessage(String key) {
        return NbBundle.getMessage(SMTPServerDialog.class, key);
    }

}
