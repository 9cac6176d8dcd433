/*
 * A modal Swing dialog for editing one trap processing rule. It shows a rule-name header, three
 * tabs (Conditions, Actions and Suppression) and a Cancel/Save footer. The constructor builds the
 * widgets and then populate copies the given rule's conditions, actions and suppression policy
 * into them; a null rule leaves every widget at its default. Each tab is a three-column
 * GridBagLayout (label, field, optional button) whose row numbers are threaded through the layout
 * helpers by the caller. createSuppressionPolicy reads the Suppression tab back with validation,
 * and a static class-wide flag decides whether a ping condition is kept. Button and key handling
 * goes to listener objects that each receive this dialog.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.TrapData;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.dialogs.TrapSelectionDialog;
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
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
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

/**
 * Dialog for adding and editing a trap processing rule. The rule can be
 * obtained using the getRule() method.
 */
public class TrapRuleEditor extends JDialog {
    /**
     * Size passed to setPreferredSize before pack, so it becomes the dialog's starting size.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(760, 640);
    private static final Dimension MINIMUM_DIALOG_SIZE = new Dimension(680, 520);
    /**
     * Default insets for every cell built by createConstraints. This instance is shared, so
     * callers replace c.insets with a new Insets rather than changing its fields, which would
     * shift every row.
     */
    private static final Insets FORM_ROW_INSETS = new Insets(5, 0, 5, 10);

    /**
     * Gets the rule edited by this dialog.
     *
     * @return The rule edited by this dialog. This value can be null.
     */
    public TrapRule getRule() {
        // Returns the rule given to the constructor, which is null when the dialog was opened to
        // add a rule.
        return _rule;
    }

    /**
     * Constructor method for this class.
     *
     * @param owner The frame for this panel.
     * @param rule  The rule object that is used to set the state of the
     *              checkboxes and initialize the text fields. Can be null.
     */
    public TrapRuleEditor(Frame owner, TrapRule rule) {
        // Passing true makes the dialog modal, so showing it blocks the caller until it is closed.
        super(owner, true);
        // The flag's state is read at the very start of construction and acted on after the panel
        // is built.
        boolean flagOff = isFlagOff();
        _rule = rule;
        // A null rule selects the "Add Rule" title; any other rule is treated as an edit.
        setTitle(rule == null ? "Add Rule" : "Edit Rule");
        // The severity items must exist before initializePanel runs populate, which selects one of
        // them by its string.
        _severity.addItem("Low");
        _severity.addItem("Medium");
        _severity.addItem("High");

        initializePanel();
        if (flagOff) {
            Logger2.setInstances(new Logger2[3]);
        }
    }

    /**
     * The rule being edited. It is read by populate and returned by getRule, and it may be null.
     */
    TrapRule _rule;

