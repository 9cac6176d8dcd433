/*
 * Builds a Swing panel for editing SMTP settings, validates them, and either stores them in the
 * application config or sends a test mail with them. The constructor records its mode and optional
 * starting Properties, then initializePanel wraps createPanel in a scroll pane. createPanel
 * creates the two AuthorizationController editors and wires both buttons to this panel before
 * initField loads values into the editors. actionPerformed picks Apply or test mail by action
 * command, and both paths go through checkFields first. Apply and saveIfChanged write the
 * Properties produced by getSMTPInfo to MainFrame's config and then call
 * MailSessions.resetSession.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringUtil2;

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
    extends JPanel
    implements ActionListener
{

    private final JTextField _mailAccounts;
    private final JCheckBox _enableBox;
    private final JButton _applyBtn;
    final JButton _mailBtn;
    /**
     * When true, the enable checkbox and receivers row are shown, and Apply with the box cleared
     * and an empty primary host skips validation.
     */
    private final boolean _isInTrapConfig;
    /**
     * May be null; initField then reads from MainFrame's config instead.
     */
    private final Properties _initialProperties;
    /**
     * Both editors are created in createPanel, not declared final, and are null until
     * initializePanel has run.
     */
    AuthorizationController _primaryEditor;
    AuthorizationController _secondaryEditor;
    private static final String PRIMARY = "primary";
    private static final String SECONDARY = "secondary";
    private static final String ENABLE = "enable";
    private static final String RECEIVERS = "receivers";
    private static final String SECONDARY_AUTH_MODE = "secondaryAuthMode";
    /**
     * hasChanged compares only these keys, so a key written by getSMTPInfo but missing here never
     * counts as a change.
     */
    private static final String[] SMTP_PROPERTY_NAMES = {
        "enable", "receivers", "primaryHost", "primaryFrom", "primaryUser", "primaryPassword", "primarySSL", "primaryStartTLS", "primaryAuthMode", "primaryOAuthProvider",
        "primaryOAuthClientId", "primaryOAuthClientSecret", "primaryOAuthTenant", "primaryOAuthEmail", "primaryOAuthRefreshToken", "secondaryHost", "secondaryFrom", "secondaryUser", "secondaryPassword", "secondarySSL",
        "secondaryStartTLS", "secondaryAuthMode", "secondaryOAuthProvider", "secondaryOAuthClientId", "secondaryOAuthClientSecret", "secondaryOAuthTenant", "secondaryOAuthEmail", "secondaryOAuthRefreshToken"
    };
    private JPanel _btnPanel;

    public SmtpSettingsPanel() {
		this(true,null);
	}
	public SmtpSettingsPanel(boolean forTrapConfig){
		this(forTrapConfig,null);
	}
	/**
	 * Fields must be assigned before initializePanel, because createPanel reads the mode, the
	 * buttons and the initial Properties.
	 */
	SmtpSettingsPanel(boolean forTrapConfig, Properties props)
				{
			_mailAccounts= new JTextField();
			_enableBox=new JCheckBox();
			_applyBtn=new JButton();
			_mailBtn=new JButton();
			_isInTrapConfig = forTrapConfig;
			_initialProperties = props;
			initializePanel();
		}
	
	public JPanel getButtonPanel() {
		return _btnPanel;
	}
	
	/**
	 * Each call creates new editors and reloads values through initField. The enable calls at the
	 * end leave every control editable regardless of the loaded state.
	 */
	public JPanel createPanel() {
		JPanel tabOfManagement = new JPanel();
		tabOfManagement.setLayout(new BoxLayout(tabOfManagement, BoxLayout.Y_AXIS));
		tabOfManagement.setBorder(new EmptyBorder(14, 18, 14, 18));
		if (_isInTrapConfig) {
			_enableBox.setText(MibBrowserUtil.getString("Enable forwarding traps via email"));
			_enableBox.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
			tabOfManagement.add(_enableBox);
			tabOfManagement.add(Box.createVerticalStrut(8));
			JPanel rcvRow = createLabeledRow(MibBrowserUtil.getString((String) "To Email Accounts"), _mailAccounts);
			_mailAccounts.setToolTipText(MibBrowserUtil.getString((String) "Enter one or more email addresses, separated by comma or semicolon."));
			tabOfManagement.add(rcvRow);
			tabOfManagement.add(Box.createVerticalStrut(10));
		}
		_primaryEditor = new AuthorizationController(this, PRIMARY, MibBrowserUtil.getString((String) "Primary SMTP Server"));
		_secondaryEditor = new AuthorizationController(this, SECONDARY, MibBrowserUtil.getString((String) "Secondary SMTP Server (optional)"));
		tabOfManagement.add(_primaryEditor);
		tabOfManagement.add(Box.createVerticalStrut(10));
		tabOfManagement.add(_secondaryEditor);
		tabOfManagement.add(Box.createVerticalStrut(8));
		_btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		_applyBtn.setText(MibBrowserUtil.getString((String) "Apply"));
		_mailBtn.setText(MibBrowserUtil.getString((String) "Send test mail"));
		_btnPanel.add(_applyBtn);
		_btnPanel.add(_mailBtn);
		_btnPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		tabOfManagement.add(_btnPanel);
		// These command strings must match the literals tested in actionPerformed, or the buttons
		// do nothing.
		actionButton(_applyBtn, "Apply");
		actionButton(_mailBtn, "Send test mail");
		// Must run after both editors exist, since initField calls setSettings on them.
		initField();
		_enableBox.setEnabled(true);
		_mailAccounts.setEnabled(true);
		_primaryEditor.setEditorEnabled(true);
		_secondaryEditor.setEditorEnabled(true);
		_applyBtn.setEnabled(true);
		_mailBtn.setEnabled(true);
		return tabOfManagement;
	}

    /**
     * The label sits in column 0 at its natural width, and the field in column 1 takes all extra
     * width. The 34-pixel maximum height keeps the Y-axis BoxLayout from stretching the row
     * vertically.
     */
    private JPanel createLabeledRow(String label, JComponent field) {
        JPanel row = new JPanel(new GridBagLayout());
        row.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        row.setMaximumSize(new Dimension(Integer.MAX_VALUE, 34));
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(2, 2, 2, 8);
        gc.anchor = GridBagConstraints.WEST;
        gc.gridx = 0;
        row.add(new JLabel(label), gc);
        gc.gridx = 1; gc.weightx = 1.0; gc.fill = GridBagConstraints.HORIZONTAL;
        row.add(field, gc);
        return row;
    }
	protected void initializePanel() {
		setLayout(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane(createPanel());
		scrollPane.setBorder(null);
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		add(scrollPane, BorderLayout.CENTER);
	}
	/**
	 * Returns false when the config has no SMTP Properties; otherwise true if either the primary
	 * or the secondary settings report isConfigured.
	 */
	public static boolean isSmtpServerConfigured()
	{
		MibBrowserConfig config = MainFrame.getConfig();
		Properties props = config.getSMTPInfoByMap();
		if(props == null){
			return false;
		}
		SmtpSettings primary = SmtpSettings.fromProperties(props,PRIMARY);
		SmtpSettings secondary = SmtpSettings.fromProperties(props, SECONDARY);
		return primary.isConfigured() || secondary.isConfigured();
	}

    private void initField() {
        Properties info;
        // Source order: constructor Properties, then stored config, then an empty Properties so
        // later getProperty calls never see null.
        if (_initialProperties != null) {
            info = _initialProperties;
        } else {
            info = MainFrame.getConfig().getSMTPInfoByMap();
        }
        if (info == null) {
            info = new Properties();
        }
        // Only the exact string "true" selects the box; a missing key falls back to "false".
        _enableBox.setSelected("true".equals(info.getProperty(ENABLE, "false")));
        _mailAccounts.setText(info.getProperty(RECEIVERS, ""));
        SmtpSettings primary = SmtpSettings.fromProperties(info, PRIMARY);
        SmtpSettings secondary = SmtpSettings.fromProperties(info, SECONDARY);
        // Older configurations have no secondary auth mode; reuse the primary password credentials for an unset secondary
        boolean migrateLegacySecondary = info.getProperty(SECONDARY_AUTH_MODE, "").trim().length() == 0;
        // Example: with no secondaryAuthMode key, a primary using PASSWORD, and a secondary whose
        // From and User are both blank, the secondary receives the primary's mode, user and
        // password. If the secondary From is set, nothing is copied. The change reaches only the
        // editors, not the stored config.
        if (migrateLegacySecondary && primary.getAuthMode() == AuthType.PASSWORD
                && secondary.getFrom().trim().length() == 0) {
            if (secondary.getUser().trim().length() == 0) {
                secondary.setAuthMode(primary.getAuthMode());
                secondary.setUser(primary.getUser());
                secondary.setPassword(primary.getPassword());
            }
        }
        _primaryEditor.setSettings(primary);
        _secondaryEditor.setSettings(secondary);
	}

	private void actionButton(AbstractButton button, String cmd)
	{
		button.setActionCommand(cmd);
		button.addActionListener(this);
	}

    /**
     * Returns true when the fields are acceptable; otherwise it shows the first error found and
     * returns false. Test mail passes false, so it always validates fully.
     */
    private boolean checkFields(boolean requireEnabled) {
        // Lets Apply store a disabled, empty setup: trap mode, box cleared, primary host blank
        // means no checks.
        if (requireEnabled && _isInTrapConfig) {
            if (!_enableBox.isSelected()) {
                if (_primaryEditor.getHost().trim().length() == 0) {
                    return true;
                }
            }
        }

        String mailHost = _primaryEditor.getHost().trim();
        // An unconfigured secondary yields an empty host, and every secondary check below is
        // skipped.
        String backupHost = _secondaryEditor.hasConfiguration()
                ? _secondaryEditor.getHost().trim()
                : "";

        if (mailHost.length() == 0) {
            return showValidationError("The primary host can't be empty");
        }
        if (mailHost.startsWith(":")) {
            return showValidationError("The primary host can't start with ':'");
        }
        String from = _primaryEditor.getFrom().trim();
        if (from.length() == 0) {
            return showValidationError("The 'From' address can't be empty");
        }
        String error = _primaryEditor.validateAuthentication();
        if (error != null) {
            return showValidationError(error);
        }
        if (_secondaryEditor.hasConfiguration()) {
            if (backupHost.length() == 0) {
                return showValidationError("The secondary host can't be empty");
            }
            if (backupHost.startsWith(":")) {
                return showValidationError("The secondary host can't start with ':'");
            }
            // The same-host rule applies only when neither editor uses OAuth; two password setups
            // with identical host strings are rejected.
            if (!_primaryEditor.isUsingOAuth() && !_secondaryEditor.isUsingOAuth()
                    && mailHost.equals(backupHost)) {
                return showValidationError("The Primary host must be different from the secondary host.");
            }
            error = _secondaryEditor.validateAuthentication();
            if (error != null) {
                return showValidationError(error);
            }
        }
        return true;
    }

    /**
     * Always returns false, so callers can write "return showValidationError(...)". The message is
     * passed through MibBrowserUtil.getString before display.
     */
    final boolean showValidationError(String message) {
        JOptionPane.showMessageDialog(this,
                MibBrowserUtil.getString((String) message),
                "SMTP Settings", JOptionPane.ERROR_MESSAGE);
        return false;
    }

	/**
	 * Validates without the enable requirement, asks for recipients prefilled from the receivers
	 * field, then starts TestMailSender with snapshots of both editors' settings.
	 */
	private void sendTestEmail() {
		if (!checkFields(false)) {
			return;
		}
		String receivers = _mailAccounts.getText().trim();
		JTextField receiverField = new JTextField(receivers, 34);
		JPanel dialogPanel = new JPanel(new BorderLayout(10, 0));
		dialogPanel.add(new JLabel("Send email to:"), BorderLayout.WEST);
		dialogPanel.add(receiverField, BorderLayout.CENTER);
		// Queued on the event thread, so it runs once the modal confirm dialog below is already
		// processing events.
		SwingUtilities.invokeLater(new FieldFocuser(this,receiverField));
		// Option type 2 is OK_CANCEL_OPTION and message type -1 is PLAIN_MESSAGE; any result other
		// than 0 (OK_OPTION), including closing the window, cancels.
		int result = JOptionPane.showConfirmDialog(this, dialogPanel, "Send Test Mail", 2, -1);
		if (result != 0) {
			return;
		}
		receivers = receiverField.getText();
		// Blank input aborts silently, with no error dialog.
		if (receivers.trim().length() == 0) {
			return;
		}
		String[] addresses = StringUtil2.mergeEmailAddress(receivers);
		// Re-joins the split addresses with commas, dropping null or blank parts and trimming
		// each; for example {"A", " ", "B "} becomes "A,B".
		receivers = mergeAddress(addresses);
		SmtpSettings primary = _primaryEditor.getSettings();
		SmtpSettings secondary = _secondaryEditor.getSettings();
		ProgressDialog progressDialog = new ProgressDialog(this);
		// The button is disabled before the sender starts; nothing in this method re-enables it.
		_mailBtn.setEnabled(false);
		new TestMailSender(this, primary, receivers, secondary, progressDialog).execute();
		progressDialog.setVisible(true);
	}

	/**
	 * Separates successive entries with a blank line. Success requires getValue to equal
	 * Boolean.TRUE, so a null or FALSE value is reported as a failure with the error message
	 * appended.
	 */
	static void appendTestResult(StringBuffer result, String label, SendResult sendResult) {
		if (result.length() > 0) {
			result.append("\n\n");
		}
		result.append(label).append(": ");
		if (Boolean.TRUE.equals(sendResult.getValue())) {
			result.append("Email sent successfully.");
		} else {
			result.append("Failed to send email. ").append(sendResult.getErrorMessage());
		}
	}

	private static String mergeAddress(String[] parts) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < parts.length; ++i) {
			if (parts[i] == null || parts[i].trim().length() == 0) {
				continue;
			}
			if (result.length() > 0) {
				result.append(',');
			}
			result.append(parts[i].trim());
		}
		return result.toString();
	}

	/**
	 * Both sides are trimmed and a missing key reads as "", so a missing key and a blank value
	 * count as equal.
	 */
	private boolean isDiff(Properties a, Properties b, String key) {
		return !a.getProperty(key, "").trim().equals(b.getProperty(key, "").trim());
	}

	/**
	 * Stops at the first key in SMTP_PROPERTY_NAMES that differs.
	 */
	private boolean hasChanged(Properties old, Properties cur) {
		for (int i = 0; i < SMTP_PROPERTY_NAMES.length; ++i) {
			if (!isDiff(old, cur, SMTP_PROPERTY_NAMES[i])) {
				continue;
			}
			return true;
		}
		return false;
	}

	/**
	 * Builds a fresh Properties on each call; both editors write into the same object after the
	 * enable and receivers entries.
	 */
	private Properties getSMTPInfo() {
		Properties props = new Properties();
		props.setProperty(ENABLE, String.valueOf(_enableBox.isSelected()));
		props.setProperty(RECEIVERS, _mailAccounts.getText().trim());
		_primaryEditor.getSettings().writeTo(props);
		_secondaryEditor.getSettings().writeTo(props);
		return props;
	}

	/**
	 * Unlike Apply, this runs no validation and does not call config.save. A null stored config
	 * always triggers a save, and the session is reset only when something was saved.
	 */
	public void saveIfChanged()
	{
		MibBrowserConfig config = MainFrame.getConfig();
		Properties old = config.getSMTPInfoByMap();
		Properties curr = getSMTPInfo();
		if(old==null || hasChanged(old, curr))
		{
			config.saveSMTPInfo(curr);
			MailSessions.resetSession();
		}
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// The command string chooses the action; any other command is ignored.
		boolean isOk = "Apply".equals(event.getActionCommand());
		if(isOk)
		{
			if(!checkFields(true))
			{
				return;
			}
			MibBrowserConfig config = MainFrame.getConfig();
			Properties curr = getSMTPInfo();
			config.saveSMTPInfo(curr);
			config.save(true);
			// The reset comes after the new values are stored and saved.
			MailSessions.resetSession();
			return;
		}
		else{
			isOk = "Send test mail".equals(event.getActionCommand());
		}
		if(isOk)
		{
			sendTestEmail();
		}
	}

}
