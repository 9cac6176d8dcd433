/*
 * Edits a list of mail recipients in a single-selection table with Add, Delete and Modify buttons;
 * each recipient is a NameValuePair of an address and the Timebucket in which mails go to it. The
 * constructor hands off to ConfirmDialog and then fills the table from the caller's list, while
 * the table and buttons themselves are built in initComponents through getCenterPane. Add and
 * Modify open a modal TimeEmailDialog and write its result into EmailTableModel, and Delete asks
 * for confirmation first. After OK, callers check isOK and read the rows back with
 * getMailAndTimeList.
 */
package com.bratavik.mainframe.trapreceiver;

import com.fenbetix.app.mibbrowser.MainFrame;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.performance.Timebucket;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.NameValuePair;
import com.bratavik.mainframe.util.ConfirmDialog;
import com.bratavik.mainframe.util.FormUtils;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.AbstractTableModel;

import org.openide.util.NbBundle;

public class TrapActionEmailDialog extends ConfirmDialog implements ActionListener {

	/**
	 * Created in initComponents; every handler casts its model to EmailTableModel, the only model
	 * it is given.
	 */
	private JTable emailTable;

  private JButton addButton;

  private JButton deleteButton;

  private JButton modifyButton;

  /**
   * Set only by doOK, and stays false when the dialog is left any other way.
   */
  private boolean confirmed = false;

  public TrapActionEmailDialog(JDialog parentDialog, String title, boolean modal, List emailList) {
    super(parentDialog, title, modal);
    // populateTable reads emailTable, which exists only once getCenterPane has run initComponents.
    populateTable(emailList);
  }

  private void initComponents() {
    emailTable = SwingUtil.createJTable(new EmailTableModel(null));
    // Single selection keeps getSelectedRow meaningful for Delete and Modify, which each act on
    // one row.
    emailTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    addButton = new JButton(ICommonBundle.ADD);
    deleteButton = new JButton(ICommonBundle.DELETE);
    modifyButton = new JButton(ICommonBundle.MODIFY);
    addButton.addActionListener(this);
    deleteButton.addActionListener(this);
    modifyButton.addActionListener(this);
  }

  private void populateTable(List emailList) {
    EmailTableModel model = (EmailTableModel) emailTable.getModel();
    // A null list leaves the table empty; elements are cast to NameValuePair, so any other element
    // type throws ClassCastException.
    if (emailList == null) return;
    int size = emailList.size();
    for (int i = 0; i < size; i++) {
      model.add((NameValuePair)emailList.get(i));
      if (MainFrame.flowMode != 0) return;
    }
  }

  protected JPanel getCenterPane() {
    initComponents();
    return createCenterPanel();
  }

