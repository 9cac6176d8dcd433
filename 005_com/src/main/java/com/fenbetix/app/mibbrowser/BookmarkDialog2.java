/*
 * Dialog that lists bookmarks in a table beside Edit, Delete, Go and Close buttons. The list
 * passed in is wrapped by a BookmarkTableModel, and the listener objects built in buildUI each
 * receive this dialog. The static edit, delete and go methods forward to the private handlers.
 * Deleting removes bookmarks from the model, from a BookmarkStore and from the MibBrowserMenus
 * submenu. Editing opens a BookmarkDialog on the selected bookmark and the model. Go hands the
 * selected bookmark's OID and operation to BookmarkAction.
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

public class BookmarkDialog2 extends JDialog
{
    JTable table;
    JButton editButton = new JButton(MibBrowserUtil.getString("Edit"));
    JButton deleteButton = new JButton(MibBrowserUtil.getString("Delete"));
    JButton closeButton = new JButton(MibBrowserUtil.getString("Close"));
    JButton goButton = new JButton(MibBrowserUtil.getString("Go"));
    /**
     * Bookmark list supplied by the caller; buildUI hands it to the table model.
     */
    private List bookmarks;

    /**
     * @param frame is owner window
     * @param str is dialog title
     * @param modal is true if dialog is modal
     */
    public BookmarkDialog2(Frame frame, String str, List lst, boolean modal)
    {
        super(frame, str, modal);
        bookmarks = lst;
        buildUI();
        this.setSize(600, 550);
    }

    private void buildUI()
    {
        BookmarkTableModel tm = new BookmarkTableModel(bookmarks);

        table = new JTable();
        table.setModel(tm);
        table.setSize(new Dimension(400, 220));
        table.getColumnModel().getColumn(0).setPreferredWidth(100);
        table.getColumnModel().getColumn(1).setPreferredWidth(250);
        table.getColumnModel().getColumn(2).setPreferredWidth(50);
        Container cpane = getContentPane();
        // Column 1 grows and holds the table, column 3 holds the buttons; buttons sit in rows 1,
        // 3, 5 and 7 with 3dlu gaps, and the last row grows so the table, spanning all nine rows,
        // takes the spare height.
        FormLayout layout = new FormLayout("p:g,5dlu,p",// columns
                "p,3dlu,p,3dlu,p,3dlu,p,3dlu,p:g"); // rows

        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        builder.add(new JScrollPane(table), cc.xywh(1, 1, 1, 9));
        builder.add(editButton, cc.xy(3, 1));
        builder.add(deleteButton, cc.xy(3, 3));
        builder.add(goButton, cc.xy(3, 5));
        builder.add(closeButton, cc.xy(3, 7));
        cpane.add(builder.getPanel(), BorderLayout.CENTER);
        // Set event listeners
        editButton.addActionListener(new DelegatingListener(this));
        deleteButton.addActionListener(new DeleteListener(this));
        goButton.addActionListener(new TrapReceiverCloseListener(this));
        closeButton.addActionListener(new DialogCloseListener(this));
        table.addMouseListener(new OwnerButtonMouseAdapter(this));
    }

    /**
     * Removes the selected bookmarks from the table model, the bookmark store and the bookmark
     * menu; with no row selected nothing changes.
     */
    private void deleteSelected()
    {
        BookmarkTableModel tm = (BookmarkTableModel) table.getModel();
        BookmarkStore bs = new BookmarkStore();
        // Several rows: each bookmark is collected as its row is deleted from the model, then the
        // menus are updated from that list and the store receives the whole list in one
        // removeBookmarks call.
        if (table.getSelectedRowCount() > 1)
        {
            List lst = new ArrayList();
            int[] rows = table.getSelectedRows();
            // rows are ascending, so every deletion shifts the following rows up by one
            for (int j = 0, l = rows.length; j < l; j++)
            {
                // For selected rows 2, 5 and 6 the indexes used are 2, 4 and 4, which still reach
                // the rows first shown at 2, 5 and 6.
                lst.add(tm.getBookmarks(rows[j] - j));
                tm.delete(rows[j] - j);
            }
            for (int k = 0, l = lst.size(); k < l; k++)
            {
                Bookmark mark = (Bookmark) lst.get(k);
                MibBrowserMenus.removeSubBookmarkMenu(mark);
            }
            bs.removeBookmarks(lst);
            return;
        }
        // JTable returns -1 when nothing is selected, so the check below makes an empty selection
        // a no-op.
        int i = table.getSelectedRow();
        if (i >= 0)
        {
            Bookmark bm = tm.getBookmarks(i);
            tm.delete(i);
            bs.removeBookmarks(bm);
            MibBrowserMenus.removeSubBookmarkMenu(bm);
        }
    }

    /**
     * Opens a BookmarkDialog on the bookmark in the first selected row, passing the table model as
     * well; with several rows selected only the lowest-index one is edited.
     */
    private void editSelected()
    {
        if (table.getSelectedRowCount() <= 0)
            return;

        BookmarkTableModel tm = (BookmarkTableModel) table.getModel();
        Bookmark bm = tm.getBookmarks(table.getSelectedRow());

        BookmarkDialog dialog = new BookmarkDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Edit Bookmark"), bm, tm, MainFrame.isDialog());
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
        dialog.setVisible(true);
    }

    /**
     * Runs the bookmark in the first selected row by passing its OID, operation flag and operation
     * to BookmarkAction.performBookmark; returns at once when no row is selected.
     */
    private void performSelected()
    {
        BookmarkTableModel tm = (BookmarkTableModel) table.getModel();
        if (table.getSelectedRowCount() <= 0)
            return;
        int j = table.getSelectedRow();
        Bookmark bm = tm.getBookmarks(j);
        BookmarkAction.performBookmark(bm.getBookmarkOID(), bm.getIsOperation(), bm.getOperation());
    }

    /**
     * Static entry points that take a dialog and call its private handlers, so code outside the
     * class that holds only a dialog reference can trigger edit, delete and go.
     */
    static void edit(BookmarkDialog2 dialog)
    {
        dialog.editSelected();
    }

    static void delete(BookmarkDialog2 dialog)
    {
        dialog.deleteSelected();
    }

    static void go(BookmarkDialog2 dialog)
    {
        dialog.performSelected();
    }
}
