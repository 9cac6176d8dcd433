/*
 * Shows a bookmark list as a three-column table next to Edit, Delete, Go and Close buttons. The
 * table's BookmarkTableModel wraps the list given to the constructor. The button and mouse
 * listeners reach the private edit, delete and perform methods through the static trigger methods.
 * A deletion updates three places: the table model, the bookmark submenu through BookmarkMenu, and
 * the stored bookmarks through a new BookmarkManager.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.ui.WindowUtil;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class BookmarkDialog extends JDialog
{

 JButton editButton = new JButton(MibBrowserUtil.getString("Edit"));
 JButton deleteButton = new JButton(MibBrowserUtil.getString("Delete"));
 JButton closeButton = new JButton(MibBrowserUtil.getString("Close"));
 JButton goButton = new JButton(MibBrowserUtil.getString("Go"));
 JTable bookmarkTable;
 private List bookmarks;

 public BookmarkDialog(Frame f, String bookmarkTitle, List bookmarks, boolean isModal)
 {
  // bookmarks must be stored before buildLayout runs, because the table model is created from this
  // field.
  super(f, bookmarkTitle, isModal);
  this.bookmarks = bookmarks;
  buildLayout();
  this.setSize(600, 550);
 }

 private void buildLayout()
 {
  BookmarkTableModel model = new BookmarkTableModel(this.bookmarks);
  bookmarkTable = new JTable();
  bookmarkTable.setModel(model);
  bookmarkTable.setSize(new Dimension(400, 220));
  bookmarkTable.getColumnModel().getColumn(0).setPreferredWidth(100);
  bookmarkTable.getColumnModel().getColumn(1).setPreferredWidth(250);
  bookmarkTable.getColumnModel().getColumn(2).setPreferredWidth(50);
  Container contentPane = getContentPane();
  // Column 1 grows and holds the table, and column 3 holds the buttons. Rows 1, 3, 5 and 7 take
  // one button each, with 3dlu gaps between them. Row 9 grows, so the table, which spans all nine
  // rows, fills the height.
  FormLayout layout = new FormLayout
   ("p:g,5dlu,p",
    "p,3dlu,p,3dlu,p,3dlu,p,3dlu,p:g");
 
  PanelBuilder pb = new PanelBuilder(layout);
  pb.setDefaultDialogBorder();
  CellConstraints cc = new CellConstraints();
  pb.add(new JScrollPane(bookmarkTable),cc.xywh(1, 1, 1, 9));
  pb.add(editButton, cc.xy(3, 1));
  pb.add(deleteButton, cc.xy(3, 3));
  pb.add(goButton, cc.xy(3, 5));
  pb.add(closeButton, cc.xy(3, 7));
  contentPane.add(pb.getPanel(), "Center");
  editButton.addActionListener(new EditButtonListener(this));
  deleteButton.addActionListener(new DeleteButtonListener(this));
  goButton.addActionListener(new GoButtonListener(this));
  closeButton.addActionListener(new CloseButtonListener(this));
  bookmarkTable.addMouseListener(new BookmarkTableMouseListener(this));
 }

 /**
  * Deletes the selected bookmarks.
  */
 private void deleteSelectedBookmarks()
 {
  boolean isDelete = MainFrame.flowFlag;
  BookmarkTableModel btm = (BookmarkTableModel)bookmarkTable.getModel();
  BookmarkManager manager = new BookmarkManager();
  int rowCount = bookmarkTable.getSelectedRowCount();
  if(!isDelete)
  {
   // rowCount starts as a count, and more than one selected row takes the batch path. Otherwise it
   // is replaced by the selected index, which is -1 when nothing is selected, so the single-row
   // branch below is skipped.
   if(rowCount > 1)
   {
    List removeList = new ArrayList();
    int selectedRows[] = bookmarkTable.getSelectedRows();
    int len = selectedRows.length;
    // each deletion shifts the following rows up by one
    for(int i = 0; i < len; i++)
    {
     // getSelectedRows is ascending, so subtracting i gives the row's current index. For selected
     // rows 2 and 5, index 2 is deleted first, then 5 - 1 = 4, where the old row 5 now sits.
     removeList.add(btm.getBookmarks(selectedRows[i] - i));
     btm.delete(selectedRows[i] - i);
    }
    int size = removeList.size();
    for(int i = 0; i < size; i++)
    {
     Bookmark bk = (Bookmark)removeList.get(i);
     BookmarkMenu.removeSubBookmarkMenu(bk);
    }
   
    // The whole batch goes to the manager in one call, after every row and submenu has been
    // removed.
    manager.removeBookmarks(removeList);
    return;
   }
   rowCount = bookmarkTable.getSelectedRow();
  }
  if(rowCount >= 0)
  {
   Bookmark bookmark = btm.getBookmarks(rowCount);
   btm.delete(rowCount);
   manager.removeBookmarks(bookmark);
   BookmarkMenu.removeSubBookmarkMenu(bookmark);
  }
 }

 /**
  * Edits the selected bookmark.
  */
 private void editBookmark()
 {
  JTable table = bookmarkTable;
  // Opens the editor for the lowest selected row and passes the table model along with the
  // bookmark. The dialog is centred on the main frame before it is shown.
  if(MainFrame.flowFlag || table.getSelectedRowCount() > 0)
  {
   table = bookmarkTable;
   BookmarkTableModel btm = (BookmarkTableModel)table.getModel();
   Bookmark tb = btm.getBookmarks(bookmarkTable.getSelectedRow());
   EditBookmarkDialog editBookmarkDialog = new EditBookmarkDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Edit Bookmark"), tb, btm, MainFrame.isDialog());
   WindowUtil.centerOnFrame(MainFrame.getFrame(), editBookmarkDialog);
   editBookmarkDialog.setVisible(true);
  }
 }

 private void performBookmark()
 {
  BookmarkTableModel btm = (BookmarkTableModel)bookmarkTable.getModel();
  // row first holds the selection count. With nothing selected the method returns; otherwise row
  // becomes the lowest selected index.
  int row = bookmarkTable.getSelectedRowCount();
  if(!MainFrame.flowFlag)
  {
   if(row <= 0)
    return;
   row = bookmarkTable.getSelectedRow();
  }
  Bookmark tb = btm.getBookmarks(row);
  BookmarkAction.performBookmark(tb.getBookmarkOID(), tb.getIsOperation(), tb.getOperation());
 }

 /**
  * These static entry points let the listener classes run the private actions of a given dialog.
  */
 static void triggerEditBookmark(BookmarkDialog dialog)
 {
  dialog.editBookmark();
 }

 static void triggerDeleteSelectedBookmarks(BookmarkDialog dialog)
 {
  dialog.deleteSelectedBookmarks();
 }

 static void triggerPerformBookmark(BookmarkDialog dialog)
 {
  dialog.performBookmark();
 }
}
