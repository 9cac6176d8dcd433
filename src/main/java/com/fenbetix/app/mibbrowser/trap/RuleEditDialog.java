/*
 * Modal dialog for adding or editing one trap rule. It has a rule-name header, three tabs
 * (Conditions, Actions, Suppression) and a Cancel/Save footer. The constructor calls
 * initializePanel, which builds the tabs and then calls populate to copy the given Rule into the
 * fields. It then sets which suppression fields are enabled and attaches the listeners, each of
 * which gets this dialog. createSuppressionPolicy reads the Suppression tab back into a
 * TrapFilter, or returns null after showing an error. populate, addFormRow,
 * updateSuppressionFieldsEnabled and createSuppressionPolicy branch on static state read from
 * Rule, which the constructor and initializePanel also flip together with Logger2's enabled flag.
 */
package com.fenbetix.app.mibbrowser.trap;

import com.fenbetix.dialogs.TrapSelectionDialog;
import com.fenbetix.app.mibbrowser.TrapData;
import com.fenbetix.snmp.MibLoader;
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
import javax.swing.UIManager;

public class RuleEditDialog extends JDialog {
   /**
    * pack uses this preferred size. MINIMUM_DIALOG_SIZE stops the user from shrinking the dialog
    * below 680x520.
    */
   private static final Dimension DIALOG_SIZE = new Dimension(760, 640);
   private static final Dimension MINIMUM_DIALOG_SIZE = new Dimension(680, 520);
   /**
    * One shared instance gives 5 px above and below each cell and 10 px to its right. Constraints
    * that need other spacing are given a new Insets object instead of changing this one.
    */
   private static final Insets FORM_ROW_INSETS = new Insets(5, 0, 5, 10);
   /**
    * A null rule gives the "Add Rule" title, and in populate's guarded path it leaves every field
    * at its default.
    */
   Rule _rule;
   /**
    * Set together with _trapData by populate from the rule's actions when they exist.
    */
   OpOnTrap _opOnTrap;
   TrapData _trapData;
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
    * Starts at TrapFilter.DEFAULT_WINDOW_MINUTES. populate replaces it with the stored window when
    * the rule has a suppression policy.
    */
   JTextField _timeWindow = new JTextField(String.valueOf(TrapFilter.DEFAULT_WINDOW_MINUTES));
   JTextField _suppressionTrapOID = new JTextField();
   JTextField _suppressionSourceIPs = new JTextField();
   JTextField _suppressionVbKeyword = new JTextField();
   JCheckBox _suppressionPingEnabled = new JCheckBox("PING");
   /**
    * Defaults to the $ip macro, which the tooltip describes as the triggering trap's source
    * address. In populate's guarded path it is cleared for rules whose id is above 0.
    */
   JTextField _suppressionPingTarget = new JTextField("$ip");
   /**
    * populate and createSuppressionPolicy compare against these exact strings, so renaming an item
    * changes what gets loaded and saved.
    */
   JComboBox _suppressionPingResult = new JComboBox(new String[]{"Fails", "Succeeds"});
   JButton _browseSuppressionTrapOID = new JButton("Browse");
   JButton _browseTrapOID = new JButton("Browse");
   JCheckBox _ignore = new JCheckBox();
   JTabbedPane _tabs = new JTabbedPane();
   JButton _saveButton = new JButton("Save Rule");
   JButton _cancelButton = new JButton("Cancel");
   TrapSelectionDialog _mibBrowser;

   public Rule getRule() {
      return this._rule;
   }

   /**
    * Modal because super gets true. The severity items must be added before initializePanel,
    * because populate selects by the rule's severity string and only "Low", "Medium" and "High"
    * can match.
    */
   public RuleEditDialog(Frame parent, Rule rule) {
      super(parent, true);
      // Read before initializePanel, which may change Rule's state. The Logger2 flag is toggled
      // afterwards only if this earlier value was true.
      boolean init = Rule.isInitialized();
      this._rule = rule;
      String title = this._rule == null ? "Add Rule" : "Edit Rule";
      this.setTitle(title);
      this._severity.addItem("Low");
      this._severity.addItem("Medium");
      this._severity.addItem("High");
      this.initializePanel();
      if (init) {
         Logger2.setEnabled(!Logger2.isEnabled());
      }
   }

