/*
 * Dialog for adding or editing a bookmark, made of a name, a read-only OID and an optional
 * operation. The add constructor fills the fields from the current OID and tree selection. The
 * edit constructor loads an existing bookmark and keeps it with its table model. On confirm,
 * saveBookmark checks that the name is not blank, writes a new Bookmark to the store and menu, and
 * in edit mode first removes the old one from the store, table and menu. The static helpers give
 * other classes in the package access to the private save and enable logic.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

public class BookmarkDialog
    extends JDialog {

  JTextField nameField;
  JTextField oidField;
  JComboBox operationCombo;
  JCheckBox operationCheck;

  JButton okButton;
  JButton cancelButton;
  private boolean edited = false; //ture, mean edit,false, mean add
  /**
   * The bookmark being edited; it stays null in add mode.
   */
  private Bookmark bookmark;

  /**
   * Set only by the edit constructor and used only when edited is true.
   */
  private BookmarkTableModel bookmarks;
  public BookmarkDialog(Frame frame, boolean modal) {
    super(frame, modal);
    createComponents();
    layoutComponents();
    setSize(400, 250);
    setResizable(false);
  }

  /**
   * Add mode: the fields are filled from the OID currently in the operation bar.
   */
  public BookmarkDialog(Frame frame, String title, boolean modal) {
    this(frame, modal);
    setTitle(title);
    initOidFromSelection();
  }

  /**
   * Edit mode: the fields are loaded before edited is set, and the old bookmark is kept so that
   * saving can replace it.
   */
  public BookmarkDialog(Frame frame, String title, Bookmark bookmark,
                        BookmarkTableModel bookmarksDlg, boolean modal) {
    this(frame, modal);
    setTitle(title);
    loadBookmark(bookmark);
    edited = true;
    this.bookmark = bookmark;
    bookmarks = bookmarksDlg;
  }

  private void createComponents() {
    nameField = new JTextField();
    oidField = new JTextField();
    oidField.setEditable(false); // oid field is not editable
    operationCombo = new JComboBox();
    operationCheck = new JCheckBox();
    operationCheck.setSelected(false);
    operationCombo.setEnabled(false); // default not operation
    okButton = new JButton(MibBrowserUtil.getString("Ok"));
    cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
    okButton.addActionListener(new ConfirmCloseListener(this));
    cancelButton.addActionListener(new DisposeActionListener(this));
    operationCheck.addActionListener(new OperationCheckListener(this));
    operationCombo.addItem(OperationBar.GET);
    operationCombo.addItem(OperationBar.GETNEXT);
    operationCombo.addItem(OperationBar.GETBULK);
    operationCombo.addItem(OperationBar.GETSUBTREE);
    operationCombo.addItem(OperationBar.SET);
    operationCombo.addItem(OperationBar.WALK);
    operationCombo.addItem(OperationBar.GRAPH);
  }

  private void layoutComponents() {
    Container c = getContentPane();
    FormLayout layout = new FormLayout(
        "left:pref, 4dlu, pref, 4dlu, pref:grow",
        "p, 4dlu, p, 4dlu, p");
    // Rows 1, 3 and 5 are grouped so that the three form rows share one height.
    layout.setRowGroups(new int[][] {
                        {
                        1, 3, 5}});
    PanelBuilder builder = new PanelBuilder(layout);
    builder.setDefaultDialogBorder();
    CellConstraints cc = new CellConstraints();
    builder.addLabel(MibBrowserUtil.getString("Name"), cc.xy(1, 1));
    // Spans columns 3 to 5 so the field covers both the checkbox column and the growing combo
    // column.
    builder.add(nameField, cc.xywh(3, 1, 3, 1));
    builder.addLabel(MibBrowserUtil.getString("OID"), cc.xy(1, 3));
    builder.add(oidField, cc.xywh(3, 3, 3, 1));
    builder.addLabel(MibBrowserUtil.getString("Operation"), cc.xy(1, 5));
    builder.add(operationCheck, cc.xy(3, 5));
    builder.add(operationCombo, cc.xy(5, 5));
    JPanel buttons = new JPanel();
    buttons.add(okButton);
    buttons.add(cancelButton);
    // Pressing Enter in the dialog triggers OK.
    getRootPane().setDefaultButton(okButton);
    c.add(builder.getPanel(), BorderLayout.CENTER);
    c.add(buttons, BorderLayout.SOUTH);
  }

  private void initOidFromSelection() {
    String oid = OperationBar.getOID();
    oidField.setText(oid);
    String name = com.fenbetix.snmp.api.OidTranslator.translateOID(oid, false);
    // Without a MIB name the label falls back to the OID, cut to its last 6 characters when
    // longer; "1.3.6.1.2.1.1.5" becomes ".1.1.5".
    if (name == null) {
      name = oid;
      if (name.length() >= 6) {
        name = oid.substring(oid.length() - 6);
      }
    }
    nameField.setText(name);
    // Only a selection taken from the MIB tree can add the table view operation.
    if (!MibBrowserMenus.isResultTableMenu()) { // got it from the mib tree
      TreePath[] paths = MibBrowserViews.getTree().getSelectionPaths();
      if (paths == null) {
        return;
      }
      for (int i = 0, n = paths.length; i < n; i++) {
        Object comp = paths[i].getLastPathComponent();
        // The scan stops at the first selected path that does not end in a MibTreeNode.
        if (! (comp instanceof MibTreeNode)) {
          return;
        }
        MibTreeNode node = (MibTreeNode) comp;
        MibNode mibNode = node.getMibTreeNode();
        // offer the table view operation when the selected node is the bookmarked OID
        if (MibBrowserViews.getTableViewStatus()) {
          if (oid.equals(mibNode.getOID().toString())) {
            operationCombo.addItem(OperationBar.TABLEVIEW);
            // Returning here adds TABLEVIEW at most once.
            return;
          }
        }
      }
    }
  }

  private void loadBookmark(Bookmark bookmark) {
    nameField.setText(bookmark.getBookmarkName());
    oidField.setText(bookmark.getBookmarkOID());
    String operation = bookmark.getOperation();
    if (!bookmark.getIsOperation()) {
      // no operation
      return;
    } else {
      operationCheck.setSelected(true);
      // TABLEVIEW is not among the default items, so it must be added first; otherwise the
      // non-editable combo would ignore setSelectedItem.
      if (OperationBar.TABLEVIEW.equals(operation)) {
        operationCombo.addItem(OperationBar.TABLEVIEW);
      }
      operationCombo.setSelectedItem(operation);
      operationCombo.setEnabled(true);
    }
  }

  /**
   * Keeps the combo's enabled state in step with the operation checkbox.
   */
  private void updateOperationEnabled() {
    if (operationCheck.isSelected()) {
      operationCombo.setEnabled(true);
    }
    else {
      operationCombo.setEnabled(false);
    }
  }

  /**
   * Returns true once a bookmark is saved. A name that is empty after trimming, such as "   ",
   * shows a message, refocuses the name field and returns false, because i becomes 0 and (0 & 1)
   * is 0. In add mode the table model is not touched.
   */
  private boolean saveBookmark() {
    String name = nameField.getText();
    int i = name.trim().length();
    if (i >= 1) {
      BookmarkStore store = new BookmarkStore();
      Bookmark bookmark = new Bookmark();
      if (operationCheck.isSelected()) {
        // The combo always holds the seven default items, so a selection exists here.
        String operation = operationCombo.getSelectedItem().toString();
        bookmark.setIsOperation(true);
        bookmark.setOperation(operation);
      }
      String oid = oidField.getText();
      bookmark.setBookmarkName(name);
      bookmark.setBookmarkOID(oid);
      boolean bResult = true;
      if (edited) {
        store.removeBookmarks(this.bookmark);
        bookmarks.delete(this.bookmark);
        bookmarks.add(bookmark);
        MibBrowserMenus.removeSubBookmarkMenu(this.bookmark);
      }
      store.saveBookmarks(bookmark);
      MibBrowserMenus.addSubBookmarksMenu(bookmark);
      return bResult;
    } else {
      JOptionPane.showMessageDialog(
          MainFrame.getFrame(), MibBrowserUtil.getString("Bookmark name can't be empty"));
      nameField.requestFocus();
      i = 0;
    }
    return (i & 1) != 0;
  }

  static boolean validateAndSave(BookmarkDialog dialog) {
    return dialog.saveBookmark();
  }

  static void refreshOperation(BookmarkDialog dialog) {
    dialog.updateOperationEnabled();
  }
}
