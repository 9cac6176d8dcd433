/*
 * Edits one entry of a list of traps to be cleared, kept as a ToBeClearedTrapObject. The entry
 * holds an OID, an optional name, IP addresses and two parallel comma-separated condition strings.
 * buildLayout fills the form from the given object, or leaves it blank when that object is null.
 * Buttons route through actionPerformed by action command. save validates the input, writes it
 * back into the object (creating one if needed) and sets the flag before disposing. The caller
 * opens the dialog modally, then reads isFlag and getBeClear. The condition strings are split into
 * table rows by parseConditions and rebuilt by mergeConditions, and a paired "$ip" entry is shown
 * as the checkbox instead of a row.
 */
package com.bratavik.mainframe.trapreceiver;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.trapreceiver.Condition;
import com.bratavik.common.trapreceiver.ToBeClearedTrapObject;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.StringUtil;
import com.bratavik.mainframe.msp.ClientProxy;
import com.bratavik.mainframe.util.MibBrowserDialog;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.openide.util.NbBundle;

public class BeClearTrapDialog extends JDialog implements ActionListener {
  /**
   * Entry being edited, or null for a new one; save replaces null with a fresh object, so
   * getBeClear returns the saved entry after a successful OK.
   */
  private ToBeClearedTrapObject beClear;
  /**
   * Set to true only at the end of a successful save; stays false on cancel, on closing the
   * window, or when validation stops save early.
   */
  private boolean flag = false;
  private JButton okButton = new JButton(ICommonBundle.OK);
  private JButton cancelButton = new JButton(ICommonBundle.CANCEL);
  private JButton addButton = new JButton(ICommonBundle.ADD);
  private JButton deleteButton = new JButton(ICommonBundle.DELETE);
  private JButton browseButton = new JButton(ICommonBundle.BROWSE);
  /**
   * Starts empty for a new entry; buildLayout swaps in a model built from the existing entry's
   * conditions.
   */
  private ConditionsModel conditionsModel = new ConditionsModel(new ArrayList());
  private JList conditionList;
  /**
   * Every existing entry, each cast to ToBeClearedTrapObject in save, used to reject a new entry
   * whose OID is already taken.
   */
  private Object[] trapObjects;
  private JCheckBox ipCheckBox = new JCheckBox();
  private JTextField oidField = new JTextField();
  private JTextField nameField = new JTextField();
  /**
   * IP strings loaded from the entry and added by addIp; save joins them into one comma-terminated
   * string.
   */
  private DefaultListModel ipListModel = new DefaultListModel();

  /**
   * Constructor for BeClearTrapDialog
   * 
   * @param frame
   * @param b
   */
  public BeClearTrapDialog(Frame frame, boolean b, ToBeClearedTrapObject trapObject, String title, Object[] allTrapObjects) {
    // Fields must be assigned before buildLayout, because it reads beClear to prefill the form.
    super(frame, b);
    setTitle(title);
    this.beClear = trapObject;
    this.trapObjects = allTrapObjects;
    buildLayout();
    pack();
  }

  public boolean isFlag() {
    return flag;
  }

  public ToBeClearedTrapObject getBeClear() {
    return beClear;
  }

