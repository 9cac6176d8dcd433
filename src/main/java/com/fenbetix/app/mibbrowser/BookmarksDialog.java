/*
 * Shows a list of bookmarks in a table and lets the user edit, delete or run the selected entry,
 * or close the dialog. Each button and the table's mouse handling are wired to separate listener
 * objects that call back into this dialog. deleteItem keeps three places in step: the table model,
 * the persistent BookmarkStore and the bookmark submenu in MibBrowserMenus. editItem opens a
 * BookmarkEditDialog, and goOperation hands the selected bookmark's OID and operation to
 * BookmarkAction.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.valnedor.SwingUtils;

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

public class BookmarksDialog extends JDialog {
	JButton _editBtn = new JButton(MibBrowserUtil.getString("Edit"));
	JButton _deleteBtn = new JButton(MibBrowserUtil.getString("Delete"));
	JButton _closeBtn = new JButton(MibBrowserUtil.getString("Close"));
	JButton _goBtn = new JButton(MibBrowserUtil.getString("Go"));
	JTable _bookmarksTable;
	/**
	 * The caller's list is handed straight to the table model built in initComponents.
	 */
	private List _bookmarks;

	public BookmarksDialog(Frame frm, String title, List bookmarks, boolean modal) {
		super(frm, title, modal);
		_bookmarks = bookmarks;
		initComponents();
		setSize(650, 550);
	}

	private void initComponents() {
		BookmarkTableModel model = new BookmarkTableModel(_bookmarks);
		_bookmarksTable = new JTable();
		_bookmarksTable.setModel(model);
		_bookmarksTable.setSize(new Dimension(400, 220));
		// Setting widths for columns 0 to 2 requires the model to expose at least three columns.
		_bookmarksTable.getColumnModel().getColumn(0).setPreferredWidth(100);
		_bookmarksTable.getColumnModel().getColumn(1).setPreferredWidth(250);
		_bookmarksTable.getColumnModel().getColumn(2).setPreferredWidth(100);
		_bookmarksTable.setRowHeight(MainFrame.getConfig().getTableRowHeight());

		Container contentPane = getContentPane();
		FormLayout layout = new FormLayout("p:g,5dlu,p","p,3dlu,p,3dlu,p,3dlu,p,3dlu,p:g");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		// The table spans rows 1 to 9 of the form, while the buttons sit in the odd rows of column
		// 3. The final growing row lets the table take the remaining height.
		builder.add(new JScrollPane(_bookmarksTable),cc.xywh(1,1,1,9));
		builder.add(_editBtn, cc.xy(3,1));
		builder.add(_deleteBtn, cc.xy(3,3));
		builder.add(_goBtn, cc.xy(3,5));
		builder.add(_closeBtn, cc.xy(3,7));
		contentPane.add(builder.getPanel(), BorderLayout.CENTER);

		_editBtn.addActionListener(new EditItemListener(this));
		_deleteBtn.addActionListener(new DeleteItemListener(this));
		_goBtn.addActionListener(new GoOperationListener(this));
		_closeBtn.addActionListener(new CloseHelperListener(this));
		_bookmarksTable.addMouseListener(new BookmarkSelectionPressListener(this));
	}

	/**
	 * Each removed bookmark must leave the table model, the BookmarkStore and its menu entry.
	 * Otherwise it would reappear from storage or stay clickable in the menu.
	 */
	final void deleteItem() {
		int appCode = com.fenbetix.app.mibbrowser.BuildMode.getMode();
		BookmarkTableModel model = (BookmarkTableModel) _bookmarksTable.getModel();
		BookmarkStore store = new BookmarkStore();

		int selectedRows = _bookmarksTable.getSelectedRowCount();
		if (appCode != 0) {
			if (selectedRows > 1) {
				List removeSubMenuList = new ArrayList();
				// getSelectedRows returns indexes in ascending order, which the shift correction
				// below depends on.
				int[] indexes = _bookmarksTable.getSelectedRows();
				// each deletion shifts the following rows up by one
				for (int i = 0, len = indexes.length; i < len; i++) {
					// For selected rows [2, 5, 6], the loop deletes index 2, then 5 - 1 = 4 (the
					// original row 5), then 6 - 2 = 4 (the original row 6).
					int index = indexes[i] - i;
					removeSubMenuList.add(model.getBookmarks(index));
					model.delete(index);
				}
				for (int i = 0, len = removeSubMenuList.size(); i < len; i++) {
					Bookmark bookmark = (Bookmark) removeSubMenuList.get(i);
					MibBrowserMenus.removeSubBookmarkMenu(bookmark);
					if (appCode == 0) {
						break;
					}
				}
				// All bookmarks are collected first so the store is updated once with the whole
				// list rather than per row.
				store.removeBookmarks(removeSubMenuList);
				return;
			}
			// With at most one row selected, the count is replaced by that row's index, which is
			// -1 when nothing is selected. The check below then skips deletion.
			selectedRows = _bookmarksTable.getSelectedRow();
		}
		int index = selectedRows;
		if (index >= 0) {
			Bookmark bm = model.getBookmarks(index);
			model.delete(index);
			store.removeBookmarks(bm);
			MibBrowserMenus.removeSubBookmarkMenu(bm);
		}
	}

	final void editItem() {
		int appCode = com.fenbetix.app.mibbrowser.BuildMode.getModeCode();
		JTable table = _bookmarksTable;
		if (appCode == 0) {
			int selectedRows = _bookmarksTable.getSelectedRowCount();
			if (selectedRows <= 0) {
				return;
			}
			table = _bookmarksTable;
		}
		// The edit dialog receives the table model along with the bookmark itself.
		BookmarkTableModel model = (BookmarkTableModel) table.getModel();
		int index = _bookmarksTable.getSelectedRow();
		Bookmark bookmark = model.getBookmarks(index);
		BookmarkEditDialog dialog = new BookmarkEditDialog(MainFrame.getFrame()
				, MibBrowserUtil.getString("Edit Bookmark"), bookmark, model, MainFrame.isDialog());
		// The dialog is centered on the main frame before it is shown.
		SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
		dialog.setVisible(true);
	}

	/**
	 * Outside mode 0, this returns when no row is selected. Otherwise it uses getSelectedRow, the
	 * lowest selected index, so with several rows selected only the first is run.
	 */
	final void goOperation() {
		int appCode = com.fenbetix.app.mibbrowser.BuildMode.getMode();
		BookmarkTableModel model = (BookmarkTableModel) _bookmarksTable.getModel();

		int selectedRows = _bookmarksTable.getSelectedRowCount();
		if (appCode != 0) {
			if (selectedRows <= 0) {
				return;
			}
			selectedRows = _bookmarksTable.getSelectedRow();
		}
		int index = selectedRows;
		Bookmark bookmark = model.getBookmarks(index);
		// The bookmark's OID, its operation flag and its stored operation are passed through
		// unchanged to BookmarkAction.
		BookmarkAction.performBookmark(bookmark.getBookmarkOID(), bookmark.getIsOperation(), bookmark.getOperation());
	}
}
