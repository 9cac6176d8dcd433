/*
 * Dialog for creating or editing a bookmark of an OID, optionally tied to an operation. The base
 * constructor builds and lays out the fields. The titled constructor without a bookmark fills them
 * from the current command bar OID. The one with a bookmark fills them from that bookmark and
 * switches to editing mode. On save, a new Bookmark is built from the fields and stored and added
 * to the menu; in editing mode the old bookmark is first removed from the store, the bookmark tree
 * and the menu, and the new one is added to the tree. Static access methods let the OK and
 * checkbox listeners reach the private logic.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.OidTranslator;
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

public class BookmarkEditDialog extends JDialog {

  JTextField nameField;
  JTextField oidField;
  JComboBox operationCombo;
  JCheckBox operationCheckBox;
  JButton okButton;
  JButton cancelButton;
  /**
   * True only when the bookmark constructor is used; in that case bookmark and bookmarkTree are
   * set, and saveBookmark depends on both.
   */
  private boolean editing = false;

  private Bookmark bookmark;

  private BookmarkTree bookmarkTree;

  public BookmarkEditDialog(Frame parent, boolean modal) {
    super(parent, modal);
    initComponents();
    layoutComponents();
    this.setSize(400, 250);
    this.setResizable(false);
  }

  public BookmarkEditDialog(Frame parent, String title, boolean modal) {
    this(parent, modal);
    this.setTitle(title);
    fillFromSelection();
  }

  public BookmarkEditDialog(Frame parent, String title, Bookmark bookmark,
      BookmarkTree bookmarkTree,boolean modal) {
    this(parent, modal);
    this.setTitle(title);
    fillFromBookmark(bookmark);
    this.editing = true;
    this.bookmark = bookmark;
    this.bookmarkTree = bookmarkTree;
  }

  private void initComponents() {
    nameField = new JTextField();
    oidField = new JTextField();
    // Read-only: the OID always comes from the command bar or from the bookmark being edited.
    oidField.setEditable(false);
    operationCombo = new JComboBox();
    operationCheckBox = new JCheckBox();

    operationCheckBox.setSelected(false);
    // The combo starts disabled and is enabled only while the checkbox is ticked;
    // updateOperationEnabled keeps the two in step.
    operationCombo.setEnabled(false);

    okButton = new JButton(MibBrowserUtil.getString("Ok"));
    cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));

    okButton.addActionListener(new CloseDialogListener2(this));
    cancelButton.addActionListener(new DialogCloseListener(this));
    operationCheckBox.addActionListener(new RefreshAction(this));

    // TABLEVIEW is not in this base list; the fill methods add it only under specific conditions.
    operationCombo.addItem(CommandBar.GET);
    operationCombo.addItem(CommandBar.GETNEXT);
    operationCombo.addItem(CommandBar.GETBULK);
    operationCombo.addItem(CommandBar.GETSUBTREE);
    operationCombo.addItem(CommandBar.SET);
    operationCombo.addItem(CommandBar.WALK);
    operationCombo.addItem(CommandBar.GRAPH);
  }

  private void layoutComponents() {
    Container contents = getContentPane();
    // Columns are label, gap, checkbox, gap, and a growing combo; the name and OID fields span
    // columns 3 to 5. The row group gives rows 1, 3 and 5 equal height.
    FormLayout formlayout = new FormLayout("left:pref, 4dlu, pref, 4dlu, pref:grow",
        "p, 4dlu, p, 4dlu, p");
    formlayout.setRowGroups(new int[][] { { 1, 3, 5 } });
    PanelBuilder pb = new PanelBuilder(formlayout);
    pb.setDefaultDialogBorder();

    CellConstraints cc = new CellConstraints();

    pb.addLabel(MibBrowserUtil.getString("Name"), cc.xy(1, 1));
    pb.add(nameField, cc.xywh(3, 1, 3, 1));

    pb.addLabel(MibBrowserUtil.getString("OID"), cc.xy(1, 3));
    pb.add(oidField, cc.xywh(3, 3, 3, 1));

    pb.addLabel(MibBrowserUtil.getString("Operation"), cc.xy(1, 5));
    pb.add(operationCheckBox, cc.xy(3, 5));
    pb.add(operationCombo, cc.xy(5, 5));

    JPanel buttonPane = new JPanel();
    buttonPane.add(okButton);
    buttonPane.add(cancelButton);

    getRootPane().setDefaultButton(okButton);
    contents.add(pb.getPanel(), BorderLayout.CENTER);
    contents.add(buttonPane, BorderLayout.SOUTH);
  }

  private void fillFromSelection() {
    String oid = CommandBar.getOID();
    oidField.setText(oid);
    String name = null;
    name = OidTranslator.translateOID(oid, false);
    // If the OID cannot be translated, its last six characters become the name:
    // "1.3.6.1.2.1.1.5.0" gives ".1.5.0", and an OID shorter than six characters is used whole.
    if (name==null) {
      name = oid.length() >= 6 ? oid.substring(oid.length() - 6)
          : oid;
    }
    nameField.setText(name);
    // TABLEVIEW is offered only outside the result-table menu, only while table view is on, and
    // only when a selected MIB tree node has exactly the command bar OID; the break adds it at
    // most once.
    if (!MibBrowserMenus.isResultTableMenu()){
      TreePath[] selected = MibBrowserPanel.getTree().getSelectionPaths();
      if(selected != null){
        for (int i = 0; i < selected.length; i++) {
          Object lastObj = selected[i].getLastPathComponent();
          // stop at the first selected path that is not a MIB tree node
          if(!(lastObj instanceof MibTreeNode)){
            return;
          }
          MibTreeNode node = (MibTreeNode) lastObj;
          MibNode mNode = node.getMibTreeNode();
          if(MibBrowserPanel.getTableViewStatus() && oid.equals(mNode.getOID().toString())){
            operationCombo.addItem(CommandBar.TABLEVIEW);
            break;
          }
        }
      }
    }
  }

  private void fillFromBookmark(Bookmark bookmark) {
    nameField.setText(bookmark.getBookmarkName());
    oidField.setText(bookmark.getBookmarkOID());
    String operation = bookmark.getOperation();
    // For a bookmark without an operation, the checkbox stays unticked and the combo stays
    // disabled, as set up in initComponents.
    if(!bookmark.getIsOperation()){
      return;
    }
    operationCheckBox.setSelected(true);
    // TABLEVIEW must be added first, because a non-editable JComboBox ignores setSelectedItem for
    // an item that is not in its list.
    if (CommandBar.TABLEVIEW.equals(operation)) operationCombo.addItem(CommandBar.TABLEVIEW);
    operationCombo.setSelectedItem(operation);
    operationCombo.setEnabled(true);

  }

  private void updateOperationEnabled() {
    operationCombo.setEnabled(operationCheckBox.isSelected());
  }

  private boolean saveBookmark() {
    String name = nameField.getText();
    // A blank or whitespace-only name is rejected and focus goes back to the field; false tells
    // the caller that nothing was saved.
    if(name.trim().length()<1){
      JOptionPane.showMessageDialog(MainFrame.getFrame(),MibBrowserUtil.getString("Bookmark name can't be empty"));
      nameField.requestFocus();
      return false;
    }
    BookmarkStore bStore = new BookmarkStore();
    String operation;
    Bookmark bm = new Bookmark();
    // With the checkbox unticked, bm keeps Bookmark's default operation fields.
    if (operationCheckBox.isSelected()) {
      operation = operationCombo.getSelectedItem().toString();
      bm.setIsOperation(true);
      bm.setOperation(operation);
    }
    String oid = oidField.getText();
    bm.setBookmarkName(name);
    bm.setBookmarkOID(oid);
    // When editing, the old bookmark is removed from the store, the tree and the menu before the
    // replacement is saved. When adding, the bookmark tree is not touched here.
    if(editing){
      bStore.removeBookmarks(bookmark);
      bookmarkTree.delete(bookmark);
      bookmarkTree.add(bm);
      MibBrowserMenus.removeSubBookmarkMenu(bookmark);
    }
    bStore.saveBookmarks(bm);
    MibBrowserMenus.addSubBookmarksMenu(bm);

    return true;
  }

  /**
   * Static package-level entry points to the private save and refresh methods, for use by the
   * listener classes.
   */
  static boolean accessSaveBookmark(BookmarkEditDialog dialog) {
    return dialog.saveBookmark();
  }

  static void accessUpdateOperationEnabled(BookmarkEditDialog dialog) {
    dialog.updateOperationEnabled();
  }
}