   /**
    * Copies the rule into the fields. When Rule.isUninitialized() is true, a null rule, null
    * actions, a null suppression policy or a policy without a ping condition each end the method
    * early and leave the remaining fields at their defaults. When it is false, those guard blocks
    * are skipped and every later step runs.
    */
   private void populate() {
      boolean init = Rule.isUninitialized();
      String text;
      if (init) {
         if (this._rule == null) {
            return;
         }

         // Cleared first, so the checkbox stays off unless a ping condition is found further down.
         this._suppressionPingEnabled.setSelected(false);
         if (this._rule.getId() > 0) {
            this._suppressionPingTarget.setText("");
         }

         this._ruleName.setText(this._rule.getName());
         this._severity.setSelectedItem(this._rule.getSeverityString());
         this._description.setText(this._rule.getDescription());
      }

      TrapFilter2 cond = this._rule.getConditions();
      // In the guarded path the conditions are read only when the rule has them.
      if (!init || cond != null) {
         text = cond.getTrapOID();
         this._snmpTrapOID.setText(text);
         // Falls back to the translated trap OID as the rule name only when the name field is
         // still empty.
         if (!init || this._ruleName.getText() == null || this._ruleName.getText().length() == 0) {
            this._ruleName.setText(MibLoader.translateOID(text, false));
         }

         Vector sourceIPs = cond.getSourceIPs();
         if (!init || sourceIPs != null) {
            text = sourceIPs.toString();
            String csv = text.replace('[', ' ').replace(']', ' ');
            this._sourceIPs.setText(csv.trim());
         }

         this._vbKeyword.setText(cond.getVbKeyword());
      }

      RuleActions actions = this._rule.getActions();
      if (init) {
         if (actions == null) {
            return;
         }

         this._sound.setText(actions.getSoundAction());
         this._emailTo.setText(actions.getSendEmail());
         this._command.setText(actions.getCmdAction());
         this._ignore.setSelected(actions.isIgnoreIt());
         // Kept on the dialog rather than shown in a field.
         this._opOnTrap = actions.getOpOnTrap();
         this._trapData = actions.getTrapData();
      }

      TrapFilter suppression = actions.getSuppressionPolicy();
      if (init) {
         if (suppression == null) {
            return;
         }

         // A stored policy switches the checkbox on. initializePanel calls
         // updateSuppressionFieldsEnabled right after populate, so the fields are enabled to
         // match.
         this._suppressionEnabled.setSelected(true);
         this._timeWindow.setText(String.valueOf(suppression.getWindowMinutes()));
         this._suppressionTrapOID.setText(suppression.getTrapOID());
      }

      Vector suppressionIPs = suppression.getSourceIPs();
      if (init) {
         if (suppressionIPs != null) {
            text = suppressionIPs.toString();
            // Same bracket stripping as the condition IPs. createSuppressionPolicy splits this
            // text on commas when it reads it back.
            String csv = text.replace('[', ' ').replace(']', ' ');
            this._suppressionSourceIPs.setText(csv.trim());
         }

         this._suppressionVbKeyword.setText(suppression.getVbKeyword());
         // With no ping condition the method stops here. The ping checkbox stays off and the
         // result combo keeps the "Succeeds" default set in createSuppressionPanel.
         if (!suppression.hasPingCondition()) {
            return;
         }

         this._suppressionPingEnabled.setSelected(true);
         this._suppressionPingTarget.setText(suppression.getPingTarget());
      }

      // Maps the stored boolean onto the two combo strings.
      this._suppressionPingResult.setSelectedItem(suppression.isCancelWhenPingSucceeds() ? "Succeeds" : "Fails");
   }

   /**
    * removeAll runs first, so a second call rebuilds the three tabs instead of adding duplicates.
    * Each tab is wrapped by createScrollableTab.
    */
   public JPanel createPanel() {
      JPanel content = new JPanel(new BorderLayout());
      this._tabs.setName("ruleTabs");
      this._tabs.removeAll();
      this._tabs.addTab("Conditions", this.createScrollableTab(this.createConditionsPanel()));
      this._tabs.addTab("Actions", this.createScrollableTab(this.createActionsPanel()));
      this._tabs.addTab("Suppression", this.createScrollableTab(this.createSuppressionPanel()));
      content.add(this._tabs, "Center");
      return content;
   }

