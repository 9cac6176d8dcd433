/*
 * A modal dialog edits three trap filter conditions: a list of source addresses, a time comparison
 * against a date, and a keyword. The committed conditions live in fields that the getters return.
 * The controls hold edits until OK, when applyFilter copies them into those fields and asks the
 * result view to refilter. showFilterFrame copies the committed fields back into the controls, so
 * edits dropped with Cancel do not carry over. A date picked with Modify waits in pendingTime and
 * only becomes filterTime on OK.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.ui.DialogUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Dialog for filtering traps
 * The filtering condition has three parts: source, time and keyword in message
 */

public class TrapFilterDialog extends JDialog implements ActionListener {

	/**
	 * These localized labels are both the combo box items and the stored timeCondition, so
	 * getTimeCondition returns the displayed text of the chosen entry.
	 */
	public final String TIME_CONDITION_ALL =
			MibBrowserUtil.getString("N/A");

	public final String TIME_CONDITION_ONORBEFORE =
			MibBrowserUtil.getString("on or before(<=)");
	public final String TIME_CONDITION_ON =
			MibBrowserUtil.getString("on (==)");
	public final String TIME_CONDITION_NOTON =
			MibBrowserUtil.getString("not on (!=)");
	public final String TIME_CONDITION_ONORAFTER =
			MibBrowserUtil.getString("not or after (>=)");
	public final String TIME_CONDITION_AFTER =
			MibBrowserUtil.getString("after (>)");
	public final String TIME_CONDITION_BEFORE =
			MibBrowserUtil.getString("before (<)");

	private JButton addButton;
	private JButton deleteButton;
	private JButton clearButton;

	private DefaultComboBoxModel sourceListModel;
	private JList sourceJList;
	/**
	 * Committed source list, rebuilt from sourceListModel on OK. The list model itself holds the
	 * uncommitted edits.
	 */
	private ArrayList sourceAddresses = new ArrayList();
	private String keyword;
	/**
	 * Starts as the N/A label, matching item 0 of the combo box.
	 */
	private String timeCondition = TIME_CONDITION_ALL;


	private JTextField timeField;
	private JButton modifyButton;

	private JTextField keywordField;
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Committed comparison date. buildPanel sets it to the current time, so it is non-null once
	 * construction finishes.
	 */
	private Date filterTime;
	/**
	 * Date picked with Modify, stored into filterTime only when OK is pressed.
	 */
	private Date pendingTime;

	/**
	 * Item 0 must stay the N/A label, because clearFilter resets the condition by index 0. This
	 * initializer runs after the label fields above because instance fields are initialized in
	 * declaration order.
	 */
	private JComboBox timeConditionBox = new JComboBox(new
			String[]{TIME_CONDITION_ALL, TIME_CONDITION_ONORBEFORE
			, TIME_CONDITION_ON, TIME_CONDITION_NOTON,
			TIME_CONDITION_ONORAFTER, TIME_CONDITION_AFTER, TIME_CONDITION_BEFORE});

	private ConnectionManager resultView;

	public TrapFilterDialog(ConnectionManager resultView) {
		// Modal dialog owned by the main frame.
		super(MainFrame.getFrame(), true);
		this.resultView = resultView;
		this.setTitle(MibBrowserUtil.getString(
				"Trap Filter. All traps that don't meet the conditions won't show up."));

		getContentPane().add(buildPanel(), BorderLayout.CENTER);
		this.setVisible(false);
		this.setSize(600, 400);


		// Enabling Modify is handed to the combo's item listener. It starts disabled with the N/A
		// condition, which is the same state clearFilter leaves.
		timeConditionBox.addItemListener(new ComboEnableListener(this));
		modifyButton.setEnabled(false);
	}


