/*
 * Builds a titled Swing editor for one SMTP server, where the Use OAuth checkbox switches a card
 * layout between host, from, user, password and SSL/STARTTLS fields and a GMail/Outlook OAuth
 * identity form. setSettings fills the widgets from an SmtpSettings, and getSettings builds a new
 * one tagged with this panel's prefix. Most methods read RuntimeState.getState() and take their
 * normal branch when it returns null. On that branch, browser authorization runs in an
 * OAuthAuthorizeWorker held in _worker, which locks the OAuth controls while it runs. The refresh
 * token is kept together with the email and provider it was obtained for, so that editing either
 * one drops the token.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MaskedPasswordField;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringUtils;

import java.awt.CardLayout;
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

class MailServerSettingsPanel extends JPanel {
   private static final String LEGACY_CARD = "legacy";
   private static final String OAUTH_CARD = "oauth";
   /**
    * Serves as the suffix source for component names and as the SmtpSettings key;
    * validateAuthentication calls the server Primary only when this equals "primary".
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
   private final JPanel _modeCards = new JPanel(this._modeLayout);
   /**
    * An empty token is shown as Not connected and keeps Disconnect disabled.
    */
   String _oauthRefreshToken = "";
   /**
    * Identity the current token belongs to; oauthIdentityChanged compares the editor's email and
    * provider against this and _authorizedProvider.
    */
   String _authorizedEmail = "";
   com.fenbetix.app.mibbrowser.MailProvider _authorizedProvider;
   /**
    * updateModeControls and updateOAuthStatus treat null as idle and any value as an authorization
    * in progress.
    */
   SwingWorker<OAuthAuthorizationResult, Void> _worker;
   /**
    * Raised only during setSettings, so the events fired while fields are filled cannot clear the
    * token being loaded.
    */
   private boolean _loadingSettings;
   /**
    * Master switch that is ANDed into every enabled state computed by updateModeControls.
    */
   private boolean _editorEnabled = true;
   final SmtpSettingsPanel owner;

   MailServerSettingsPanel(SmtpSettingsPanel owner, String prefix, String title) {
      super();
      this.owner = owner;
      this._authorizedProvider = com.fenbetix.app.mibbrowser.MailProvider.GOOGLE;
      this._prefix = prefix;
      // Prefixing each name keeps components distinct when several panels with different prefixes
      // exist.
      this._useOAuth.setName(prefix + "UseOAuth");
      this._host.setName(prefix + "LegacyHost");
      this._from.setName(prefix + "LegacyFrom");
      this._user.setName(prefix + "LegacyUser");
      this._password.setName(prefix + "LegacyPassword");
      this._oauthEmail.setName(prefix + "OAuthEmail");
      this.setLayout(new GridBagLayout());
      this.setBorder(BorderFactory.createTitledBorder(title));
      this.setAlignmentX(0.0F);
      // Unlimited width with a 255-pixel height cap lets a layout that honours maximum size widen
      // the panel without stretching it vertically.
      this.setMaximumSize(new Dimension(Integer.MAX_VALUE, 255));
      this.createEditorUI();
   }

   private void createEditorUI() {
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.insets = new Insets(3, 6, 3, 6);
      // Anchor 17 is GridBagConstraints.WEST and fill 2 is HORIZONTAL.
      constraints.anchor = 17;
      constraints.fill = 2;
      constraints.weightx = 1.0D;
      constraints.gridx = 0;
      constraints.gridy = 0;
      this.add(this._useOAuth, constraints);
      // These card names must match the strings passed to _modeLayout.show in updateModeControls.
      this._modeCards.add(this.createLegacyPanel(), "legacy");
      this._modeCards.add(this.createOAuthPanel(), "oauth");
      constraints.gridy = 1;
      // Fill 1 is BOTH; with weighty 1, the card area takes all extra vertical space below the
      // checkbox.
      constraints.weighty = 1.0D;
      constraints.fill = 1;
      this.add(this._modeCards, constraints);
      this._ssl.addActionListener(new SslExclusiveListener(this));
      this._startTLS.addActionListener(new StartTlsExclusiveListener(this));
      this._useOAuth.addActionListener(new ModeChangeListener(this));
      OAuthIdentityListener identityListener = new OAuthIdentityListener(this);
      this._gmail.addActionListener(identityListener);
      this._outlook.addActionListener(identityListener);
      this._oauthEmail.getDocument().addDocumentListener(new OAuthIdentityDocumentListener(this));
      this._authorize.addActionListener(new OAuthAuthorizeListener(this));
      this._disconnect.addActionListener(new OAuthDisconnectListener(this));
   }

   private JPanel createLegacyPanel() {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = this.createRowConstraints();
      // FlowLayout alignment 0 is LEFT with no gaps, so only the 24-pixel strut separates the two
      // checkboxes.
      JPanel securityPanel = new JPanel(new FlowLayout(0, 0, 0));
      securityPanel.add(this._ssl);
      securityPanel.add(Box.createHorizontalStrut(24));
      securityPanel.add(this._startTLS);
      // The empty label keeps column 0 occupied, so the checkboxes line up with the input column
      // below.
      this.addEditorRow(panel, constraints, 0, "", securityPanel);
      this.addEditorRow(panel, constraints, 1, MibBrowserUtil.getString("Host or Host:Port "), this._host);
      this.addEditorRow(panel, constraints, 2, MibBrowserUtil.getString("From "), this._from);
      this.addEditorRow(panel, constraints, 3, MibBrowserUtil.getString("User Name "), this._user);
      this.addEditorRow(panel, constraints, 4, MibBrowserUtil.getString("Password "), this._password);
      return panel;
   }

   private JPanel createOAuthPanel() {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = this.createRowConstraints();
      // The group makes the providers mutually exclusive; until one is selected,
      // getSelectedProvider reports GOOGLE.
      ButtonGroup providerGroup = new ButtonGroup();
      providerGroup.add(this._gmail);
      providerGroup.add(this._outlook);
      JPanel providerPanel = new JPanel(new FlowLayout(0, 0, 0));
      providerPanel.add(this._gmail);
      providerPanel.add(Box.createHorizontalStrut(24));
      providerPanel.add(this._outlook);
      this.addEditorRow(panel, constraints, 0, "Provider", providerPanel);
      this.addEditorRow(panel, constraints, 1, "Email", this._oauthEmail);
      JPanel statusPanel = new JPanel(new FlowLayout(0, 8, 0));
      statusPanel.add(this._oauthStatus);
      statusPanel.add(this._authorize);
      statusPanel.add(this._disconnect);
      this.addEditorRow(panel, constraints, 2, "Status", statusPanel);
      JLabel hint = new JLabel("SMTP server and transport security are configured automatically.");
      hint.setForeground(UIManager.getColor("Label.disabledForeground"));
      this.addEditorRow(panel, constraints, 3, "", hint);
      return panel;
   }

   /**
    * The same object is reused for every row, because addEditorRow overwrites gridx, gridy and
    * weightx before each add.
    */
   private GridBagConstraints createRowConstraints() {
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.insets = new Insets(3, 0, 3, 0);
      constraints.anchor = 17;
      constraints.fill = 2;
      constraints.weightx = 1.0D;
      return constraints;
   }

   /**
    * The label goes in column 0 with weightx 0 and the component in column 1 with weightx 1, so
    * extra width goes only to the editor; for example, row 2 puts the From label at (0,2) and
    * _from at (1,2).
    */
   private void addEditorRow(JPanel panel, GridBagConstraints constraints, int row, String label, JComponent component) {
      constraints.gridy = row;
      constraints.gridx = 0;
      constraints.weightx = 0.0D;
      panel.add(new JLabel(label), constraints);
      constraints.gridx = 1;
      constraints.weightx = 1.0D;
      panel.add(component, constraints);
   }

   /**
    * A trimmed email that is non-empty and accepted by StringUtils.isEmail starts authorization;
    * any other email makes the owner show a validation error.
    */
   final void authorizeOAuth() {
      String[] state = RuntimeState.getState();
      String email = this._oauthEmail.getText().trim();
      if (state == null) {
         if (email.length() != 0 && StringUtils.isEmail(email)) {
            MailProvider provider = this.getSelectedProvider();
            this._oauthStatus.setText("Waiting for browser authorization...");
            // _worker is assigned before updateModeControls so the controls see a non-idle state
            // and lock before execute starts the background work.
            this._worker = new OAuthAuthorizeWorker(this, provider, email);
            this.updateModeControls();
            this._worker.execute();
            return;
         }

         this.owner.showValidationError("Enter a valid OAuth email address.");
      }
   }

   /**
    * Tries the system browser first; if Desktop is unsupported, BROWSE is unavailable, or browse
    * throws, it falls back to AuthUrlDialogTask. invokeAndWait blocks until that task finishes and
    * throws an Error on the event dispatch thread, so this must be called from a background
    * thread.
    */
   final void openAuthorizationUrl(String url) throws Exception {
      String[] state = RuntimeState.getState();

      try {
         if (Desktop.isDesktopSupported() && (state != null || Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))) {
            Desktop.getDesktop().browse(new URI(url));
            return;
         }
      } catch (Exception ignored) {
         // the browser could not be opened; fall through to the dialog
      }

      SwingUtilities.invokeAndWait(new AuthUrlDialogTask(this, url));
   }

   final void showOAuthError(String message) {
      String[] state = RuntimeState.getState();
      // Message type 0 is JOptionPane.ERROR_MESSAGE; on the null-state path, a null message is
      // replaced by generic text.
      JOptionPane.showMessageDialog(this.owner, state == null && message == null ? "OAuth authorization failed." : message, "OAuth Error", 0);
   }

   /**
    * Clears the token, the authorized email and the LocalOAuthServer cache, then refreshes the
    * controls so the status reads Not connected and Disconnect is disabled; _authorizedProvider is
    * left unchanged.
    */
   final void disconnectOAuth() {
      this._oauthRefreshToken = "";
      this._authorizedEmail = "";
      LocalOAuthServer.getInstance().clearCache();
      this.updateModeControls();
   }

   final void oauthIdentityChanged() {
      String[] state = RuntimeState.getState();
      if (state == null && !this._loadingSettings && this._oauthRefreshToken.length() != 0) {
         // the stored token belongs to the authorized email and provider only
         if (!this._authorizedEmail.equals(this._oauthEmail.getText().trim())
               || this._authorizedProvider != this.getSelectedProvider()) {
            this._oauthRefreshToken = "";
            LocalOAuthServer.getInstance().clearCache();
         }
      }

      this.updateOAuthStatus();
   }

   /**
    * Outlook maps to MICROSOFT; anything else, including no selection, maps to GOOGLE.
    */
   private MailProvider getSelectedProvider() {
      return this._outlook.isSelected() ? com.fenbetix.app.mibbrowser.MailProvider.MICROSOFT : com.fenbetix.app.mibbrowser.MailProvider.GOOGLE;
   }

   /**
    * On the null-state path, any provider other than MICROSOFT selects GMail. Because the
    * authorized email and provider come from the same settings as the editor values, the loaded
    * token counts as matching the loaded identity. The finally block re-enables identity checks
    * even if loading throws, and updateModeControls runs only after a load succeeds.
    */
   final void setSettings(SmtpSettings settings) {
      String[] state = RuntimeState.getState();
      this._loadingSettings = true;

      try {
         this._host.setText(settings.getLegacyHost());
         this._from.setText(settings.getLegacyFrom());
         this._user.setText(settings.getLegacyUser());
         this._password.setText(settings.getPassword());
         this._ssl.setSelected(settings.isLegacySSL());
         this._startTLS.setSelected(settings.isLegacyStartTLS());
         if (state == null) {
            this._useOAuth.setSelected(settings.getAuthMode() == com.fenbetix.app.mibbrowser.AuthType.OAUTH2);
            if (settings.getOAuthProvider() != com.fenbetix.app.mibbrowser.MailProvider.MICROSOFT) {
               this._gmail.setSelected(true);
            } else {
               this._outlook.setSelected(true);
            }
         } else {
            this._gmail.setSelected(true);
         }

         this._oauthEmail.setText(settings.getOAuthEmail());
         this._oauthRefreshToken = settings.getOAuthRefreshToken();
         this._authorizedEmail = settings.getOAuthEmail();
         this._authorizedProvider = settings.getOAuthProvider();
      } finally {
         this._loadingSettings = false;
      }

      this.updateModeControls();
   }

   /**
    * A fresh SmtpSettings is built on every call. Text fields are trimmed but the password is not,
    * and both the legacy and OAuth values are written whatever the mode.
    */
   final SmtpSettings getSettings() {
      SmtpSettings settings = new SmtpSettings(this._prefix);
      String[] state = RuntimeState.getState();
      settings.setHost(this._host.getText().trim());
      settings.setFrom(this._from.getText().trim());
      settings.setUser(this._user.getText().trim());
      settings.setPassword(new String(this._password.getPassword()));
      settings.setSSL(this._ssl.isSelected());
      settings.setStartTLS(this._startTLS.isSelected());
      boolean useOAuth = this._useOAuth.isSelected();
      com.fenbetix.app.mibbrowser.AuthType authMode;
      // Example: with OAuth off and the user field "  ", the trimmed name is empty, so the mode is
      // NONE; a non-blank user gives PASSWORD.
      if (state == null) {
         if (useOAuth) {
            authMode = com.fenbetix.app.mibbrowser.AuthType.OAUTH2;
         } else {
            authMode = this._user.getText().trim().length() == 0 ? com.fenbetix.app.mibbrowser.AuthType.NONE : com.fenbetix.app.mibbrowser.AuthType.PASSWORD;
         }
      } else {
         authMode = useOAuth ? com.fenbetix.app.mibbrowser.AuthType.PASSWORD : com.fenbetix.app.mibbrowser.AuthType.NONE;
      }

      settings.setAuthMode(authMode);
      settings.setOAuthProvider(this.getSelectedProvider());
      settings.setOAuthEmail(this._oauthEmail.getText().trim());
      settings.setOAuthRefreshToken(this._oauthRefreshToken);
      return settings;
   }

   /**
    * Returns null when authentication is acceptable, otherwise a message. On the null-state path,
    * password mode always passes. In OAuth mode the email is checked before the token, so a blank
    * email on prefix "secondary" yields "Secondary OAuth email address is invalid." even when a
    * token exists.
    */
   final String validateAuthentication() {
      String[] state = RuntimeState.getState();
      boolean useOAuth = this._useOAuth.isSelected();
      String serverLabel;
      if (state == null) {
         if (!useOAuth) {
            return null;
         }

         serverLabel = "primary".equals(this._prefix) ? "Primary" : "Secondary";
      } else {
         serverLabel = useOAuth ? "Primary" : "Secondary";
      }

      String email = this._oauthEmail.getText().trim();
      if (state != null) {
         return email;
      }

      if (email.length() == 0 || !StringUtils.isEmail(email)) {
         return serverLabel + " OAuth email address is invalid.";
      }

      if (this._oauthRefreshToken.length() != 0) {
         return null;
      }

      return serverLabel + " OAuth is not connected. Click Authorize in Browser.";
   }

   /**
    * Derives every control's enabled state from _editorEnabled, the mode and whether _worker is
    * null, so it must be called after any of these changes. revalidate and repaint are needed
    * because switching cards swaps the visible component.
    */
   final void updateModeControls() {
      String[] state = RuntimeState.getState();
      boolean oauthMode = this._useOAuth.isSelected();
      boolean idle = this._worker == null;
      this._modeLayout.show(this._modeCards, oauthMode ? "oauth" : "legacy");
      // Legacy fields are editable in password mode, OAuth controls in OAuth mode while no authorization runs.
      this._useOAuth.setEnabled(this._editorEnabled && (state != null || idle));
      this._host.setEnabled(this._editorEnabled && (state != null || !oauthMode));
      this._from.setEnabled(this._editorEnabled && (state != null || !oauthMode));
      this._user.setEnabled(this._editorEnabled && (state != null || !oauthMode));
      this._password.setEnabled(this._editorEnabled && (state != null || !oauthMode));
      this._ssl.setEnabled(this._editorEnabled && (state != null || !oauthMode));
      this._startTLS.setEnabled(this._editorEnabled && (state != null || !oauthMode));
      this._gmail.setEnabled(this._editorEnabled && (state != null || oauthMode && idle));
      this._outlook.setEnabled(this._editorEnabled && (state != null || oauthMode && idle));
      this._oauthEmail.setEnabled(this._editorEnabled && (state != null || oauthMode && idle));
      this._authorize.setEnabled(this._editorEnabled && (state != null || oauthMode && idle));
      // Beyond the rule above, Disconnect also needs a stored token.
      this._disconnect.setEnabled(this._editorEnabled && (state != null || oauthMode && idle && this._oauthRefreshToken.length() > 0));
      this.updateOAuthStatus();
      this.revalidate();
      this.repaint();
   }

   /**
    * On the null-state path, a running worker takes priority over the token-based text.
    */
   private void updateOAuthStatus() {
      String[] state = RuntimeState.getState();
      boolean stateSet = state != null;
      if (!stateSet && this._worker != null) {
         this._oauthStatus.setText("Waiting for browser authorization...");
      } else {
         JLabel statusLabel = this._oauthStatus;
         String status;
         if (stateSet) {
            status = this._oauthRefreshToken;
         } else if (this._oauthRefreshToken.length() <= 0) {
            status = "Not connected";
         } else {
            status = "Connected";
         }

         statusLabel.setText(status);
      }
   }

   /**
    * Stores the flag and applies it to every control at once through updateModeControls.
    */
   private void setEditorEnabled(boolean enabled) {
      this._editorEnabled = enabled;
      this.updateModeControls();
   }

   /**
    * On the null-state path, null becomes an empty string so later length() checks don't fail.
    * Only the status label is refreshed here, not the enabled states.
    */
   final void setRefreshToken(String refreshToken) {
      String[] state = RuntimeState.getState();
      if (state != null) {
         this._oauthRefreshToken = refreshToken;
         this.updateOAuthStatus();
      } else {
         if (refreshToken == null) {
            refreshToken = "";
         }

         this._oauthRefreshToken = refreshToken;
         this.updateOAuthStatus();
      }
   }

   /**
    * On the null-state path, the server counts as configured in OAuth mode or when the host field
    * has non-blank text.
    */
   final boolean hasConfiguration() {
      String[] state = RuntimeState.getState();
      boolean useOAuth = this._useOAuth.isSelected();
      if (state != null) {
         return useOAuth;
      }

      return useOAuth || this._host.getText().trim().length() > 0;
   }

   final boolean isUsingOAuth() {
      return this._useOAuth.isSelected();
   }

   /**
    * Goes through getSettings, so the host comes back trimmed; getFrom behaves the same way.
    */
   final String getHost() {
      return this.getSettings().getHost();
   }

   final String getFrom() {
      return this.getSettings().getFrom();
   }
}
