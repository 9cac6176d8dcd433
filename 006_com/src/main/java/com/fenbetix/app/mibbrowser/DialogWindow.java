/*
 * A modal-or-not dialog for creating or editing a bookmark: a name, a read-only OID and an
 * optional SNMP operation. The two-argument constructor builds and lays out the widgets. The
 * three-argument form pre-fills them from the current OID selection. The five-argument form loads
 * an existing bookmark and switches to edit mode. On confirm, saveBookmark writes a fresh Bookmark
 * to the store and the bookmark menu, and in edit mode first removes the old one from the store,
 * the table model and the menu.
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

public class DialogWindow extends JDialog
{
	/**
	 * True only when built by the five-argument constructor; saveBookmark then replaces the stored
	 * bookmark instead of just adding a new one.
	 */
	private boolean editing = false;

	/**
	 * The bookmark being edited, kept so saveBookmark can remove it by identity before saving the
	 * replacement.
	 */
	private Bookmark bookmark;

	/**
	 * Table model updated in edit mode; it stays null for new bookmarks and is only touched when
	 * editing is true.
	 */
	private BookmarkTableModel bookmarkList;

	JTextField nameField, oidField;

	JComboBox operationBox;

	JCheckBox operationCheck;

	JButton okButton, cancelButton;

	public DialogWindow(Frame frame, boolean newAdd)
	{
		// The boolean goes to JDialog's modal parameter.
		super(frame, newAdd);
		initComponents();
		layoutComponents();

		setSize(400, 250);

		setResizable(false);
	}

	public DialogWindow(Frame frame, String title, boolean newAdd)
	{
		this(frame, newAdd);

		setTitle(title);

		// Runs after the shared constructor, so the fields it fills already exist.
		initFromSelection();
	}

	public DialogWindow(Frame frame, String title, Bookmark bookmark, BookmarkTableModel model, boolean newAdd)
	{
		this(frame, newAdd);

		setTitle(title);

		// Loads the widgets before setting the edit state; loadBookmark reads only the argument,
		// so the order of these steps does not matter to it.
		loadBookmark(bookmark);

		editing = true;
		this.bookmark = bookmark;

		bookmarkList = model;
	}

	private void initComponents()
	{
		nameField = new JTextField();

		oidField = new JTextField();
		// The OID comes from the selection or the bookmark and is never typed in.
		oidField.setEditable(false);

		operationBox = new JComboBox();
		operationCheck = new JCheckBox();
		operationCheck.setSelected(false);
		// The operation combo starts disabled and only follows the checkbox once it is toggled or
		// a bookmark with an operation is loaded.
		operationBox.setEnabled(false);

		okButton = new JButton(MibBrowserUtil.getString("Ok"));
		cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));

		okButton.addActionListener(new DisposeOnConfirmAction(this));
		cancelButton.addActionListener(new DisposeActionListener(this));
		operationCheck.addActionListener(new ReloadActionListener(this));

		// TABLEVIEW is deliberately absent here; it is appended later only when the selection or
		// loaded bookmark calls for it.
		operationBox.addItem(OperationBar.GET);
		operationBox.addItem(OperationBar.GETNEXT);
		operationBox.addItem(OperationBar.GETBULK);
		operationBox.addItem(OperationBar.GETSUBTREE);
		operationBox.addItem(OperationBar.SET);
		operationBox.addItem(OperationBar.WALK);
		operationBox.addItem(OperationBar.GRAPH);
	}

	private void layoutComponents()
	{
		Container dc = getContentPane();
		// Columns are label, gap, checkbox, gap, growing combo; the text fields span columns 3 to
		// 5 so they take the full width.
		FormLayout dlgLayout = new FormLayout(
			"left:pref, 4dlu, pref, 4dlu, pref:grow",
			"p, 4dlu, p, 4dlu, p");

		// Rows 1, 3 and 5 share one height, so the three form rows line up evenly.
		dlgLayout.setRowGroups(new int[][]{{1, 3, 5}});

		PanelBuilder builder = new PanelBuilder(dlgLayout);
		builder.setDefaultDialogBorder();

		CellConstraints cc = new CellConstraints();
		builder.addLabel(MibBrowserUtil.getString("Name"), cc.xy(1, 1));
		builder.add(nameField, cc.xywh(3, 1, 3, 1));
		builder.addLabel(MibBrowserUtil.getString("OID"), cc.xy(1, 3));
		builder.add(oidField, cc.xywh(3, 3, 3, 1));
		builder.addLabel(MibBrowserUtil.getString("Operation"), cc.xy(1, 5));
		builder.add(operationCheck, cc.xy(3, 5));
		builder.add(operationBox, cc.xy(5, 5));

		JPanel btnPanel = new JPanel();
		btnPanel.add(okButton);
		btnPanel.add(cancelButton);
		// Makes Enter in any field trigger OK.
		getRootPane().setDefaultButton(okButton);

		dc.add(builder.getPanel(), BorderLayout.CENTER);
		dc.add(btnPanel, BorderLayout.SOUTH);
	}

	private void initFromSelection()
	{
		//initialize the oid and name field
		String selectedOID = OperationBar.getOID();
		oidField.setText(selectedOID);

		String name = MibLoader.translateOID(selectedOID, false);

		// Without a MIB name, the last six characters of the OID are used, e.g.
		// "1.3.6.1.2.1.1.1.0" gives ".1.1.0"; an OID of six characters or fewer is used whole.
		nameField.setText((name != null) ? name : ((selectedOID.length() >= 6) ? selectedOID.substring(selectedOID.length() - 6) : selectedOID));

		// In the result-table context the table-view operation is never offered.
		if (ConnectionManager.isResultTableMenu()) return;

		//check whether get table operation is shown
		TreePath[] tpa = MibBrowserMain.getTree().getSelectionPaths();

		if (tpa == null) return;

		for (int i = 0, n = tpa.length; i < n; i++)
		{
			Object o = tpa[i].getLastPathComponent();
			// A selection path ending in anything other than a MibBrowserTreeNode stops the search
			// entirely, so later paths are not examined.
			if (!(o instanceof MibBrowserTreeNode)) return;
			MibNode mibTreeNode = ((MibBrowserTreeNode)o).getMibTreeNode();
			if (MibBrowserMain.getTableViewStatus())
			{
				// TABLEVIEW is added at most once, and only when table view is on and one of the
				// selected nodes has exactly the selected OID.
				if (selectedOID.equals(mibTreeNode.getOID().toString()))
				{
					operationBox.addItem(OperationBar.TABLEVIEW);
					break;
				}
			}
		}
	}

	private void loadBookmark(Bookmark b)
	{
		nameField.setText(b.getBookmarkName());
		oidField.setText(b.getBookmarkOID());

		String operation = b.getOperation();
		// A bookmark without an operation leaves the checkbox cleared and the combo disabled, as
		// initComponents set them.
		if (!b.getIsOperation()) return;

		operationCheck.setSelected(true);
		// A non-editable JComboBox ignores setSelectedItem for an item not in its list, so
		// TABLEVIEW must be added before it can be selected.
		if (OperationBar.TABLEVIEW.equals(operation)) operationBox.addItem(OperationBar.TABLEVIEW);
		operationBox.setSelectedItem(operation);

		operationBox.setEnabled(true);
	}

	private void updateOperationEnabled()
	{
		operationBox.setEnabled(operationCheck.isSelected());
	}

	private boolean saveBookmark()
	{
		String bookmarkname = nameField.getText();

		// Whitespace-only names count as empty; the dialog stays open with focus on the name field
		// because false is returned.
		if (bookmarkname.trim().length() < 1)
		{
			JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Bookmark name can't be empty"));
			nameField.requestFocus();
			return false;
		}

		BookmarkStore bookmarkStore = new BookmarkStore();
		// A new Bookmark is always built, even when editing; the old object is only used to remove
		// the previous entry.
		Bookmark bookmark = new Bookmark();

		if (operationCheck.isSelected())
		{
			// With the checkbox selected the combo is enabled and always holds items, so a
			// selection is present.
			String operation = operationBox.getSelectedItem().toString();
			bookmark.setIsOperation(true);
			bookmark.setOperation(operation);
		}

		String bookmarkOID = oidField.getText();

		bookmark.setBookmarkName(bookmarkname);
		bookmark.setBookmarkOID(bookmarkOID);

		//if edited, firstly clear the original data
		if (editing)
		{
			// The old entry is removed from the store, the table model and the menu before the new
			// one is saved, so the edit replaces it rather than duplicating it.
			bookmarkStore.removeBookmarks(this.bookmark);
			bookmarkList.delete(this.bookmark);
			bookmarkList.add(bookmark);
			ConnectionManager.removeSubBookmarkMenu(this.bookmark);
		}

		bookmarkStore.saveBookmarks(bookmark);
		ConnectionManager.addSubBookmarksMenu(bookmark);

		return true;
	}

	/**
	 * Gives other classes in this package access to the private save step; callers use the result
	 * to decide whether to close the dialog.
	 */
	static boolean trySaveBookmark(DialogWindow dialog)
	{
		return dialog.saveBookmark();
	}

	/**
	 * Re-syncs the combo's enabled state with the checkbox after it is toggled.
	 */
	static void refreshOperation(DialogWindow dialog)
	{
		dialog.updateOperationEnabled();
	}
	
}
