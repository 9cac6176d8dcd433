/*
 * Collects one additional OID entry (an OID or name, a query operation and a display name). It
 * either appends the entry to an AdditionalOidTableModel or writes the edits back into an existing
 * AdditionalOid. The three-argument constructor opens in add mode with empty fields. The
 * four-argument one stores the row and sets editMode, so initListeners can prefill the fields from
 * that row. Both constructors build the fields in initListeners before layoutComponents places
 * them. Submission passes through check(), which rejects a blank OID/name or display name, and
 * then through addNewRow or modify; two static helpers expose the mode flag and addNewRow to other
 * classes in the package.
 */
package com.fenbetix.app.mibbrowser.agentinfo;

import com.fenbetix.app.mibbrowser.LayoutHost;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Container;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AdditionalOidsDialog extends JDialog {

      /**
       * Dialog title, looked up once through MibBrowserUtil.getString in the static block at the
       * end of the class.
       */
      public static final String TITLE;
      private JButton okButton;
      private JButton cancelButton;
      private JTextField oidField;
      private JComboBox operationBox;
      private JTextField displayNameField;
      /**
       * Receives new rows in add mode; in edit mode it is only told to repaint after the row has
       * changed in place.
       */
      private AdditionalOidTableModel tableModel;
      /**
       * Null in add mode; in edit mode, the entry that is shown and later overwritten by modify.
       */
      private AdditionalOid row;
      /**
       * Read by initListeners to decide whether to prefill the fields, so it must be set before
       * that call.
       */
      private boolean editMode;


      public AdditionalOidsDialog(Frame frame, boolean modal, AdditionalOidTableModel model) {
            super(frame, modal);
            this.okButton = new JButton(MibBrowserUtil.getString("Ok"));
            this.cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
            this.editMode = false;
            this.tableModel = model;
            this.setTitle(TITLE);
            this.setSize(500, 170);
            // initListeners creates the text fields and the combo box, so it has to run before
            // layoutComponents adds them to the panel.
            this.initListeners();
            this.layoutComponents();
      }

      public AdditionalOidsDialog(Frame parent, boolean modal, AdditionalOidTableModel model, AdditionalOid row) {
            super(parent, modal);
            okButton = new JButton(MibBrowserUtil.getString("Ok"));
            cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
            editMode = false;
            tableModel = model;
            this.row = row;
            // Set before initListeners runs; otherwise the fields would open empty instead of
            // showing the row.
            editMode = true;
            setTitle(TITLE);
            setSize(500, 170);
            initListeners();
            layoutComponents();
      }

      private void initListeners() {
            okButton.addActionListener(new OkButtonListener(this));
            cancelButton.addActionListener(new CancelButtonListener(this));
            oidField = new JTextField();
            displayNameField = new JTextField();
            operationBox = new JComboBox();
            // The first item added becomes the initial selection, so a new entry defaults to GET.
            operationBox.addItem(LayoutHost.GET);
            operationBox.addItem(LayoutHost.GETNEXT);
            operationBox.addItem(LayoutHost.GETSUBTREE);
            boolean h = PanelFlags.guard;
            // When PanelFlags.guard is false, add mode returns here with empty fields, and edit
            // mode copies the row's name and operation into the controls.
            if (!h) {
                  if (!editMode) {
                        return;
                  }

                  oidField.setText(row.getName());
                  operationBox.setSelectedItem(row.getOperation());
            }
            displayNameField.setText(row.getDisplayName());
      }

      private void layoutComponents() {
            Container container = getContentPane();
            // Three columns: right-aligned labels, a 3dlu gap, and a field column that takes any
            // extra width. Rows alternate between content and 3dlu gaps; row 1 stays empty as top
            // padding, and the fields sit in rows 3, 5 and 7.
            FormLayout formlayout = new FormLayout("right:pref, 3dlu, pref:grow", "p, 3dlu, p, 3dlu, p, 3dlu, p");
            PanelBuilder panelbuilder = new PanelBuilder(formlayout);
            panelbuilder.setDefaultDialogBorder();
            CellConstraints cellconstraints = new CellConstraints();
            panelbuilder.addLabel(MibBrowserUtil.getString("OID/Name "), cellconstraints.xy(1, 3));
            panelbuilder.add(oidField, cellconstraints.xy(3, 3));
            panelbuilder.addLabel(MibBrowserUtil.getString("Operation "), cellconstraints.xy(1, 5));
            panelbuilder.add(operationBox, cellconstraints.xy(3, 5));
            panelbuilder.addLabel(MibBrowserUtil.getString("DisplayName "), cellconstraints.xy(1, 7));
            panelbuilder.add(displayNameField, cellconstraints.xy(3, 7));
            JPanel jpanel = new JPanel();
            jpanel.add(okButton);
            jpanel.add(cancelButton);
            // Pressing Enter in any field fires the OK button.
            this.getRootPane().setDefaultButton(okButton);
            // The content pane's default BorderLayout puts the form in the centre and the buttons
            // along the bottom.
            container.add(panelbuilder.getPanel(), "Center");
            container.add(jpanel, "South");
      }

      /**
       * Add-mode submit: validates the fields and appends a new AdditionalOid built from them to
       * the table model. With PanelFlags.guard false, it returns true only when a row was added; a
       * failed check returns false after check has shown its message.
       */
      private boolean addNewRow() {
            boolean flag = PanelFlags.guard;
            boolean valid = check();
            if (!flag && valid) {
                  String s = oidField.getText();
                  String s1 = operationBox.getSelectedItem().toString();
                  String s2 = displayNameField.getText();
                  AdditionalOid row = new AdditionalOid();
                  row.setName(s);
                  row.setOperation(s1);
                  row.setDisplayName(s2);
                  tableModel.addRow(row);
                  return true;
            } else {
                  return flag && valid;
            }
      }

      /**
       * Edit-mode counterpart of addNewRow. After check passes, it overwrites the row given to the
       * four-argument constructor, then calls fireTableDataChanged, because the model gets no
       * other signal that one of its objects changed. It needs that constructor, since row is null
       * in add mode.
       */
      public boolean modify() {
            boolean flag = PanelFlags.guard;
            boolean valid = check();
            if (!flag && valid) {
                  String s = oidField.getText();
                  String s1 = operationBox.getSelectedItem().toString();
                  String s2 = displayNameField.getText();
                  row.setName(s);
                  row.setOperation(s1);
                  row.setDisplayName(s2);
                  tableModel.fireTableDataChanged();
                  return true;
            } else {
                  return flag && valid;
            }
      }

      /**
       * Validates the form and stops at the first blank field: it shows a message over
       * MainFrame.getFrame(), moves focus to that field and returns false. Both values are trimmed
       * first, so a field holding three spaces counts as empty.
       */
      public boolean check() {
            boolean flag = PanelFlags.guard;
            String s = oidField.getText();
            String s1 = displayNameField.getText();
            int i = s.trim().length();
            if (!flag) {
                  if (i == 0) {
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("oid/name is empty."));
                        oidField.requestFocus();
                        return false;
                  }
                  i = s1.trim().length();
                  if (i == 0) {
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("value is empty."));
                        displayNameField.requestFocus();
                        return false;
                  }
                  // Both fields passed, so the bit test below yields true.
                  i = 1;
            }
            return (i & 1) != 0;

      }

      /**
       * Package-level read of the private mode flag.
       */
      static boolean isEditMode(AdditionalOidsDialog dialog) {
            return dialog.editMode;
      }

      /**
       * Package-level entry point to the private addNewRow.
       */
      static boolean submitNewRow(AdditionalOidsDialog dialog) {
            return dialog.addNewRow();
      }

      static {
            TITLE = MibBrowserUtil.getString("Additional OIDs to query");
      }
}
