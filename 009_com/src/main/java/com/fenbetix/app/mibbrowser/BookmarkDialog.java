/*
 * Dialog for creating or editing a bookmark that pairs a name with an OID and, optionally, an
 * operation (a ViewType) to run on it. Both public constructors chain to the two-argument one,
 * which builds the widgets and then lays them out. The title-only form prefills from
 * ViewType.getOID() and the MIB tree selection, while the edit form fills from an existing
 * Bookmark and keeps it and the table model for later replacement. doBookmark writes the result
 * through BookmarkStore and updates the bookmark menus, and in edit mode also the table model.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.util.MibBrowserUtil;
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

/**
 *
 *        Bookmark Dialog
 */
public class BookmarkDialog extends JDialog
{
    /**
     * The name is the only free-text input; the OID field is read-only and is filled from
     * ViewType.getOID() or from the edited bookmark.
     */
    JTextField _nameField;
    JTextField _oidField;
    /**
     * The combo holds ViewType entries and is enabled only while the checkbox is ticked, so an
     * operation is saved only when the user has opted in.
     */
    JComboBox _operationsCombo;
    JCheckBox _operationsCheck;
    JButton _okBtn;
    JButton _cancelBtn;
    /**
     * These three are set only by the edit constructor; doBookmark uses _oldBookmark and
     * _bookmarkTableModel only when _isEdit is true, so they must not be null in that case.
     */
    private boolean _isEdit = false;
    private Bookmark _oldBookmark;
    private BookmarkTableModel _bookmarkTableModel;

    /**
     * Components must exist before layoutComps adds them to the form, hence this order; the size
     * is fixed at 400x250 and cannot be changed by the user.
     */
    public BookmarkDialog(Frame frame, boolean modal) {
        super(frame, modal);
        this.initComponents();
        this.layoutComps();
        this.setSize(400, 250);
        this.setResizable(false);
    }

    public BookmarkDialog(Frame frame, String title, boolean modal) {
        this(frame, modal);
        this.setTitle(title);
        this.initData();
    }

    /**
     * _isEdit and the old bookmark are stored after initEditData has copied the bookmark's values
     * into the fields.
     */
    public BookmarkDialog(Frame frame, String title,  Bookmark bookmark, BookmarkTableModel tableModel, boolean modal) {
        this(frame, modal);
        this.setTitle(title);
        this.initEditData(bookmark);
        this._isEdit = true;
        this._oldBookmark = bookmark;
        this._bookmarkTableModel = tableModel;
    }

    /**
     * The combo starts disabled to match the unticked checkbox. Seven view types are always
     * offered, while TABLEVIEW is added later and only under certain conditions.
     */
    private void initComponents() {
        this._nameField = new JTextField();
        this._oidField = new JTextField();
        this._oidField.setEditable(false);
        this._operationsCombo = new JComboBox();
        this._operationsCheck = new JCheckBox();
        this._operationsCheck.setSelected(false);
        this._operationsCombo.setEnabled(false);
        this._okBtn = new JButton(MibBrowserUtil.getString("Ok"));
        this._cancelBtn = new JButton(MibBrowserUtil.getString("Cancel"));
        this._okBtn.addActionListener(new BookmarkAndCloseListener(this));
        this._cancelBtn.addActionListener(new CloseListener(this));
        this._operationsCheck.addActionListener(new OperationsCheckListener(this));
        this._operationsCombo.addItem(ViewType.GET);
        this._operationsCombo.addItem(ViewType.GETNEXT);
        this._operationsCombo.addItem(ViewType.GETBULK);
        this._operationsCombo.addItem(ViewType.GETSUBTREE);
        this._operationsCombo.addItem(ViewType.SET);
        this._operationsCombo.addItem(ViewType.WALK);
        this._operationsCombo.addItem(ViewType.GRAPH);
    }

    private void layoutComps() {
        Container contentPane = this.getContentPane();
        // The columns are label, gap, checkbox, gap and a growing combo. Rows 1, 3 and 5 share one
        // height through the row group, and the name and OID fields span columns 3 to 5.
        FormLayout layout = new FormLayout("left:pref, 4dlu, pref, 4dlu, pref:grow", "p, 4dlu, p, 4dlu, p");
        layout.setRowGroups(new int[][]{{1, 3, 5}});
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints constraints = new CellConstraints();
        builder.addLabel(MibBrowserUtil.getString("Name"), constraints.xy(1, 1));
        builder.add(this._nameField, constraints.xywh(3, 1, 3, 1));
        builder.addLabel(MibBrowserUtil.getString("OID"), constraints.xy(1, 3));
        builder.add(this._oidField, constraints.xywh(3, 3, 3, 1));
        builder.addLabel(MibBrowserUtil.getString("Operation"), constraints.xy(1, 5));
        builder.add(this._operationsCheck, constraints.xy(3, 5));
        builder.add(this._operationsCombo, constraints.xy(5, 5));
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(this._okBtn);
        buttonPanel.add(this._cancelBtn);
        // Pressing Enter anywhere in the dialog triggers OK.
        this.getRootPane().setDefaultButton(this._okBtn);
        contentPane.add(builder.getPanel(), "Center");
        contentPane.add(buttonPanel, "South");
    }

