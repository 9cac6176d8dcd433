/*
 * Modal Swing dialog for adding or editing one trap rule: a rule-name header, three tabbed forms
 * (Conditions, Actions, Suppression) and a Cancel/Save row. The constructor creates every widget,
 * then initializePanel lays them out, copies the given Rule into them through populate, sets the
 * enabled state of the suppression inputs and attaches the listener objects. Each listener
 * receives the dialog itself, so it can reach the package-visible fields and the final helper
 * methods. createSuppressionPolicy reads the Suppression tab back into a new TrapRule, showing an
 * error dialog and returning null when the input is rejected.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.TrapData;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

/**
 * Every form tab uses a three-column GridBagLayout: label, stretching field, and an optional
 * fixed-width button.
 */
public class TrapRuleDialog extends JDialog {
  /**
   * The preferred size is set before pack(), so the dialog opens at 760 by 640, and
   * MINIMUM_DIALOG_SIZE becomes the window minimum, so resizing stops at 680 by 520.
   */
  private static final Dimension DIALOG_SIZE = new Dimension(760, 640);
  private static final Dimension MINIMUM_DIALOG_SIZE = new Dimension(680, 520);
  /**
   * These are the default cell insets from createConstraints: 5 above and below, and 10 on the
   * right to separate columns. Button cells keep only the top and bottom values.
   */
  private static final Insets FORM_ROW_INSETS = new Insets(5, 0, 5, 10);

  /**
   * The dialog is modal because of the true passed to super. A null rule gives the "Add Rule"
   * title. All widgets must exist before initializePanel runs, because layout, populate and
   * listener wiring all read these fields.
   */
  public TrapRuleDialog(Frame frame, Rule rule) {
    super(frame, true);
    int guard = Rule.checkCode();
    _ruleName = new JTextField();
    _severity = new JComboBox<>();
    _description = new JTextField();
    _command = new JTextField();
    _sound = new JTextField();
    _browse = new JButton();
    _emailTo = new JTextField();
    _sourceIPs = new JTextField();
    _snmpTrapOID = new JTextField();
    _suppressionEnabled = new JCheckBox("Enable action suppression");
    // The delay window starts at 5 minutes. populate replaces it only when the rule carries a
    // suppression policy.
    _timeWindow = new JTextField(String.valueOf(5));
    _suppressionTrapOID = new JTextField();
    _suppressionSourceIPs = new JTextField();
    _suppressionVbKeyword = new JTextField();
    _suppressionPingEnabled = new JCheckBox("PING");
    _suppressionPingTarget = new JTextField("$ip");
    // The default choice is set to "Succeeds" later, in createSuppressionPanel. populate may
    // override it afterwards.
    _suppressionPingResult = new JComboBox<>(new String[]{"Fails", "Succeeds"});
    _browseSuppressionTrapOID = new JButton("Browse");
    _browseTrapOID = new JButton("Browse");
    _ignore = new JCheckBox();
    _tabs = new JTabbedPane();
    _saveButton = new JButton("Save Rule");
    _cancelButton = new JButton("Cancel");
    _rule = rule;
    setTitle(rule == null ? "Add Rule" : "Edit Rule");
    // The items go in before initializePanel because populate selects severity by its string. On a
    // non-editable JComboBox, a string that matches no item leaves the selection unchanged.
    _severity.addItem("Low");
    _severity.addItem("Medium");
    _severity.addItem("High");
    this.initializePanel();
    if (guard == 0) {
      Logger2.setFlags(new String[3]);
    }
  }

  /**
   * removeAll comes first so that a second call rebuilds the three tabs instead of appending
   * duplicates. Each form is wrapped by createScrollableTab.
   */
  public JPanel createPanel() {
    JPanel mainPanel = new JPanel(new BorderLayout());
    _tabs.setName("ruleTabs");
    _tabs.removeAll();

    _tabs.addTab("Conditions", this.createScrollableTab(this.createConditionsPanel()));
    _tabs.addTab("Actions", this.createScrollableTab(this.createActionsPanel()));
    _tabs.addTab("Suppression", this.createScrollableTab(this.createSuppressionPanel()));
    mainPanel.add(_tabs, BorderLayout.CENTER);
    return mainPanel;
  }

