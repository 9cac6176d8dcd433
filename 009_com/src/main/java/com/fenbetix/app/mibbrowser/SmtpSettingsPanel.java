/*
 * Builds a scrollable Swing form for SMTP settings: optional trap-forwarding fields (an enable box
 * and receivers), two MailServerSettingsPanel editors for the primary and secondary servers, and
 * Apply and Send test mail buttons. Construction runs initializePanel, then createPanel, then
 * initField, which loads values from the supplied Properties or from the main config. Apply
 * validates through checkFields, writes getSMTPInfo to the config, saves it and resets the
 * SmtpMailer session. Send test mail validates, asks for recipients and runs an SmtpTestWorker
 * beside a progress dialog. saveIfChanged stores the form only when a key in SMTP_PROPERTY_NAMES
 * differs from the saved config.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Component;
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

/**
 * Panel for SMTP server settings and trap-email forwarding configuration.
 */
public class SmtpSettingsPanel extends JPanel implements ActionListener
{
    /** Configuration keys compared when deciding whether the settings changed. */
    private static final String[] SMTP_PROPERTY_NAMES =
    {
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
     * Holds the receivers list; it is added to the form only in trap-config mode, but initField
     * and getSMTPInfo always read and write it, so a stored value survives a save in either mode.
     */
    private final JTextField _mailAccounts    = new JTextField();
    private final JCheckBox  _enableBox       = new JCheckBox();
    private final JButton    _applyBtn        = new JButton();
    /**
     * Disabled in sendTestEmail just before the test worker starts.
     */
    final         JButton    _mailBtn         = new JButton();
    private final boolean    _isInTrapConfig;
    /**
     * When non-null, initField reads from these properties instead of the main config; both public
     * constructors pass null.
     */
    private final Properties _initialProperties;
    /**
     * Null until createPanel runs; the constructor runs it, so it is set once construction ends.
     */
    private       JPanel     _btnPanel;
    /**
     * Created in createPanel, so both editors stay null until it has run.
     */
    MailServerSettingsPanel  _primaryEditor;
    MailServerSettingsPanel  _secondaryEditor;

    /**
     * Defaults to trap-config mode with values loaded from MainFrame's config.
     */
    public SmtpSettingsPanel()
    {
        this(true, null);
    }

    public SmtpSettingsPanel(boolean isInTrapConfig)
    {
        this(isInTrapConfig, null);
    }

    /**
     * Both fields must be assigned before initializePanel, because createPanel reads
     * _isInTrapConfig and initField reads _initialProperties.
     */
    SmtpSettingsPanel(boolean isInTrapConfig, Properties initialProperties)
    {
        _isInTrapConfig = isInTrapConfig;
        _initialProperties = initialProperties;
        
        initializePanel();
    }

    public JPanel getButtonPanel()
    {
        return _btnPanel;
    }

    /**
     * Called once from initializePanel; each call creates new editors and a new button panel and
     * registers this panel again as listener on the shared buttons.
     */
    public JPanel createPanel()
    {
        JPanel result = new JPanel();
        result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));
        result.setBorder(new EmptyBorder(14, 18, 14, 18));

        if (_isInTrapConfig)
        {
            _enableBox.setText(MibBrowserUtil.getString("Enable forwarding traps via email"));
            // The Y_AXIS BoxLayout lines children up by alignmentX, so every child here is set to
            // LEFT_ALIGNMENT to keep the rows flush.
            _enableBox.setAlignmentX(Component.LEFT_ALIGNMENT);
            result.add(_enableBox);
            result.add(Box.createVerticalStrut(8));

            JPanel receiverRow = createLabeledRow(
                MibBrowserUtil.getString("To Email Accounts"), _mailAccounts);
            _mailAccounts.setToolTipText(MibBrowserUtil.getString(
                "Enter one or more email addresses, separated by comma or semicolon."));
            result.add(receiverRow);
            result.add(Box.createVerticalStrut(10));
        }

