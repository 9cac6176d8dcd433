/*
 * Lets the user edit, validate, save and test SMTP mail settings: the optional trap-forwarding
 * switch and recipient list, plus a primary and an optional secondary server. The constructor
 * stores its inputs, then initializePanel wraps createPanel's form in a scroll pane. createPanel
 * builds the two SmtpSettingsPanel2 editors and only then calls initField, which fills them from
 * the given Properties or the stored config. Apply runs checkFields(true), writes getSMTPInfo into
 * the config, persists it and resets the SmtpMailSender session. "Send test mail" runs
 * checkFields(false), asks for a recipient and hands both servers' settings to an SmtpTestWorker
 * that reports to a ResultDialog.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class SmtpSettingsPanel
    extends JPanel implements ActionListener
{
    /**
     * Keys compared by hasChanged; a key missing here never counts as a change. The "primary" and
     * "secondary" prefixes match the prefixes passed to the editors and to
     * ConnectionSettings.fromProperties.
     */
    private static final String[] SMTP_PROPERTY_NAMES = {
        "enable",
        "receivers",
        "primaryHost",
        "primaryFrom",
        "primaryUser",
        "primaryPassword",
        "primarySSL",
        "primaryStartTLS",
        "primaryAuthMode",
        "primaryOAuthProvider",
        "primaryOAuthClientId",
        "primaryOAuthClientSecret",
        "primaryOAuthTenant",
        "primaryOAuthEmail",
        "primaryOAuthRefreshToken",
        "secondaryHost",
        "secondaryFrom",
        "secondaryUser",
        "secondaryPassword",
        "secondarySSL",
        "secondaryStartTLS",
        "secondaryAuthMode",
        "secondaryOAuthProvider",
        "secondaryOAuthClientId",
        "secondaryOAuthClientSecret",
        "secondaryOAuthTenant",
        "secondaryOAuthEmail",
        "secondaryOAuthRefreshToken"
    };

    /**
     * When true, the enable checkbox and recipients row are shown, and checkFields may skip
     * validation for a disabled, empty setup.
     */
    private final boolean _isInTrapConfig;
    private final JCheckBox _enableBox;
    private final JTextField _mailAccounts;
    private final JButton _applyBtn;
    /**
     * Disabled by sendTestEmail just before the worker starts; this class never enables it again,
     * and the field is package-visible.
     */
    final JButton _mailBtn;
    /**
     * If non-null, initField reads this instead of the stored config; both public constructors
     * pass null.
     */
    private final Properties _initialProperties;
    /**
     * Both editors stay null until createPanel runs during construction.
     */
    SmtpSettingsPanel2 _primaryEditor;
    SmtpSettingsPanel2 _secondaryEditor;
    private JPanel _btnPanel;

    public SmtpSettingsPanel()
    {
        this(true, null);
    }

    public SmtpSettingsPanel(boolean isInTrapConfig)
    {
        this(isInTrapConfig, null);
    }

    /**
     * The fields must be assigned before initializePanel, because createPanel reads
     * _isInTrapConfig and initField reads _initialProperties.
     */
    SmtpSettingsPanel(boolean isInTrapConfig, Properties initialProps)
    {
        _mailAccounts = new JTextField();
        _enableBox = new JCheckBox();
        _applyBtn = new JButton();
        _mailBtn = new JButton();
        _isInTrapConfig = isInTrapConfig;
        _initialProperties = initialProps;
        initializePanel();
    }

    /**
     * Non-null after construction, since createPanel assigns it.
     */
    public JPanel getButtonPanel()
    {
        return _btnPanel;
    }

    /**
     * Each call creates new editors and registers this listener on the same two buttons again, so
     * an extra call would make each click fire actionPerformed twice.
     */
    public JPanel createPanel()
    {
        JPanel mainPanel;
        mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.setBorder(new EmptyBorder(14, 18, 14, 18));
        if (_isInTrapConfig)
        {
            _enableBox.setText(MibBrowserUtil.getString("Enable forwarding traps via email"));
            _enableBox.setAlignmentX(0.0F);
            mainPanel.add(_enableBox);
            mainPanel.add(Box.createVerticalStrut(8));
            JPanel accountRow = createLabeledRow(MibBrowserUtil.getString("To Email Accounts"), _mailAccounts);
            _mailAccounts.setToolTipText(MibBrowserUtil.getString("Enter one or more email addresses, separated by comma or semicolon."));
            mainPanel.add(accountRow);
            mainPanel.add(Box.createVerticalStrut(10));
        }
        _primaryEditor = new SmtpSettingsPanel2(this, "primary", MibBrowserUtil.getString("Primary SMTP Server"));
        _secondaryEditor = new SmtpSettingsPanel2(this, "secondary", MibBrowserUtil.getString("Secondary SMTP Server (optional)"));
        mainPanel.add(_primaryEditor);
        mainPanel.add(Box.createVerticalStrut(10));
        mainPanel.add(_secondaryEditor);
        mainPanel.add(Box.createVerticalStrut(8));
        _btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        _applyBtn.setText(MibBrowserUtil.getString("Apply"));
        _mailBtn.setText(MibBrowserUtil.getString("Send test mail"));
        _btnPanel.add(_applyBtn);
        _btnPanel.add(_mailBtn);
        _btnPanel.setAlignmentX(0.0F);
        mainPanel.add(_btnPanel);
        // The commands are fixed English strings matched in actionPerformed, so they keep working
        // when the visible labels above are translated.
        actionButton(_applyBtn, "Apply");
        actionButton(_mailBtn, "Send test mail");
        initField();
        return mainPanel;
    }

    private JPanel createLabeledRow(String labelText, JComponent field)
    {
        JPanel row = new JPanel(new GridBagLayout());
        row.setAlignmentX(0.0F);
        // The 34-pixel height cap stops the vertical BoxLayout from stretching the row, while its
        // width may grow freely.
        row.setMaximumSize(new Dimension(2147483647, 34));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(2, 2, 2, 8);
        // With the horizontal fill below, only the field widens with the row.
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        row.add(new JLabel(labelText), constraints);
        constraints.gridx = 1;
        constraints.weightx = 1.0D;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        row.add(field, constraints);
        return row;
    }

    protected void initializePanel()
    {
        setLayout(new BorderLayout());
        // A unit increment of 16 makes each wheel step or arrow click scroll 16 pixels instead of
        // the default small step.
        JScrollPane scrollPane = new JScrollPane(createPanel());
        scrollPane.setBorder(null);
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Reads the stored config, not this panel's fields, so unsaved edits don't count; true if
     * either server prefix is configured.
     */
    public static boolean isSmtpServerConfigured()
    {
        Properties props = MainFrame.getConfig().getSMTPInfoByMap();
        if (props == null)
            return false;
        ConnectionSettings primary = ConnectionSettings.fromProperties(props, "primary");
        ConnectionSettings secondary = ConnectionSettings.fromProperties(props, "secondary");
        return primary.isConfigured() || secondary.isConfigured();
    }

    /**
     * When there is no source at all, an empty Properties gives the defaults: forwarding off, no
     * receivers and blank server settings.
     */
    private void initField()
    {
        Properties props;
        props = _initialProperties != null ? _initialProperties : MainFrame.getConfig().getSMTPInfoByMap();
        if (props == null)
            props = new Properties();
        _enableBox.setSelected("true".equals(props.getProperty("enable", "false")));
        _mailAccounts.setText(props.getProperty("receivers", ""));
        ConnectionSettings primary = ConnectionSettings.fromProperties(props, "primary");
        ConnectionSettings secondary = ConnectionSettings.fromProperties(props, "secondary");
        // Without a stored secondary auth mode, an empty secondary server inherits the primary password credentials
        if (props.getProperty("secondaryAuthMode", "").trim().length() == 0
            && primary.getAuthMode() == AuthenticationType.PASSWORD
            && secondary.getFrom().trim().length() == 0
            && secondary.getUser().trim().length() == 0)
        {
            // Example: primary is PASSWORD with user "u", and the secondary has no stored mode,
            // From or user. The secondary editor then shows PASSWORD, "u" and the primary
            // password. Nothing is stored until Apply or saveIfChanged.
            secondary.setAuthMode(primary.getAuthMode());
            secondary.setUser(primary.getUser());
            secondary.setPassword(primary.getPassword());
        }
        _primaryEditor.setSettings(primary);
        _secondaryEditor.setSettings(secondary);
    }

    private void actionButton(AbstractButton button, String actionCommand)
    {
        button.setActionCommand(actionCommand);
        button.addActionListener(this);
    }

    /**
     * Checks run in order and the first failure shows a single dialog and returns false. Apply
     * passes true, so it can save forwarding turned off with no host; a test send passes false and
     * always needs a primary host.
     */
    private boolean checkFields(boolean skipEmailCheck)
    {
        String primaryHost;
        primaryHost = _primaryEditor.getHost().trim();
        // Forwarding disabled and no host entered: nothing to validate
        if (skipEmailCheck && _isInTrapConfig && !_enableBox.isSelected() && primaryHost.length() == 0)
            return true;
        // The secondary host is read only when its editor reports a configuration; otherwise the
        // secondary checks below are skipped.
        String secondaryHost = _secondaryEditor.hasConfiguration() ? _secondaryEditor.getHost().trim() : "";
        String validationError;
        if (primaryHost.length() == 0)
            return showValidationError("The primary host can't be empty");
        // A host such as ":25", a port with no name, is rejected.
        if (primaryHost.startsWith(":"))
            return showValidationError("The primary host can't start with ':'");
        if (_primaryEditor.getFrom().trim().length() == 0)
            return showValidationError("The 'From' address can't be empty");
        validationError = _primaryEditor.validateAuthentication();
        if (validationError != null)
            return showValidationError(validationError);
        if (_secondaryEditor.hasConfiguration())
        {
            if (secondaryHost.length() == 0)
                return showValidationError("The secondary host can't be empty");
            if (secondaryHost.startsWith(":"))
                return showValidationError("The secondary host can't start with ':'");
            // The same host for both servers is allowed only when at least one of them uses OAuth.
            if (primaryHost.equals(secondaryHost) && !_primaryEditor.isUsingOAuth() && !_secondaryEditor.isUsingOAuth())
                return showValidationError("The Primary host must be different from the secondary host.");
            if ((validationError = _secondaryEditor.validateAuthentication()) != null)
                return showValidationError(validationError);
        }
        return true;
    }

    /**
     * Translates the message via MibBrowserUtil and returns false, so callers can return its
     * result directly.
     */
    final boolean showValidationError(String message)
    {
        JOptionPane.showMessageDialog(this, MibBrowserUtil.getString(message), "SMTP Settings", JOptionPane.ERROR_MESSAGE);
        return false;
    }

    private void sendTestEmail()
    {
        if (checkFields(false))
        {
            String defaultReceivers = _mailAccounts.getText().trim();
            JTextField input = new JTextField(defaultReceivers, 34);
            JPanel panel = new JPanel(new BorderLayout(10, 0));
            panel.add(new JLabel("Send email to:"), BorderLayout.WEST);
            panel.add(input, BorderLayout.CENTER);
            // Queued with the input field before the modal dialog below opens, so it runs only
            // after that dialog is already handling events.
            SwingUtilities.invokeLater(new FocusAddressRunnable(this, input));
            int result = JOptionPane.showConfirmDialog(this, panel, "Send Test Mail", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            String address = input.getText();
            // Cancel or a blank address ends the method without sending anything.
            if ((result == JOptionPane.OK_OPTION) && address.trim().length() != 0)
            {
                // StringUtils splits the typed text into addresses, and mergeAddress joins the
                // non-blank ones with commas.
                String recipients = mergeAddress(StringUtils.mergeEmailAddress(address));
                ConnectionSettings primary = _primaryEditor.getSettings();
                ConnectionSettings secondary = _secondaryEditor.getSettings();
                // The worker receives the dialog so it can report results there; it is started
                // before the dialog is shown.
                ResultDialog dialog = new ResultDialog(this);
                _mailBtn.setEnabled(false);
                (new SmtpTestWorker(this, primary, recipients, secondary, dialog)).execute();
                dialog.setVisible(true);
            }
        }
    }

    /**
     * Entries are separated by a blank line, and only a value of Boolean.TRUE counts as success.
     * Example: "Primary: Email sent successfully.\n\nSecondary: Failed to send email. " followed
     * by the holder's error.
     */
    static void appendTestResult(StringBuffer summary, String label, ResultHolder holder)
    {
        if (summary.length() > 0)
            summary.append("\n\n");
        summary.append(label).append(": ");
        if (Boolean.TRUE.equals(holder.getValue()))
            summary.append("Email sent successfully.");
        else
            summary.append("Failed to send email. ").append(holder.getErrorMessage());
    }

    /**
     * Skips null and blank entries and trims the rest. Example: {"a@x", " ", null, " b@y "} gives
     * "a@x,b@y", and all-blank input gives "".
     */
    private static String mergeAddress(String[] addresses)
    {
        StringBuffer output = new StringBuffer();
        for (int i = 0; i < addresses.length; i++)
        {
            if (addresses[i] == null || addresses[i].trim().length() == 0)
                continue;
            if (output.length() > 0)
                output.append(',');
            output.append(addresses[i].trim());
        }
        return output.toString();
    }

    /**
     * A missing key is treated as "", and surrounding spaces are ignored, so " a " equals "a" and
     * absent equals blank.
     */
    private boolean isDiff(Properties source, Properties target, String key)
    {
        return !source.getProperty(key, "").trim().equals(target.getProperty(key, "").trim());
    }

    /**
     * Stops at the first differing key in SMTP_PROPERTY_NAMES.
     */
    private boolean hasChanged(Properties source, Properties target)
    {
        for (int i = 0; i < SMTP_PROPERTY_NAMES.length; i++)
            if (isDiff(source, target, SMTP_PROPERTY_NAMES[i]))
                return true;
        return false;
    }

    /**
     * Built fresh from the form each time; "enable" is written as "true" or "false", the form
     * initField expects when reading it back.
     */
    private Properties getSMTPInfo()
    {
        Properties props;
        props = new Properties();
        props.setProperty("enable", String.valueOf(_enableBox.isSelected()));
        props.setProperty("receivers", _mailAccounts.getText().trim());
        _primaryEditor.getSettings().writeTo(props);
        _secondaryEditor.getSettings().writeTo(props);
        return props;
    }

    /**
     * Runs no field validation and does not call config.save(true), unlike Apply. It stores and
     * resets the session only when nothing was stored before or a listed key differs.
     */
    public void saveIfChanged()
    {
        MibBrowserConfig config;
        Properties oldProps;
        Properties newProps;
        config = MainFrame.getConfig();
        oldProps = config.getSMTPInfoByMap();
        newProps = getSMTPInfo();
        if (oldProps == null || hasChanged(oldProps, newProps))
        {
            config.saveSMTPInfo(newProps);
            SmtpMailSender.resetSession();
        }
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        if ("Apply".equals(event.getActionCommand()))
        {
            // Apply stores the settings and resets the session even when nothing changed, then
            // persists the whole config with save(true).
            if (!checkFields(true))
                return;
            MibBrowserConfig config = MainFrame.getConfig();
            config.saveSMTPInfo(getSMTPInfo());
            config.save(true);
            SmtpMailSender.resetSession();
            return;
        }
        // Any other command is ignored.
        if ("Send test mail".equals(event.getActionCommand()))
            sendTestEmail();
    }
}