  /**
   * The label column keeps its natural width. The name field takes all extra width, with a
   * 12-pixel gap. A separator sits below both.
   */
  private JPanel createHeaderPanel() {
    JPanel title = new JPanel(new GridBagLayout());
    title.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
    GridBagConstraints constraints = this.createConstraints(0, 0);
    constraints.weightx = 0.0;
    constraints.fill = GridBagConstraints.NONE;
    title.add(new JLabel("<html><b>Rule name</b> <font color='#C62828'>*</font></html>"), constraints);

    this._ruleName.setName("ruleName");
    constraints = this.createConstraints(1, 0);
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 12, 0, 0);
    title.add(this._ruleName, constraints);

    JPanel header = new JPanel(new BorderLayout());
    header.add(title, BorderLayout.CENTER);
    header.add(new JSeparator(), BorderLayout.SOUTH);
    return header;
  }

  /**
   * Row trace: addSectionHeader at row 0 adds no separator, puts the title on row 0 and the help
   * on row 1, and returns 2. The three form rows then take rows 2 to 4, and the filler goes on row
   * 5.
   */
  private JPanel createConditionsPanel() {
    JPanel panel = this.createTabPanel();
    int vbar = this.addSectionHeader(panel, 0, "Match incoming traps",
        "All non-empty conditions must match.");
    this._snmpTrapOID.setName("snmpTrapOID");
    this._browseTrapOID.setName("browseTrapOID");
    this._browseTrapOID.setText("Browse...");
    this.sizeActionButton(this._browseTrapOID);
    this.addFormRow(panel, vbar++, "Trap OID:", this._snmpTrapOID, this._browseTrapOID);
    this._sourceIPs.setName("sourceIPs");
    this.addFormRow(panel, vbar++, "Allowed source IPs:", this._sourceIPs, null);
    this._vbKeyword.setName("vbKeyword");
    this.addFormRow(panel, vbar++, "Variable-binding values contain:", this._vbKeyword, null);

    this.addVerticalFiller(panel, vbar);
    return panel;
  }

  /**
   * Row trace: header rows 0 to 1, severity 2, description 3. The second header starts at 4:
   * separator on 4, title on 5, no help, returns 6. Email is on 6, command 7, sound 8, SNMP
   * request 9, send trap 10, separator 11, ignore checkbox 12 and filler 13.
   */
  private JPanel createActionsPanel() {
    JPanel panel = this.createTabPanel();
    int vbar = this.addSectionHeader(panel, 0, "Result", "Apply these values when the conditions match.");
    this._severity.setName("severity");
    this.addFormRow(panel, vbar++, "Severity:", this._severity, null);
    this._description.setName("description");
    this.addFormRow(panel, vbar++, "Description:", this._description, null);

    vbar = this.addSectionHeader(panel, vbar, "Additional actions", null);
    this._emailTo.setName("emailTo");
    this._emailTo.setToolTipText("SMTP must be configured first.");
    this.addFormRow(panel, vbar++, "Email recipients:", this._emailTo, null);
    this._command.setName("command");
    this.addFormRow(panel, vbar++, "Run command:", this._command, null);
    // The user cannot type a sound path here. populate fills it from the rule's sound action.
    this._sound.setEditable(false);
    this._sound.setName("sound");
    this._browse.setActionCommand("...");
    this._browse.setName("browse");
    this._browse.setText("Browse...");
    this.sizeActionButton(this._browse);
    this.addFormRow(panel, vbar++, "Play sound:", this._sound, this._browse);

    // These rows pass a null field, so only the label and the fixed-width Configure button carry
    // content. The settings themselves are handled through the listener, which is given this
    // dialog.
    JButton configureButton = this.createActionButton("Configure...");
    this.addFormRow(panel, vbar++, "Send SNMP request:", null, configureButton);
    configureButton.addActionListener(new SnmpConfigListener(this));

    configureButton = this.createActionButton("Configure...");
    this.addFormRow(panel, vbar++, "Send trap:", null, configureButton);
    configureButton.addActionListener(new ShowTrapSenderListener(this));
    this._ignore.setActionCommand("Ignore and delete it");
    this._ignore.setName("ignore");
    this._ignore.setText("Ignore and delete this trap");

    // The separator and the Ignore checkbox span all three columns, so they sit apart from the
    // label/field grid.
    GridBagConstraints constraints = this.createConstraints(0, vbar++);
    constraints.gridwidth = 3;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(4, 0, 4, 0);
    panel.add(new JSeparator(), constraints);
    constraints = this.createConstraints(0, vbar++);
    constraints.gridwidth = 3;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 0, 4, 0);
    panel.add(this._ignore, constraints);
    this.addVerticalFiller(panel, vbar);
    return panel;
  }

  /**
   * Row trace: enable checkbox 0, help 1, delay window 2. The header at 3 adds separator 3, title
   * 4 and help 5, then returns 6. "Match any" label 6, trap OID 7, source IPs 8, keyword 9, PING
   * 10, filler 11.
   */
  private JPanel createSuppressionPanel() {
    JPanel panel = this.createTabPanel();
    int vbar = 0;
    Font font = this._suppressionEnabled.getFont();
    // The bold font marks the checkbox as the switch for the whole tab.
    // updateSuppressionFieldsEnabled reads its state.
    this._suppressionEnabled.setFont(font.deriveFont(Font.BOLD));
    GridBagConstraints constraints = this.createConstraints(0, vbar++);
    constraints.gridwidth = 3;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 0, 4, 0);
    panel.add(this._suppressionEnabled, constraints);
    String helpText = "Delay rule actions and system-wide trap email forwarding (when enabled) so they can be cancelled when "
        + "this trap is acknowledged or cleared, or when a related trap arrives.";
    JTextArea helpArea = this.createHelpText(helpText);
    constraints = this.createConstraints(0, vbar++);
    constraints.gridwidth = 3;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    // The 24-pixel left inset indents the help text under the checkbox. The delay row below uses
    // the same indent.
    constraints.insets = new Insets(0, 24, 14, 0);
    panel.add(helpArea, constraints);

    this._timeWindow.setName("timeWindow");
    this._timeWindow.setColumns(4);
    // Zero gaps in the FlowLayout make the two labels and the four-column field read as one
    // sentence.
    JPanel windowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    windowPanel.add(new JLabel("Delay actions for "));
    windowPanel.add(this._timeWindow);
    windowPanel.add(new JLabel(" minutes"));
    constraints = this.createConstraints(0, vbar++);
    constraints.gridwidth = 3;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 24, 14, 0);
    panel.add(windowPanel, constraints);

    vbar = this.addSectionHeader(panel, vbar, "Cancel delayed actions when",
        "The original trap is acknowledged or cleared, or another trap matches any condition below.");
    JLabel mathFreq = this.createSectionLabel("Match any of the following");
    constraints = this.createConstraints(0, vbar++);
    constraints.gridwidth = 3;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(4, 0, 6, 0);
    panel.add(mathFreq, constraints);
    this._suppressionTrapOID.setName("suppressionTrapOID");
    this._browseSuppressionTrapOID.setName("browseSuppressionTrapOID");
    this._browseSuppressionTrapOID.setText("Browse...");
    this.sizeActionButton(this._browseSuppressionTrapOID);
    this.addFormRow(panel, vbar++, "Trap OID:", this._suppressionTrapOID, this._browseSuppressionTrapOID);
    this._suppressionSourceIPs.setName("suppressionSourceIPs");
    this.addFormRow(panel, vbar++, "Trap source IPs:", this._suppressionSourceIPs, null);
    this._suppressionVbKeyword.setName("suppressionVbKeyword");
    this.addFormRow(panel, vbar++, "Variable-binding values contain:", this._suppressionVbKeyword, null);

    String pingHelp = "Use $ip for the triggering trap's source address.";
    this._suppressionPingEnabled.setName("suppressionPingEnabled");
    this._suppressionPingEnabled.setToolTipText(pingHelp);
    this._suppressionPingTarget.setName("suppressionPingTarget");
    this._suppressionPingTarget.setToolTipText(pingHelp);
    this._suppressionPingResult.setName("suppressionPingResult");
    // This default is set before populate runs, so a loaded ping condition replaces it.
    this._suppressionPingResult.setSelectedItem("Succeeds");
    this._suppressionPingResult.setEditable(false);
    JPanel pingPanel = new JPanel(new BorderLayout(8, 0));
    pingPanel.add(this._suppressionPingTarget, BorderLayout.CENTER);
    pingPanel.add(this._suppressionPingResult, BorderLayout.EAST);
    // The Component overload lets the PING checkbox take the label column, with the target field
    // and result combo sharing the field cell.
    this.addFormRow(panel, vbar++, this._suppressionPingEnabled, pingPanel, null);

    this.addVerticalFiller(panel, vbar);
    return panel;
  }

  private JPanel createTabPanel() {
    JPanel tabPanel = new JPanel(new GridBagLayout());
    tabPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
    return tabPanel;
  }

  /**
   * The form sits at NORTH of a BorderLayout wrapper, so it keeps its preferred height at the top
   * of the viewport. The vertical bar appears only when the form is taller than the tab. Each
   * scroll step moves 16 pixels.
   */
  private JScrollPane createScrollableTab(JPanel panel) {
    JPanel viewport = new JPanel(new BorderLayout());
    viewport.add(panel, BorderLayout.NORTH);
    JScrollPane scroll = new JScrollPane(viewport);
    scroll.setBorder(BorderFactory.createEmptyBorder());
    scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    scroll.getVerticalScrollBar().setUnitIncrement(16);
    return scroll;
  }

  /**
   * Returns the next free row. A separator is added only when gridy is above 0, so the first
   * section on a tab has no leading line. Example: gridy 4 with null help puts the separator on 4
   * and the title on 5, then returns 6.
   */
  private int addSectionHeader(JPanel panel, int gridy, String title, String help) {
    int vbar = gridy;
    GridBagConstraints constraints;
    if (vbar > 0) {
      constraints = this.createConstraints(0, vbar++);
      constraints.gridwidth = 3;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(10, 0, 10, 0);
      panel.add(new JSeparator(), constraints);
    }

    constraints = this.createConstraints(0, vbar++);
    constraints.gridwidth = 3;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 0, 4, 0);
    panel.add(this.createSectionLabel(title), constraints);
    if (help != null) {
      JTextArea helpArea = this.createHelpText(help);
      constraints = this.createConstraints(0, vbar++);
      constraints.gridwidth = 3;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(0, 0, 10, 0);
      panel.add(helpArea, constraints);
    }

    return vbar;
  }

  private JLabel createSectionLabel(String text) {
    JLabel label = new JLabel(text);
    // The title is bold and 2 points larger than the default label font.
    label.setFont(label.getFont().deriveFont(Font.BOLD, label.getFont().getSize2D() + 2.0F));
    return label;
  }

  /**
   * Builds a read-only, non-focusable, transparent JTextArea in the label font, so long help text
   * wraps by word like a label. The disabled-foreground colour is applied only when the look and
   * feel defines one.
   */
  private JTextArea createHelpText(String text) {
    JTextArea helpArea = new JTextArea(text);
    helpArea.setEditable(false);
    helpArea.setFocusable(false);
    helpArea.setLineWrap(true);
    helpArea.setWrapStyleWord(true);
    helpArea.setOpaque(false);
    helpArea.setFont(UIManager.getFont("Label.font"));
    Color color = UIManager.getColor("Label.disabledForeground");
    if (color != null) {
      helpArea.setForeground(color);
    }

    return helpArea;
  }

  /**
   * This overload wraps plain label text in a JLabel and delegates to the Component overload.
   */
  private void addFormRow(JPanel panel, int gridy, String label, Component field, JButton action) {
    this.addFormRow(panel, gridy, new JLabel(label), field, action);
  }

  /**
   * Column 0 holds the label at natural width. Column 1 has weightx 1.0 and takes all spare width.
   * Column 2 holds an optional button.
   */
  private void addFormRow(JPanel panel, int gridy, Component label, Component field, JButton action) {
    int guard = Rule.getGuard();
    GridBagConstraints constraints = this.createConstraints(0, gridy);
    constraints.weightx = 0.0;
    constraints.fill = GridBagConstraints.NONE;
    panel.add(label, constraints);
    constraints = this.createConstraints(1, gridy);
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    // Rows without a field get glue so the button column stays aligned.
    if (guard == 0 && field == null) {
      panel.add(Box.createHorizontalGlue(), constraints);
    } else {
      panel.add(field, constraints);
    }

    // The button cell drops the left and right insets but keeps the top and bottom 5, so buttons
    // line up at the form's right edge.
    if (action != null) {
      constraints = this.createConstraints(2, gridy);
      constraints.weightx = 0.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(FORM_ROW_INSETS.top, 0, FORM_ROW_INSETS.bottom, 0);
      panel.add(action, constraints);
    }
  }

  /**
   * Each call returns new constraints, but their insets field is the shared FORM_ROW_INSETS
   * object. Callers assign a new Insets instead of changing that object, because a change would
   * alter every later cell.
   */
  private GridBagConstraints createConstraints(int x, int y) {
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = FORM_ROW_INSETS;
    return constraints;
  }

  private JButton createActionButton(String text) {
    JButton button = new JButton(text);
    this.sizeActionButton(button);
    return button;
  }

  /**
   * Keeps the button's preferred height and fixes its width at 118, so all Browse and Configure
   * buttons match in the button column.
   */
  private void sizeActionButton(JButton button) {
    Dimension preferredSize = button.getPreferredSize();
    button.setPreferredSize(new Dimension(118, preferredSize.height));
  }

  /**
   * The glue has weighty 1.0 across all three columns, so it absorbs any spare height and the rows
   * above stay packed.
   */
  private void addVerticalFiller(JPanel panel, int gridy) {
    GridBagConstraints constraints = this.createConstraints(0, gridy);
    constraints.gridwidth = 3;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.BOTH;
    panel.add(Box.createGlue(), constraints);
  }


  /**
   * Order matters. Layout creates the tabs, populate loads the rule into them, and
   * updateSuppressionFieldsEnabled then matches the enabled state to the loaded checkbox values
   * before any listener is attached.
   */
  protected void initializePanel() {
    this.setLayout(new BorderLayout());
    this.add(this.createHeaderPanel(), BorderLayout.NORTH);
    this.add(this.createPanel(), BorderLayout.CENTER);
    this.populate();
    this.updateSuppressionFieldsEnabled();
    int opt = Rule.checkCode();
    this._suppressionEnabled.addActionListener(new SuppressionToggleListener(this));
    this._suppressionPingEnabled.addActionListener(new PingToggleListener(this));
    this._browseTrapOID.addActionListener(new OpenTrapOidListener(this));
    this._browseSuppressionTrapOID.addActionListener(new OpenSuppressionOidListener(this));
    this._browse.addActionListener(new BrowseSoundFileListener(this));
    // One CancelListener instance serves both the Cancel button and the Escape binding.
    // ActionMap.put requires an Action, so this listener is one.
    CancelListener cancelListener = new CancelListener(this);
    this._cancelButton.addActionListener(cancelListener);
    this._saveButton.addActionListener(new RuleSaveListener(this));
    this._saveButton.setPreferredSize(new Dimension(110, 30));
    this._cancelButton.setPreferredSize(new Dimension(100, 30));

    JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 8));
    buttonRow.add(this._cancelButton);
    buttonRow.add(this._saveButton);
    JPanel buttonPanel = new JPanel(new BorderLayout());
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 12, 4, 12));
    buttonPanel.add(new JSeparator(), BorderLayout.NORTH);
    buttonPanel.add(buttonRow, BorderLayout.CENTER);
    this.add(buttonPanel, BorderLayout.SOUTH);
    // The Save button is the root pane's default button, so Enter triggers it. Escape is bound
    // with WHEN_IN_FOCUSED_WINDOW, so it works whichever child has focus.
    this.getRootPane().setDefaultButton(this._saveButton);
    this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
        .put(KeyStroke.getKeyStroke("ESCAPE"), "cancelRuleEdit");
    this.getRootPane().getActionMap().put("cancelRuleEdit", cancelListener);
    this.setMinimumSize(MINIMUM_DIALOG_SIZE);
    this.setPreferredSize(DIALOG_SIZE);
    this.pack();
    if (Logger2.getFlags() == null) {
      opt++;
      Rule.setGuard(opt);
    }

  }

  /**
   * Returns the rule passed to the constructor, which is null in add mode.
   */
  public Rule getRule() {
    return _rule;
  }

  /**
   * Copies the rule into the widgets in this order: name, severity, description, conditions,
   * actions, then the suppression policy. Lists of source IPs are shown as comma-separated text.
   */
  private void populate() {
    boolean conds = Rule.checkCode() != 0;
    if (conds) {
      if (_rule == null) {
        // In add mode there is nothing to load, so every widget keeps its constructor default.
        return;
      }
      this._suppressionPingEnabled.setSelected(false);
      // For a rule whose id is above 0, the "$ip" ping-target default is cleared, so the target
      // shows only what the policy supplies.
      if (this._rule.getId() > 0) {
        this._suppressionPingTarget.setText("");
      }
      this._ruleName.setText(this._rule.getName());
      this._severity.setSelectedItem(this._rule.getSeverityString());
      this._description.setText(this._rule.getDescription());
    }

    TrapFilter conditions = this._rule.getConditions();
    if (!conds || conditions != null) {
      String trapOID = conditions.getTrapOID();
      this._snmpTrapOID.setText(trapOID);
      // An empty rule name defaults to the translated trap OID.
      if (!conds
          || this._ruleName.getText() == null
          || this._ruleName.getText().length() == 0) {
        this._ruleName.setText(com.fenbetix.snmp.MibLoader.translateOID(trapOID, false));
      }

      Vector sourceIPs = conditions.getSourceIPs();
      if (!conds || sourceIPs != null) {
        String ipText = sourceIPs.toString().replace('[', ' ').replace(']', ' ');
        this._sourceIPs.setText(ipText.trim());
      }

      this._vbKeyword.setText(conditions.getVbKeyword());
    }

    TrapAction actions = this._rule.getActions();
    if (conds) {
      if (actions == null) {
        // Without actions, the Actions and Suppression tabs keep their defaults.
        return;
      }
      this._sound.setText(actions.getSoundAction());
      this._emailTo.setText(actions.getSendEmail());
      this._command.setText(actions.getCmdAction());
      this._ignore.setSelected(actions.isIgnoreIt());
      // The trap operation and trap data have no widget on these tabs. They are kept in fields so
      // that the code holding this dialog can read them.
      this._opOnTrap = actions.getOpOnTrap();
      this._trapData = actions.getTrapData();
    }

    TrapRule policy = actions.getSuppressionPolicy();
    if (conds) {
      if (policy == null) {
        // Without a policy, the suppression checkbox stays cleared and the delay stays at 5.
        return;
      }
      this._suppressionEnabled.setSelected(true);
      this._timeWindow.setText(String.valueOf(policy.getWindowMinutes()));
      this._suppressionTrapOID.setText(policy.getTrapOID());
    }

    Vector suppressionIPs = policy.getSourceIPs();
    if (conds) {
      if (suppressionIPs != null) {
        String ipText = suppressionIPs.toString().replace('[', ' ').replace(']', ' ');
        this._suppressionSourceIPs.setText(ipText.trim());
      }

      this._suppressionVbKeyword.setText(policy.getVbKeyword());
      if (!policy.hasPingCondition()) {
        // Without a ping condition, the PING checkbox stays cleared and the result combo keeps
        // "Succeeds".
        return;
      }
      this._suppressionPingEnabled.setSelected(true);
      this._suppressionPingTarget.setText(policy.getPingTarget());
    }

    // A true isCancelWhenPingSucceeds selects "Succeeds" and a false one selects "Fails". These
    // are the strings createSuppressionPolicy compares against.
    this._suppressionPingResult.setSelectedItem(policy.isCancelWhenPingSucceeds()
        ? "Succeeds"
        : "Fails");
  }

  /**
   * This field is initialised at its declaration. Java runs that initialiser after super() and
   * before the constructor body, so the widget exists when initializePanel builds the Conditions
   * tab.
   */
  JTextField _vbKeyword = new JTextField();
  JTextField _ruleName;
  JComboBox _severity;
  JTextField _description;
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
  /**
   * Holds the rule being edited, or null when adding.
   */
  Rule _rule;
  /**
   * Holds action values that populate copies from the rule but that no widget edits.
   */
  TrapOperation _opOnTrap;
  TrapData _trapData;
  TrapSelectionDialog _mibBrowser;

  /**
   * The suppression inputs and the OID Browse button all follow the enable checkbox. The ping
   * target and result combo are also tied to the PING checkbox. The method is package-visible and
   * final, so the listener classes in this package can call it.
   */
  final void updateSuppressionFieldsEnabled() {
    int guard = Rule.checkCode();
    boolean enable = _suppressionEnabled.isSelected();
    this._timeWindow.setEnabled(enable);
    this._suppressionTrapOID.setEnabled(enable);
    this._suppressionSourceIPs.setEnabled(enable);
    this._suppressionVbKeyword.setEnabled(enable);
    this._suppressionPingEnabled.setEnabled(enable);
    boolean pingEnable = enable && (guard == 0 || this._suppressionPingEnabled.isSelected());
    this._suppressionPingTarget.setEnabled(pingEnable);
    this._suppressionPingResult.setEnabled(pingEnable);
    this._browseSuppressionTrapOID.setEnabled(enable);
  }

  /**
   * Returns null in two cases: when suppression is switched off, and when input is rejected, which
   * also shows an error and moves focus to the offending field. Otherwise the result holds the
   * window minutes, the trimmed OID and keyword (possibly empty), an optional ping condition and
   * optional source IPs.
   */
  final TrapRule createSuppressionPolicy() {
    boolean guarded = Rule.checkCode() != 0;
    // Holds the checkbox state until the entered window length replaces it.
    int windowMinutes = this._suppressionEnabled.isSelected() ? 1 : 0;
    try {
      if (guarded) {
        if (windowMinutes == 0) {
          return null;
        }
        // The text is trimmed before parsing. " 10 " yields 10, while "abc" throws and lands in
        // the handler below.
        windowMinutes = Integer.parseInt(this._timeWindow.getText().trim());
      }
      // Zero and negative values are turned into the same exception, so "0", "-3" and non-numbers
      // all get one message.
      if (windowMinutes <= 0) {
        throw new NumberFormatException();
      }
    } catch (NumberFormatException error) {
      // The message type 0 is JOptionPane.ERROR_MESSAGE.
      JOptionPane.showMessageDialog(this,
          "Action delay window must be a positive whole number of minutes.", "Error", 0);
      this._timeWindow.requestFocusInWindow();
      return null;
    }

    TrapRule policy = new TrapRule();
    policy.setWindowMinutes(windowMinutes);
    policy.setTrapOID(this._suppressionTrapOID.getText().trim());
    policy.setVbKeyword(this._suppressionVbKeyword.getText().trim());
    if (guarded && this._suppressionPingEnabled.isSelected()) {
      String pingTarget = this._suppressionPingTarget.getText().trim();
      // An empty target and a target that fails PingTargetValidator get the same message and focus
      // move, and nothing is returned for either.
      if (pingTarget.length() != 0) {
        if (PingTargetValidator.isValidTarget(pingTarget)) {
          policy.setPingTarget(pingTarget);
          // Only the exact item "Succeeds" gives true, and "Fails" gives false.
          policy.setCancelWhenPingSucceeds("Succeeds".equals(this._suppressionPingResult.getSelectedItem()));
        } else {
          JOptionPane.showMessageDialog(this,
              "PING target must be $ip or a valid IP address or host name.", "Error", 0);
          this._suppressionPingTarget.requestFocusInWindow();
          return null;
        }
      } else {
        JOptionPane.showMessageDialog(this,
            "PING target must be $ip or a valid IP address or host name.", "Error", 0);
        this._suppressionPingTarget.requestFocusInWindow();
        return null;
      }
    }

    String sourceIPText = this._suppressionSourceIPs.getText().trim();
    if (sourceIPText.length() > 0) {
      Vector sourceIPs = new Vector();
      String[] parts = sourceIPText.split(",");
      String[] items = parts;
      int count = parts.length;

      for (int i = 0; i < count; ++i) {
        String part = items[i];
        if (!guarded) {
          return policy;
        }

        if (part.trim().length() > 0) {
          sourceIPs.add(part.trim());
        }
      }

      policy.setSourceIPs(sourceIPs);
    }

    return policy;
  }
}