   /**
    * The bold label with its red asterisk sits at its natural width in column 0. The name field
    * takes all the extra width in column 1, and a separator divides the header from the tabs.
    */
   private JPanel createHeaderPanel() {
      JPanel body = new JPanel(new GridBagLayout());
      body.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
      GridBagConstraints constraints = this.createConstraints(0, 0);
      constraints.weightx = 0.0;
      constraints.fill = GridBagConstraints.NONE;
      body.add(new JLabel("<html><b>Rule name</b> <font color='#C62828'>*</font></html>"), constraints);
      this._ruleName.setName("ruleName");
      constraints = this.createConstraints(1, 0);
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(0, 12, 0, 0);
      body.add(this._ruleName, constraints);
      JPanel content = new JPanel(new BorderLayout());
      content.add(body, "Center");
      content.add(new JSeparator(), "South");
      return content;
   }

   private JPanel createConditionsPanel() {
      JPanel panel = this.createTabPanel();
      int row = 0;
      // addSectionHeader returns the next free row, here 2 (title at 0, help at 1). The form rows
      // after it advance with row++.
      row = this.addSectionHeader(panel, row, "Match incoming traps", "All non-empty conditions must match.");
      this._snmpTrapOID.setName("snmpTrapOID");
      this._browseTrapOID.setName("browseTrapOID");
      this._browseTrapOID.setText("Browse...");
      this.sizeActionButton(this._browseTrapOID);
      this.addFormRow(panel, row++, "Trap OID:", this._snmpTrapOID, this._browseTrapOID);
      this._sourceIPs.setName("sourceIPs");
      this.addFormRow(panel, row++, "Allowed source IPs:", this._sourceIPs, (JButton)null);
      this._vbKeyword.setName("vbKeyword");
      this.addFormRow(panel, row++, "Variable-binding values contain:", this._vbKeyword, (JButton)null);
      this.addVerticalFiller(panel, row);
      return panel;
   }

   private JPanel createActionsPanel() {
      JPanel panel = this.createTabPanel();
      int row = 0;
      row = this.addSectionHeader(panel, row, "Result", "Apply these values when the conditions match.");
      this._severity.setName("severity");
      this.addFormRow(panel, row++, "Severity:", this._severity, (JButton)null);
      this._description.setName("description");
      this.addFormRow(panel, row++, "Description:", this._description, (JButton)null);
      row = this.addSectionHeader(panel, row, "Additional actions", (String)null);
      this._emailTo.setName("emailTo");
      this._emailTo.setToolTipText("SMTP must be configured first.");
      this.addFormRow(panel, row++, "Email recipients:", this._emailTo, (JButton)null);
      this._command.setName("command");
      this.addFormRow(panel, row++, "Run command:", this._command, (JButton)null);
      // Cannot be typed in. Its value comes from populate, and the Browse button beside it is
      // wired to SoundFileChooserListener in initializePanel.
      this._sound.setEditable(false);
      this._sound.setName("sound");
      this._browse.setActionCommand("...");
      this._browse.setName("browse");
      this._browse.setText("Browse...");
      this.sizeActionButton(this._browse);
      this.addFormRow(panel, row++, "Play sound:", this._sound, this._browse);
      // These rows have no field, so addFormRow puts glue in column 1 and the button still lands
      // in column 2.
      JButton snmpRequestButton = this.createActionButton("Configure...");
      this.addFormRow(panel, row++, "Send SNMP request:", (Component)null, snmpRequestButton);
      snmpRequestButton.addActionListener(new SnmpRequestListener(this));
      JButton trapButton = this.createActionButton("Configure...");
      this.addFormRow(panel, row++, "Send trap:", (Component)null, trapButton);
      trapButton.addActionListener(new ShowTrapSenderListener(this));
      this._ignore.setActionCommand("Ignore and delete it");
      this._ignore.setName("ignore");
      this._ignore.setText("Ignore and delete this trap");
      // The separator and the Ignore checkbox each span all three columns on their own rows.
      GridBagConstraints constraints = this.createConstraints(0, row++);
      constraints.gridwidth = 3;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(4, 0, 4, 0);
      panel.add(new JSeparator(), constraints);
      constraints = this.createConstraints(0, row++);
      constraints.gridwidth = 3;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(0, 0, 4, 0);
      panel.add(this._ignore, constraints);
      this.addVerticalFiller(panel, row);
      return panel;
   }

