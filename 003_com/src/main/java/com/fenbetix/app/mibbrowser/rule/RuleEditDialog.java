/*
 * Modal Swing dialog for adding or editing a trap-handling rule. The constructor creates the
 * widgets. initializePanel then lays out a rule-name header, three scrollable tabs (conditions,
 * actions, suppression) and a Save/Cancel footer, and copies the passed rule into the fields
 * through populate. Layout helpers place label, field and button triples on a three-column
 * GridBagLayout, and section headers return the next free row. Listener classes receive the dialog
 * itself and work on its package-visible fields. createSuppressionPolicy reads the suppression tab
 * back into an AlarmClearCondition, showing an error dialog on bad input.
 */
package com.fenbetix.app.mibbrowser.rule;

import com.fenbetix.app.mibbrowser.TrapData;
import com.fenbetix.mibwindow.BrowserDialog;
import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.util.Logger2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class RuleEditDialog extends JDialog
{
    /**
     * Passed to setPreferredSize before pack; the smaller minimum keeps the three-column forms
     * readable when the user shrinks the dialog.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(760, 640);
    private static final Dimension MINIMUM_DIALOG_SIZE = new Dimension(680, 520);
    /**
     * Shared default insets for every cell built by createConstraints; callers assign a new Insets
     * rather than mutate this one, since mutating it would change every cell still referring to
     * it.
     */
    private static final Insets FORM_ROW_INSETS = new Insets(5, 0, 5, 10);

    /**
     * Returns the rule passed to the constructor, null when adding; nothing in this class
     * reassigns it afterwards.
     */
    public Rule getRule()
    {
        return _rule;
    }

    /**
     * A null pRule means Add mode: the title becomes "Add Rule" and populate leaves every field at
     * its default.
     */
    public RuleEditDialog(Frame pFrame, Rule pRule) {
    
        super(pFrame, true);
        // Read before any widget exists; its value decides after initializePanel whether the
        // Logger2 token is set.
        String initialToken = getToken();

        // Every widget field without a declaration initialiser must be assigned here, before
        // initializePanel, because the layout helpers and populate dereference them; calling
        // initializePanel earlier would throw NullPointerException.
        this._command = new JTextField();
        this._sound = new JTextField();
        this._browse = new JButton();
        this._emailTo = new JTextField();
        this._sourceIPs = new JTextField();
        this._snmpTrapOID = new JTextField();
        this._suppressionEnabled = new JCheckBox("Enable action suppression");
        // Default delay window of 5 minutes, kept when the rule has no suppression policy.
        this._timeWindow = new JTextField(String.valueOf(5));
        this._suppressionTrapOID = new JTextField();
        this._suppressionSourceIPs = new JTextField();
        this._suppressionVbKeyword = new JTextField();
        this._suppressionPingEnabled = new JCheckBox("PING");
        // Default ping target $ip, which the ping help text describes as the triggering trap's
        // source address.
        this._suppressionPingTarget = new JTextField("$ip");
        // These item strings must match the "Succeeds" comparisons in populate and
        // createSuppressionPolicy exactly.
        this._suppressionPingResult = new JComboBox(new String[] { "Fails", "Succeeds" });
        this._browseSuppressionTrapOID = new JButton("Browse");
        this._browseTrapOID = new JButton("Browse");
        this._ignore = new JCheckBox();
        this._tabs = new JTabbedPane();
        this._saveButton = new JButton("Save Rule");
        this._cancelButton = new JButton("Cancel");
    
        this._rule = pRule;

        setTitle(((pRule == null) ? "Add Rule" : "Edit Rule"));

        // _severity comes from its field initialiser, which runs before this body; populate
        // selects by these exact strings, and in a non-editable JComboBox any other string leaves
        // the selection unchanged.
        this._severity.addItem("Low");
        this._severity.addItem("Medium");
        this._severity.addItem("High");

        initializePanel();

        if (initialToken == null)
          Logger2.setToken("SnEJH");
    }

    /**
     * Copies the rule into the widgets, stopping early at each missing part: no rule leaves
     * everything default, no conditions skips only the condition fields, and no actions or no
     * suppression policy stops before the later fields, which keep their defaults.
     */
    private void populate() {
        if (_rule == null) {
          return;
        }
        // Cleared first so the PING checkbox ends up selected only when the policy below has a
        // ping condition.
        this._suppressionPingEnabled.setSelected(false);
        // For a positive rule id the default $ip target is blanked and refilled only if the policy
        // has a ping condition, so such a rule without one shows an empty target.
        if (_rule.getId() > 0) {
          this._suppressionPingTarget.setText("");
        }
        this._ruleName.setText(this._rule.getName());
        this._severity.setSelectedItem(this._rule.getSeverityString());
        this._description.setText(this._rule.getDescription());
        TrapConditions conditions;
        if ((conditions = this._rule.getConditions()) != null) {
          String snmpTrapOID = conditions.getTrapOID();

          this._snmpTrapOID.setText(snmpTrapOID);

          // An empty rule name falls back to the trap OID as translated by MibFacade.translateOID
          // with false.
          if ((this._ruleName.getText() == null) || (this._ruleName.getText().length() == 0))
          {
            this._ruleName.setText(MibFacade.translateOID(snmpTrapOID, false));
          }

          Vector sourceIPs = conditions.getSourceIPs();
          if (sourceIPs != null) {
            String text = sourceIPs.toString().replace('[', ' ').replace(']', ' ');
            this._sourceIPs.setText(text.trim());
          }
          this._vbKeyword.setText(conditions.getVbKeyword());
        }RuleActions actions;
        if ((actions = this._rule.getActions()) == null) {
          return;
        }
        this._sound.setText(actions.getSoundAction());
        this._emailTo.setText(actions.getSendEmail());
        this._command.setText(actions.getCmdAction());
        this._ignore.setSelected(actions.isIgnoreIt());
      
        // Held on the dialog only; no widget in this class shows these values.
        this._opOnTrap = actions.getOpOnTrap();
        this._trapData = actions.getTrapData();
        AlarmClearCondition suppressionPolicy;
        if ((suppressionPolicy = actions.getSuppressionPolicy()) == null) {
          return;
        }
        // A non-null policy means suppression is on, so the checkbox is ticked;
        // updateSuppressionFieldsEnabled runs after populate and enables the dependent fields to
        // match.
        this._suppressionEnabled.setSelected(true);
        this._timeWindow.setText(String.valueOf(suppressionPolicy.getWindowMinutes()));
        this._suppressionTrapOID.setText(suppressionPolicy.getTrapOID());

        Vector ips = suppressionPolicy.getSourceIPs();
        if (ips != null) {
          String ipText = ips.toString().replace('[', ' ').replace(']', ' ');
          this._suppressionSourceIPs.setText(ipText.trim());
        }
        this._suppressionVbKeyword.setText(suppressionPolicy.getVbKeyword());
        // Without a ping condition, the PING checkbox stays cleared and the target and result keep
        // their current text and selection.
        if (!suppressionPolicy.hasPingCondition()) {
          return;
        }
        this._suppressionPingEnabled.setSelected(true);
        this._suppressionPingTarget.setText(suppressionPolicy.getPingTarget());
        // Maps the boolean back to the combo's item strings; createSuppressionPolicy performs the
        // reverse mapping.
        this._suppressionPingResult.setSelectedItem(suppressionPolicy.isCancelWhenPingSucceeds() ? "Succeeds" : "Fails");
    }

    /**
     * Widget fields are package-visible so the listener classes built with this dialog can read
     * and set them.
     */
    JTextField _vbKeyword = new JTextField();
    JTextField _ruleName = new JTextField();
    JComboBox _severity = new JComboBox();
    JTextField _description = new JTextField();
    JTextField _command;
    JTextField _sound;
    JButton _browse;
    JTextField _emailTo;
    JTextField _sourceIPs;
    JTextField _snmpTrapOID;
    JCheckBox _suppressionEnabled;
    JTextField _timeWindow;
    JTextField _suppressionTrapOID;
    JTextField _suppressionSourceIPs;
    JTextField _suppressionVbKeyword;
    JCheckBox _suppressionPingEnabled;
    JTextField _suppressionPingTarget;
    JComboBox _suppressionPingResult;
    JButton _browseSuppressionTrapOID;
    JButton _browseTrapOID;
    JCheckBox _ignore;
    JTabbedPane _tabs;
    JButton _saveButton;
    JButton _cancelButton;
    Rule _rule;
    OpOnTrap _opOnTrap;
    TrapData _trapData;
    BrowserDialog _mibBrowser;
    /**
     * Class-wide and shared by all instances; the static initialiser sets it when the class loads.
     */
    private static String token;

    /**
     * Removes existing tabs first, so a second call rebuilds the three tabs instead of appending
     * duplicates; each tab's content is wrapped by createScrollableTab.
     */
    public JPanel createPanel()
    {
        JPanel panel = new JPanel(new BorderLayout());
        this._tabs.setName("ruleTabs");
        this._tabs.removeAll();
        this._tabs.addTab("Conditions", createScrollableTab(createConditionsPanel()));
        this._tabs.addTab("Actions", createScrollableTab(createActionsPanel()));
        this._tabs.addTab("Suppression", createScrollableTab(createSuppressionPanel()));
        // "Center" is BorderLayout.CENTER, so the tabs take all space left between the header and
        // the footer.
        panel.add(this._tabs, "Center");
        return panel;
    }

    /**
     * Label in column 0 with no stretch and name field in column 1 with weightx 1 and horizontal
     * fill, so only the field grows with the dialog width; a separator below divides the header
     * from the tabs.
     */
    private JPanel createHeaderPanel()
    {
        JPanel logonPanel = new JPanel(new GridBagLayout());
        logonPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));

        GridBagConstraints logonConstraints = createConstraints(0, 0);
        logonConstraints.weightx = 0.0D;
        logonConstraints.fill = 0;
        // The HTML label renders bold text with a red asterisk marking the name as required.
        logonPanel.add(new JLabel("<html><b>Rule name</b> <font color='#C62828'>*</font></html>"), logonConstraints);

        this._ruleName.setName("ruleName");
        logonConstraints = createConstraints(1, 0);
        logonConstraints.weightx = 1.0D;
        // fill 2 is GridBagConstraints.HORIZONTAL; the 12-pixel left inset replaces the shared
        // FORM_ROW_INSETS for this cell.
        logonConstraints.fill = 2;
        logonConstraints.insets = new Insets(0, 12, 0, 0);
        logonPanel.add(this._ruleName, logonConstraints);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(logonPanel, "Center");
        panel.add(new JSeparator(), "South");
        return panel;
    }

    /**
     * Row use: the header takes 0 and 1, then trap OID 2, source IPs 3, keyword 4, filler 5.
     */
    private JPanel createConditionsPanel()
    {
        JPanel panel = createTabPanel();
        int row = 0;
        row = addSectionHeader(panel, row, "Match incoming traps", "All non-empty conditions must match.");

        this._snmpTrapOID.setName("snmpTrapOID");
        this._browseTrapOID.setName("browseTrapOID");
        this._browseTrapOID.setText("Browse...");
        sizeActionButton(this._browseTrapOID);
        // row++ passes the current row and then advances it, so each addFormRow call takes the
        // next row.
        addFormRow(panel, row++, "Trap OID:", this._snmpTrapOID, this._browseTrapOID);

        this._sourceIPs.setName("sourceIPs");
        addFormRow(panel, row++, "Allowed source IPs:", this._sourceIPs, null);

        this._vbKeyword.setName("vbKeyword");
        addFormRow(panel, row++, "Variable-binding values contain:", this._vbKeyword, null);
        addVerticalFiller(panel, row);
        return panel;
    }

    /**
     * Trace: the first header fills rows 0 and 1 and returns 2; severity and description take 2
     * and 3; the second header (row above 0, no help) puts a separator at 4 and the title at 5,
     * then returns 6.
     */
    private JPanel createActionsPanel()
    {
        JPanel panel = createTabPanel();
        int row = 0;
        row = addSectionHeader(panel, row, "Result", "Apply these values when the conditions match.");

        this._severity.setName("severity");
        addFormRow(panel, row++, "Severity:", this._severity, null);

        this._description.setName("description");
        addFormRow(panel, row++, "Description:", this._description, null);

        row = addSectionHeader(panel, row, "Additional actions", null);

        this._emailTo.setName("emailTo");
        this._emailTo.setToolTipText("SMTP must be configured first.");
        addFormRow(panel, row++, "Email recipients:", this._emailTo, null);

        this._command.setName("command");
        addFormRow(panel, row++, "Run command:", this._command, null);

        // Not editable, so the sound path changes only through the Browse button handled by
        // SoundFileBrowseListener.
        this._sound.setEditable(false);
        this._sound.setName("sound");
        this._browse.setActionCommand("...");
        this._browse.setName("browse");
        this._browse.setText("Browse...");
        sizeActionButton(this._browse);
        addFormRow(panel, row++, "Play sound:", this._sound, this._browse);

        JButton snmpButton = createActionButton("Configure...");
        // With a null field, addFormRow puts horizontal glue in column 1, so this button still
        // lands in column 2, aligned with the Browse buttons.
        addFormRow(panel, row++, "Send SNMP request:", null, snmpButton);
        snmpButton.addActionListener(new SnmpRequestAction(this));

        JButton trapButton = createActionButton("Configure...");
        addFormRow(panel, row++, "Send trap:", null, trapButton);
        trapButton.addActionListener(new SendTrapActionListener(this));

        this._ignore.setActionCommand("Ignore and delete it");
        this._ignore.setName("ignore");
        this._ignore.setText("Ignore and delete this trap");
        // gridwidth 3 spans the label, field and button columns, so the separator and the checkbox
        // cover the full width.
        GridBagConstraints separatorConstraints = createConstraints(0, row++);
        separatorConstraints.gridwidth = 3;
        separatorConstraints.weightx = 1.0D;
        separatorConstraints.fill = 2;
        separatorConstraints.insets = new Insets(4, 0, 4, 0);
        panel.add(new JSeparator(), separatorConstraints);

        GridBagConstraints ignoreConstraints = createConstraints(0, row++);
        ignoreConstraints.gridwidth = 3;
        ignoreConstraints.weightx = 1.0D;
        ignoreConstraints.fill = 2;
        ignoreConstraints.insets = new Insets(0, 0, 4, 0);
        panel.add(this._ignore, ignoreConstraints);
        addVerticalFiller(panel, row);
        return panel;
    }

    private JPanel createSuppressionPanel()
    {
        JPanel panel = createTabPanel();
        int row = 0;
        Font boldFont = this._suppressionEnabled.getFont();
        // deriveFont(1) is Font.BOLD at the current size.
        this._suppressionEnabled.setFont(boldFont.deriveFont(1));
        GridBagConstraints constraints = createConstraints(0, row++);
        constraints.gridwidth = 3;
        constraints.weightx = 1.0D;
        constraints.fill = 2;
        constraints.insets = new Insets(0, 0, 4, 0);
        // The enable checkbox takes row 0 without addSectionHeader, so no separator precedes it.
        panel.add(this._suppressionEnabled, constraints);

        JTextArea enabledHelp = createHelpText("Delay rule actions and system-wide trap email forwarding (when enabled) so they can be cancelled when this trap is acknowledged or cleared, or when a related trap arrives.");
        constraints = createConstraints(0, row++);
        constraints.gridwidth = 3;
        constraints.weightx = 1.0D;
        constraints.fill = 2;
        // The 24-pixel left inset indents the help text and the delay row under the checkbox.
        constraints.insets = new Insets(0, 24, 14, 0);
        panel.add(enabledHelp, constraints);

        this._timeWindow.setName("timeWindow");
        this._timeWindow.setColumns(4);
        // FlowLayout(0, 0, 0) is left-aligned with no gaps, so the label, the 4-column field and
        // the suffix read as one phrase.
        JPanel timeWindowPanel = new JPanel(new FlowLayout(0, 0, 0));
        timeWindowPanel.add(new JLabel("Delay actions for "));
        timeWindowPanel.add(this._timeWindow);
        timeWindowPanel.add(new JLabel(" minutes"));
        constraints = createConstraints(0, row++);
        constraints.gridwidth = 3;
        constraints.weightx = 1.0D;
        constraints.fill = 2;
        constraints.insets = new Insets(0, 24, 14, 0);
        panel.add(timeWindowPanel, constraints);

        // row is 3 here, so addSectionHeader first adds a separator, then the title and help, and
        // returns 6.
        row = addSectionHeader(panel, row, "Cancel delayed actions when", "The original trap is acknowledged or cleared, or another trap matches any condition below.");

        JLabel mustMatchLabel = createSectionLabel("Match any of the following");
        constraints = createConstraints(0, row++);
        constraints.gridwidth = 3;
        constraints.weightx = 1.0D;
        constraints.fill = 2;
        constraints.insets = new Insets(4, 0, 6, 0);
        panel.add(mustMatchLabel, constraints);

        this._suppressionTrapOID.setName("suppressionTrapOID");
        this._browseSuppressionTrapOID.setName("browseSuppressionTrapOID");
        this._browseSuppressionTrapOID.setText("Browse...");
        sizeActionButton(this._browseSuppressionTrapOID);
        addFormRow(panel, row++, "Trap OID:", this._suppressionTrapOID, this._browseSuppressionTrapOID);

        this._suppressionSourceIPs.setName("suppressionSourceIPs");
        addFormRow(panel, row++, "Trap source IPs:", this._suppressionSourceIPs, null);

        this._suppressionVbKeyword.setName("suppressionVbKeyword");
        addFormRow(panel, row++, "Variable-binding values contain:", this._suppressionVbKeyword, null);

        String pingHelp = "Use $ip for the triggering trap's source address.";
        this._suppressionPingEnabled.setName("suppressionPingEnabled");
        this._suppressionPingEnabled.setToolTipText(pingHelp);
        this._suppressionPingTarget.setName("suppressionPingTarget");
        this._suppressionPingTarget.setToolTipText(pingHelp);
        this._suppressionPingResult.setName("suppressionPingResult");
        // Default result; populate overrides it from a stored ping condition.
        this._suppressionPingResult.setSelectedItem("Succeeds");
        this._suppressionPingResult.setEditable(false);

        JPanel pingPanel = new JPanel(new BorderLayout(8, 0));
        pingPanel.add(this._suppressionPingTarget, "Center");
        pingPanel.add(this._suppressionPingResult, "East");
        // The PING checkbox is the row label, and target and result share column 1 in a
        // BorderLayout panel where the field stretches and the combo keeps its width.
        addFormRow(panel, row++, this._suppressionPingEnabled, pingPanel, null);
        addVerticalFiller(panel, row);
        return panel;
    }

    /**
     * Each tab gets its own GridBagLayout panel with 10-pixel top/bottom and 20-pixel side
     * padding.
     */
    private JPanel createTabPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
        return panel;
    }

    private JScrollPane createScrollableTab(JPanel content)
    {
        JPanel scrollableContent = new JPanel(new BorderLayout());
        // Adding the content at North keeps the rows at preferred height at the top instead of
        // stretching them with the viewport.
        scrollableContent.add(content, "North");
        JScrollPane scrollPane = new JScrollPane(scrollableContent);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        // 31 is HORIZONTAL_SCROLLBAR_NEVER and 20 is VERTICAL_SCROLLBAR_AS_NEEDED, so tabs scroll
        // only vertically; the unit increment moves 16 pixels per step.
        scrollPane.setHorizontalScrollBarPolicy(31);
        scrollPane.setVerticalScrollBarPolicy(20);
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        return scrollPane;
    }

    /**
     * Returns the next free row. From row 0 with help text it uses rows 0 and 1 and returns 2.
     * From a later row it first adds a separator, so a call at row 4 without help fills rows 4 and
     * 5 and returns 6. A null helpText adds no help row.
     */
    private int addSectionHeader(JPanel panel, int row, String title, String helpText)
    {
        if (row > 0)
        {
            GridBagConstraints separatorConstraints = createConstraints(0, row++);
            separatorConstraints.gridwidth = 3;
            separatorConstraints.weightx = 1.0D;
            separatorConstraints.fill = 2;
            separatorConstraints.insets = new Insets(10, 0, 10, 0);
            panel.add(new JSeparator(), separatorConstraints);
        }

        GridBagConstraints titleConstraints = createConstraints(0, row++);
        titleConstraints.gridwidth = 3;
        titleConstraints.weightx = 1.0D;
        titleConstraints.fill = 2;
        titleConstraints.insets = new Insets(0, 0, 4, 0);
        panel.add(createSectionLabel(title), titleConstraints);

        if (helpText != null)
        {
            JTextArea helpTextComponent = createHelpText(helpText);
            GridBagConstraints helpConstraints = createConstraints(0, row++);
            helpConstraints.gridwidth = 3;
            helpConstraints.weightx = 1.0D;
            helpConstraints.fill = 2;
            helpConstraints.insets = new Insets(0, 0, 10, 0);
            panel.add(helpTextComponent, helpConstraints);
        }
        return row;
    }

    private JLabel createSectionLabel(String text)
    {
        JLabel label = new JLabel(text);
        // Bold style, two points larger than the label's default size.
        label.setFont(label.getFont().deriveFont(1, label.getFont().getSize2D() + 2.0F));
        return label;
    }

    /**
     * Read-only, non-focusable, transparent JTextArea with word wrap, so long help text wraps
     * where a JLabel would not; it takes the label font, and the look-and-feel disabled label
     * colour when one is defined.
     */
    private JTextArea createHelpText(String text)
    {
        JTextArea help = new JTextArea(text);
        help.setEditable(false);
        help.setFocusable(false);
        help.setLineWrap(true);
        help.setWrapStyleWord(true);
        help.setOpaque(false);
        help.setFont(UIManager.getFont("Label.font"));
        Color disabledColor = UIManager.getColor("Label.disabledForeground");
        if (disabledColor != null)
        {
          help.setForeground(disabledColor);
        }
        return help;
    }

    /**
     * Convenience overload that wraps a plain label string in a JLabel.
     */
    private void addFormRow(JPanel panel, int row, String label, Component field, JButton button) {
        addFormRow(panel, row, new JLabel(label), field, button);
    }

    /**
     * Puts the label in column 0 at natural width, the field in column 1 taking all extra width,
     * and an optional button in column 2; with no field, horizontal glue keeps column 1 occupied.
     */
    private void addFormRow(JPanel panel, int row, Component label, Component field, JButton button)
    {
        GridBagConstraints constraints = createConstraints(0, row);
        constraints.weightx = 0.0D;
        constraints.fill = 0;
        panel.add(label, constraints);

        constraints = createConstraints(1, row);
        constraints.weightx = 1.0D;
        constraints.fill = 2;

        if (field != null)
        {
            panel.add(field, constraints);
        }
        else {
            panel.add(Box.createHorizontalGlue(), constraints);
        }

        if (button != null)
        {
            constraints = createConstraints(2, row);
            constraints.weightx = 0.0D;
            constraints.fill = 2;
            // Copies only top and bottom from the shared insets, so the button sits with no
            // horizontal padding.
            constraints.insets = new Insets(FORM_ROW_INSETS.top, 0, FORM_ROW_INSETS.bottom, 0);
            panel.add(button, constraints);
        }
    }

    /**
     * anchor 17 is GridBagConstraints.WEST, so cells left-align; the insets object is shared, not
     * copied.
     */
    private GridBagConstraints createConstraints(int x, int y)
    {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.anchor = 17;
        constraints.insets = FORM_ROW_INSETS;
        return constraints;
    }

    private JButton createActionButton(String text)
    {
        JButton button = new JButton(text);
        sizeActionButton(button);
        return button;
    }

    /**
     * Forces a 118-pixel width at natural height, so every Browse and Configure button has the
     * same width and column 2 lines up.
     */
    private void sizeActionButton(JButton button)
    {
        Dimension preferred = button.getPreferredSize();
        button.setPreferredSize(new Dimension(118, preferred.height));
    }

    /**
     * weighty 1 with fill 1 (BOTH) lets this glue take all spare vertical space below the last
     * row.
     */
    private void addVerticalFiller(JPanel panel, int row)
    {
        GridBagConstraints constraints = createConstraints(0, row);
        constraints.gridwidth = 3;
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.fill = 1;
        panel.add(Box.createGlue(), constraints);
    }

    /**
     * Order matters here: widgets are laid out before populate fills them, populate runs before
     * updateSuppressionFieldsEnabled so enablement reflects the loaded policy, and the listeners
     * are attached last.
     */
    protected void initializePanel()
    {
        setLayout(new BorderLayout());
        add(createHeaderPanel(), "North");
        add(createPanel(), "Center");
        populate();
        updateSuppressionFieldsEnabled();
        this._suppressionEnabled.addActionListener(new SuppressionToggleAction(this));
        this._suppressionPingEnabled.addActionListener(new PingToggleAction(this));
        this._browseTrapOID.addActionListener(new SnmpTrapOidListener(this));
        this._browseSuppressionTrapOID.addActionListener(new SuppressionOidListener(this));
        this._browse.addActionListener(new SoundFileBrowseListener(this));

        // One CancelAction instance serves both the Cancel button and the Escape key binding.
        CancelAction cancelAction = new CancelAction(this);
        this._cancelButton.addActionListener(cancelAction);
        this._saveButton.addActionListener(new RuleSaveListener(this));
        this._saveButton.setPreferredSize(new Dimension(110, 30));
        this._cancelButton.setPreferredSize(new Dimension(100, 30));

        // FlowLayout(2, 8, 8) right-aligns the buttons with 8-pixel gaps, with Cancel placed left
        // of Save.
        JPanel buttonBar = new JPanel(new FlowLayout(2, 8, 8));
        buttonBar.add(this._cancelButton);
        buttonBar.add(this._saveButton);

        JPanel footerPanel = new JPanel(new BorderLayout());
        footerPanel.setBorder(BorderFactory.createEmptyBorder(0, 12, 4, 12));
        footerPanel.add(new JSeparator(), "North");
        footerPanel.add(buttonBar, "Center");
        add(footerPanel, "South");
        // Save becomes the root pane's default button, so Enter in a text field triggers
        // RuleSaveListener.
        getRootPane().setDefaultButton(this._saveButton);
        // Input map 2 is WHEN_IN_FOCUSED_WINDOW, so Escape runs the cancel action wherever focus
        // sits inside the dialog.
        getRootPane().getInputMap(2).put(KeyStroke.getKeyStroke("ESCAPE"), "cancelRuleEdit");
        getRootPane().getActionMap().put("cancelRuleEdit", cancelAction);
        setMinimumSize(MINIMUM_DIALOG_SIZE);
        setPreferredSize(DIALOG_SIZE);
        // pack sizes the dialog to the preferred size set just above.
        pack();

        if (Logger2.getToken() != null)
          setToken("cXDfGc");
    }

    /**
     * The suppression fields follow the enable checkbox, and the ping target and result need both
     * that checkbox and PING. Example: with suppression on and PING off, the delay, OID, IPs,
     * keyword, PING checkbox and Browse are enabled, but the target and result stay disabled.
     */
    final void updateSuppressionFieldsEnabled()
    {
        boolean enabled = this._suppressionEnabled.isSelected();
        this._timeWindow.setEnabled(enabled);
        this._suppressionTrapOID.setEnabled(enabled);
        this._suppressionSourceIPs.setEnabled(enabled);
        this._suppressionVbKeyword.setEnabled(enabled);
        this._suppressionPingEnabled.setEnabled(enabled);
        boolean pingEnabled = (enabled) && (this._suppressionPingEnabled.isSelected());
        this._suppressionPingTarget.setEnabled(pingEnabled);
        this._suppressionPingResult.setEnabled(pingEnabled);
        this._browseSuppressionTrapOID.setEnabled(enabled);
    }

    /**
     * Returns null in two cases: suppression is off, or input is invalid, after an error dialog
     * and a focus move; otherwise it returns a new AlarmClearCondition built from the trimmed
     * field values.
     */
    final AlarmClearCondition createSuppressionPolicy()
    {
        if (!this._suppressionEnabled.isSelected())
        {
          return null;
        }
        int windowMinutes;
        try
        {
            // " 15 " parses to 15, while "0", "-2", "1.5" and empty text fail; the non-positive
            // case throws NumberFormatException so all failures share one error path.
            windowMinutes = Integer.parseInt(this._timeWindow.getText().trim());
            if (windowMinutes <= 0)
            {
              throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            // Message type 0 is JOptionPane.ERROR_MESSAGE.
            JOptionPane.showMessageDialog(this, "Action delay window must be a positive whole number of minutes.", "Error", 0);

            this._timeWindow.requestFocusInWindow();
            return null;
        }
    
        AlarmClearCondition policy = new AlarmClearCondition();
        policy.setWindowMinutes(windowMinutes);
        // Empty trimmed text is stored as an empty string, not as null.
        policy.setTrapOID(this._suppressionTrapOID.getText().trim());
        policy.setVbKeyword(this._suppressionVbKeyword.getText().trim());

        if (this._suppressionPingEnabled.isSelected())
        {
          String pingTarget = this._suppressionPingTarget.getText().trim();
          // An empty target is rejected before PingTargetValidator.isValid is called.
          if ((pingTarget.length() == 0) || (!(PingTargetValidator.isValid(pingTarget))))
          {
            JOptionPane.showMessageDialog(this, "PING target must be $ip or a valid IP address or host name.", "Error", 0);

            this._suppressionPingTarget.requestFocusInWindow();
            return null;
          }
          policy.setPingTarget(pingTarget);
          // "Succeeds" in the combo maps to true and "Fails" to false.
          policy.setCancelWhenPingSucceeds("Succeeds".equals(this._suppressionPingResult.getSelectedItem()));
        }

        String sourceText = this._suppressionSourceIPs.getText().trim();
        if (sourceText.length() > 0)
        {
          Vector ips = new Vector();
          String[] parts = sourceText.split(",");
          for (String part : parts)
          {
            if (part.trim().length() > 0)
            {
              ips.add(part.trim());
            }
          }
          policy.setSourceIPs(ips);
        }
        return policy; }

    /**
     * Replaces the token shared by every instance of this class.
     */
    public static void setToken(String pToken) {
        token = pToken;
    }

    public static String getToken() {
        return token;
    }

    static {
        // Runs once when the class loads, so the first constructor call sees this value unless
        // another caller has changed it.
        setToken("lbfYpc");
    }
}
