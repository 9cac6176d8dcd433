/*
 * A modal form for the values of a new table row. It lays out one row of widgets per MIB column: a
 * label, a text field, and a combo box for the data type, which is preselected from the column's
 * syntax. Below these rows are a row-status action choice and Ok/Cancel buttons. validateInput
 * fills values and sets confirmed. Callers then read isOk, getValues, getDataTypes and getAction.
 * All three lists are filled in mibNodes order, so index i in values, textFields and dataTypeBoxes
 * always refers to mibNodes[i].
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.core.data.Oid;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.SnmpTarget;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * <p>Title: CreateRowDialog</p>
 * <p>Description: CreateRowDialog is for creating a new row to a table</p>
 */

public class CreateRowDialog extends JDialog {
  /**
   * Holds the create action choice; getAction turns its selected index into a row-status number.
   */
  JComboBox actionBox;
  Oid connector;
  Frame owner;
  MibNode[] mibNodes;
  /**
   * Set only by a successful validateInput; it stays false if the dialog is cancelled or a field
   * is empty.
   */
  boolean confirmed = false;
  ArrayList textFields = new ArrayList();
  ArrayList dataTypeBoxes = new ArrayList();
  /**
   * Trimmed text of each field, filled by validateInput; it holds complete data only after that
   * returns true.
   */
  ArrayList values = new ArrayList();
  SnmpTarget connectionInfo;
  public static final String UNSPECIFIED = "Unspecified";

  public CreateRowDialog(Frame owner, Oid connector, MibNode[] mibNodes, SnmpTarget connectionInfo) {
    super(owner, true);
    this.connectionInfo = connectionInfo;
    this.owner = owner;
    this.connector = connector;
    this.mibNodes = mibNodes;
    buildLayout();
    this.setSize(700, 300);
  }

  public boolean isOk() {
    return confirmed;
  }

  /**
   * Uses absolute positioning with a null layout, placing one row every 35 pixels. With two nodes
   * the action row sits at y=80 and the buttons at y=140, giving a preferred size of 680 by 175.
   * The scroll pane relies on this preferred size.
   */
  private void buildLayout() {
    this.setTitle("Create a new row");
    JPanel panel = new JPanel();
    panel.setLayout(null);
    int y = 10;
    int labelX = 10;
    int textFieldX = 230;
    int labelX2 = 440;
    int comboBoxX = 570;
    int height = 25;
    for (int i = 0; i < mibNodes.length; i++) {
      MibNode node = mibNodes[i];
      String name = node.getName().toString();
      JLabel label = new JLabel("<html><i>" + name + " : </i>");
      panel.add(label);
      JTextField textField = new JTextField();
      // The engine ID column is filled from the target's engine ID and disabled, so the user
      // cannot edit it, but its text still goes through validation.
      boolean engineID = "usmUserEngineID".equals(name);
      if (engineID) {
        textField.setText(connectionInfo.getEngineID());
                textField.setEnabled(false);
      }

      textFields.add(textField);
      panel.add(textField);

      label.setBounds(labelX, y, 240, height);
      textField.setBounds(textFieldX, y, 180, height);

      JLabel typeLabel = new JLabel("<html><i>Data Type (optional):</i>");
      typeLabel.setBounds(labelX2, y, 120, height);
      panel.add(typeLabel);

      JComboBox dataTypeBox = createDataTypeBox(node);
      dataTypeBoxes.add(dataTypeBox);
      dataTypeBox.setBounds(comboBoxX, y, 100, height);
      panel.add(dataTypeBox);
      y += 35;
    }

    JLabel label = new JLabel("Action:");

    label.setBounds(labelX, y, 120, height);
    JComboBox comboBox = new JComboBox();
    actionBox = comboBox;
    comboBox.addItem("Create And Go");
    comboBox.addItem("Create And Wait");
    comboBox.setBounds(textFieldX, y, 180, height);
    panel.add(label);
    panel.add(comboBox);
    y += 60;
    JButton ok = new JButton("Ok");
    panel.add(ok);
    JButton cancel = new JButton("Cancel");
    panel.add(cancel);
    ok.setBounds(240, y, 70, height);
    cancel.setBounds(340, y, 70, height);
    panel.setPreferredSize(new Dimension(comboBoxX + 100 + 10, y + height + 10));
    ok.addActionListener(new CloseDialogListener2(this));
    cancel.addActionListener(new CloseDialogActionListener2(this));

    JScrollPane scrollPane = new JScrollPane(panel);
    this.getContentPane().add(scrollPane);
  }

