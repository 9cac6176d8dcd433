/*
 * A form dialog for one watch: agent, OID, name, SNMP operation, a condition with one or two
 * thresholds, and actions. The constructor first creates the widgets. In edit mode it then fills
 * them from the row selected in the watch table. Only after that does it lay out the form and
 * buttons, so the OK listener captures the loaded item and actions. The condition combo drives
 * updateConditionFields, which shows or hides the second threshold and switches numeric-only
 * input. Subclasses change what OK does by overriding getOkBtnActionListener.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.util.FormUtil;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WatchItemDialog extends JDialog {
   JTextField nameField;
   JTextField agentAddressField;
   JTextField oidField;
   JComboBox operationCombo;
   JTextField thresholdFromField;
   JComboBox conditionCombo;
   JTextField thresholdToField;
   /**
    * The documents are kept as fields so numeric-only filtering of both threshold fields can be
    * switched on and off later.
    */
   NumericDocument thresholdFromDocument;
   NumericDocument thresholdToDocument;
   /**
    * Stays null unless loadWatchItem runs. Then it holds the item that WatchPanel looks up by the
    * selected row's ID.
    */
   MonitorTarget watchItem;
   JButton advancedButton;
   JLabel agentLabel;
   JLabel betweenLabel;
   /**
    * Starts as an empty Actions and is replaced by the loaded item's actions when those are
    * non-null. The OK listener receives whichever object is here when the buttons are built.
    */
   Actions actions;
   /**
    * When true, the dialog is in edit mode: it loads the selected row and the other-agents row is
    * left out. When false, nothing is loaded and that row is shown.
    */
   boolean showCopyToOthers;
   JTextField otherAgentsField;

   public WatchItemDialog(Frame frame, boolean modal, boolean showCopyToOthers) {
      super(frame, modal);
      this.otherAgentsField = new JTextField();
      this.betweenLabel = new JLabel("<html> <b>-</b> ");
      this.actions = new Actions();
      this.showCopyToOthers = false;
      this.showCopyToOthers = showCopyToOthers;
      // This must run first, because loadWatchItem and createPanel both use the widgets it
      // creates.
      this.initComponents();
      if (WatchPanel.disabledFlag == 0) {
         if (showCopyToOthers) {
            // Loading before initContent matters because the OK listener built there receives
            // watchItem and actions as they are at that moment.
            this.loadWatchItem();
         }

         this.initContent();
      }

   }

   public WatchItemDialog(Frame frame, boolean modal) {
      // The two-argument form always opens in edit mode.
      this(frame, modal, true);
   }

   private void initContent() {
      JPanel jpContent = this.createPanel();
      this.getContentPane().add(jpContent, "Center");
      JPanel jpButton = this.createButtonPanel();
      this.getContentPane().add(jpButton, "South");
   }

   private JPanel createAgentRow() {
      JPanel panel = new JPanel();
      // Column 1 grows with the agent address field, and column 3 is a fixed 80 dialog units for
      // the Advanced button.
      FormLayout layout = new FormLayout("FILL:150DLU:GROW(1.0),FILL:DEFAULT:NONE,FILL:80DLU:NONE", "CENTER:DEFAULT:NONE");
      CellConstraints cc = new CellConstraints();
      panel.setLayout(layout);
      panel.add(this.agentAddressField, cc.xy(1, 1));
      // The value 2 is SwingConstants.LEFT, which places the button text to the left of any icon.
      this.advancedButton.setHorizontalTextPosition(2);
      panel.add(this.advancedButton, cc.xy(3, 1));
      FormUtil.addFillComponents(panel, new int[]{1, 2, 3}, new int[]{1});
      return panel;
   }

   public JPanel createPanel() {
      int i2 = WatchPanel.disabledFlag;
      JPanel jpanel = new JPanel();
      // Labels go in column 2, which is right-aligned and 180px wide. Inputs go in column 4, which
      // grows with the dialog. Of the 16 rows, content uses even rows 2 to 12 plus rows 14 and 15
      // for other agents, and the odd rows give spacing.
      FormLayout formlayout = new FormLayout("FILL:DEFAULT:NONE,RIGHT:180PX:NONE,FILL:DEFAULT:NONE,FILL:MIN(250PX;DEFAULT):GROW(1.0),FILL:DEFAULT:NONE,FILL:2PX:NONE", "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
      CellConstraints cc = new CellConstraints();
      jpanel.setLayout(formlayout);
      JLabel label = new JLabel();
      // agentLabel keeps a reference to this label so AddWatchDialog can hide it.
      this.agentLabel = label;
      label.setText("<html><b>Agent Address <sup><font color=red>*</font></sup>");
      jpanel.add(label, cc.xy(2, 2));
      jpanel.add(this.createAgentRow(), cc.xy(4, 2));
      label = new JLabel();
      label.setText("<html><b>Name <sup><font color=red>*</font></sup>");
      jpanel.add(label, cc.xy(2, 6));
      label = new JLabel();
      label.setText("<html><b>SNMP Operation <sup><font color=red>*</font></sup>");
      jpanel.add(label, cc.xy(2, 8));
      label = new JLabel();
      label.setText("<html><b>Normal state if raw result");
      jpanel.add(label, cc.xy(2, 10));
      label = new JLabel();
      label.setText("<html><b>OID <sup><font color=red>*</font></sup>");
      jpanel.add(label, cc.xy(2, 4));
      jpanel.add(this.oidField, cc.xy(4, 4));
      jpanel.add(this.nameField, cc.xy(4, 6));
      jpanel.add(this.operationCombo, cc.xy(4, 8));
      JPanel jtfPanel = new JPanel();
      jtfPanel.setLayout(new BorderLayout());
      // The condition combo sits on the left, and the threshold fields with the dash label between
      // them fill the rest of the row.
      jtfPanel.add(this.conditionCombo, "West");
      JPanel timeThresholdPanel = new JPanel();
      timeThresholdPanel.setLayout(new BorderLayout());
      timeThresholdPanel.add(this.thresholdFromField, "West");
      timeThresholdPanel.add(this.betweenLabel, "Center");
      timeThresholdPanel.add(this.thresholdToField, "East");
      jtfPanel.add(timeThresholdPanel);
      jpanel.add(jtfPanel, cc.xy(4, 10));
      label = new JLabel();
      label.setText("<html><b>Actions");
      jpanel.add(label, cc.xy(2, 12));
      JPanel jpBtn = new JPanel();
      JButton actionBtn = new JButton("Configure actions");
      jpBtn.setLayout(new BorderLayout());
      jpBtn.add(actionBtn, "West");
      actionBtn.addActionListener(new OpenWatchAction(this));
      jpanel.add(jpBtn, cc.xy(4, 12));
      if (i2 == 0) {
         // The prompt and the field span columns 2 to 4, so both use the full width of the form.
         if (!this.showCopyToOthers) {
            label = new JLabel("<html><b>Create watches for other agents with similar SNMP parameters (enter IPs separated by comma):</b>");
            jpanel.add(label, cc.xywh(2, 14, 3, 1));
            jpanel.add(this.otherAgentsField, cc.xywh(2, 15, 3, 1));
         }

         FormUtil.addFillComponents(jpanel, new int[]{1, 2, 3, 4, 5, 6}, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16});
      }

      if (i2 != 0) {
         MibBrowserUtil.overrideFlag = !MibBrowserUtil.overrideFlag;
      }

      return jpanel;
   }

   /**
    * The tests use substrings, so "not between" shows the second field just as "between" does, and
    * "not include" lifts numeric filtering just as "include" does.
    */
   private void updateConditionFields(String condition) {
      int i2 = WatchPanel.disabledFlag;
      if (condition.indexOf("between") <= -1) {
         this.thresholdToField.setVisible(false);
         this.betweenLabel.setVisible(false);
      } else {
         this.thresholdToField.setVisible(true);
         this.betweenLabel.setVisible(true);
         if (i2 != 0) {
            this.thresholdToField.setVisible(false);
            this.betweenLabel.setVisible(false);
         }
      }

      // With an include condition, thresholds accept any text. Otherwise, fields that were not
      // numeric-only are cleared and made numeric-only, while fields that already were numeric
      // keep their text. For example, switching from "include" holding "up" to "<" clears "up",
      // but switching from ">" to "<" keeps "10".
      int index = condition.indexOf("include");
      if (i2 == 0) {
         if (index > -1) {
            this.setNumericOnly(false);
            if (i2 == 0) {
               return;
            }
         }

         if (i2 != 0) {
            this.setNumericOnly(true);
            return;
         }

         // The index variable is reused here: it becomes 1 when the from-document already allows
         // only numbers, which ends the method early.
         index = this.thresholdFromDocument.getOnlyAllowNumber() ? 1 : 0;
      }

      if (index != 0) {
         return;
      }

      // Clearing before switching drops text that was typed while any characters were allowed.
      this.clearThresholds();
      this.setNumericOnly(true);
   }

   private void setNumericOnly(boolean b) {
      this.thresholdFromDocument.setOnlyNumberAllowed(b);
      this.thresholdToDocument.setOnlyNumberAllowed(b);
   }

   private void clearThresholds() {
      this.thresholdFromField.setText("");
      this.thresholdToField.setText("");
   }

   /**
    * createButtonPanel calls this during construction, before any subclass constructor body runs,
    * so overrides may rely only on fields set in this class. This version also passes the agent
    * field and the loaded watchItem.
    */
   protected ActionListener getOkBtnActionListener() {
      return new WatchItemSaveListener2(this, this.agentAddressField, this.oidField, this.nameField, this.operationCombo, this.thresholdFromField, this.thresholdToField, this.conditionCombo, this.watchItem, this.actions);
   }

   private JPanel createButtonPanel() {
      JPanel buttonPanel = new JPanel();
      JButton okBtn = new JButton(MibBrowserUtil.getString("Ok"));
      JButton cancelBtn = new JButton(MibBrowserUtil.getString("Cancel"));
      okBtn.addActionListener(this.getOkBtnActionListener());
      // Making OK the default button lets Enter submit the form.
      this.getRootPane().setDefaultButton(okBtn);
      cancelBtn.addActionListener(new CancelListener(this));
      buttonPanel.add(okBtn);
      buttonPanel.add(cancelBtn);
      return buttonPanel;
   }

   private void initComponents() {
      this.setTitle(MibBrowserUtil.getString("Modify Watch Item"));
      this.getContentPane().setLayout(new BorderLayout());
      this.setSize(new Dimension(750, 320));
      this.thresholdFromField = new JTextField();
      this.thresholdFromField.setPreferredSize(new Dimension(150, 20));
      this.thresholdFromDocument = new NumericDocument();
      this.thresholdFromField.setDocument(this.thresholdFromDocument);
      this.thresholdToField = new JTextField();
      this.thresholdToField.setPreferredSize(new Dimension(150, 20));
      this.thresholdToDocument = new NumericDocument();
      this.thresholdToField.setDocument(this.thresholdToDocument);
      this.betweenLabel.setHorizontalAlignment(0);
      this.agentAddressField = new JTextField();
      this.advancedButton = new JButton(MibBrowserUtil.getString("Advanced..."));
      this.oidField = new JTextField();
      this.nameField = new JTextField();
      this.operationCombo = new JComboBox();
      this.operationCombo.addItem(MibBrowserUtil.getString("Get"));
      this.operationCombo.addItem(MibBrowserUtil.getString("Get Next"));
      this.conditionCombo = new JComboBox();
      this.conditionCombo.addItem(MibBrowserUtil.getString("<"));
      this.conditionCombo.addItem(MibBrowserUtil.getString(">"));
      this.conditionCombo.addItem(MibBrowserUtil.getString("="));
      this.conditionCombo.addItem(MibBrowserUtil.getString("<>"));
      // These labels use the same literals that SnmpWatchConverter.convertConditionToString
      // returns, and loadWatchItem selects an entry by that string.
      this.conditionCombo.addItem(MibBrowserUtil.getString("include"));
      this.conditionCombo.addItem(MibBrowserUtil.getString("not include"));
      this.conditionCombo.addItem(MibBrowserUtil.getString("between"));
      this.conditionCombo.addItem(MibBrowserUtil.getString("not between"));
      this.conditionCombo.addActionListener(new RuleSeverityListener(this));
      // A JComboBox selects the first item added, so this sets up the threshold fields for that
      // condition before any combo event fires.
      this.updateConditionFields(this.conditionCombo.getSelectedItem().toString());
   }

   private void loadWatchItem() {
      int i2 = WatchPanel.disabledFlag;
      // A row must be selected, because the index goes straight into the item list.
      int selectedRow = WatchPanel.getWatchTable().getSelectedRow();
      WatchItem currWatchItem = (WatchItem)WatchPanel.getWatchTableModel().getWatchItemList().get(selectedRow);
      // The table row supplies the agent, OID, name and operation. The condition, threshold and
      // actions come from the item looked up by ID.
      this.watchItem = WatchPanel.getInstance().getWatchItemByID(currWatchItem.getID());
      this.agentAddressField.setText(currWatchItem.getAgentIP());
      this.oidField.setText(currWatchItem.getParentOID());
      this.nameField.setText(currWatchItem.getName());
      this.operationCombo.setSelectedItem(currWatchItem.getOperation());
      String condition = SnmpWatchConverter.convertConditionToString(this.watchItem.getCondition());
      this.conditionCombo.setSelectedItem(condition);
      this.updateConditionFields(condition);
      String threshold = this.watchItem.getThreshold();
      String thresholdVal = threshold;
      // a range threshold is stored as "from-to"
      if (i2 == 0 && (condition.indexOf("between") <= -1 || thresholdVal.indexOf(45) <= -1)) {
         this.thresholdFromField.setText(threshold);
      } else {
         // For example, "10-20" gives "10" in the from field and "20" in the to field. This branch
         // also handles "not between", since that string contains "between".
         String[] split = thresholdVal.split("-");
         this.thresholdFromField.setText(split[0]);
         this.thresholdToField.setText(split[1]);
         if (i2 != 0) {
            this.thresholdFromField.setText(threshold);
         }
      }

      this.actions = this.watchItem.getActions();
      // A null value is replaced so the OK listener always receives an Actions object.
      if (i2 != 0 || this.actions == null) {
         this.actions = new Actions();
      }

      // The Advanced button gets a listener only in edit mode, and that listener is bound to the
      // loaded item.
      AgentPropertiesAction agentPropsListener = new AgentPropertiesAction(this, this.agentAddressField, this.watchItem);
      this.advancedButton.addActionListener(agentPropsListener);
   }

   /**
    * This lets other classes in the package re-run the private condition update on a given dialog.
    */
   static void updateConditionFieldsOf(WatchItemDialog instance, String condition) {
      instance.updateConditionFields(condition);
   }
}