	/**
	 * Dispatches on the event source. Only Modify, OK and Cancel register this dialog as their
	 * listener.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(modifyButton)) {
			CalendarDialog calendardialog = new CalendarDialog(this, true);
			DialogUtil.centerOnFrame(MainFrame.getFrame(), calendardialog);
			calendardialog.setVisible(true);
			// The picked date is read only when the calendar dialog's flag is true. Otherwise the
			// text field and pendingTime stay unchanged.
			if (calendardialog.getFlag()) {
				Date date = calendardialog.getDate();
				// A null date shows an error and returns, keeping any earlier pending date.
				if (date == null) {
					JOptionPane.showMessageDialog(this,
							MibBrowserUtil.getString("Invalid Time"),
							MibBrowserUtil.getString("Error Information"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The default-locale pattern is used only for display. The full Date is kept
				// until OK stores it.
				String time = new SimpleDateFormat().format(date);
				timeField.setText(time);
				// filterTime is left alone here, so Cancel can still discard this choice.
				pendingTime = date;
			}

		} else if (e.getSource().equals(okButton)) {
			// The conditions are committed and the view refiltered before the dialog hides.
			applyFilter();
			this.setVisible(false);
		} else if (e.getSource().equals(cancelButton)) {
			// Only the pending date is dropped here. Edits in the list, keyword field and combo
			// stay in the controls until showFilterFrame reloads them.
			pendingTime = null;
			this.setVisible(false);
		}
	}

	/**
	 * Create and build the dialog's content pane.
	 */
	private JPanel buildPanel() {
		// Eleven columns and twenty-four rows. Column 7 takes all extra width and column 8 is
		// fixed at 74px. Controls sit in odd rows and columns, and addSpacers pads the rest.
		FormLayout layout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE," +
				"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE," +
				"FILL:DEFAULT:GROW(1.0),FILL:74PX:NONE,FILL:DEFAULT:NONE," +
				"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE," +
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE," +
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE," +
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE," +
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE," +
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE," +
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE," +
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		PanelBuilder builder = new PanelBuilder(layout);

		CellConstraints cc = new CellConstraints();

		builder.addSeparator(MibBrowserUtil.getString("  By Source"),
				cc.xywh(1, 1, 11, 1));

		addButton = new JButton(MibBrowserUtil.getString("Add"));
		builder.add(addButton, cc.xy(10, 3));
		deleteButton = new JButton(MibBrowserUtil.getString("Delete"));
		builder.add(deleteButton, cc.xy(10, 5));
		clearButton = new JButton(MibBrowserUtil.getString("Clear"));
		builder.add(clearButton, cc.xy(10, 7));

		// The source list spans columns 2 to 8 and rows 3 to 9, beside the Add, Delete and Clear
		// buttons in column 10.
		builder.add(buildSourcePane(), cc.xywh(2, 3, 7, 7));
		builder.addSeparator(MibBrowserUtil.getString("  By Time"),
				cc.xywh(1, 11, 11, 1));

		builder.add(timeConditionBox, cc.xywh(2, 13, 7, 1));

		timeField = new JTextField();
		timeField.setEditable(false);
		builder.add(timeField, cc.xywh(2, 15, 7, 1));

		// buildPanel runs only from the constructor, when filterTime has no value yet, so the
		// current time becomes the default.
		if (filterTime == null) {
			filterTime = Calendar.getInstance().getTime();
		}
		String time = new SimpleDateFormat().format(filterTime);
		timeField.setText(time);


		modifyButton = new JButton(MibBrowserUtil.getString("Modify"));
		builder.add(modifyButton, cc.xy(10, 15));
		modifyButton.addActionListener(this);

		builder.addSeparator(MibBrowserUtil.getString("  By Keyword in Message"),
				cc.xywh(1, 17, 11, 1));

		keywordField = new JTextField();
		builder.add(keywordField, cc.xywh(2, 19, 7, 1));

		okButton = new JButton(MibBrowserUtil.getString("OK"));
		builder.add(okButton, cc.xy(8, 23));
		okButton.addActionListener(this);
		// Pressing Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(okButton);

		cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
		builder.add(cancelButton, cc.xy(6, 23));
		cancelButton.addActionListener(this);

		// Every column and row index of the layout is listed, so each one gets a 10px minimum.
		addSpacers(builder.getPanel(), new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11}, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24});

		return builder.getPanel();
	}


	/**
	 * Puts a 10x10 rigid area in row 1 for each listed column and in column 1 for each listed row.
	 * For example, cols {1,2} and rows {1,3} give cells (1,1), (2,1) and (1,3), with (1,1) added
	 * only once.
	 */
	private void addSpacers(Container container, int[] cols, int[] rows) {
		int size = 10;
		Dimension dim = new Dimension(size, size);
		int firstRow = 0;
		int firstCol = 0;
		CellConstraints cc = new CellConstraints();
		if (cols.length > 0 && rows.length > 0) {
			// When both lists start at 1, the shared corner cell is filled here and skipped in the
			// two loops below.
			if (cols[0] == 1 && rows[0] == 1) {
				firstCol = 1;
				firstRow = 1;
				container.add(Box.createRigidArea(dim), cc.xy(1, 1));
			}
		}

		for (int x = 0; x < cols.length; x++) {
			if (!(cols[x] == 1 && firstCol == 1)) {
				container.add(Box.createRigidArea(dim), cc.xy(cols[x], 1));
			}
		}

		for (int y = 0; y < rows.length; y++) {
			if (!(rows[y] == 1 && firstRow == 1)) {
				container.add(Box.createRigidArea(dim), cc.xy(1, rows[y]));
			}
		}
	}


	/**
	 * Must run after the Add, Delete and Clear buttons exist, because it attaches their listeners.
	 * buildPanel creates them first.
	 */
	private JScrollPane buildSourcePane() {

		// A DefaultComboBoxModel also implements ListModel, so it can back the JList directly.
		sourceListModel = new DefaultComboBoxModel();
		sourceJList = new JList(sourceListModel);
		// Multiple selection lets Delete remove several addresses at once.
		sourceJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		sourceJList.setVisibleRowCount(5);
		JScrollPane listScrollPane = new JScrollPane(sourceJList);

		addButton.addActionListener(new SourceIpListener(this));
		deleteButton.addActionListener(new RemoveSelectedListener(this));
		clearButton.addActionListener(new ClearAllListener(this));

		return listScrollPane;
	}

	/**
	 * Clearing first keeps repeated OK presses from piling up duplicates. Any list element that is
	 * not a String would throw ClassCastException at the cast.
	 */
	private void collectSources() {
		if (!sourceAddresses.isEmpty()) {
			sourceAddresses.clear();
		}
		int size = sourceListModel.getSize();
		for (int i = 0; i < size; i++) {
			sourceAddresses.add((String) sourceListModel.getElementAt(i));
		}

	}

	private void readKeyword() {
		keyword = keywordField.getText();
	}

	private void readTimeCondition() {
		timeCondition = (String) timeConditionBox.getSelectedItem();
	}


	/**
	 * Resets the committed conditions to their defaults. The time and keyword fields are refreshed
	 * only when showFilterFrame runs next.
	 */
	public void clearFilter() {
		sourceAddresses.clear();
		filterTime = Calendar.getInstance().getTime();
		keyword = "";

		timeConditionBox.setSelectedIndex(0);
		timeCondition = TIME_CONDITION_ALL;
		modifyButton.setEnabled(false);

		// Defensive null check on the list model before removing its entries.
		if (sourceListModel != null) {
			sourceListModel.removeAllElements();
		}
	}


	/**
	 * The pending date is committed first, then the sources, keyword and condition are read. The
	 * result view is notified last, once every field holds the new conditions.
	 */
	private void applyFilter() {
		if (pendingTime != null) {
			filterTime = pendingTime;
			pendingTime = null;
		}
		collectSources();
		readKeyword();
		readTimeCondition();
		resultView.showFilterResult();
	}

	/**
	 * Returns the live list, which a later collectSources or clearFilter changes in place.
	 */
	public ArrayList getSourceList() {
		return sourceAddresses;
	}

	public String getKeywordInMessage() {
		return keyword;
	}

	/**
	 * Milliseconds since the epoch of the committed date.
	 */
	public long getDateTimeInLong() {
		return filterTime.getTime();
	}

	public String getTimeCondition() {
		return timeCondition;
	}

	/**
	 * Discards unsaved edits by loading the committed state back into the controls. It does not
	 * show the dialog itself.
	 */
	public void showFilterFrame() {
		int size = sourceAddresses.size();
		sourceListModel.removeAllElements();
		for (int i = 0; i < size; i++) {
			sourceListModel.addElement(sourceAddresses.get(i));
		}

		pendingTime = null;
		String timeStr = new SimpleDateFormat().format(filterTime);
		timeField.setText(timeStr);
		keywordField.setText(keyword);
		// If this changes the selected item, the combo's item listener runs and may change the
		// Modify button.
		timeConditionBox.setSelectedItem(timeCondition);
	}

	// accessors used by the dialog's listeners
	static JComboBox getTimeConditionBox(TrapFilterDialog dialog) {
		return dialog.timeConditionBox;
	}

	static JButton getModifyButton(TrapFilterDialog dialog) {
		return dialog.modifyButton;
	}

	static DefaultComboBoxModel getSourceListModel(TrapFilterDialog dialog) {
		return dialog.sourceListModel;
	}

	static JList getSourceJList(TrapFilterDialog dialog) {
		return dialog.sourceJList;
	}


}