   private JPanel createSuppressionPanel() {
      JPanel panel = this.createTabPanel();
      int row = 0;
      // Bold is derived from the checkbox's own font, so only the weight changes.
      Font sectionFont = this._suppressionEnabled.getFont();
      this._suppressionEnabled.setFont(sectionFont.deriveFont(Font.BOLD));
      GridBagConstraints constraints = this.createConstraints(0, row++);
      constraints.gridwidth = 3;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(0, 0, 4, 0);
      panel.add(this._suppressionEnabled, constraints);
      // The 24 px left inset indents the help text and the time row under the checkbox.
      JTextArea suppressionHelp = this.createHelpText("Delay rule actions and system-wide trap email forwarding (when enabled) so they can be cancelled when this trap is acknowledged or cleared, or when a related trap arrives.");
      constraints = this.createConstraints(0, row++);
      constraints.gridwidth = 3;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(0, 24, 14, 0);
      panel.add(suppressionHelp, constraints);
      this._timeWindow.setName("timeWindow");
      this._timeWindow.setColumns(4);
      // Zero gaps keep the two labels tight against the minutes field.
      JPanel timePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      timePanel.add(new JLabel("Delay actions for "));
      timePanel.add(this._timeWindow);
      timePanel.add(new JLabel(" minutes"));
      constraints = this.createConstraints(0, row++);
      constraints.gridwidth = 3;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(0, 24, 14, 0);
      panel.add(timePanel, constraints);
      // row is already 3 here, so addSectionHeader first adds a separator.
      row = this.addSectionHeader(panel, row, "Cancel delayed actions when", "The original trap is acknowledged or cleared, or another trap matches any condition below.");
      JLabel matchAnyLabel = this.createSectionLabel("Match any of the following");
      constraints = this.createConstraints(0, row++);
      constraints.gridwidth = 3;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(4, 0, 6, 0);
      panel.add(matchAnyLabel, constraints);
      this._suppressionTrapOID.setName("suppressionTrapOID");
      this._browseSuppressionTrapOID.setName("browseSuppressionTrapOID");
      this._browseSuppressionTrapOID.setText("Browse...");
      this.sizeActionButton(this._browseSuppressionTrapOID);
      this.addFormRow(panel, row++, "Trap OID:", this._suppressionTrapOID, this._browseSuppressionTrapOID);
      this._suppressionSourceIPs.setName("suppressionSourceIPs");
      this.addFormRow(panel, row++, "Trap source IPs:", this._suppressionSourceIPs, (JButton)null);
      this._suppressionVbKeyword.setName("suppressionVbKeyword");
      this.addFormRow(panel, row++, "Variable-binding values contain:", this._suppressionVbKeyword, (JButton)null);
      String ipMacroHelp = "Use $ip for the triggering trap's source address.";
      this._suppressionPingEnabled.setName("suppressionPingEnabled");
      this._suppressionPingEnabled.setToolTipText(ipMacroHelp);
      this._suppressionPingTarget.setName("suppressionPingTarget");
      this._suppressionPingTarget.setToolTipText(ipMacroHelp);
      this._suppressionPingResult.setName("suppressionPingResult");
      // Default for new rules. populate may override it.
      this._suppressionPingResult.setSelectedItem("Succeeds");
      // Not editable, so only "Fails" or "Succeeds" can be chosen.
      this._suppressionPingResult.setEditable(false);
      JPanel pingPanel = new JPanel(new BorderLayout(8, 0));
      pingPanel.add(this._suppressionPingTarget, "Center");
      pingPanel.add(this._suppressionPingResult, "East");
      // Uses the Component-label overload, so the PING checkbox stands in the label column.
      this.addFormRow(panel, row++, this._suppressionPingEnabled, pingPanel, (JButton)null);
      this.addVerticalFiller(panel, row);
      return panel;
   }

