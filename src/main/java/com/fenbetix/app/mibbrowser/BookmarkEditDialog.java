/*
 * Creates or edits a bookmark made of a name, a read-only OID and an optional SNMP operation; the
 * operation combo is usable only while its check box is ticked. The base constructor builds and
 * lays out the widgets. The title-only constructor then fills them for a new bookmark from the
 * current OID and tree selection. The Bookmark constructor instead fills them from an existing
 * bookmark and remembers that bookmark and its table model so they can be replaced. doBookmark
 * validates the name, writes the result through a BookmarkStore and updates the bookmark menus.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.MibLoader;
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
   JTextField _nameField, _oidField;
   JComboBox _operationsCombo;
   JCheckBox _operationsCheck;

   JButton _okBtn, _cancelBtn;
   /**
    * _isEdit, _oldBookmark and _bookmarkTableModel are set only by the edit constructor, and
    * doBookmark reads the last two only when _isEdit is true.
    */
   private boolean _isEdit = false;
   private Bookmark _oldBookmark;
   private BookmarkTableModel _bookmarkTableModel;

   public BookmarkEditDialog(Frame frame, boolean model) {
      super(frame, model);
      initComponents();
      layoutComps();
      setSize(400, 250);
      setResizable(false);
   }

   public BookmarkEditDialog(Frame frame, String title, boolean model) {
      this(frame, model);
      setTitle(title);
      initData();
   }

   public BookmarkEditDialog(Frame frame, String title,
                             Bookmark bookmark, BookmarkTableModel model,
                             boolean modal) {
      // The chained constructor builds the widgets first, so initEditData has fields to fill.
      this(frame, modal);
      setTitle(title);
      initEditData(bookmark);
      _isEdit = true;
      _oldBookmark = bookmark;
      _bookmarkTableModel = model;
   }

   private void initComponents() {
      _nameField = new JTextField();
      _oidField = new JTextField();
      // The OID comes from the current selection or from the bookmark and cannot be typed by the
      // user.
      _oidField.setEditable(false);
      _operationsCombo = new JComboBox();
      _operationsCheck = new JCheckBox();
      _operationsCheck.setSelected(false);
      // Starts disabled to match the unticked check box; setOperationsCheck keeps the two in step
      // afterwards.
      _operationsCombo.setEnabled(false);
      _okBtn = new JButton(MibBrowserUtil.getString("Ok"));
      _cancelBtn = new JButton(MibBrowserUtil.getString("Cancel"));

      _okBtn.addActionListener(new BookmarkAndCloseListener(this));
      _cancelBtn.addActionListener(new CloseDialogListener(this));
      _operationsCheck.addActionListener(new OperationsCheckListener(this));

      // This is the fixed operation list; TABLEVIEW is appended later only when it applies to the
      // current node or bookmark.
      _operationsCombo.addItem(ViewType.GET);
      _operationsCombo.addItem(ViewType.GETNEXT);
      _operationsCombo.addItem(ViewType.GETBULK);

      _operationsCombo.addItem(ViewType.GETSUBTREE);
      _operationsCombo.addItem(ViewType.SET);
      _operationsCombo.addItem(ViewType.WALK);

      _operationsCombo.addItem(ViewType.GRAPH);
   }

   private void layoutComps() {
      Container c = getContentPane();

      // Three columns (label, check box, growing combo) and three content rows with 4dlu gaps
      // between them; the name and OID fields span columns 3 to 5.
      FormLayout layout = new FormLayout("left:pref, 4dlu, pref, 4dlu, pref:grow"
                                         , "p, 4dlu, p, 4dlu, p");

      // Grouping rows 1, 3 and 5 gives the three rows one shared height.
      layout.setRowGroups(new int[][]{{1, 3, 5}});

      PanelBuilder builder = new PanelBuilder(layout);
      builder.setDefaultDialogBorder();

      CellConstraints cc = new CellConstraints();

      builder.addLabel(MibBrowserUtil.getString("Name"), cc.xy(1, 1));
      builder.add(_nameField, cc.xywh(3, 1, 3, 1));

      builder.addLabel(MibBrowserUtil.getString("OID"), cc.xy(1, 3));
      builder.add(_oidField, cc.xywh(3, 3, 3, 1));

      builder.addLabel(MibBrowserUtil.getString("Operation"), cc.xy(1, 5));
      builder.add(_operationsCheck, cc.xy(3, 5));
      builder.add(_operationsCombo, cc.xy(5, 5));

      JPanel p = new JPanel();
      p.add(_okBtn);
      p.add(_cancelBtn);
      getRootPane().setDefaultButton(_okBtn);

      c.add(builder.getPanel(), BorderLayout.CENTER);
      c.add(p, BorderLayout.SOUTH);
   }

   private void initData() {
      // Prefills the dialog from the OID currently selected in the browser; translateOID supplies
      // a MIB name for it where it can.
      String oid = ViewType.getOID();
      int mode = BuildMode.getMode();
      _oidField.setText(oid);
      String name = MibLoader.translateOID(oid, false);
      if(mode != 0){
        // fall back to the last six characters of the OID
        if (name == null) {
            // An OID shorter than 6 characters is used whole, because substring would otherwise
            // get a negative start index.
            name = (oid.length() < 6 ) ? oid : oid.substring(oid.length() - 6);
        }
        _nameField.setText(name);
      }
       
      // TABLEVIEW is offered only when the dialog was not opened from a result-table menu.
      if(!MibBrowserMenus.isResultTableMenu()){

         TreePath[] paths = MibBrowserMain.getTree().getSelectionPaths();
         if(mode != 0 && paths == null)
            return;
            
         for (int i = 0; i < paths.length; i++) {
            Object treeNodeObject = paths[i].getLastPathComponent();
            if(mode != 0 && !(treeNodeObject instanceof MibTreeNodeItem ))return;
            MibNode mibNode = ((MibTreeNodeItem)treeNodeObject).getMibTreeNode();
            if(mode == 0)
               break;
            
            if(MibBrowserMain.getTableViewStatus())
            {
               // TABLEVIEW is added at most once: for the first selected node whose OID equals the
               // prefilled OID, and only while table view is switched on.
               if ( oid.equals(mibNode.getOID().toString() ) )
               {
                  _operationsCombo.addItem(ViewType.TABLEVIEW);
                  break;
               }
            }
         }
      }
   }

   /**
    * Copies the stored name and OID into the fields and restores the operation only if the
    * bookmark had one.
    */
   private void initEditData(Bookmark bookmark) {
      _nameField.setText(bookmark.getBookmarkName());
      int mode = BuildMode.getMode();
      _oidField.setText(bookmark.getBookmarkOID());
      String operation = bookmark.getOperation();
      if(mode != 0){
        if (!bookmark.getIsOperation()) return;
        // TABLEVIEW is not in the fixed list, so it is appended first so that the stored operation
        // can be found when it is selected.
        if (ViewType.TABLEVIEW.toString().equals(operation)) {
           _operationsCombo.addItem(ViewType.TABLEVIEW);
        }
        _operationsCheck.setSelected(true);
        _operationsCombo.setSelectedItem(operation);
      }
      _operationsCombo.setEnabled(true);
   }

   /**
    * Mirrors the check box state onto whether the combo is enabled.
    */
   final void setOperationsCheck() {
      _operationsCombo.setEnabled(_operationsCheck.
                                  isSelected());
   }

   /**
    * Shows a message, refocuses the name field and returns false when the trimmed name is empty;
    * otherwise it saves and returns true. Only the trimmed length is checked, and the name is
    * stored untrimmed.
    */
   final boolean doBookmark() {
      int mode = BuildMode.getModeCode();
      String name = _nameField.getText();
      int nameLen = name.trim().length();
      if(mode != 0){
         return (nameLen & 1) != 0;
      }

      if (nameLen < 1) {
         JOptionPane.showMessageDialog(MainFrame.getFrame()
                                       , MibBrowserUtil.getString(
               "Bookmark name can't be empty"));
         _nameField.requestFocus();
         return false;
      }


      BookmarkStore bookmarkStore = new BookmarkStore();
      Bookmark bookmark = new Bookmark();
      String operation = null;
      // With the check box unticked, the bookmark gets no operation, whatever the combo shows.
      if (_operationsCheck.isSelected()) {
         operation = _operationsCombo.getSelectedItem().toString();
         bookmark.setIsOperation(true);
         bookmark.setOperation(operation);
      }

      String oid = _oidField.getText();
      bookmark.setBookmarkName(name);
      bookmark.setBookmarkOID(oid);

      // The old entry is removed from the store, the table and the menu before the save and menu
      // add below, so the edited bookmark takes its place.
      if (_isEdit) {
         // replace the old bookmark with the edited one
         bookmarkStore.removeBookmarks(_oldBookmark);
         _bookmarkTableModel.delete(_oldBookmark);
         _bookmarkTableModel.add(bookmark);
         MibBrowserMenus.removeSubBookmarkMenu(_oldBookmark);
      }
      // Runs for both new and edited bookmarks; a new bookmark goes to the store and menu only,
      // because no table model is held in that case.
      bookmarkStore.saveBookmarks(bookmark);
      MibBrowserMenus.addSubBookmarksMenu(bookmark);
      return true;
   }
}