  private void buildLayout() {
    // Column and row specs count from 1 in CellConstraints, and the narrow 10px and 2px tracks are
    // spacing; for example, cc.xy(9, 4) puts the browse button in the 80px column 9 on the OID
    // row.
    FormLayout governLayout = new FormLayout(
        "FILL:10PX:NONE,FILL:189PX:NONE,FILL:2PX:NONE,FILL:80PX:NONE,FILL:10PX:NONE,FILL:80PX:NONE,FILL:180PX:grow,FILL:10PX:NONE,FILL:80PX:NONE,FILL:10PX:NONE",
        "CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE," + "CENTER:DEFAULT:NONE,CENTER:10PX:NONE,"
            + "CENTER:DEFAULT:NONE,CENTER:10PX:NONE," + "CENTER:DEFAULT:NONE,"
            + "CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE," + "CENTER:DEFAULT:NONE,CENTER:30PX:NONE,"
            + "CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE,CENTER:DEFAULT:NONE,"
            + "CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:30PX:NONE,"
            + "CENTER:10PX:NONE,CENTER:DEFAULT:NONE,CENTER:10PX:NONE");
    PanelBuilder panelBuilder = new PanelBuilder(governLayout);
    panelBuilder.setDefaultDialogBorder();
    CellConstraints cc = new CellConstraints();
    panelBuilder
        .addLabel(NbBundle.getMessage(BeClearTrapDialog.class, "MESSAGE_clear_trap_dialog_name"), cc.xy(2, 2));
    panelBuilder.addLabel(NbBundle.getMessage(BeClearTrapDialog.class, "MESSAGE_clear_trap_dialog_oid"), cc
        .xy(2, 4));
    panelBuilder.addLabel(
        NbBundle.getMessage(BeClearTrapDialog.class, "MESSAGE_clear_trap_dialog_indexes"), cc.xy(2, 8));
    panelBuilder.addLabel(
        NbBundle.getMessage(BeClearTrapDialog.class, "MESSAGE_clear_trap_dialog_same"), cc.xy(2, 15));
    panelBuilder.add(nameField, cc.xyw(4, 2, 6));
    panelBuilder.add(oidField, cc.xyw(4, 4, 4));
    // Document limits cap the OID field at 120 characters and the name field at 100.
    oidField.setDocument(SwingUtil.getTextLimit(120));
    nameField.setDocument(SwingUtil.getTextLimit(100));
    panelBuilder.addSeparator(NbBundle.getMessage(BeClearTrapDialog.class,
        "MESSAGE_clear_trap_dialog_conditions"), cc.xyw(2, 6, 8));
    JScrollPane scrollPane = new JScrollPane();
    conditionList = new JList(conditionsModel);
    scrollPane.setViewportView(conditionList);
    panelBuilder.add(scrollPane, cc.xywh(4, 8, 4, 6));
    panelBuilder.add(ipCheckBox, cc.xy(4, 15));
    panelBuilder.add(browseButton, cc.xy(9, 4));
    panelBuilder.add(addButton, cc.xy(9, 8));
    panelBuilder.add(deleteButton, cc.xy(9, 10));
    panelBuilder.add(okButton, cc.xy(4, 23));
    panelBuilder.add(cancelButton, cc.xy(6, 23));
    // New entries start with the IP condition on; editing an existing entry clears it, and
    // parseConditions turns it back on only if a "$ip" pair is found.
    ipCheckBox.setSelected(true);
    registerButton(deleteButton, "deleteVar");
    registerButton(addButton, "addVar");
    registerButton(browseButton, "browse");
    registerButton(okButton, "ok");
    registerButton(cancelButton, "cancel");
    if (beClear != null) {
      oidField.setText(beClear.getOid());
      nameField.setText(beClear.getName());
      ArrayList ips = beClear.getList();
      for (int i = 0; i < ips.size(); i++) {
        ipListModel.addElement(ips.get(i));
      }
      // Must run before parseConditions, which may select the box again; reversing the order would
      // always leave it cleared.
      ipCheckBox.setSelected(false);
      // Both the field and the JList are updated, since the list was built on the first model and
      // the delete and add handlers use the field.
      conditionsModel = new ConditionsModel(parseConditions(beClear.getCondition(), beClear
          .getBeCondition()));
      conditionList.setModel(conditionsModel);
      // An existing entry's OID cannot be changed, so save skips the format and duplicate checks
      // for it.
      oidField.setEditable(false);
      browseButton.setEnabled(false);
    }
    getContentPane().add(panelBuilder.getPanel());
  }

  /**
   * Splits the two strings on commas and pairs tokens by position; for example, "$ip,a,b" with
   * "$ip,x,y" selects the IP box and returns rows (a,x) and (b,y). Returns an empty list if either
   * string is null.
   */
  private ArrayList parseConditions(String condition, String beCondition) {
    ArrayList result = new ArrayList();
    if (condition == null || beCondition == null)
      return result;
    StringTokenizer conditions = new StringTokenizer(condition, ",");
    StringTokenizer beConditions = new StringTokenizer(beCondition, ",");
    // Stops at the shorter token list, so any unmatched tokens are dropped; StringTokenizer skips
    // empty tokens, so the trailing comma that mergeConditions writes adds no row.
    while (conditions.hasMoreTokens() && beConditions.hasMoreTokens()) {
      String cond = conditions.nextToken().trim();
      String beCond = beConditions.nextToken().trim();
      // A "$ip" pair is shown only as the checkbox; a "$ip" token paired with anything else
      // becomes an ordinary row.
      if (cond.equalsIgnoreCase("$ip") && beCond.equalsIgnoreCase("$ip")) {
        ipCheckBox.setSelected(true);
        continue;
      }
      Condition c = new Condition();
      c.setCondition(cond);
      c.setBeCondition(beCond);
      result.add(c);
    }
    return result;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Each button has its own command string, so at most one branch runs per event.
    String command = e.getActionCommand();
    if (command.equals("ok")) {
      save();
    }
    if (command.equals("cancel")) {
      dispose();
    }
    if (command.equals("addIp")) {
      addIp();
    }
    if (command.equals("deleteIp")) {
      // removing an IP is not handled
    }
    if (command.equals("addVar")) {
      addVariable();
    }
    if (command.equals("deleteVar")) {
      // getSelectedIndex returns -1 when nothing is selected, in which case delete does nothing.
      int selected = conditionList.getSelectedIndex();
      if (selected != -1)
        conditionsModel.removeRow(selected);
    }
    if (command.equals("browse")) {
      MibBrowserDialog dialog = new MibBrowserDialog();
      dialog.open(SwingUtil.getParentFrame(this));
      // The OID field is filled only when the MIB browser reports OK; cancelling leaves the field
      // as it was.
      if (dialog.isOK()) {
        oidField.setText(dialog.getOID());
      }
    }
  }

