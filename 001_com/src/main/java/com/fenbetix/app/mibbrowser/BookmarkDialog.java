/*
 * Shows the bookmark list passed to the constructor in a table next to Edit, Delete, Go and Close
 * buttons, with a BookmarkTableModel built over that list. Deleting removes each chosen bookmark
 * from the table model, from a new BookmarkStore and from the bookmark menu through
 * MibBrowserMenus. Edit opens a BookmarkEditDialog that is given the same model. Go passes the
 * selected bookmark's OID, operation flag and operation to BookmarkAction.performBookmark. The
 * private edit, delete and perform steps are reached from outside the class only through the
 * static invoke methods.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.talvanix.WindowUtil;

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
 * This dialog manages the bookmarks. You can edit them, delete them or perform them.
 * 
 */
public class BookmarkDialog extends JDialog
{
	JTable bookmarkTable;
	JButton editButton = new JButton(MibBrowserUtil.getString("Edit"));
	JButton deleteButton = new JButton(MibBrowserUtil.getString("Delete"));
	JButton closeButton = new JButton(MibBrowserUtil.getString("Close"));
	JButton goButton = new JButton(MibBrowserUtil.getString("Go"));
	/**
	 * The list given to the constructor; buildLayout wraps it in the table model, so it must be
	 * set before buildLayout runs.
	 */
	private List bookmarks;

	public BookmarkDialog(Frame frame, String title, List bookmarks, boolean modal)
	{
		super(frame, title, modal);
		this.bookmarks = bookmarks;
		// buildLayout reads the bookmarks field, so the assignment above has to come first.
		buildLayout();
		setSize(600, 550);
	}

	private void buildLayout()
	{

		BookmarkTableModel model = new BookmarkTableModel(bookmarks);
		bookmarkTable = new JTable();
		bookmarkTable.setModel(model);
		bookmarkTable.setSize(new Dimension(400, 220));
		// These widths assume the model exposes at least three columns.
		bookmarkTable.getColumnModel().getColumn(0).setPreferredWidth(100);
		bookmarkTable.getColumnModel().getColumn(1).setPreferredWidth(250);
		bookmarkTable.getColumnModel().getColumn(2).setPreferredWidth(50);

		Container cp = getContentPane();
		// Column 1 grows and holds the table, then a 5dlu gap, then column 3 for the buttons; the
		// rows give four button slots at 1, 3, 5 and 7 separated by 3dlu gaps, and a last row that
		// grows.
		FormLayout pFormLayout = new FormLayout("p:g,5dlu,p", //$NON-NLS-1$
				"p,3dlu,p,3dlu,p,3dlu,p,3dlu,p:g"); //$NON-NLS-1$

		PanelBuilder pb = new PanelBuilder(pFormLayout);

		pb.setDefaultDialogBorder();

		CellConstraints cc = new CellConstraints();

		// The table spans all nine rows, so the stretching last row keeps the buttons packed at
		// the top.
		pb.add(new JScrollPane(bookmarkTable), cc.xywh(1, 1, 1, 9));
		pb.add(editButton, cc.xy(3, 1));
		pb.add(deleteButton, cc.xy(3, 3));
		pb.add(goButton, cc.xy(3, 5));
		pb.add(closeButton, cc.xy(3, 7));

		cp.add(pb.getPanel(), BorderLayout.CENTER);

		editButton.addActionListener(new DelegatingActionListener2(this));
		deleteButton.addActionListener(new TargetActionListener(this));
		goButton.addActionListener(new DelegatingActionListener3(this));
		closeButton.addActionListener(new DisposeListener(this));

		bookmarkTable.addMouseListener(new TableSelectionListener(this));
	}

	private void deleteBookmarks()
	{
		BookmarkTableModel model = (BookmarkTableModel) bookmarkTable.getModel();
		BookmarkStore bs = new BookmarkStore();
		Bookmark bookmarks;
		// With several rows selected, every chosen bookmark is collected first, then the menus and
		// the store are updated.
		if (bookmarkTable.getSelectedRowCount() > 1)
		{
			List bookmarksList = new ArrayList();
			int[] rows = bookmarkTable.getSelectedRows();
			for (int i = 0, l = rows.length; i < l; i++)
			{
				// getSelectedRows gives ascending indexes, and each earlier delete shifts later
				// rows up by one, hence the "- i"; for selected rows 2, 5, 7 the deletes hit 2,
				// then 4, then 5.
				bookmarksList.add(model.getBookmarks(rows[i] - i));
				model.delete(rows[i] - i);
			}
			for (int i = 0, l = bookmarksList.size(); i < l; i++)
			{
				//remove the bookmark one by one.
				bookmarks = (Bookmark) bookmarksList.get(i);				
				MibBrowserMenus.removeSubBookmarkMenu(bookmarks);
			}
			// The store is updated once with the whole collected list, after the menu entries are
			// gone.
			bs.removeBookmarks(bookmarksList);
		}
		else
		{
			// getSelectedRow gives -1 when nothing is selected, which the check below turns into a
			// no-op.
			int row = bookmarkTable.getSelectedRow();
			if (row >= 0)
			{

				bookmarks = model.getBookmarks(row);
				model.delete(row);
				//remove the bookmark from the store.
				bs.removeBookmarks(bookmarks);
				//remove the bookmark from the menu.
				MibBrowserMenus.removeSubBookmarkMenu(bookmarks);
			}
		}
    }

	private void editBookmark()
	{		
		if (bookmarkTable.getSelectedRowCount() <= 0)
			return;
		BookmarkTableModel model = (BookmarkTableModel)bookmarkTable.getModel();		
		// If several rows are selected, getSelectedRow gives the lowest one, so only that bookmark
		// is edited.
		Bookmark pbookmark = model.getBookmarks(bookmarkTable.getSelectedRow());
		//get the Edit Bookmark dialog
		BookmarkEditDialog dialog = new BookmarkEditDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Edit Bookmark"), pbookmark, model, MainFrame.isDialog());
	
		// The edit dialog is centered on the main frame, not on this dialog.
		WindowUtil.centerOnFrame(MainFrame.getFrame(),dialog);
		dialog.setVisible(true);
	}

	private void performBookmark()
	{	
		BookmarkTableModel model = (BookmarkTableModel) bookmarkTable.getModel();
		if (bookmarkTable.getSelectedRowCount() <= 0)
			return;               
        int row = bookmarkTable.getSelectedRow();		
        Bookmark pBookmark = model.getBookmarks(row);
		// Only the first selected bookmark is performed, even when several rows are selected.
		BookmarkAction.performBookmark(pBookmark.getBookmarkOID(), pBookmark.getIsOperation(), pBookmark.getOperation());
	}

    
    /**
     * The three static methods exist only to forward to the matching private method of the given
     * dialog.
     */
    static void invokeEdit(BookmarkDialog dialog) 
    {
        dialog.editBookmark();
    }

    
    static void invokeDelete(BookmarkDialog dialog) 
    {
        dialog.deleteBookmarks();
    }

    
    static void invokePerform(BookmarkDialog dialog) 
    {
        dialog.performBookmark();
    }
    
}