    /**
     * init OID and name.
     * offers the table view operation when a selected tree node matches the OID
     */
    private void initData() {
        // When the state from RuntimeState.getState() is null, the name is the symbolic
        // translation of the OID. Without a translation, an OID of at least six characters falls
        // back to its last six: "1.3.6.1.2.1.1" gives ".2.1.1".
        String[] state = RuntimeState.getState();
        String oid = "";
        oid = ViewType.getOID();
        this._oidField.setText(oid);
        String name = null;
        name = MibFacade.translateOID(oid, false);
        if (state == null) {
            if (name == null) {
                name = oid;
                if (state == null) {
                    if (name.length() >= 6) {
                        name = oid.substring(oid.length() - 6);
                        if (state != null) {
                            name = oid;
                        }
                    } else {
                        name = oid;
                    }
                }
            }

            this._nameField.setText(name);
        }

        // Skipped when opened from the result-table menu. Otherwise the selected tree paths are
        // scanned in order and TABLEVIEW is added once, for the first MibNode whose OID string
        // equals the current OID, and only if table view status is on. The scan ends on no
        // selection, on the first non-MibNode component, or when the paths run out.
        if (!MibBrowserMenus.isResultTableMenu()) {
            TreePath[] selectionPaths = MibBrowserMain.getTree().getSelectionPaths();
            TreePath[] paths = selectionPaths;
            if (state == null) {
                if (selectionPaths == null) {
                    return;
                }

                paths = selectionPaths;
            }

            Object component;
            int count = paths.length;
            int index = 0;

            do {
                if (index >= count) {
                    return;
                }

                component = selectionPaths[index].getLastPathComponent();
                Object nodeObject = component;
                if (state == null) {
                    if (!(component instanceof MibNode)) {
                        return;
                    }

                    nodeObject = component;
                }

                com.fenbetix.util.MibNode treeNode = ((MibNode) nodeObject).getMibTreeNode();
                if (state == null) {
                    if (MibBrowserMain.getTableViewStatus() && oid.equals(treeNode.getOID().toString())) {
                        this._operationsCombo.addItem(ViewType.TABLEVIEW);
                        if (state != null) {
                            return;
                        }

                        return;
                    }

                    ++index;
                    continue;
                }

                return;
            }
            while (state == null);
        }

    }

    /**
     * TABLEVIEW is added only when the stored operation is TABLEVIEW, so setSelectedItem can find
     * it. A bookmark without an operation returns early, leaving the checkbox unticked and the
     * combo disabled.
     */
    private void initEditData(Bookmark bookmark) {
        this._nameField.setText(bookmark.getBookmarkName());
        this._oidField.setText(bookmark.getBookmarkOID());
        String[] state = RuntimeState.getState();
        String operation = bookmark.getOperation();
        if (state == null) {
            if (!bookmark.getIsOperation()) {
                return;
            }
            this._operationsCheck.setSelected(true);
            if (ViewType.TABLEVIEW.equals(operation)) this._operationsCombo.addItem(ViewType.TABLEVIEW);
            this._operationsCombo.setSelectedItem(operation);
        }
        this._operationsCombo.setEnabled(true);
    }

    /**
     * Keeps the combo's enabled state in step with the checkbox after each toggle.
     */
    final void setOperationsCheck() {
        this._operationsCombo.setEnabled(this._operationsCheck.isSelected());
    }

 /**
   *   bookmark command pressed
   */

  final boolean doBookmark() {
        // Returns true once saved. A name that is empty or only whitespace shows a message, puts
        // focus back on the name field and returns false, since length 0 gives (0 & 1) != 0 as
        // false. The name is stored untrimmed.
        String[] state = RuntimeState.getState();
        String name = this._nameField.getText();
        int length = name.trim().length();
        if (state == null) {
            if (length >= 1) {
                BookmarkStore store = new BookmarkStore();
                Bookmark bookmark = new Bookmark();
                if (this._operationsCheck.isSelected()) {
                    // The operation is kept as the toString of the selected ViewType entry, which
                    // initEditData later passes to setSelectedItem.
                    String operation = this._operationsCombo.getSelectedItem().toString();
                    bookmark.setIsOperation(true);
                    bookmark.setOperation(operation);
                }

                String oid = this._oidField.getText();
                bookmark.setBookmarkName(name);
                bookmark.setBookmarkOID(oid);
                boolean saved = this._isEdit;
                if (state == null) {
                    // When editing, the old bookmark is removed from the store, the table model
                    // and the menu before the new one is saved. A new bookmark is saved and added
                    // to the menu but not added to any table model here.
                    if (saved) {
                        store.removeBookmarks(this._oldBookmark);
                        this._bookmarkTableModel.delete(this._oldBookmark);
                        this._bookmarkTableModel.add(bookmark);
                        MibBrowserMenus.removeSubBookmarkMenu(this._oldBookmark);
                    }

                    store.saveBookmarks(bookmark);
                    MibBrowserMenus.addSubBookmarksMenu(bookmark);
                    saved = true;
                }

                return saved;
            }

            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Bookmark name can't be empty"));
            this._nameField.requestFocus();
            length = 0;
        }

        return (length & 1) != 0;
    }
}
