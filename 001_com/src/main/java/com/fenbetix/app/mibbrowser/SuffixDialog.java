/*
 * Modal dialog that asks for an OID suffix to add to, or update on, every variable binding of a
 * VarBindTableModel. The constructor stores the table and builds the UI. The OK button hands off
 * to SuffixApplyAction and Cancel hands off to CloseDialogListener5, and both receive this dialog.
 * Package-level static accessors expose the text field, the table and the OID checks to other
 * classes.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class SuffixDialog extends JDialog {
  private VarBindTableModel table;
  private JTextField suffixField = new JTextField(30);
  
  public SuffixDialog(Frame frame, VarBindTableModel tbl) {
    super(frame, true);
    this.table = tbl;
    // The UI is built here, so the table must be assigned first because the prefill reads it.
    showDialog();
  }
  
  /**
   * makes sure the oid has a leading '.' and removes all trailing '.'
   * @param oid
   * @return the formatted oid
   */
  private static String normalizeOid(String oid) {
    int length = oid.length();
    if (length == 0) {
      return oid;
    }
    char ch = oid.charAt(0);
    if (ch != '.') {
      oid = "." + oid;
    }
    // Strips every trailing dot, so "1.3.." becomes ".1.3.." and then ".1.3". A lone "." becomes
    // empty.
    while (oid.length() > 0 && oid.charAt(oid.length() - 1) == '.') {
      oid = oid.substring(0, oid.length() - 1);
    }
    
    return oid;
  }
  
  /**
   * True when the text starts with a letter and has a dot after the first character, as in
   * "sysDescr.0". The string must be non-empty because charAt(0) is read first.
   */
  private static boolean isSymbolicOid(String oid) {
    boolean isLetter = Character.isLetter(oid.charAt(0));
    if (isLetter) {
      int idx = oid.indexOf(".");
      return idx > 0;
    }
    else {
      return false;
    }
  }
  
  private static boolean isNumericOid(String oid) {
    // The whole string must be one or more groups of a dot followed by digits. ".1.3.6" matches,
    // while "1.3.6" and ".1." do not, so text is normalized before this check.
    boolean isNumeric = Pattern.matches("([.](\\d+))+", oid);
    return isNumeric;
  }
  
  public void showDialog() {
    
    setSize(500, 150);
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());
    JLabel label = new JLabel("Add/Update Suffix to all Variable Bindings: ");
    
    //prepopulate the suffix field from the first row
    if (table != null && table.getRowCount() > 0){
      Object obj = table.getValueAt(0, 0);
      String oid = obj.toString();
      
      // Only a symbolic name in row 0, column 0 prefills the field, taking everything from its
      // first dot: "ifDescr.3" gives ".3".
      if(isSymbolicOid(oid)){
        int idx = oid.indexOf(".");
        suffixField.setText(oid.substring(idx));
      }
    }
    
    JButton ok = new JButton("OK");
    // Pressing Enter in the dialog triggers OK.
    this.getRootPane().setDefaultButton(ok);
    JButton cancel = new JButton("Cancel");
    ok.addActionListener(new SuffixApplyAction(this));
    cancel.addActionListener(new CloseDialogListener5(this));
    
    JPanel panel1 = new JPanel();
    JPanel panel2 = new JPanel();
    panel1.add(label);
    panel1.add(suffixField);
    panel2.add(ok);
    panel2.add(cancel);
    contentPane.add(panel1, BorderLayout.CENTER);
    contentPane.add(panel2, BorderLayout.SOUTH);
  }

  static JTextField getSuffixField(SuffixDialog dialog) {
    return dialog.suffixField;
  }

  static String formatOid(String normalizedSuffix) {
    return normalizeOid(normalizedSuffix);
  }

  static VarBindTableModel getTable(SuffixDialog dialog) {
    return dialog.table;
  }

  static boolean checkNumericOid(String normalizedSuffix) {
    return isNumericOid(normalizedSuffix);
  }

  static boolean checkSymbolicOid(String suffix) {
    return isSymbolicOid(suffix);
  }
}