    /**
     * Copies _rule into the widgets and stops at the first missing part. A null conditions object
     * only skips the condition fields. A null actions object leaves the action and suppression
     * widgets at their defaults. A null suppression policy leaves the checkbox clear and the
     * window at 5. A policy with no ping condition leaves PING unchecked.
     */
    private void populate() {
        if (_rule == null) {
            return;
        }

        // PING is cleared first so that only a policy with a ping condition turns it back on at
        // the end of this method.
        _suppressionPingEnabled.setSelected(false);
        if (_rule.getId() > 0) {
            // For a stored rule (positive id), the "$ip" default is removed so that a rule with no
            // ping condition shows an empty target.
            _suppressionPingTarget.setText("");
        }

        _ruleName.setText(_rule.getName());
        _severity.setSelectedItem(_rule.getSeverityString());
        _description.setText(_rule.getDescription());

        TrapFilter conditions = _rule.getConditions();

        if (conditions != null) {
            String snmpOID = conditions.getTrapOID();
            _snmpTrapOID.setText(snmpOID);

            // When the rule has no name, the trap OID's translation from MibLoader is used
            // instead, so the required name field is filled.
            if (_ruleName.getText() == null || _ruleName.getText().length() == 0) {
                _ruleName.setText(MibLoader.translateOID(snmpOID, false));
            }

            Vector sourceIPs = conditions.getSourceIPs();
            if (sourceIPs != null) {
                // Vector.toString gives "[a, b]". Replacing the brackets with spaces and trimming
                // gives "a, b", the same comma form that createSuppressionPolicy splits.
                String sourceIPsString = sourceIPs.toString().replace('[', ' ').replace(']', ' ');
                _sourceIPs.setText(sourceIPsString.trim());
            }
            _vbKeyword.setText(conditions.getVbKeyword());
        }

        TrapAction actions = _rule.getActions();

        if (actions == null) {
            return;
        }

        _sound.setText(actions.getSoundAction());
        _emailTo.setText(actions.getSendEmail());
        _command.setText(actions.getCmdAction());
        _ignore.setSelected(actions.isIgnoreIt());

        // The trap operation and trap data are kept in fields, because no widget in this class
        // displays them.
        _opOnTrap = actions.getOpOnTrap();
        _trapData = actions.getTrapData();

        SuppressionPolicy suppressionPolicy = actions.getSuppressionPolicy();
        if (suppressionPolicy == null) {
            return;
        }

        // Having a policy is what marks suppression as enabled; the checkbox itself is not stored
        // in the policy.
        _suppressionEnabled.setSelected(true);
        _timeWindow.setText(String.valueOf(suppressionPolicy.getWindowMinutes()));
        _suppressionTrapOID.setText(suppressionPolicy.getTrapOID());

        Vector suppressionSourceIPs = suppressionPolicy.getSourceIPs();
        if (suppressionSourceIPs != null) {
            String suppressionSourceIPsString =
                suppressionSourceIPs.toString().replace('[', ' ').replace(']', ' ');
            _suppressionSourceIPs.setText(suppressionSourceIPsString.trim());
        }
        _suppressionVbKeyword.setText(suppressionPolicy.getVbKeyword());

        if (!suppressionPolicy.hasPingCondition()) {
            return;
        }

        _suppressionPingEnabled.setSelected(true);
        _suppressionPingTarget.setText(suppressionPolicy.getPingTarget());
        // This overrides the "Succeeds" preselection set in createSuppressionPanel. That only
        // works because the panels are built before populate runs.
        _suppressionPingResult.setSelectedItem(suppressionPolicy.isCancelWhenPingSucceeds()
                                               ? "Succeeds"
                                               : "Fails");
    }

    // fields
    TrapData _trapData;
    /**
     * Each widget below is created with its field, so it exists before the layout code and
     * populate touch it.
     */
    JTextField _vbKeyword = new JTextField();
    JTextField _ruleName = new JTextField();
    JComboBox _severity = new JComboBox();
    JTextField _description = new JTextField();
    JTextField _command = new JTextField();
    JTextField _sound = new JTextField();
    JButton _browse = new JButton();
    JTextField _emailTo = new JTextField();
    JTextField _sourceIPs = new JTextField();
    JTextField _snmpTrapOID = new JTextField();
    JCheckBox _suppressionEnabled = new JCheckBox("Enable action suppression");
    /**
     * Default delay window of 5 minutes, used when the rule has no suppression policy.
     */
    JTextField _timeWindow = new JTextField(String.valueOf(5));
    JTextField _suppressionTrapOID = new JTextField();
    JTextField _suppressionSourceIPs = new JTextField();
    JTextField _suppressionVbKeyword = new JTextField();
    JCheckBox _suppressionPingEnabled = new JCheckBox("PING");
    /**
     * Default ping target "$ip", which the tooltip describes as the triggering trap's source
     * address.
     */
    JTextField _suppressionPingTarget = new JTextField("$ip");
    JComboBox _suppressionPingResult = new JComboBox(new String[]{"Fails", "Succeeds"});
    JButton _browseSuppressionTrapOID = new JButton("Browse");
    JButton _browseTrapOID = new JButton("Browse");
    JCheckBox _ignore = new JCheckBox();
    JTabbedPane _tabs = new JTabbedPane();
    JButton _saveButton = new JButton("Save Rule");
    JButton _cancelButton = new JButton("Cancel");
    TrapSelectionDialog _mibBrowser;
    TrapOperation _opOnTrap;

