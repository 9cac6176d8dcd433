/*
 * Swing panel that edits one SMTP account's connection settings, with a checkbox that switches
 * between a legacy card (host, sender, user, password, SSL/STARTTLS) and an OAuth card (provider,
 * email, status, authorize and disconnect buttons). setSettings copies a ConnectionSettings into
 * the fields, and getSettings builds a new one from whatever the fields hold. Authorization runs
 * on a SwingWorker kept in _worker. While that field is non-null, updateModeControls locks the
 * mode checkbox and the OAuth controls, and the status label reads as waiting. A stored refresh
 * token is dropped once the email or provider is edited away from the identity it was issued for.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MaskedPasswordField;
import com.fenbetix.util.StringUtils;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;

class SmtpSettingsPanel2 extends JPanel {
    /**
     * These card names must match the literals used when the cards are added in createEditorUI and
     * shown in updateModeControls.
     */
    private static final String LEGACY_CARD = "legacy";
    private static final String OAUTH_CARD = "oauth";

    /**
     * The owner is the parent of the error dialog and receives validation messages from
     * authorizeOAuth.
     */
    final SmtpSettingsPanel owner;
    /**
     * The prefix names the child components, is passed to each ConnectionSettings built here, and
     * picks the "Primary" or "Secondary" label in validation messages.
     */
    private final String _prefix;
    private final JCheckBox _useOAuth = new JCheckBox("Use OAuth");
    private final JTextField _host = new JTextField();
    private final JTextField _from = new JTextField();
    private final JTextField _user = new JTextField();
    private final JPasswordField _password = new MaskedPasswordField();
    final JCheckBox _ssl = new JCheckBox("Enable SSL/TLS");
    final JCheckBox _startTLS = new JCheckBox("Enable STARTTLS");

    private final JRadioButton _gmail = new JRadioButton("GMail");
    private final JRadioButton _outlook = new JRadioButton("Outlook");
    private final JTextField _oauthEmail = new JTextField();
    private final JLabel _oauthStatus = new JLabel();
    private final JButton _authorize = new JButton("Authorize in Browser");
    private final JButton _disconnect = new JButton("Disconnect");
    private final CardLayout _modeLayout = new CardLayout();
    private final JPanel _modeCards = new JPanel(_modeLayout);
    /**
     * An empty token means "Not connected". _authorizedEmail and _authorizedProvider record the
     * identity the token belongs to, so oauthIdentityChanged can tell when it no longer applies.
     */
    String _oauthRefreshToken = "";
    String _authorizedEmail = "";
    OAuthProvider _authorizedProvider = OAuthProvider.GOOGLE;
    /**
     * updateModeControls and updateOAuthStatus treat a non-null worker as an authorization in
     * progress.
     */
    SwingWorker<OAuthToken, Void> _worker;
    /**
     * Set only while setSettings fills the fields, so that the listeners fired by those edits do
     * not discard the loaded token.
     */
    private boolean _loadingSettings;
    private boolean _editorEnabled = true;

    SmtpSettingsPanel2(SmtpSettingsPanel owner, String prefix, String title) {
        this.owner = owner;
        _prefix = prefix;
        _useOAuth.setName(prefix + "UseOAuth");
        _host.setName(prefix + "LegacyHost");
        _from.setName(prefix + "LegacyFrom");
        _user.setName(prefix + "LegacyUser");
        _password.setName(prefix + "LegacyPassword");
        _oauthEmail.setName(prefix + "OAuthEmail");
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(title));
        setAlignmentX(Component.LEFT_ALIGNMENT);
        // Caps the height at 255 px but lets the width grow without limit.
        setMaximumSize(new Dimension(Integer.MAX_VALUE, 255));
        createEditorUI();
    }

    private void createEditorUI() {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(3, 6, 3, 6);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        add(_useOAuth, gbc);

        _modeCards.add(createLegacyPanel(), "legacy");
        _modeCards.add(createOAuthPanel(), "oauth");
        gbc.gridy = 1;
        // The mode cards get the vertical weight and fill BOTH, while the checkbox row above keeps
        // its natural height.
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        add(_modeCards, gbc);

        // The listeners are attached after the components exist. Each one is constructed with this
        // panel.
        _ssl.addActionListener(new SslCheckListener(this));
        _startTLS.addActionListener(new StartTlsCheckListener(this));
        _useOAuth.addActionListener(new ModeChangeListener(this));
        OAuthIdentityListener identity = new OAuthIdentityListener(this);
        _gmail.addActionListener(identity);
        _outlook.addActionListener(identity);
        _oauthEmail.getDocument().addDocumentListener(new OAuthIdentityDocumentListener(this));
        _authorize.addActionListener(new OAuthAuthorizeListener(this));
        _disconnect.addActionListener(new OAuthDisconnectListener(this));
    }

    private JPanel createLegacyPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = createRowConstraints();
        JPanel tls = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        tls.add(_ssl);
        tls.add(Box.createHorizontalStrut(24));
        tls.add(_startTLS);
        addEditorRow(panel, gbc, 0, "", tls);
        addEditorRow(panel, gbc, 1, MibBrowserUtil.getString("Host or Host:Port "), _host);
        addEditorRow(panel, gbc, 2, MibBrowserUtil.getString("From "), _from);
        addEditorRow(panel, gbc, 3, MibBrowserUtil.getString("User Name "), _user);
        addEditorRow(panel, gbc, 4, MibBrowserUtil.getString("Password "), _password);
        return panel;
    }

    private JPanel createOAuthPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = createRowConstraints();
        ButtonGroup group = new ButtonGroup();
        group.add(_gmail);
        group.add(_outlook);
        JPanel providerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        providerPanel.add(_gmail);
        providerPanel.add(Box.createHorizontalStrut(24));
        providerPanel.add(_outlook);
        addEditorRow(panel, gbc, 0, "Provider", providerPanel);
        addEditorRow(panel, gbc, 1, "Email", _oauthEmail);
        JPanel statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
        statusPanel.add(_oauthStatus);
        statusPanel.add(_authorize);
        statusPanel.add(_disconnect);
        addEditorRow(panel, gbc, 2, "Status", statusPanel);
        JLabel note = new JLabel("SMTP server and transport security are configured automatically.");
        note.setForeground(UIManager.getColor("Label.disabledForeground"));
        addEditorRow(panel, gbc, 3, "", note);
        return panel;
    }

    private GridBagConstraints createRowConstraints() {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(3, 0, 3, 0);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        return gbc;
    }

    /**
     * Reuses the caller's constraints object and resets gridy, gridx and weightx on every call.
     * The label column gets weight 0, so extra width goes to the component column.
     */
    private void addEditorRow(JPanel panel, GridBagConstraints gbc, int y, String label, JComponent component) {
        gbc.gridy = y;
        gbc.gridx = 0;
        gbc.weightx = 0.0;
        panel.add(new JLabel(label), gbc);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        panel.add(component, gbc);
    }

    /**
     * A blank or malformed email stops here with a validation error and no worker is created.
     * _worker is assigned before updateModeControls so the controls lock before the worker starts.
     */
    final void authorizeOAuth() {
        String email = _oauthEmail.getText().trim();
        if (email.length() == 0 || !StringUtils.isEmail(email)) {
            owner.showValidationError("Enter a valid OAuth email address.");
            return;
        }
        OAuthProvider provider = getSelectedProvider();
        _oauthStatus.setText("Waiting for browser authorization...");
        _worker = new OAuthAuthorizeWorker(this, provider, email);
        updateModeControls();
        _worker.execute();
    }

    /**
     * Any failure to launch the desktop browser is swallowed and falls back to the URL dialog.
     * invokeAndWait blocks the calling thread until that dialog's runnable has run. Because it
     * cannot be called from the event dispatch thread, this method suits a background caller such
     * as the worker.
     */
    final void openAuthorizationUrl(String url) throws Exception {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
                return;
            }
        } catch (Exception ex) {
            // browser could not be opened; show the URL instead
        }
        SwingUtilities.invokeAndWait(new AuthUrlDialog(this, url));
    }

    final void showOAuthError(String message) {
        // A null message is replaced by a generic failure text.
        String displayMessage = message == null ? "OAuth authorization failed." : message;
        JOptionPane.showMessageDialog(owner, displayMessage, "OAuth Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Clears the token and the authorized email but leaves _authorizedProvider as it was.
     * updateModeControls then disables Disconnect and shows "Not connected".
     */
    final void disconnectOAuth() {
        _oauthRefreshToken = "";
        _authorizedEmail = "";
        OAuthCallbackServer.getInstance().clearCache();
        updateModeControls();
    }

    /**
     * If the token was issued for one address with Google, retyping the same address with trailing
     * spaces keeps the token because the text is trimmed, but selecting Outlook clears it.
     * _authorizedEmail is not updated here, so switching back afterwards does not restore the
     * token.
     */
    final void oauthIdentityChanged() {
        if (_loadingSettings) {
            updateOAuthStatus();
            return;
        }
        if (_oauthRefreshToken.length() != 0) {
            if (!_authorizedEmail.equals(_oauthEmail.getText().trim())) {
                _oauthRefreshToken = "";
                OAuthCallbackServer.getInstance().clearCache();
            } else if (_authorizedProvider != getSelectedProvider()) {
                _oauthRefreshToken = "";
                OAuthCallbackServer.getInstance().clearCache();
            }
        }
        updateOAuthStatus();
    }

    private OAuthProvider getSelectedProvider() {
        // Falls back to GOOGLE whenever Outlook is not selected, including when neither radio
        // button is selected.
        return _outlook.isSelected() ? OAuthProvider.MICROSOFT : OAuthProvider.GOOGLE;
    }

    final void setSettings(ConnectionSettings settings) {
        // setText on _oauthEmail fires the document listener. Because of this flag, that call only
        // refreshes the status. The finally block clears the flag even if a getter throws.
        _loadingSettings = true;
        try {
            _host.setText(settings.getLegacyHost());
            _from.setText(settings.getLegacyFrom());
            _user.setText(settings.getLegacyUser());
            _password.setText(settings.getPassword());
            _ssl.setSelected(settings.isLegacySSL());
            _startTLS.setSelected(settings.isLegacyStartTLS());
            _useOAuth.setSelected(settings.getAuthMode() == AuthenticationType.OAUTH2);
            if (settings.getOAuthProvider() == OAuthProvider.MICROSOFT) {
                _outlook.setSelected(true);
            } else {
                _gmail.setSelected(true);
            }
            _oauthEmail.setText(settings.getOAuthEmail());
            _oauthRefreshToken = settings.getOAuthRefreshToken();
            // The authorized email is kept untrimmed, while later comparisons trim only the field
            // text.
            _authorizedEmail = settings.getOAuthEmail();
            _authorizedProvider = settings.getOAuthProvider();
        } finally {
            _loadingSettings = false;
        }
        // Run after the flag is cleared, so enablement and card selection reflect the loaded
        // values.
        updateModeControls();
    }

    final ConnectionSettings getSettings() {
        ConnectionSettings settings = new ConnectionSettings(_prefix);
        settings.setHost(_host.getText().trim());
        settings.setFrom(_from.getText().trim());
        settings.setUser(_user.getText().trim());
        settings.setPassword(new String(_password.getPassword()));
        settings.setSSL(_ssl.isSelected());
        settings.setStartTLS(_startTLS.isSelected());
        // With OAuth unchecked, a user name of "  " trims to empty and gives NONE, while "bob"
        // gives PASSWORD. The OAuth fields below are written whatever the mode.
        AuthenticationType auth = _useOAuth.isSelected()
            ? AuthenticationType.OAUTH2
            : (_user.getText().trim().length() == 0 ? AuthenticationType.NONE : AuthenticationType.PASSWORD);
        settings.setAuthMode(auth);
        settings.setOAuthProvider(getSelectedProvider());
        settings.setOAuthEmail(_oauthEmail.getText().trim());
        settings.setOAuthRefreshToken(_oauthRefreshToken);
        return settings;
    }

    /**
     * Returns null when OAuth is off or the OAuth setup is complete; otherwise it returns the
     * first problem found. The label is "Primary" only when the prefix is exactly "primary".
     */
    final String validateAuthentication() {
        if (!_useOAuth.isSelected()) {
            return null;
        }
        String label = "primary".equals(_prefix) ? "Primary" : "Secondary";
        String email = _oauthEmail.getText().trim();
        if (email.length() == 0) {
            return label + " OAuth email address is invalid.";
        }
        if (!StringUtils.isEmail(email)) {
            return label + " OAuth email address is invalid.";
        }
        if (_oauthRefreshToken.length() == 0) {
            return label + " OAuth is not connected. Click Authorize in Browser.";
        }
        return null;
    }

    /**
     * The legacy fields depend only on the editor flag and the mode, not on _worker. The OAuth
     * controls and the mode checkbox also need an idle panel, and Disconnect additionally needs a
     * token.
     */
    final void updateModeControls() {
        boolean useOAuth = _useOAuth.isSelected();
        // revalidate and repaint follow the card switch so the newly shown card is laid out and
        // drawn.
        boolean idle = _worker == null;
        _modeLayout.show(_modeCards, useOAuth ? "oauth" : "legacy");
        _useOAuth.setEnabled(_editorEnabled && idle);
        _host.setEnabled(_editorEnabled && !useOAuth);
        _from.setEnabled(_editorEnabled && !useOAuth);
        _user.setEnabled(_editorEnabled && !useOAuth);
        _password.setEnabled(_editorEnabled && !useOAuth);
        _ssl.setEnabled(_editorEnabled && !useOAuth);
        _startTLS.setEnabled(_editorEnabled && !useOAuth);
        _gmail.setEnabled(_editorEnabled && useOAuth && idle);
        _outlook.setEnabled(_editorEnabled && useOAuth && idle);
        _oauthEmail.setEnabled(_editorEnabled && useOAuth && idle);
        _authorize.setEnabled(_editorEnabled && useOAuth && idle);
        _disconnect.setEnabled(_editorEnabled && useOAuth && idle && _oauthRefreshToken.length() > 0);
        updateOAuthStatus();
        revalidate();
        repaint();
    }

    private void updateOAuthStatus() {
        // "Waiting" takes precedence over the token state while a worker is set.
        if (_worker != null) {
            _oauthStatus.setText("Waiting for browser authorization...");
            return;
        }
        _oauthStatus.setText(_oauthRefreshToken.length() > 0 ? "Connected" : "Not connected");
    }

    /**
     * Every enablement change goes through updateModeControls so the per-control rules are applied
     * in one place.
     */
    private void setEditorEnabled(boolean enabled) {
        _editorEnabled = enabled;
        updateModeControls();
    }

    final void setRefreshToken(String refreshToken) {
        // A null token is stored as empty. Only the status label is refreshed here; button
        // enablement waits for the next updateModeControls.
        _oauthRefreshToken = refreshToken == null ? "" : refreshToken;
        updateOAuthStatus();
    }

    final boolean hasConfiguration() {
        // Counts as configured when OAuth is chosen, even without a token, or when the trimmed
        // host is non-empty.
        return _useOAuth.isSelected() || _host.getText().trim().length() > 0;
    }

    final boolean isUsingOAuth() {
        return _useOAuth.isSelected();
    }

    /**
     * Each call builds a full ConnectionSettings object just to read one trimmed field.
     */
    final String getHost() {
        return getSettings().getHost();
    }

    /**
     * Takes the same route as getHost and returns the trimmed From text.
     */
    final String getFrom() {
        return getSettings().getFrom();
    }
}