   private JPanel createTabPanel() {
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
      return panel;
   }

   /**
    * Putting the panel in the North of a BorderLayout wrapper keeps it at its preferred height at
    * the top of the tab. Vertical scrolling moves 16 px per step.
    */
   private JScrollPane createScrollableTab(JPanel panel) {
      JPanel top = new JPanel(new BorderLayout());
      top.add(panel, "North");
      JScrollPane scrollPane = new JScrollPane(top);
      scrollPane.setBorder(BorderFactory.createEmptyBorder());
      // With no horizontal scroll bar the help text areas wrap to the width.
      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      scrollPane.getVerticalScrollBar().setUnitIncrement(16);
      return scrollPane;
   }

   /**
    * Returns the next free row. For example, row 0 with help puts the title at 0 and the help at 1
    * and returns 2. Row 3 with no help puts a separator at 3 and the title at 4 and returns 5. The
    * separator appears only when row is above 0, so the first section has none.
    */
   private int addSectionHeader(JPanel panel, int row, String title, String help) {
      if (row > 0) {
         GridBagConstraints separatorConstraints = this.createConstraints(0, row++);
         separatorConstraints.gridwidth = 3;
         separatorConstraints.weightx = 1.0;
         separatorConstraints.fill = GridBagConstraints.HORIZONTAL;
         separatorConstraints.insets = new Insets(10, 0, 10, 0);
         panel.add(new JSeparator(), separatorConstraints);
      }

      GridBagConstraints titleConstraints = this.createConstraints(0, row++);
      titleConstraints.gridwidth = 3;
      titleConstraints.weightx = 1.0;
      titleConstraints.fill = GridBagConstraints.HORIZONTAL;
      titleConstraints.insets = new Insets(0, 0, 4, 0);
      panel.add(this.createSectionLabel(title), titleConstraints);
      if (help != null) {
         JTextArea helpText = this.createHelpText(help);
         GridBagConstraints helpConstraints = this.createConstraints(0, row++);
         helpConstraints.gridwidth = 3;
         helpConstraints.weightx = 1.0;
         helpConstraints.fill = GridBagConstraints.HORIZONTAL;
         helpConstraints.insets = new Insets(0, 0, 10, 0);
         panel.add(helpText, helpConstraints);
      }

      return row;
   }

   /**
    * Bold and 2 points larger than the default label font.
    */
   private JLabel createSectionLabel(String title) {
      JLabel label = new JLabel(title);
      Font font = label.getFont();
      label.setFont(font.deriveFont(Font.BOLD, font.getSize2D() + 2.0F));
      return label;
   }

   /**
    * A read-only, non-focusable text area that wraps at word boundaries and is transparent over
    * the panel. It uses the label font and takes the look and feel's disabled-label colour when
    * one is defined, otherwise the default colour.
    */
   private JTextArea createHelpText(String help) {
      JTextArea text = new JTextArea(help);
      text.setEditable(false);
      text.setFocusable(false);
      text.setLineWrap(true);
      text.setWrapStyleWord(true);
      text.setOpaque(false);
      text.setFont(UIManager.getFont("Label.font"));
      Color helpColor = UIManager.getColor("Label.disabledForeground");
      if (helpColor != null) {
         text.setForeground(helpColor);
      }

      return text;
   }

   private void addFormRow(JPanel panel, int row, String label, Component field, JButton action) {
      this.addFormRow(panel, row, new JLabel(label), field, action);
   }