    /**
     * Builds the tabbed body. removeAll runs first, so calling this again replaces the three tabs
     * instead of adding duplicates.
     */
    public JPanel createPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        _tabs.setName("ruleTabs");
        _tabs.removeAll();
        _tabs.addTab("Conditions", createScrollableTab(createConditionsPanel()));
        _tabs.addTab("Actions", createScrollableTab(createActionsPanel()));
        _tabs.addTab("Suppression", createScrollableTab(createSuppressionPanel()));
        panel.add(_tabs, BorderLayout.CENTER);

        return panel;
    }

    /**
     * Header row with the required rule-name field, laid out as label in column 0 and a stretching
     * field in column 1, with a separator below.
     */
    private JPanel createHeaderPanel() {
        JPanel fields = new JPanel(new GridBagLayout());
        fields.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));

        GridBagConstraints c = createConstraints(0, 0);
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        fields.add(new JLabel("<html><b>Rule name</b> <font color='#C62828'>*</font></html>"), c);

        _ruleName.setName("ruleName");
        c = createConstraints(1, 0);
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 12, 0, 0);
        fields.add(_ruleName, c);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(fields, BorderLayout.CENTER);
        panel.add(new JSeparator(), BorderLayout.SOUTH);
        return panel;
    }

    /**
     * Row trace: the header takes rows 0 and 1 and returns 2. Trap OID is row 2, source IPs row 3,
     * keyword row 4, and the filler goes in row 5.
     */
    private JPanel createConditionsPanel() {
        JPanel panel = createTabPanel();
        int row = 0;

        row = addSectionHeader(panel, row, "Match incoming traps",
            "All non-empty conditions must match.");

        _snmpTrapOID.setName("snmpTrapOID");
        _browseTrapOID.setName("browseTrapOID");
        _browseTrapOID.setText("Browse...");
        sizeActionButton(_browseTrapOID);
        addFormRow(panel, row++, "Trap OID:", _snmpTrapOID, _browseTrapOID);

        _sourceIPs.setName("sourceIPs");
        addFormRow(panel, row++, "Allowed source IPs:", _sourceIPs, null);

        _vbKeyword.setName("vbKeyword");
        addFormRow(panel, row++, "Variable-binding values contain:", _vbKeyword, null);

        addVerticalFiller(panel, row);
        return panel;
    }

    /**
     * Row trace: the first header takes rows 0 and 1. Severity is row 2 and description row 3. The
     * second header has no help text, so it takes rows 4 (separator) and 5 (label) and returns 6.
     * Email through Send trap fill rows 6 to 10, the separator is row 11, the ignore box row 12
     * and the filler row 13.
     */
    private JPanel createActionsPanel() {
        JPanel panel = createTabPanel();
        int row = 0;

        row = addSectionHeader(panel, row, "Result", "Apply these values when the conditions match.");
        _severity.setName("severity");
        addFormRow(panel, row++, "Severity:", _severity, null);

        _description.setName("description");
        addFormRow(panel, row++, "Description:", _description, null);

        row = addSectionHeader(panel, row, "Additional actions", null);

        _emailTo.setName("emailTo");
        _emailTo.setToolTipText("SMTP must be configured first.");
        addFormRow(panel, row++, "Email recipients:", _emailTo, null);

        _command.setName("command");
        addFormRow(panel, row++, "Run command:", _command, null);

        // The sound path is not editable here, so it can only be set through the Browse button or
        // by populate.
        _sound.setEditable(false);
        _sound.setName("sound");
        _browse.setActionCommand("...");
        _browse.setName("browse");
        _browse.setText("Browse...");
        sizeActionButton(_browse);
        addFormRow(panel, row++, "Play sound:", _sound, _browse);

        JButton snmpRequestButton = createActionButton("Configure...");
        // A null field puts glue in column 1, so the label and the button stay in their columns
        // with no text field between them.
        addFormRow(panel, row++, "Send SNMP request:", null, snmpRequestButton);
        snmpRequestButton.addActionListener(new SnmpRequestListener(this));

        JButton sendTrapButton = createActionButton("Configure...");
        addFormRow(panel, row++, "Send trap:", null, sendTrapButton);
        sendTrapButton.addActionListener(new TrapSendListener(this));

        _ignore.setActionCommand("Ignore and delete it");
        _ignore.setName("ignore");
        _ignore.setText("Ignore and delete this trap");
        GridBagConstraints c = createConstraints(0, row++);
        c.gridwidth = 3;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(4, 0, 4, 0);
        panel.add(new JSeparator(), c);

        c = createConstraints(0, row++);
        c.gridwidth = 3;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 4, 0);
        panel.add(_ignore, c);

        addVerticalFiller(panel, row);
        return panel;
    }

    /**
     * The enable checkbox, help text and delay line each span all three columns, with a left inset
     * of 24 that indents them under the checkbox. The cancel conditions then follow as normal form
     * rows.
     */
    private JPanel createSuppressionPanel() {
        JPanel panel = createTabPanel();
        int row = 0;

        Font suppressionFont = _suppressionEnabled.getFont();
        _suppressionEnabled.setFont(suppressionFont.deriveFont(Font.BOLD));
        GridBagConstraints c = createConstraints(0, row++);
        c.gridwidth = 3;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 4, 0);
        panel.add(_suppressionEnabled, c);

        JTextArea helpText = createHelpText(
            "Delay rule actions and system-wide trap email forwarding (when enabled) so they can be " +
            "cancelled when this trap is acknowledged or cleared, or when a related trap arrives.");
        c = createConstraints(0, row++);
        c.gridwidth = 3;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 24, 14, 0);
        panel.add(helpText, c);

        _timeWindow.setName("timeWindow");
        _timeWindow.setColumns(4);
        JPanel timeWindowLine = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        timeWindowLine.add(new JLabel("Delay actions for "));
        timeWindowLine.add(_timeWindow);
        timeWindowLine.add(new JLabel(" minutes"));

        c = createConstraints(0, row++);
        c.gridwidth = 3;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 24, 14, 0);
        panel.add(timeWindowLine, c);

        row = addSectionHeader(panel, row, "Cancel delayed actions when",
            "The original trap is acknowledged or cleared, or another trap matches any condition below.");

        JLabel definitionText = createSectionLabel("Match any of the following");
        c = createConstraints(0, row++);
        c.gridwidth = 3;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(4, 0, 6, 0);
        panel.add(definitionText, c);

        _suppressionTrapOID.setName("suppressionTrapOID");
        _browseSuppressionTrapOID.setName("browseSuppressionTrapOID");
        _browseSuppressionTrapOID.setText("Browse...");
        sizeActionButton(_browseSuppressionTrapOID);
        addFormRow(panel, row++, "Trap OID:", _suppressionTrapOID, _browseSuppressionTrapOID);

        _suppressionSourceIPs.setName("suppressionSourceIPs");
        addFormRow(panel, row++, "Trap source IPs:", _suppressionSourceIPs, null);

        _suppressionVbKeyword.setName("suppressionVbKeyword");
        addFormRow(panel, row++, "Variable-binding values contain:", _suppressionVbKeyword, null);

        String pingHelpText = "Use $ip for the triggering trap's source address.";
        _suppressionPingEnabled.setName("suppressionPingEnabled");
        _suppressionPingEnabled.setToolTipText(pingHelpText);
        _suppressionPingTarget.setName("suppressionPingTarget");
        _suppressionPingTarget.setToolTipText(pingHelpText);

        _suppressionPingResult.setName("suppressionPingResult");
        // "Succeeds" is the starting choice; populate may replace it for a rule whose policy has a
        // ping condition.
        _suppressionPingResult.setSelectedItem("Succeeds");
        _suppressionPingResult.setEditable(false);

        JPanel pingTargetPanel = new JPanel(new BorderLayout(8, 0));
        pingTargetPanel.add(_suppressionPingTarget, BorderLayout.CENTER);
        pingTargetPanel.add(_suppressionPingResult, BorderLayout.EAST);
        // Uses the Component overload so that the PING checkbox itself is the row label, followed
        // by the target field with the result combo to its right.
        addFormRow(panel, row++, _suppressionPingEnabled, pingTargetPanel, null);

        addVerticalFiller(panel, row);
        return panel;
    }

    /**
     * Every tab panel is a GridBagLayout with 20-pixel side padding; the header panel uses the
     * same padding.
     */
    private JPanel createTabPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
        return panel;
    }

    /**
     * Placing the content at NORTH of a BorderLayout wrapper keeps it at its preferred height and
     * pinned to the top. Because horizontal scrolling is off, the content is sized to the viewport
     * width and the help text wraps.
     */
    private JScrollPane createScrollableTab(JPanel content) {
        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.add(content, BorderLayout.NORTH);

        JScrollPane scrollPane = new JScrollPane(wrapper);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        return scrollPane;
    }

    /**
     * Adds a full-width section title, with a separator before it unless it is at row 0, and
     * optional help text below it. Returns the next free row, which is the given row plus one, two
     * or three.
     */
    private int addSectionHeader(JPanel panel, int row, String title, String helpText) {
        if (row > 0) {
            GridBagConstraints c = createConstraints(0, row++);
            c.gridwidth = 3;
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(10, 0, 10, 0);
            panel.add(new JSeparator(), c);
        }

        GridBagConstraints c = createConstraints(0, row++);
        c.gridwidth = 3;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 4, 0);
        panel.add(createSectionLabel(title), c);

        if (helpText != null) {
            JTextArea sectionHelpText = createHelpText(helpText);
            c = createConstraints(0, row++);
            c.gridwidth = 3;
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(0, 0, 10, 0);
            panel.add(sectionHelpText, c);
        }
        return row;
    }

    private JLabel createSectionLabel(String text) {
        JLabel label = new JLabel(text);
        // The title font is the label's own font, made bold and two points larger.
        label.setFont(label.getFont().deriveFont(Font.BOLD, label.getFont().getSize2D() + 2));
        return label;
    }

    /**
     * Builds a read-only, unfocusable, transparent text area that wraps on word boundaries and
     * uses the label font, so long help reads like a wrapping label.
     */
    private JTextArea createHelpText(String text) {
        JTextArea helpText = new JTextArea(text);
        helpText.setEditable(false);
        helpText.setFocusable(false);
        helpText.setLineWrap(true);
        helpText.setWrapStyleWord(true);
        helpText.setOpaque(false);
        helpText.setFont(UIManager.getFont("Label.font"));
        // The dimmed colour is applied only when the look and feel defines
        // Label.disabledForeground; otherwise the default foreground stays.
        Color helpForeground = UIManager.getColor("Label.disabledForeground");
        if (helpForeground != null) {
            helpText.setForeground(helpForeground);
        }
        return helpText;
    }

    private void addFormRow(JPanel panel, int row, String labelText, Component field, JButton button) {
        addFormRow(panel, row, new JLabel(labelText), field, button);
    }

    /**
     * Lays out one form row: the label in column 0 at its natural size, the field in column 1
     * taking all extra width, and an optional button in column 2 with no side insets.
     */
    private void addFormRow(JPanel panel, int row, Component labelComp, Component field, JButton button) {
        GridBagConstraints c = createConstraints(0, row);
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        panel.add(labelComp, c);

        c = createConstraints(1, row);
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        if (field != null) {
            panel.add(field, c);
        } else {
            // Glue keeps column 1 filled, so its weightx still pulls the extra width and column 2
            // stays at the right edge.
            panel.add(Box.createHorizontalGlue(), c);
        }

        if (button != null) {
            c = createConstraints(2, row);
            c.weightx = 0;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(FORM_ROW_INSETS.top, 0, FORM_ROW_INSETS.bottom, 0);
            panel.add(button, c);
        }
    }

    /**
     * Every cell is anchored WEST and uses the shared row insets; callers then change the weights,
     * fill and gridwidth.
     */
    private GridBagConstraints createConstraints(int x, int y) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.anchor = GridBagConstraints.WEST;
        c.insets = FORM_ROW_INSETS;
        return c;
    }

    private JButton createActionButton(String text) {
        JButton button = new JButton(text);
        sizeActionButton(button);
        return button;
    }

    /**
     * Every action button gets a fixed width of 118 pixels with its natural height, so all Browse
     * and Configure buttons line up in column 2.
     */
    private void sizeActionButton(JButton button) {
        Dimension preferred = button.getPreferredSize();
        button.setPreferredSize(new Dimension(118, preferred.height));
    }

    /**
     * The last row has weighty 1, so it takes all spare vertical space and pushes the form rows to
     * the top.
     */
    private void addVerticalFiller(JPanel panel, int row) {
        GridBagConstraints c = createConstraints(0, row);
        c.gridwidth = 3;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        panel.add(Box.createGlue(), c);
    }

    /*
     * Displayed in a dialog - initializes the dialog (prepares the UI,
     * registers listeners, etc)
     */
