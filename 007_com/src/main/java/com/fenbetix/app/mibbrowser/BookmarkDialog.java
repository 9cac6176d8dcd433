/*
 * Edits one bookmark: a name, a read-only OID and an optional operation picked from a combo box. A
 * new bookmark takes its OID from AgentStore, and it can gain a table-view operation when the MIB
 * tree selection matches that OID. An existing bookmark is loaded from its TextSettings.
 * saveBookmark writes a new TextSettings to a BookmarkStore and to ActionState; when editing, it
 * first removes the old entry from both and swaps the row in the supplied table model.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.util.AppUtils;
import com.fenbetix.util.MibTreeNode;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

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

public class BookmarkDialog extends JDialog {
  JTextField nameField;
  JTextField oidField;
  JComboBox operationBox;
  JCheckBox operationCheck;
  JButton okButton;
  JButton cancelButton;
  private boolean editing = false;

  private TextSettings bookmark;

  private ResultTableModel2 bookmarkStore;

  /**
   * Shared setup for the public constructors: builds and lays out the widgets and fixes the size
   * at 400 by 250.
   */
  public BookmarkDialog(final Frame paramFrame, final boolean paramBoolean) {
    super(paramFrame, paramBoolean);
    initComponents();
    layoutComponents();
    setSize(400, 250);
    setResizable(false);
  }

  /**
   * Dialog for a new bookmark; populateOid fills the fields from the current OID, and editing
   * stays false.
   */
  public BookmarkDialog(final Frame paramFrame, final String paramString, final boolean paramBoolean) {
    this(paramFrame, paramBoolean);
    setTitle(paramString);
    populateOid();
  }

  /**
   * Dialog for changing an existing bookmark; the old TextSettings and the table model are kept so
   * saveBookmark can replace both.
   */
  public BookmarkDialog(final Frame paramFrame, final String paramString, final TextSettings paramBookmark, final ResultTableModel2 paramTableModel2, final boolean paramBoolean) {
    this(paramFrame, paramBoolean);
    setTitle(paramString);
    fillFromBookmark(paramBookmark);
    this.editing = true;
    this.bookmark = paramBookmark;
    this.bookmarkStore = paramTableModel2;
  }

  private void initComponents() {
    this.nameField = new JTextField();
    this.oidField = new JTextField();
    this.oidField.setEditable(false);
    this.operationBox = new JComboBox();
    this.operationCheck = new JCheckBox();
    this.operationCheck.setSelected(false);
    this.operationBox.setEnabled(false);

    this.okButton = new JButton(AppUtils.getMessage("Ok"));
    this.cancelButton = new JButton(AppUtils.getMessage("Cancel"));

    this.okButton.addActionListener(new DisposeAction(this));

    this.cancelButton.addActionListener(new DisposeListener(this));

    this.operationCheck.addActionListener(new DialogActionListener(this));

    // The table-view label is left out here; populateOid or fillFromBookmark add it only where it
    // applies.
    this.operationBox.addItem(AgentStore.getLabel);
    this.operationBox.addItem(AgentStore.getNextLabel);
    this.operationBox.addItem(AgentStore.getBulkLabel);
    this.operationBox.addItem(AgentStore.getSubtreeLabel);
    this.operationBox.addItem(AgentStore.setLabel);
    this.operationBox.addItem(AgentStore.walkLabel);
    this.operationBox.addItem(AgentStore.graphViewLabel);
  }

  private void layoutComponents() {
    final Container localContainer = getContentPane();

    final FormLayout localFormLayout = new FormLayout("left:pref, 4dlu, pref, 4dlu, pref:grow", "p, 4dlu, p, 4dlu, p");

    localFormLayout.setRowGroups(new int[][] { { 1, 3, 5 } });
    final PanelBuilder localPanelBuilder = new PanelBuilder(localFormLayout);
    localPanelBuilder.setDefaultDialogBorder();

    final CellConstraints localCellConstraints = new CellConstraints();

    localPanelBuilder.addLabel(AppUtils.getMessage("Name"), localCellConstraints.xy(1, 1));

    localPanelBuilder.add(this.nameField, localCellConstraints.xywh(3, 1, 3, 1));

    localPanelBuilder.addLabel(AppUtils.getMessage("OID"), localCellConstraints.xy(1, 3));

    localPanelBuilder.add(this.oidField, localCellConstraints.xywh(3, 3, 3, 1));

    localPanelBuilder.addLabel(AppUtils.getMessage("Operation"), localCellConstraints.xy(1, 5));

    localPanelBuilder.add(this.operationCheck, localCellConstraints.xy(3, 5));

    localPanelBuilder.add(this.operationBox, localCellConstraints.xy(5, 5));

    final JPanel localJPanel1 = new JPanel();
    localJPanel1.add(this.okButton);
    localJPanel1.add(this.cancelButton);

    getRootPane().setDefaultButton(this.okButton);
    localContainer.add(localPanelBuilder.getPanel(), "Center");
    localContainer.add(localJPanel1, "South");
  }

  private void populateOid() {
    final int i = MainFrame.controlFlag;
    final String str1 = AgentStore.getOid();
    this.oidField.setText(str1);
    // When the OID has no MIB name and MainFrame.controlFlag is zero, an OID of 6 or more
    // characters is cut to its last 6, so 1.3.6.1.2.1 (11 characters) becomes .1.2.1; shorter OIDs
    // are used whole.
    String str2 = MibUtil.translateOID(str1, false);
    if (str2 == null) {
      if (str1.length() >= 6) {
        str2 = str1.substring(str1.length() - 6);
        if (i != 0) {
          str2 = str1;
        }
      } else {
        str2 = str1;
      }
    }
    this.nameField.setText(str2);
    // In context mode the tree selection is not consulted and no table-view operation is offered.
    if (ActionState.isContextMode()) {
      return;
    }

    final TreePath[] arrayOfTreePath = MibBrowserController.getMibTree().getSelectionPaths();
    if (arrayOfTreePath == null) {
      return;
    }
    // Stops at the first selected path whose node is not a ModuleTreeNode. With controlFlag zero,
    // the table-view label is added at most once, at the first node whose OID equals the current
    // OID; with a non-zero flag only the first path is checked.
    for (int j = 0, k = arrayOfTreePath.length; j < k; j++) {
      final Object localObject = arrayOfTreePath[j].getLastPathComponent();
      if (!(localObject instanceof ModuleTreeNode)) {
        return;
      }

      final MibTreeNode localMibTreeNode = ((ModuleTreeNode) localObject).getMibTreeNode();
      if ((MibBrowserController.areToolsEnabled()) && (str1.equals(localMibTreeNode.getOid().toString()))) {
        this.operationBox.addItem(AgentStore.tableViewLabel);
        if (i == 0) {
          return;
        }
      }
      if (i != 0) {
        break;
      }
    }
  }

  private void fillFromBookmark(final TextSettings paramBookmark) {
    this.nameField.setText(paramBookmark.getLabel());
    this.oidField.setText(paramBookmark.getText());
    final String str = paramBookmark.getDescription();
    // isEnabled marks a bookmark with a stored operation, whose label is held in the description.
    // The table-view item is added first so that setSelectedItem can find it.
    if (paramBookmark.isEnabled()) {
      this.operationCheck.setSelected(true);
      if (AgentStore.tableViewLabel.equals(str)) this.operationBox.addItem(AgentStore.tableViewLabel);
      this.operationBox.setSelectedItem(str);
      this.operationBox.setEnabled(true);
    }
  }

  /**
   * Keeps the combo box enabled exactly while the checkbox is checked.
   */
  final void updateOperationEnabled() {
    this.operationBox.setEnabled(this.operationCheck.isSelected());
  }

  /**
   * Returns false without saving when the name is blank or only whitespace, after showing a
   * message and focusing the name field; otherwise it returns true.
   */
  final boolean saveBookmark() {
    final String str1 = this.nameField.getText();
    if (str1.trim().length() < 1) {
      JOptionPane.showMessageDialog(MainFrame.getFrame(), AppUtils.getMessage("Bookmark name can't be empty"));

      this.nameField.requestFocus();
      return false;
    }

    final BookmarkStore localBookmarkStore = new BookmarkStore();
    // A fresh TextSettings is always built, so an edit replaces the old object instead of changing
    // it. Description and enabled are not set when no operation is checked.
    final TextSettings bookmark = new TextSettings();
    if (this.operationCheck.isSelected()) {
      final String str2 = this.operationBox.getSelectedItem().toString();
      bookmark.setEnabled(true);
      bookmark.setDescription(str2);
    }

    final String str3 = this.oidField.getText();
    bookmark.setLabel(str1);
    bookmark.setText(str3);

    // The old entry is taken out of the BookmarkStore, the table model and ActionState before the
    // new one goes in, so an edit does not leave both versions.
    if (this.editing) {
      localBookmarkStore.removeBookmark(this.bookmark);
      this.bookmarkStore.removeRow(this.bookmark);
      this.bookmarkStore.addRow(bookmark);
      ActionState.removeBookmark(this.bookmark);
    }

    localBookmarkStore.addBookmark(bookmark);
    ActionState.addBookmark(bookmark);

    return true;
  }
}
