/*
 * Modal Swing dialog that loads the expression list from ExpressionPollRegistry once and, in mode
 * 0, sorts the entries into a favorites list and an others list by their favorite flag, then lets
 * the user pick, add, edit or delete an expression. Each constructor funnels into init, which
 * records the button flags, loads the data, builds the components and finally shows the dialog;
 * because the dialog is modal, the constructor returns only after it is disposed, so callers read
 * isOk and getSelectedExpression afterwards. Every button click goes to actionPerformed, which
 * builds a combined model (others first, then favorites) for the add, edit and delete handlers and
 * then refreshes the expression and description fields from the current selection. Most branches
 * also check BuildMode.getModeCode, and in mode 0 both lists and all handlers take part.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import com.valnedor.SwingUtils;
import com.fenbetix.util.Logger2;

class ExpressionSelectionDialog extends JDialog implements ActionListener {
	/**
	 * Top list, backed by _favoritelistModel; its single selection is used only when the others
	 * list has none.
	 */
	JList _favoritesList;
	/**
	 * Backed by _listModel; where both lists have a selection, this one wins in actionPerformed,
	 * doOk and doModify.
	 */
	JList _othersList;
	PollListModel _listModel;
	PollListModel _favoritelistModel;
	JTextField _exprValue;
	JEditorPane _exprDescr;
	/**
	 * Last entry shown or chosen; actionPerformed updates it on every click while a selection
	 * exists, so a non-null value alone does not mean the user confirmed it.
	 */
	ExpressionEntry _selectedExpression;
	/**
	 * Set only by doOk once a selection is found; stays false when the dialog is closed any other
	 * way.
	 */
	private boolean _isOk;
	private static final String TITLE = "Select an expression";
	private static final String BUTTON_NEW = "New";
	private static final String BUTTON_OK = "Ok";
	private static final String BUTTON_CANCEL = "Close";
	private static final String MESSAGE_EXPRESSION_NAME = "Choose one expression name";
	/**
	 * Button flags are read only by initComponent when it lays out the button panel.
	 */
	private boolean _addNewExprBtn;
	private JButton _ok;
	private JButton _cancel;
	private JButton _newExprBtn;
	private JButton _modifyExprBtn;
	private JButton _deleteExprBtn;
	private boolean _addModifyExprBtn;
	private boolean _addDeleteExprBtn;
	private boolean _showCancelBtn;
	private boolean _showOkBtn;
	/**
	 * Entries read from the registry in initData; initComponent reads them once to fill the two
	 * models, and later edits change only the models.
	 */
	private List _expList;
	private JButton _upBtn;
	private JButton _downBtn;

	/**
	 * Edit offered, Delete not, Close and Ok shown; addNew decides the New button.
	 */
	public ExpressionSelectionDialog(JDialog parent, String title, boolean addNew) {
		this(parent, title, addNew, true, false, true, true);
	}

	public ExpressionSelectionDialog(JDialog parent, String title, boolean addNew, boolean addModify,
			boolean addDelete, boolean showCancel, boolean showOk) {
		// Modal, so the setVisible call in init blocks until the dialog is disposed.
		super(parent, true);
		init(parent, title, addNew, addModify, addDelete, showCancel, showOk);
	}

	public ExpressionSelectionDialog(Frame parent, String title, boolean addNew, boolean addModify, boolean addDelete,
			boolean showCancel, boolean showOk) {
		super(parent, true);
		this.init(parent, title, addNew, addModify, addDelete, showCancel, showOk);
	}

	/**
	 * The flag fields must be set before initData and initComponent read them; setVisible comes
	 * last because for a modal dialog it does not return until dispose.
	 */
	private void init(Window parent, String title, boolean addNew, boolean addModify, boolean addDelete,
			boolean showCancel, boolean showOk) {
		this.setTitle(title);
		this._addModifyExprBtn = addModify;
		this._addDeleteExprBtn = addDelete;
		this._showCancelBtn = showCancel;
		this._showOkBtn = showOk;
		this.initData(addNew);
		this.initComponent();
		this.setSize(new Dimension(750, 600));
		SwingUtils.centerOnFrame(parent, this);
		this.setVisible(true);
	}

	private void initData(boolean addNew) {
		try {
			// A failure is logged and the dialog opens with an empty list.
			this._expList = ExpressionPollRegistry.getExpressions();
		} catch (Exception e) {
			Logger2.error("getExpressions", e);
			this._expList = new ArrayList();
		}

		this._addNewExprBtn = addNew;
	}

	/**
	 * Same defaults as the three-argument form, without a New button.
	 */
	public ExpressionSelectionDialog(JDialog parent, String title) {
		this(parent, title, false);
	}

	/**
	 * Opens with the default title and a New button.
	 */
	public ExpressionSelectionDialog(JDialog parent) {
		this(parent, "Select an expression", true);
	}

	private void initComponent() {
		// Initial button size; the block near the end of this method replaces these preferred
		// sizes with 120 by 26.
		Dimension btnSize = new Dimension(70, 23);
		this._newExprBtn = new JButton("New");
		this._modifyExprBtn = new JButton("Edit");
		this._deleteExprBtn = new JButton("Delete");
		this._newExprBtn.setPreferredSize(btnSize);
		this._newExprBtn.addActionListener(this);
		// Mode code is read once here, and every later branch in this method checks the same
		// value.
		int mode = BuildMode.getModeCode();
		this._modifyExprBtn.addActionListener(this);
		this._deleteExprBtn.addActionListener(this);
		// Edit and Delete start disabled; setButtonEnabled switches both together.
		this._modifyExprBtn.setEnabled(false);
		this._deleteExprBtn.setEnabled(false);
		this._ok = new JButton("Ok");
		this._ok.setPreferredSize(btnSize);
		this._ok.addActionListener(this);
		this._cancel = new JButton("Close");
		this._listModel = new PollListModel();
		this._favoritelistModel = new PollListModel();
		int size = this._expList.size();

		for (int i = 0; i < size; ++i) {
			ExpressionEntry expEntry = (ExpressionEntry) this._expList.get(i);
			if (mode == 0) {
				// entries whose favorite flag is 1 go to the other expressions list
				int favorite = expEntry.getFavorite();
				if (favorite != 1) {
					this._favoritelistModel.add(expEntry);
				} else {
					this._listModel.add(expEntry);
				}
			} else {
				// In other modes the loop stops after the first entry, so only that one is placed
				// in the favorites model.
				this._favoritelistModel.add(expEntry);
				break;
			}
		}

		this._exprValue = new JTextField();
		this._exprValue.setBackground(Color.white);
		this._exprValue.setEditable(false);
		this._othersList = new JList(this._listModel);
		// With single selection, getSelectedIndex describes the whole choice in
		// each list.
		this._othersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this._othersList.addListSelectionListener(new OthersSelectionListener(this));
		this._favoritesList = new JList(this._favoritelistModel);
		this._favoritesList.setFixedCellHeight(25);
		this._favoritesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this._favoritesList.addListSelectionListener(new FavoritesSelectionListener(this));
		// In other modes only the favorites list reacts to double clicks.
		if (mode != 0) {
			this._favoritesList.addMouseListener(new DoubleClickOkAdapter(this));
		} else if (!this._addDeleteExprBtn) {
			// mouse listeners are only installed when deleting is not offered
			this._othersList.addMouseListener(new DoubleClickOkListener(this));
			this._favoritesList.addMouseListener(new DoubleClickOkAdapter(this));
		}
		JPanel contentPanel = new JPanel(new BorderLayout());
		JPanel cp = new JPanel(new BorderLayout());
		JScrollPane listSp = new JScrollPane(this._favoritesList);
		listSp.setBorder(BorderFactory.createEtchedBorder());
		cp.add(listSp, "Center");
		cp.setPreferredSize(new Dimension(700, 180));
		JPanel btnPanel = new JPanel();
		this._upBtn = new JButton("Move up");
		this._downBtn = new JButton("Move down");
		this._upBtn.setPreferredSize(btnSize);
		this._upBtn.addActionListener(this);
		this._downBtn.setPreferredSize(btnSize);
		this._downBtn.addActionListener(this);
		JPanel otherLabelPanel = new JPanel(new BorderLayout());
		otherLabelPanel.add(new JLabel("Other expressions"), "West");
		JPanel jpOther = new JPanel(new BorderLayout());
		JScrollPane spExpr = new JScrollPane(this._othersList);
		spExpr.setBorder(BorderFactory.createEtchedBorder());
		jpOther.add(spExpr, "Center");
		jpOther.setPreferredSize(new Dimension(700, 300));
		contentPanel.add(cp, "Center");
		this._exprDescr = new JEditorPane();
		this._exprDescr.setBackground(Color.white);
		this._exprDescr.setEditable(false);
		this._exprDescr.setPreferredSize(new Dimension(100, 50));
		this._exprDescr.setMinimumSize(new Dimension(100, 50));
		JPanel jp = new JPanel();
		jp.setLayout(new BorderLayout());
		jp.add(this._exprValue, "North");
		JScrollPane sp = new JScrollPane(this._exprDescr);
		sp.setBorder(BorderFactory.createEtchedBorder());
		jp.add(sp, "Center");
		cp.add(jp, "South");
		JPanel buttonPanel = new JPanel();
		// ok is reused as a chain: each mode 0 step tests the flag stored by the step before, so
		// the panel gets New, Edit, Delete, Close and Ok in that order, each only when its own
		// flag is true.
		boolean ok = this._addNewExprBtn;
		if (mode == 0) {
			if (ok) {
				buttonPanel.add(this._newExprBtn);
			}

			ok = this._addModifyExprBtn;
		}

		if (mode == 0) {
			if (ok) {
				buttonPanel.add(this._modifyExprBtn);
			}

			ok = this._addDeleteExprBtn;
		}

		if (mode == 0) {
			if (ok) {
				buttonPanel.add(this._deleteExprBtn);
			}

			ok = this._showCancelBtn;
		}

		if (mode == 0) {
			if (ok) {
				this._cancel.setPreferredSize(btnSize);
				this._cancel.addActionListener(this);
				buttonPanel.add(this._cancel);
			}

			ok = this._showOkBtn;
		}

		if (mode == 0) {
			if (ok) {
				buttonPanel.add(new JLabel("      "));
				buttonPanel.add(this._ok);
			}

			// After the chain, ok is true when Close or Ok was shown.
			ok = this._showCancelBtn;
			if (!ok) {
				ok = this._showOkBtn;
			}
		}

		// without Ok and Close buttons a separate close button is offered
		if (!ok) {
			// In other modes ok still holds the addNew flag, so this button appears whenever New
			// was not requested.
			buttonPanel.add(new JLabel("   "));
			JButton okBtn = new JButton("Close");
			buttonPanel.add(okBtn);
			okBtn.addActionListener(new CloseDialogListener2(this));
		}

		// These preferred sizes override the 70 by 23 set earlier; a JPanel's default flow layout
		// sizes buttons from their preferred size.
		Dimension buttonSize = new Dimension(120, 26);
		this._modifyExprBtn.setSize(buttonSize);
		this._ok.setSize(buttonSize);
		this._cancel.setSize(buttonSize);
		this._deleteExprBtn.setSize(buttonSize);
		this._newExprBtn.setSize(buttonSize);
		this._modifyExprBtn.setPreferredSize(buttonSize);
		this._ok.setPreferredSize(buttonSize);
		this._cancel.setPreferredSize(buttonSize);
		this._deleteExprBtn.setPreferredSize(buttonSize);
		this._newExprBtn.setPreferredSize(buttonSize);
		contentPanel.add(buttonPanel, "South");
		this.setContentPane(contentPanel);
	}

	/**
	 * Same button whose clicks actionPerformed sends to doOk.
	 */
	public JButton getOkButton() {
		return this._ok;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		Object source = ae.getSource();
		int mode = BuildMode.getModeCode();
		// The combined model is rebuilt on every click, others first and favorites after. With two
		// others and three favorites, combined indices 0 and 1 are others and 2 to 4 are
		// favorites.
		PollListModel allListModel = new PollListModel();
		allListModel = this.getAllListModel(allListModel, this._listModel);
		allListModel = this.getAllListModel(allListModel, this._favoritelistModel);
		int selectedId;
		if (mode == 0) {
			if (source.equals(this._ok)) {
				this.doOk();
			} else if (source.equals(this._newExprBtn)) {
				this.doAdd(allListModel);
			} else if (source.equals(this._modifyExprBtn)) {
				this.doModify(allListModel);
			} else if (source.equals(this._deleteExprBtn)) {
				this.doDelete(allListModel);
			} else if (source.equals(this._cancel)) {
				this.dispose();
			}

			// Read after the handler ran, so the fields show the selection as it stands once the
			// handler has changed the lists.
			selectedId = this._othersList.getSelectedIndex();
		} else {
			selectedId = source.equals(this._ok) ? 1 : 0;
		}

		int favoriteId = this._favoritesList.getSelectedIndex();
		if (mode == 0) {
			// A valid others selection takes priority; otherwise the favorites selection is shown,
			// and with neither, both fields are cleared.
			if (selectedId >= 0 && selectedId < this._listModel.size()) {
				this._selectedExpression = (ExpressionEntry) this._listModel.getElementAt(selectedId);
				this._exprValue.setText(this._selectedExpression.getExpression());
				this._exprDescr.setText(this._selectedExpression.getDescription());
				return;
			}

			if (favoriteId < 0) {
				this._exprValue.setText("");
				this._exprDescr.setText("");
				return;
			}

			selectedId = favoriteId;
		}

		if (selectedId < this._favoritelistModel.size()) {
			this._selectedExpression = (ExpressionEntry) this._favoritelistModel.getElementAt(favoriteId);
			this._exprValue.setText(this._selectedExpression.getExpression());
			this._exprDescr.setText(this._selectedExpression.getDescription());
			if (mode == 0) {
				return;
			}
		}

		this._exprValue.setText("");
		this._exprDescr.setText("");
	}

	/**
	 * In mode 0 the others selection is taken first, then the favorites one; with neither, a
	 * message is shown and the dialog stays open.
	 */
	final void doOk() {
		int mode = BuildMode.getModeCode();
		int selectedId = this._othersList.getSelectedIndex();
		if (mode == 0) {
			if (selectedId != -1) {
				this._selectedExpression = (ExpressionEntry) this._listModel
						.getElementAt(this._othersList.getSelectedIndex());
				this._isOk = true;
				this.dispose();
				if (mode == 0) {
					return;
				}
			}

			selectedId = this._favoritesList.getSelectedIndex();
		}

		if (selectedId != -1) {
			this._selectedExpression = (ExpressionEntry) this._favoritelistModel
					.getElementAt(this._favoritesList.getSelectedIndex());
			this._isOk = true;
			this.dispose();
			if (mode == 0) {
				return;
			}
		}

		JOptionPane.showMessageDialog(this, "Choose one expression name");
	}

	/**
	 * Opens an ExpressionDialog for a new entry and reads its result once setVisible returns; in
	 * mode 0 a cancelled dialog leaves the lists unchanged.
	 */
	private void doAdd(PollListModel allListModel) {
		int mode = BuildMode.getModeCode();
		ExpressionDialog dialog = new ExpressionDialog(this, false);
		dialog.setListModel(allListModel);
		SwingUtils.centerOnFrame(this, dialog);
		dialog.setVisible(true);
		if (mode == 0 && !dialog.isOk()) {
			return;
		}

		ExpressionEntry entry = dialog.getNewExpression();
		// An equal entry already in favorites is removed first, so re-adding does not leave two
		// copies.
		boolean exists = this._favoritelistModel.contains(entry);
		if (mode == 0) {
			if (exists) {
				this._favoritelistModel.removeElement(entry);
			}

			this._favoritelistModel.add(entry);
			this._favoritesList.setModel(this._favoritelistModel);
			exists = false;
		}

		// In mode 0 exists was reset just above, so the search always starts at row 0.
		int index = exists ? 1 : 0;

		// select the newly added expression
		while (index < this._favoritelistModel.size()) {
			this._favoritesList.setSelectedIndex(index);
			ExpressionEntry selectedEntry = (ExpressionEntry) this._favoritesList.getSelectedValue();
			if (mode != 0) {
				break;
			}

			// Selecting rows in turn stops on the first whose name matches the new entry; with
			// rows a, b and the new one, indices 0 and 1 are selected and passed over before 2
			// holds. If no name matches, the last row stays selected.
			if (selectedEntry.getExpressionName().equals(entry.getExpressionName())) {
				break;
			}

			index++;
		}
	}

	/**
	 * In mode 0 a valid selection in either list is required; the others selection wins when both
	 * exist, and its entry is looked up in the combined model through getAllListIndex.
	 */
	private void doModify(PollListModel allListModel) {
		int mode = BuildMode.getModeCode();
		int selectedId = this._othersList.getSelectedIndex();
		int favoriteId = this._favoritesList.getSelectedIndex();
		if (mode == 0 && (selectedId < 0 || selectedId >= this._listModel.size())) {
			if (favoriteId < 0 || favoriteId >= this._favoritelistModel.size()) {
				JOptionPane.showMessageDialog(this, "Please select an expression", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}

		selectedId = this.getAllListIndex(allListModel, this._othersList, this._listModel);
		if (mode == 0) {
			if (selectedId == -1) {
				selectedId = this.getAllListIndex(allListModel, this._favoritesList, this._favoritelistModel);
			}

			this._selectedExpression = (ExpressionEntry) allListModel.getElementAt(selectedId);
		}

		ExpressionDialog dialog = new ExpressionDialog(this, this._selectedExpression);
		dialog.setListModel(allListModel);
		SwingUtils.centerOnFrame(this, dialog);
		dialog.setVisible(true);
		if (mode == 0 && !dialog.isOk()) {
			return;
		}

		ExpressionEntry entry = dialog.getNewExpression();
		// When the dialog reports a duplicate, the entry equal to the edited result is first
		// removed from whichever list holds it, the others list checked first.
		boolean flag = dialog.isDuplicate();
		if (mode == 0) {
			if (flag) {
				if (this._listModel.contains(entry)) {
					this._listModel.removeElement(entry);
				} else if (this._favoritelistModel.contains(entry)) {
					this._favoritelistModel.removeElement(entry);
				}
			}

			// The edited entry replaces the old one in the list the old one came from, so editing
			// never moves an entry between lists.
			flag = this._listModel.contains(this._selectedExpression);
			if (flag) {
				this._listModel.removeElement(this._selectedExpression);
				this._listModel.add(entry);
				return;
			}

			this._favoritelistModel.removeElement(this._selectedExpression);
		}

		this._favoritelistModel.add(entry);
	}

	/**
	 * When mode is not 0, the selected entry is found, the user confirms, and the registry
	 * deletion runs before either list changes, so a failed or throwing delete leaves both lists
	 * as they were.
	 */
	private void doDelete(PollListModel allListModel) {
		int mode = BuildMode.getMode();
		int selectedId = this._othersList.getSelectedIndex();
		int favoriteId = this._favoritesList.getSelectedIndex();
		if (mode != 0 && (selectedId < 0 || selectedId >= this._listModel.size())) {
			if (favoriteId < 0 || favoriteId >= this._favoritelistModel.size()) {
				JOptionPane.showMessageDialog(this, "Please select an expression", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}

		int index = this.getAllListIndex(allListModel, this._othersList, this._listModel);
		if (mode != 0) {
			if (index == -1) {
				index = this.getAllListIndex(allListModel, this._favoritesList, this._favoritelistModel);
			}

			this._selectedExpression = (ExpressionEntry) allListModel.getElementAt(index);
			// Only Yes continues; No or closing the box keeps the expression.
			int answer = JOptionPane.showConfirmDialog(this,
					"Do you really want to delete this expression?\nIt may affect watches that are dependent on this expression.",
					"Delete Expression", JOptionPane.YES_NO_OPTION);
			if (answer != JOptionPane.YES_OPTION) {
				return;
			}
		}

		boolean ok2 = false;

		try {
			// An exception is logged and treated like a false result.
			ok2 = ExpressionDialog.deleteExpression(this._selectedExpression.getExpressionName());
		} catch (Exception e) {
			Logger2.error("deleteExpression", e);
		}

		if (mode == 0) {
			return;
		}

		if (!ok2) {
			JOptionPane.showMessageDialog(this, "Failed to delete expression.", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// On success the entry is removed from the others list if present there, otherwise from
		// favorites.
		if (this._listModel.contains(this._selectedExpression)) {
			this._listModel.removeElement(this._selectedExpression);
			return;
		}

		this._favoritelistModel.removeElement(this._selectedExpression);
	}

	/**
	 * In mode 0 appends every element of listModel to allListModel and returns that same object;
	 * in other modes it adds nothing.
	 */
	private PollListModel getAllListModel(PollListModel allListModel, PollListModel listModel) {
		int mode = BuildMode.getModeCode();

		for (int j = 0; j < listModel.size(); ++j) {
			if (mode != 0) {
				break;
			}

			allListModel.add(listModel.getElementAt(j));
		}

		return allListModel;
	}

	/**
	 * Maps a list's selection to its position in the combined model by equality search, returning
	 * the first match; in other modes it returns the raw selected index instead. With others x, y
	 * and favorites z, selecting z (favorites index 0) gives 2. Returns -1 when the list has no
	 * valid selection or no element equals the selected value.
	 */
	private int getAllListIndex(PollListModel allListModel, JList jlist, PollListModel listModel) {
		int found = -1;
		int mode = BuildMode.getModeCode();
		int index = jlist.getSelectedIndex();
		if (mode != 0) {
			return index;
		}

		// position of the list's selected value within the combined model
		if (index >= 0 && index < listModel.size()) {
			for (int i = 0; i < allListModel.size(); ++i) {
				if (allListModel.getElementAt(i).equals(jlist.getSelectedValue())) {
					found = i;
					break;
				}
			}
		}

		return found;
	}

	/**
	 * May hold an entry the user only viewed; check isOk first.
	 */
	public ExpressionEntry getSelectedExpression() {
		return this._selectedExpression;
	}

	public boolean isOk() {
		return this._isOk;
	}

	/**
	 * Edit and Delete are toggled together, never separately.
	 */
	final void setButtonEnabled(boolean enabled) {
		this._modifyExprBtn.setEnabled(enabled);
		this._deleteExprBtn.setEnabled(enabled);
	}

	/**
	 * Returns true for any name, null included.
	 */
	final boolean canModify(String name) {
		return true;
	}
}