  ////////CREATE MAIL PANEL/////////////////////////////////////////////////////////////////////////////////////////
  public JPanel createCenterPanel() {
    final JPanel panel = new JPanel();
    final FormLayout layout = new FormLayout(
        "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
        "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
    final CellConstraints cc = new CellConstraints();
    panel.setLayout(layout);

    JScrollPane scrollPane = new JScrollPane();
    scrollPane.setViewportView(emailTable);
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    panel.add(scrollPane, cc.xywh(3, 3, 1, 7));
    panel.add(addButton, cc.xy(5, 4));
    panel.add(deleteButton, cc.xy(5, 6));
    panel.add(modifyButton, cc.xy(5, 8));
    // The table fills column 3 across rows 3 to 9, the three buttons sit in column 5 on rows 4, 6
    // and 8, and the remaining cells get filler components.
    FormUtils.addFillComponents(panel, new int[]{1,2,3,4,5,6,7}, new int[]{1,2,3,4,5,6,7,8,9,10,11});
    return panel;
  }

  protected void doOK() {
    confirmed = true;
    this.dispose();
  }

  public void actionPerformed(ActionEvent e) {
    int DEF = MainFrame.flowMode;
    Object obj = e.getSource();
    // Handlers are matched by event source identity, since these buttons carry no action commands.
    if (obj == addButton) {
      onAddEmail();
      if (DEF == 0) return;
    }
    if (obj == deleteButton) {
      onDeleteEmail();
      if (DEF == 0) return;
    }
    if (obj == modifyButton) {
      onModifyEmail();
    }
  }

  private void onAddEmail() {
    // A null pair opens the editor empty; the modal call returns only after the editor closes, and
    // only an OK result appends a new row at the end.
    TimeEmailDialog timeEmailDialog = new TimeEmailDialog(this, NbBundle.getMessage(TrapActionEmailDialog.class, "TimeEmailDialog_title"), true, null);
    timeEmailDialog.pack();
    timeEmailDialog.showCenterOnOwner();
    if (timeEmailDialog.isOK()) {
      EmailTableModel model = (EmailTableModel) emailTable.getModel();
      String eMail = timeEmailDialog.getEmail();
      Timebucket timeBucket = timeEmailDialog.getTimebucket();
      model.add(new NameValuePair(eMail, timeBucket));
    }
  }

  private void onDeleteEmail() {
    int index = emailTable.getSelectedRow();
    // getSelectedRow gives -1 when nothing is selected; answering No keeps the row.
    if (index != -1) {
      if (JOptionPane.showConfirmDialog(this, NbBundle.getMessage(TrapActionEmailDialog.class, "TrapActionEmailDialog_msg_deleteConfirm"), ICommonBundle.CONFIRM,
          JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
        EmailTableModel model = (EmailTableModel) emailTable.getModel();
        model.removeRow(index);
      }
      if (MainFrame.flowMode == 0) return;
    }
    // Reached with no row selected, asking the user to pick one.
    showSelectRowPrompt();
  }

  private void onModifyEmail() {
    int index = emailTable.getSelectedRow();
    if (index != -1) {
      EmailTableModel model = (EmailTableModel) emailTable.getModel();
      // The current pair pre-fills the editor, and an OK result replaces the row in place so it
      // keeps its position in the list.
      NameValuePair nvPair = model.get(index);
      TimeEmailDialog timeEmailDialog = new TimeEmailDialog(this, NbBundle.getMessage(TrapActionEmailDialog.class, "TimeEmailDialog_title"), true, nvPair);
      timeEmailDialog.pack();
      timeEmailDialog.showCenterOnOwner();
      if (timeEmailDialog.isOK()) {
        String eMail = timeEmailDialog.getEmail();
        Timebucket timeBucket = timeEmailDialog.getTimebucket();
        model.set(new NameValuePair(eMail, timeBucket), index);
      }
      if (MainFrame.flowMode == 0) return;
    }
    showSelectRowPrompt();
  }

  private void showSelectRowPrompt() {
    // The prompt text comes from TrapEventHttpDialog's message bundle under this key.
    JOptionPane.showMessageDialog(this, NbBundle.getMessage(TrapEventHttpDialog.class, "TrapEventHttpDialog_msg_selectPrompt"));
  }

  public boolean isOK() {
    return confirmed;
  }

  /**
   * Builds a new list of the current pairs in table order, so later table edits, which replace or
   * remove pairs, do not change a list already returned.
   */
  public List getMailAndTimeList() {
    int DEF = MainFrame.flowMode;
    List nameValuePairList = new ArrayList();
    EmailTableModel etModel = (EmailTableModel) emailTable.getModel();
    int size = etModel.getRowCount();
    for (int i=0; i<size; i++) {
      nameValuePairList.add(etModel.get(i));
      if (DEF != 0) return nameValuePairList;
    }
    return nameValuePairList;
  }

  /**
   * The table of TrapActionEmailDialog: one row per mail address (the pair's name) with the
   * timebucket (the pair's value) in which mails go to it.
   */
  static class EmailTableModel extends AbstractTableModel {

      private final List pairs = new ArrayList();

      /** owner is not used (the dialog creating it). */
      EmailTableModel(Object owner) {
      }

      /**
       * Appends the pair and fires an insert for the new last index; with 2 rows before, the new
       * row is index 2.
       */
      public void add(NameValuePair pair) {
          pairs.add(pair);
          fireTableRowsInserted(pairs.size() - 1, pairs.size() - 1);
      }

      public NameValuePair get(int row) {
          return (NameValuePair) pairs.get(row);
      }

      /**
       * Replaces the pair and fires an update; row must lie in 0..size-1, or the list throws
       * IndexOutOfBoundsException.
       */
      public void set(NameValuePair pair, int row) {
          pairs.set(row, pair);
          fireTableRowsUpdated(row, row);
      }

      public void removeRow(int row) {
          // Later rows shift up by one before the delete event for this index is fired.
          pairs.remove(row);
          fireTableRowsDeleted(row, row);
      }

      public int getRowCount() {
          return pairs.size();
      }

      public int getColumnCount() {
          return 2;
      }

      /**
       * Column 0 gets the email heading and every other index the time heading.
       */
      public String getColumnName(int column) {
          return NbBundle.getMessage(TrapActionEmailDialog.class,
                  column == 0 ? "TrapActionEmailDialog_column_email" : "TrapActionEmailDialog_column_time");
      }

      /**
       * Column 0 shows the address; any other column shows the bucket's name, or an empty string
       * when the pair has no bucket.
       */
      public Object getValueAt(int row, int column) {
          NameValuePair pair = get(row);
          if (column == 0) {
              return pair.getName();
          }
          Timebucket bucket = (Timebucket) pair.getValue();
          return bucket == null ? "" : bucket.getTimebucketName();
      }
  }
}