   /**
    * Three-column grid: column 0 is the label at natural width, column 1 is the field taking all
    * extra width, and column 2 is an optional action button. Column 1 gets horizontal glue instead
    * of the field when the field is null and Rule.isInitialized() returned false.
    */
   private void addFormRow(JPanel panel, int row, Component label, Component field, JButton action) {
      GridBagConstraints labelConstraints = this.createConstraints(0, row);
      labelConstraints.weightx = 0.0;
      boolean init = Rule.isInitialized();
      labelConstraints.fill = GridBagConstraints.NONE;
      panel.add(label, labelConstraints);
      GridBagConstraints fieldConstraints = this.createConstraints(1, row);
      fieldConstraints.weightx = 1.0;
      fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
      if (init || field != null) {
         panel.add(field, fieldConstraints);
      } else {
         panel.add(Box.createHorizontalGlue(), fieldConstraints);
      }

      if (action != null) {
         GridBagConstraints actionConstraints = this.createConstraints(2, row);
         actionConstraints.weightx = 0.0;
         actionConstraints.fill = GridBagConstraints.HORIZONTAL;
         // Keeps the 5 px vertical spacing but drops the right inset, so the button sits against
         // the panel's 20 px border.
         actionConstraints.insets = new Insets(FORM_ROW_INSETS.top, 0, FORM_ROW_INSETS.bottom, 0);
         panel.add(action, actionConstraints);
      }

   }