        // The prefix passed to each editor is the same one initField passes to
        // SmtpSettings.fromProperties for that server.
        _primaryEditor = new MailServerSettingsPanel(this, "primary",
            MibBrowserUtil.getString("Primary SMTP Server"));
        _secondaryEditor = new MailServerSettingsPanel(this, "secondary",
            MibBrowserUtil.getString("Secondary SMTP Server (optional)"));

        result.add(_primaryEditor);
        result.add(Box.createVerticalStrut(10));
        result.add(_secondaryEditor);
        result.add(Box.createVerticalStrut(8));

        _btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        _applyBtn.setText(MibBrowserUtil.getString("Apply"));
        _mailBtn.setText(MibBrowserUtil.getString("Send test mail"));
        _btnPanel.add(_applyBtn);
        _btnPanel.add(_mailBtn);
        _btnPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        result.add(_btnPanel);

        // These action commands must equal the strings compared in actionPerformed, or clicks are
        // ignored.
        actionButton(_applyBtn, "Apply");
        actionButton(_mailBtn, "Send test mail");

        // Must run after the editors exist, because initField pushes settings into them.
        initField();
        return result;
    }

    /**
     * Puts the label in a fixed column and the component in a column with weightx 1 that fills the
     * width; the 34-pixel maximum height stops the BoxLayout from stretching the row vertically.
     */
    private JPanel createLabeledRow(String text, JComponent component)
    {
        JPanel row = new JPanel(new GridBagLayout());
        row.setAlignmentX(Component.LEFT_ALIGNMENT);
        row.setMaximumSize(new Dimension(Integer.MAX_VALUE, 34));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 8);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        row.add(new JLabel(text), gbc);

        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        row.add(component, gbc);

        return row;
    }

    protected void initializePanel()
    {
        setLayout(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane(createPanel());
        scrollPane.setBorder(null);
        // Makes one scroll step move 16 pixels instead of the scroll bar's default of one.
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Reads only the main config and ignores the enable flag; returns false when no SMTP map
     * exists, otherwise true if either server reports itself configured.
     */
    public static boolean isSmtpServerConfigured()
    {
        Properties config = MainFrame.getConfig().getSMTPInfoByMap();
        if (config == null)
        {
            return false;
        }

        SmtpSettings primary = SmtpSettings.fromProperties(config, "primary");
        SmtpSettings secondary = SmtpSettings.fromProperties(config, "secondary");
        return primary.isConfigured() || secondary.isConfigured();
    }

    private void initField()
    {
        Properties config = _initialProperties != null
            ? _initialProperties
            : MainFrame.getConfig().getSMTPInfoByMap();
        if (config == null)
        {
            config = new Properties();
        }

        // Only the exact lowercase string "true" selects the box; a missing key or "TRUE" leaves
        // it cleared.
        _enableBox.setSelected("true".equals(config.getProperty("enable", "false")));
        _mailAccounts.setText(config.getProperty("receivers", ""));

        SmtpSettings primary = SmtpSettings.fromProperties(config, "primary");
        SmtpSettings secondary = SmtpSettings.fromProperties(config, "secondary");

        // an unset secondary server inherits the primary's password credentials
        boolean inheritEnabled = config.getProperty("secondaryAuthMode", "").trim().length() == 0;
        // Inheritance needs all three: no secondaryAuthMode key (or a blank one), primary using
        // PASSWORD, and a secondary with blank From and User. For example, a primary with PASSWORD
        // and user u plus an empty secondary makes the secondary editor show PASSWORD, user u and
        // the primary's password.
        if (inheritEnabled
            && primary.getAuthMode() == AuthType.PASSWORD)
        {
            if (secondary.getFrom().trim().length() == 0
                && secondary.getUser().trim().length() == 0)
            {
                secondary.setAuthMode(primary.getAuthMode());
                secondary.setUser(primary.getUser());
                secondary.setPassword(primary.getPassword());
            }
        }

        // The editors now show these values; nothing is stored until Apply or saveIfChanged.
        _primaryEditor.setSettings(primary);
        _secondaryEditor.setSettings(secondary);
    }

    private void actionButton(AbstractButton abtn, String actionCommand)
    {
        abtn.setActionCommand(actionCommand);
        abtn.addActionListener(this);
    }

    /**
     * Apply passes true and test mail passes false. Only Apply in trap mode, with forwarding off
     * and a blank primary host, skips validation. Otherwise the first failing check shows a dialog
     * and returns false.
     */
    private boolean checkFields(boolean fromOrButton)
    {
        // forwarding disabled and no primary host: nothing to validate
        if (fromOrButton && _isInTrapConfig && !_enableBox.isSelected()
            && _primaryEditor.getHost().trim().length() == 0)
        {
            return true;
        }
        String primaryHost = _primaryEditor.getHost().trim();

        // An editor without configuration yields an empty host, and every secondary check below is
        // skipped for it.
        String secondaryHost = _secondaryEditor.hasConfiguration()
            ? _secondaryEditor.getHost().trim()
            : "";

        if (primaryHost.length() == 0)
        {
            return showValidationError("The primary host can't be empty");
        }
        // Rejects values such as ":25", which have nothing before the colon.
        if (primaryHost.startsWith(":"))
        {
            return showValidationError("The primary host can't start with ':'");
        }
        if (_primaryEditor.getFrom().trim().length() == 0)
        {
            return showValidationError("The 'From' address can't be empty");
        }

        String primaryAuthError = _primaryEditor.validateAuthentication();
        if (primaryAuthError != null)
        {
            return showValidationError(primaryAuthError);
        }

        if (_secondaryEditor.hasConfiguration())
        {
            if (secondaryHost.length() == 0)
            {
                return showValidationError("The secondary host can't be empty");
            }
            if (secondaryHost.startsWith(":"))
            {
                return showValidationError("The secondary host can't start with ':'");
            }
            // The check is skipped when either server uses OAuth; otherwise two identical trimmed
            // hosts are rejected, and the comparison is case-sensitive.
            if (!_primaryEditor.isUsingOAuth()
                && !_secondaryEditor.isUsingOAuth()
                && primaryHost.equals(secondaryHost))
            {
                return showValidationError("The Primary host must be different from the secondary host.");
            }

            String secondaryAuthError = _secondaryEditor.validateAuthentication();
            if (secondaryAuthError != null)
            {
                return showValidationError(secondaryAuthError);
            }
        }

        return true;
    }

    /**
     * Always returns false, so a validation step can return its result directly; the message is
     * passed through MibBrowserUtil.getString before display.
     */
    final boolean showValidationError(String message)
    {
        JOptionPane.showMessageDialog(this, MibBrowserUtil.getString(message),
            "SMTP Settings", JOptionPane.ERROR_MESSAGE);
        return false;
    }

    private void sendTestEmail()
    {
        // Validation always runs here, even when forwarding is disabled.
        if (!checkFields(false))
        {
            return;
        }

        // Prefilled from the receivers field and 34 columns wide; editing it does not change the
        // stored receivers.
        JTextField destinations = new JTextField(_mailAccounts.getText().trim(), 34);
        JPanel form = new JPanel(new BorderLayout(10, 0));
        form.add(new JLabel("Send email to:"), BorderLayout.WEST);
        form.add(destinations, BorderLayout.CENTER);
        // Queued with invokeLater, so it runs only once the confirm dialog below is processing
        // events.
        SwingUtilities.invokeLater(new AddressFieldFocusTask(this, destinations));

        int answer = JOptionPane.showConfirmDialog(this, form, "Send Test Mail",
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Cancelling or leaving the field blank returns before the button is disabled, so it stays
        // usable.
        if (answer != JOptionPane.OK_OPTION || destinations.getText().trim().length() == 0)
        {
            return;
        }

        // mergeAddress drops null or blank entries and joins the rest trimmed with commas, e.g.
        // {"a", " ", " b "} becomes "a,b".
        String toAddress = mergeAddress(StringUtils.mergeEmailAddress(destinations.getText()));
        SmtpSettings primary = _primaryEditor.getSettings();
        SmtpSettings secondary = _secondaryEditor.getSettings();
        TestMailDialog progressDlg = new TestMailDialog(this);
        _mailBtn.setEnabled(false);

        // The worker is started before the dialog is shown, so it is already running while
        // setVisible is in progress.
        new SmtpTestWorker(this, primary, toAddress, secondary, progressDlg).execute();
        progressDlg.setVisible(true);
    }

    /**
     * Separates entries with a blank line, so two calls give "Primary: Email sent successfully."
     * then a blank line and "Secondary: Failed to send email. " followed by the error; any value
     * other than Boolean.TRUE counts as failure.
     */
    static void appendTestResult(StringBuffer message, String serverName,
                                 ValueResult mailRes)
    {
        if (message.length() > 0)
        {
            message.append("\n\n");
        }

        message.append(serverName).append(": ");
        if (Boolean.TRUE.equals(mailRes.getValue()))
        {
            message.append("Email sent successfully.");
        }
        else
        {
            message.append("Failed to send email. ").append(mailRes.getErrorMessage());
        }
    }

    private static String mergeAddress(String[] sa)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < sa.length; i++)
        {
            if (sa[i] == null || sa[i].trim().length() == 0)
            {
                continue;
            }

            if (sb.length() > 0)
            {
                sb.append(',');
            }
            sb.append(sa[i].trim());
        }
        return sb.toString();
    }

    /**
     * Returns whether the two properties differ for the given key.
     */
    private boolean isDiff(Properties first,
                           Properties second,
                           String    key)
    {
        // A missing key reads as "", and both sides are trimmed, so an absent key equals a blank
        // one and "x " equals "x".
        return !first.getProperty(key, "").trim().equals(second.getProperty(key, "").trim());
    }

    /**
     * Compare the settings which we are interested in.
     */
    private boolean hasChanged(Properties p1, Properties p2)
    {
        // Stops at the first differing key; keys outside SMTP_PROPERTY_NAMES are never compared.
        for (int i = 0; i < SMTP_PROPERTY_NAMES.length; i++)
        {
            if (isDiff(p1, p2, SMTP_PROPERTY_NAMES[i]))
            {
                return true;
            }
        }
        return false;
    }

    private Properties getSMTPInfo()
    {
        // Built fresh on each call; each editor's writeTo adds its own server's entries beside
        // enable and receivers.
        Properties result = new Properties();
        result.setProperty("enable", String.valueOf(_enableBox.isSelected()));
        result.setProperty("receivers", _mailAccounts.getText().trim());
        _primaryEditor.getSettings().writeTo(result);
        _secondaryEditor.getSettings().writeTo(result);
        return result;
    }

    public void saveIfChanged()
    {
        MibBrowserConfig config = MainFrame.getConfig();
        Properties saved = config.getSMTPInfoByMap();
        Properties current = getSMTPInfo();
        // Saves when no map is stored yet or any listed key differs. Unlike Apply, it does no
        // validation and does not call config.save(true).
        if (saved != null && !hasChanged(saved, current))
        {
            return;
        }

        config.saveSMTPInfo(current);
        SmtpMailer.resetSession();
    }

    /**
     * When the apply button is clicked, the validated settings are
     * saved to the config; the test button sends a test mail.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Apply stores the validated form even when nothing changed, persists it with save(true),
        // then resets the SmtpMailer session.
        if ("Apply".equals(e.getActionCommand()))
        {
            if (!checkFields(true))
            {
                return;
            }

            MibBrowserConfig config = MainFrame.getConfig();
            config.saveSMTPInfo(getSMTPInfo());
            config.save(true);
            SmtpMailer.resetSession();
        }
        else if ("Send test mail".equals(e.getActionCommand()))
        {
            sendTestEmail();
        }
    }    
}