  /**
   * Clears values first so that repeated attempts do not pile up. It stops at the first blank
   * field after showing an error, which leaves values partly filled and confirmed unchanged.
   */
  private boolean validateInput() {
    values.clear();
    for (int i = 0; i < mibNodes.length; i++) {
      String value = ((JTextField) textFields.get(i)).getText().trim();
           if (value.length() == 0){

              JOptionPane.showMessageDialog(owner, MibBrowserUtil.getString("Value cannot be empty."), "Error", JOptionPane.ERROR_MESSAGE);
              return false;
           }

      values.add(value);

    }

    confirmed = true;
    return true;
  }

  public ArrayList getValues() {
    return values;
  }

  /**
   * Returns the selected item of each box in column order. "Unspecified" appears as the string
   * itself, not as null.
   */
  public ArrayList getDataTypes() {
    ArrayList list = new ArrayList(dataTypeBoxes.size());
    for (int i = 0; i < this.dataTypeBoxes.size(); i++) {
      JComboBox comboBox = (JComboBox) dataTypeBoxes.get(i);
      list.add(comboBox.getSelectedItem());
    }

    return list;
  }

  public int getAction() {
    // Any index other than 1, including -1 when nothing is selected, yields 4.
    int i = actionBox.getSelectedIndex();
    // RowStatus values: createAndWait(5), createAndGo(4)
    return
        i == 1 ? 5 : 4;
  }

  /**
   * Matches substrings of the upper-cased syntax in a fixed order, so the first match wins.
   * "Integer32" selects Integer, "DisplayString" selects OctetString, and "IpAddress" selects
   * IpAddress. Anything else, or a null syntax, keeps the first item, "Unspecified".
   */
  private JComboBox createDataTypeBox(MibNode node) {

    JComboBox comboBox = new JComboBox();
    comboBox.addItem("Unspecified");
    comboBox.addItem("OctetString");
    comboBox.addItem("Integer");
    comboBox.addItem("OID");
    comboBox.addItem("Gauge");
    comboBox.addItem("Counter32");
    comboBox.addItem("IpAddress");
    comboBox.addItem("TimeTicks");
    comboBox.addItem("Counter64");
    comboBox.addItem("UnsignedInteger");
    comboBox.addItem("BITS");

    // compute default value
    String syntaxType = node.getSyntaxType();
    if (syntaxType == null) {
      return comboBox;
    }
    syntaxType = syntaxType.toUpperCase();

    String key = "INTEGER";
    if (syntaxType.indexOf(key) >= 0 || syntaxType.indexOf("TYPE") >= 0 ||
        syntaxType.indexOf("INDEX") >= 0) {
      comboBox.setSelectedItem("Integer");
      return comboBox;
    }

    key = "STRING";
    if (syntaxType.indexOf(key) >= 0 ||
        syntaxType.indexOf("PHYSADDRESS") >= 0 ||
        syntaxType.indexOf("SNMPENGINEID") >= 0) {
      comboBox.setSelectedItem("OctetString");
      return comboBox;
    }

    key = "IPADDRESS";
    if (syntaxType.indexOf(key) >= 0) {
      comboBox.setSelectedItem("IpAddress");
    }
    return comboBox;

  }

  // Accessor for validateInput()
  static boolean validate(CreateRowDialog dialog) {
    // Static entry point to the private validateInput for other classes in this package.
    return dialog.validateInput();
  }

}