   /**
    * Every cell starts with the shared FORM_ROW_INSETS. Callers replace the insets with a new
    * object when they need different spacing.
    */
   private GridBagConstraints createConstraints(int x, int y) {
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = x;
      constraints.gridy = y;
      // Cells hug the left edge.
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
    * Fixes the width at 118 px and keeps the look-and-feel height, so all Browse and Configure
    * buttons line up in column 2.
    */
   private void sizeActionButton(JButton button) {
      Dimension preferredSize = button.getPreferredSize();
      button.setPreferredSize(new Dimension(118, preferredSize.height));
   }

   /**
    * The only cell with weighty 1, so it takes the spare height and keeps the rows above it packed
    * at the top.
    */
   private void addVerticalFiller(JPanel panel, int row) {
      GridBagConstraints constraints = this.createConstraints(0, row);
      constraints.gridwidth = 3;
      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      constraints.fill = GridBagConstraints.BOTH;
      panel.add(Box.createGlue(), constraints);
   }

   /**
    * Order matters. The fields must exist before populate fills them, and
    * updateSuppressionFieldsEnabled must run after populate so it sees the loaded checkbox states.
    */
   protected void initializePanel() {
      this.setLayout(new BorderLayout());
      this.add(this.createHeaderPanel(), "North");
      JPanel panel = this.createPanel();
      this.add(panel, "Center");
      this.populate();
      this.updateSuppressionFieldsEnabled();
      this._suppressionEnabled.addActionListener(new SuppressionEnabledListener(this));
      this._suppressionPingEnabled.addActionListener(new SuppressionIgnoreListener(this));
      this._browseTrapOID.addActionListener(new TrapOidSelectListener(this));
      this._browseSuppressionTrapOID.addActionListener(new SuppressionOidSelectListener(this));
      this._browse.addActionListener(new SoundFileChooserListener(this));
      // One instance serves both the Cancel button and the Escape binding below.
      ClearRuleAction cancel = new ClearRuleAction(this);
      this._cancelButton.addActionListener(cancel);
      this._saveButton.addActionListener(new SaveRuleListener(this));
      boolean init = Rule.isInitialized();
      this._saveButton.setPreferredSize(new Dimension(110, 30));
      this._cancelButton.setPreferredSize(new Dimension(100, 30));
      // Cancel is added first, so Save ends up rightmost.
      JPanel jButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 8));
      jButtonPanel.add(this._cancelButton);
      jButtonPanel.add(this._saveButton);
      JPanel footer = new JPanel(new BorderLayout());
      footer.setBorder(BorderFactory.createEmptyBorder(0, 12, 4, 12));
      footer.add(new JSeparator(), "North");
      footer.add(jButtonPanel, "Center");
      this.add(footer, "South");
      // Enter in any field triggers Save.
      this.getRootPane().setDefaultButton(this._saveButton);
      // Escape cancels from any field. Escape and the Cancel button share one action instance.
      this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "cancelRuleEdit");
      this.getRootPane().getActionMap().put("cancelRuleEdit", cancel);
      this.setMinimumSize(MINIMUM_DIALOG_SIZE);
      this.setPreferredSize(DIALOG_SIZE);
      this.pack();
      // Uses the value read before the layout was built, and flips Rule's state only while Logger2
      // reports enabled.
      if (Logger2.isEnabled()) {
         Rule.setInitialized(!init);
      }
   }

   /**
    * Every suppression input follows the main checkbox. The ping target and result also need the
    * PING checkbox ticked unless Rule.isInitialized() is true. For example, with the main box on,
    * PING off and that flag false, the target and result are disabled.
    */
   final void updateSuppressionFieldsEnabled() {
      boolean init = Rule.isInitialized();
      boolean enabled = this._suppressionEnabled.isSelected();
      this._timeWindow.setEnabled(enabled);
      this._suppressionTrapOID.setEnabled(enabled);
      this._suppressionSourceIPs.setEnabled(enabled);
      this._suppressionVbKeyword.setEnabled(enabled);
      this._suppressionPingEnabled.setEnabled(enabled);
      boolean pingConditionEnabled = enabled && (init || this._suppressionPingEnabled.isSelected());
      this._suppressionPingTarget.setEnabled(pingConditionEnabled);
      this._suppressionPingResult.setEnabled(pingConditionEnabled);
      this._browseSuppressionTrapOID.setEnabled(enabled);
   }

   /**
    * Reads the Suppression tab into a new TrapFilter. It returns null both when suppression is
    * unchecked in the guarded path and when validation fails; on failure it first shows an error
    * and moves focus to the bad field.
    */
   final TrapFilter createSuppressionPolicy() {
      boolean init = Rule.isUninitialized();
      // Starts as 1 or 0 from the checkbox. In the guarded path it is replaced by the parsed
      // window text.
      int minutes = this._suppressionEnabled.isSelected() ? 1 : 0;
      if (init && minutes == 0) {
         return null;
      } else {
         try {
            if (init) {
               // The text is trimmed, so " 15 " parses to 15. An empty value or "1.5" throws,
               // while "0" and "-3" are rejected by the explicit throw below, so every bad value
               // gets the same message.
               minutes = Integer.parseInt(this._timeWindow.getText().trim());
            }
            if (minutes <= 0) {
               throw new NumberFormatException();
            }
         } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "Action delay window must be a positive whole number of minutes.", "Error", JOptionPane.ERROR_MESSAGE);
            this._timeWindow.requestFocusInWindow();
            return null;
         }

         TrapFilter suppressionPolicy = new TrapFilter();
         suppressionPolicy.setWindowMinutes(minutes);
         // Empty fields are stored as empty strings, not null.
         suppressionPolicy.setTrapOID(this._suppressionTrapOID.getText().trim());
         suppressionPolicy.setVbKeyword(this._suppressionVbKeyword.getText().trim());
         if (init && this._suppressionPingEnabled.isSelected()) {
            String pingTarget = this._suppressionPingTarget.getText().trim();
            // An empty target is rejected before PingTargetValidator is asked.
            if (pingTarget.length() == 0 || !PingTargetValidator.isValidTarget(pingTarget)) {
               JOptionPane.showMessageDialog(this, "PING target must be $ip or a valid IP address or host name.", "Error", JOptionPane.ERROR_MESSAGE);
               this._suppressionPingTarget.requestFocusInWindow();
               return null;
            }

            suppressionPolicy.setPingTarget(pingTarget);
            // true only when "Succeeds" is the selected item.
            suppressionPolicy.setCancelWhenPingSucceeds("Succeeds".equals(this._suppressionPingResult.getSelectedItem()));
         }

         String suppressedIPs = this._suppressionSourceIPs.getText().trim();
         if (suppressedIPs.length() > 0) {
            Vector ipV = new Vector();
            String[] parts = suppressedIPs.split(",");
            int count = parts.length;

            for(int i = 0; i < count; ++i) {
               String ip = parts[i];
               // When Rule.isUninitialized() reads false, the loop returns the policy at its first
               // element, before any source IP is set.
               if (!init) {
                  return suppressionPolicy;
               }
               if (ip.trim().length() > 0) {
                  ipV.add(ip.trim());
               }
            }

            suppressionPolicy.setSourceIPs(ipV);
         }

         return suppressionPolicy;
      }
   }
}