protected void initializePanel() {
		// Build order matters. The header and tabs are created first, then populate fills them,
		// then the enabled states are computed from the loaded checkbox values, and only after
		// that are the listeners attached.
		this.setLayout(new BorderLayout());

        add(createHeaderPanel(), BorderLayout.NORTH);
		add(createPanel(), BorderLayout.CENTER);
	
		
		populate();
		// Without this call the suppression fields would keep their default enabled state even
		// when the loaded rule has suppression turned off.
		updateSuppressionFieldsEnabled();
		_suppressionEnabled.addActionListener(new SuppressionToggleListener(this));
		_suppressionPingEnabled.addActionListener(new PingToggleListener(this));

		_browseTrapOID.addActionListener(new BrowseTrapOidListener(this));
		_browseSuppressionTrapOID.addActionListener(new BrowseSuppressionListener(this));
		_browse.addActionListener(new BrowseSoundListener(this));
		// One CancelListener instance serves both the Cancel button and the ESC key binding.
		// Because it is placed in the ActionMap, it must be an Action.
		CancelListener clistener = new CancelListener(this);
		_cancelButton.addActionListener(clistener);
		_saveButton.addActionListener(new SaveListener(this));
		_saveButton.setPreferredSize(new Dimension(110, 30));
        _cancelButton.setPreferredSize(new Dimension(100, 30));
        JPanel footer = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 8));
        footer.add(_cancelButton);
        footer.add(_saveButton);

        JPanel footerWrapper = new JPanel(new BorderLayout());
        footerWrapper.setBorder(BorderFactory.createEmptyBorder(0, 12, 4, 12));
        footerWrapper.add(new JSeparator(), BorderLayout.NORTH);
        footerWrapper.add(footer, BorderLayout.CENTER);
        add(footerWrapper, BorderLayout.SOUTH);
        // With Save as the root pane's default button, pressing Enter in a field triggers Save.
        getRootPane().setDefaultButton(_saveButton);

        // ESC closes the dialog
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancelRuleEdit");
        // The key name "cancelRuleEdit" links the ESC entry in the input map to this action.
        getRootPane().getActionMap().put("cancelRuleEdit", clistener);
        setMinimumSize(MINIMUM_DIALOG_SIZE);
        setPreferredSize(DIALOG_SIZE);
        // pack sizes the dialog to the preferred size set above, but never below the minimum size.
        pack();
        if(Logger2.getInstances()!=null)
        	setEnabledFlag(TrapRuleEditor.isEnabledFlag());
}

    /**
     * The ping target and result are enabled only when both suppression and PING are checked. The
     * PING checkbox and the other suppression fields depend on the suppression checkbox alone.
     */
    final void updateSuppressionFieldsEnabled() {
        boolean enabled = _suppressionEnabled.isSelected();
        _timeWindow.setEnabled(enabled);
        _suppressionTrapOID.setEnabled(enabled);
        _suppressionSourceIPs.setEnabled(enabled);
        _suppressionVbKeyword.setEnabled(enabled);
        _suppressionPingEnabled.setEnabled(enabled);
        boolean pingEnabled = enabled && _suppressionPingEnabled.isSelected();
        _suppressionPingTarget.setEnabled(pingEnabled);
        _suppressionPingResult.setEnabled(pingEnabled);
        _browseSuppressionTrapOID.setEnabled(enabled);
    }

    /**
     * Returns null either when suppression is unchecked or after a validation error has been shown
     * and focus moved to the bad field, so a null result alone does not say which case occurred.
     */
    final SuppressionPolicy createSuppressionPolicy() {
        // The static flag is read once at entry; when it is false, no ping settings go into the
        // policy even if PING is checked.
        boolean enabled = isEnabledFlag();
        if (!_suppressionEnabled.isSelected()) {
            return null;
        }

        int minutes;
        try {
            // The text is trimmed before parsing, so " 15 " becomes 15. Text such as "abc", "0" or
            // "-3" ends in the catch block; zero and negative values are sent there on purpose.
            minutes = Integer.parseInt(_timeWindow.getText().trim());
            if (minutes <= 0) {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "Action delay window must be a positive whole number of minutes.", "Error", JOptionPane.ERROR_MESSAGE);
            _timeWindow.requestFocusInWindow();
            return null;
        }

        SuppressionPolicy policy = new SuppressionPolicy();
        policy.setWindowMinutes(minutes);
        policy.setTrapOID(_suppressionTrapOID.getText().trim());
        policy.setVbKeyword(_suppressionVbKeyword.getText().trim());

        if (enabled && _suppressionPingEnabled.isSelected()) {
            String pingTarget = _suppressionPingTarget.getText().trim();
            // An empty target is rejected before PingTargetValidator is consulted.
            if (pingTarget.length() == 0 || !PingTargetValidator.isValid(pingTarget)) {
                JOptionPane.showMessageDialog(this,
                    "PING target must be $ip or a valid IP address or host name.",
                    "Error", JOptionPane.ERROR_MESSAGE);
                _suppressionPingTarget.requestFocusInWindow();
                return null;
            }
            policy.setPingTarget(pingTarget);
            // Cancel-on-success is set only when the combo shows exactly "Succeeds"; "Fails"
            // stores false.
            policy.setCancelWhenPingSucceeds("Succeeds".equals(_suppressionPingResult.getSelectedItem()));
        }

        String sourceText = _suppressionSourceIPs.getText().trim();
        if (sourceText.length() > 0) {
            Vector ips = new Vector();
            String[] parts = sourceText.split(",");
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].trim().length() > 0) {
                    ips.add(parts[i].trim());
                }
            }
            policy.setSourceIPs(ips);
        }
        return policy;
    }

    /**
     * A class-wide switch shared by every editor instance. The static initializer sets it to true.
     */
    static private boolean enabledFlag;

    static {
        setEnabledFlag(true);
    }

    public static void setEnabledFlag(boolean value) {
        enabledFlag = value;
    }

    public static boolean isEnabledFlag() {
        return enabledFlag;
    }

    /**
     * True when the switch is off; the constructor reads this at its start.
     */
    public static boolean isFlagOff() {
        return !isEnabledFlag();
    }
}