  private void addVariable() {
    // ConditionDialog is modal and receives the current model, so setVisible blocks until it
    // closes; its rows are appended only when it reports OK.
    ConditionDialog conditionDialog = new ConditionDialog(this, true, conditionsModel);
    SwingUtil.centerOnFrame(SwingUtil.getParentFrame(this), conditionDialog);
    conditionDialog.setVisible(true);
    if (conditionDialog.isOk()) {
      conditionsModel.addRows(conditionDialog.getConditions());
    }
  }

  private void addIp() {
    String ip = null;
    // Prompts again, prefilled with the last entry, until the text is not a duplicate; cancelling
    // returns null and adds nothing.
    do {
      ip = JOptionPane.showInputDialog(this, NbBundle.getMessage(BeClearTrapDialog.class,
          "MESSAGE_clear_trap_dialog_input_ip"), ip);
      if (ip == null)
        return;
    } while (isIpDuplicate(ip));
    ipListModel.addElement(ip);
  }

  private boolean isIpDuplicate(String input) {
    // Matching uses DefaultListModel.contains, so it is exact and case-sensitive, and an address
    // with different spacing counts as new.
    if (ipListModel.contains(input)) {
      JOptionPane.showMessageDialog(this, NbBundle.getMessage(BeClearTrapDialog.class, "MESSAGE_clear_trap_dialog_ip_exist"), NbBundle
          .getMessage(BeClearTrapDialog.class, "TITLE_error_information"), JOptionPane.ERROR_MESSAGE);
      return true;
    }
    return false;
  }

  private void save() {
    // If the current probe is not active, save returns without a message and the dialog stays
    // open.
    long probeId = ClientProxy.getInstance().getProbe().getId();
    if (!ClientProxy.getInstance().isActive(probeId))
      return;
    String oid = oidField.getText().trim();
    // Format and uniqueness checks apply only to new entries, and the new object is created only
    // after both pass, so a rejected OID leaves beClear null.
    if (beClear == null) {
      if (!StringUtil.isOid(oid)) {
        JOptionPane.showMessageDialog(this, NbBundle.getMessage(BeClearTrapDialog.class, "MESSAGE_invalid_oid"), NbBundle
            .getMessage(BeClearTrapDialog.class, "TITLE_error_information"), JOptionPane.ERROR_MESSAGE);
        return;
      }
      for (int i = 0; i < trapObjects.length; i++) {
        ToBeClearedTrapObject object = (ToBeClearedTrapObject) trapObjects[i];
        if (object.getOid().equals(oid)) {
          JOptionPane.showMessageDialog(this, NbBundle
              .getMessage(BeClearTrapDialog.class, "MESSAGE_oid_existed"), NbBundle.getMessage(
              BeClearTrapDialog.class, "TITLE_error_information"), JOptionPane.ERROR_MESSAGE);
          return;
        }
      }
      beClear = new ToBeClearedTrapObject();
    }
    beClear.setOid(oid);
    // A blank or whitespace-only name is stored as null; any other name is trimmed.
    beClear.setName(StringUtil.isEmptyNoSpace(nameField.getText()) ? null : nameField.getText().trim());
    // IPs are written only when the list has entries, each followed by a comma, e.g. "a,b,"; with
    // an empty list, the entry's existing IP value is left as it was.
    if (ipListModel.size() > 0) {
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < ipListModel.size(); i++) {
        buffer.append(ipListModel.get(i).toString()).append(",");
      }
      beClear.setIps(buffer.toString());
    }
    Condition condition = mergeConditions(conditionsModel.getConditions());
    beClear.setCondition(condition.getCondition());
    beClear.setBeCondition(condition.getBeCondition());
    flag = true;
    dispose();
  }

  /**
   * @param button
   * @param actionCommand
   */
  private void registerButton(AbstractButton button, String actionCommand) {
    button.setActionCommand(actionCommand);
    button.addActionListener(this);
  }

  /**
   * Rebuilds the two strings that parseConditions splits. The checkbox adds a leading "$ip," to
   * each, then every row adds its parts with trailing commas. For example, the box on plus row
   * (a,x) gives "$ip,a," and "$ip,x,".
   */
  private Condition mergeConditions(ArrayList conditions) {
    StringBuffer cond = new StringBuffer();
    StringBuffer beCond = new StringBuffer();
    if (ipCheckBox.isSelected()) {
      cond.append("$ip,");
      beCond.append("$ip,");
    }
    for (Iterator iter = conditions.iterator(); iter.hasNext();) {
      Condition element = (Condition) iter.next();
      cond.append(element.getCondition()).append(",");
      beCond.append(element.getBeCondition()).append(",");
    }
    Condition result = new Condition();
    // With no checkbox and no rows both buffers stay empty, so the entry gets null conditions
    // rather than empty strings.
    result.setCondition(StringUtil.isEmptyNoSpace(cond.toString()) ? null : cond.toString());
    result.setBeCondition(StringUtil.isEmptyNoSpace(beCond.toString()) ? null : beCond.toString());
    return result;
  }
}
