/*
 * Shows a list of bookmarks in a table inside a dialog and lets the user edit, delete or run the
 * selected entries. The constructor stores the caller's list, builds a BookmarkTableModel over it,
 * and wires the four buttons and a table mouse listener to small action classes that call back
 * into deleteItem, editItem and goOperation. A deletion is applied in three places: the table
 * model, a BookmarkStore and the bookmark submenu in MibBrowserMenus. Row height and the edit
 * dialog's parent and modality are read from MainFrame, so MainFrame must be set up before this
 * dialog is built.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.priledor.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * <p>This class represents an dialog which is used to display all bookmark items.
 *
 * <p><b>Remark:</b> <br><code>BookmarksDialog</code> requires <code>MainFrame</code> to be initialized
 */
public class BookmarksDialog extends JDialog
{

  public BookmarksDialog(Frame aframe, String title, List pItemList, boolean modal)
  {
    super(aframe, title, modal);
    // _bookmarks must be assigned before initComponents, because the table model is built from it.
    _bookmarks = pItemList;
    initComponents();
    this.setSize(650, 550);
  }

  private void initComponents()
  {
    BookmarkTableModel tableModel = new BookmarkTableModel(_bookmarks);
    _bookmarksTable = new JTable();
    _bookmarksTable.setModel(tableModel);
    _bookmarksTable.setSize(new Dimension(400, 220));
    // getColumn(2) requires the model to expose at least three columns; with fewer, the column
    // model throws.
    _bookmarksTable.getColumnModel().getColumn(0).setPreferredWidth(100);
    _bookmarksTable.getColumnModel().getColumn(1).setPreferredWidth(250);
    _bookmarksTable.getColumnModel().getColumn(2).setPreferredWidth(100);
    _bookmarksTable.setRowHeight(MainFrame.getConfig().getTableRowHeight());

    Container pane = this.getContentPane();

    // Column 1 grows with the dialog and holds the table, and column 3 holds the buttons after a
    // 5dlu gap. Rows 1, 3, 5 and 7 take one button each, separated by 3dlu gaps, and row 9 grows
    // so the buttons stay packed at the top.
    FormLayout layout = new FormLayout(
        "p:g,5dlu,p",
        "p,3dlu,p,3dlu,p,3dlu,p,3dlu,p:g");

    PanelBuilder builder = new PanelBuilder(layout);
    builder.setDefaultDialogBorder();
    CellConstraints cc = new CellConstraints();

    // The scroll pane spans all nine rows of column 1.
    builder.add(new JScrollPane(_bookmarksTable), cc.xywh(1, 1, 1, 9));
    builder.add(_editBtn, cc.xy(3, 1));
    builder.add(_deleteBtn, cc.xy(3, 3));
    builder.add(_goBtn, cc.xy(3, 5));
    builder.add(_closeBtn, cc.xy(3, 7));

    pane.add(builder.getPanel(), BorderLayout.CENTER);

    // The buttons already exist here because field initializers run before the constructor body.
    _editBtn.addActionListener(new EditItemAction(this));
    _deleteBtn.addActionListener(new DeleteItemAction(this));
    _goBtn.addActionListener(new GoOperationAction(this));
    _closeBtn.addActionListener(new CloseItemDialogAction(this));

    _bookmarksTable.addMouseListener(new BookmarksMouseAdapter(this));
  }

  /**
   * <p>Action to delete item.</p>
   */
  final void deleteItem() {
    BookmarkTableModel tableModel = (BookmarkTableModel) _bookmarksTable.getModel();
    BookmarkStore bs = new BookmarkStore();
    int row = -1;
    // With several rows selected, each bookmark is collected and removed from the model here. row
    // stays -1, so the single-row branch below is skipped.
    if(_bookmarksTable.getSelectedRowCount() > 1)
    {
      List bms = new ArrayList();
      int[] selRows = _bookmarksTable.getSelectedRows();
      int cnt = 0;
      // each deletion shifts the following rows up by one
      for (int selRow : selRows)
      {
        bms.add(tableModel.getBookmarks(selRow-cnt));
        // getSelectedRows is in ascending order, so subtracting the count already removed gives
        // each row's current index. For selected rows 2, 5 and 7, the model deletes index 2, then
        // 4, then 5.
        tableModel.delete(selRow - cnt);
        cnt++;
      }
      int size = bms.size();
      for (int i = 0; i < size; i++)
      {
        Bookmark bookmark = (Bookmark) bms.get(i);
        MibBrowserMenus.removeSubBookmarkMenu(bookmark);
      }
      // The store is updated once with the whole collected list rather than once per row.
      bs.removeBookmarks(bms);
    }
    else
    {
      // With one or no rows selected, getSelectedRow gives that row or -1, and -1 skips the
      // deletion below.
      row = _bookmarksTable.getSelectedRow();
    }

    if (row >= 0)
    {
      Bookmark bookmark = tableModel.getBookmarks(row);
      tableModel.delete(row);
      bs.removeBookmarks(bookmark);
      MibBrowserMenus.removeSubBookmarkMenu(bookmark);
    }
  }

  /**
   * <p>Action to edit item.</p>
   */
  final void editItem() {
    if (_bookmarksTable.getSelectedRowCount() <= 0) {
      return;
    }
    BookmarkTableModel tableModel = (BookmarkTableModel) _bookmarksTable.getModel();
    // getSelectedRow returns the lowest selected index, so with several rows selected only the
    // first one is edited.
    Bookmark bookmark = tableModel.getBookmarks(_bookmarksTable.getSelectedRow());
    // The table model is passed to the editing dialog together with the bookmark; modality follows
    // MainFrame.isDialog().
    BookmarkDialog itmDlg = new BookmarkDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Edit Bookmark"),
                                                     bookmark, tableModel, MainFrame.isDialog());
    SwingUtils.centerOnFrame(MainFrame.getFrame(), itmDlg);
    itmDlg.setVisible(true);
  }

  /**
   * <p>Action to display operation result.</p>
   */
  final void goOperation() {
    BookmarkTableModel tableModel = (BookmarkTableModel) _bookmarksTable.getModel();
    if (_bookmarksTable.getSelectedRowCount() <= 0) {
      return;
    }
    int row = _bookmarksTable.getSelectedRow();
    Bookmark itm = tableModel.getBookmarks(row);
    // Only the first selected row is used; its OID, operation flag and operation are passed to
    // performBookmark.
    BookmarkSelectAction.performBookmark(itm.getBookmarkOID(), itm.getIsOperation(), itm.getOperation());
  }
  
  JButton _editBtn = new JButton(MibBrowserUtil.getString("Edit"));
  JButton _deleteBtn = new JButton(MibBrowserUtil.getString("Delete"));
  JButton _closeBtn = new JButton(MibBrowserUtil.getString("Close"));
  JButton _goBtn = new JButton(MibBrowserUtil.getString("Go"));

  JTable _bookmarksTable;
  private List _bookmarks;
}
