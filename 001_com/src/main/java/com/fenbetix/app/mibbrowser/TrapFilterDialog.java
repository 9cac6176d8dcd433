/*
 * Modal dialog that edits the trap view's filter: a list of sources, a time comparison against a
 * reference date, and a keyword in the message. The widgets can be edited freely, but the
 * committed filter lives in the sources, keyword, timeCondition and dateTime fields. OK copies the
 * widget state into those fields through applyFilter and then asks TrapViewPanel to refresh, while
 * Cancel only hides the dialog. showFilterFrame reloads the widgets from the committed fields
 * before the dialog is shown again. Listener classes reach the private widgets through the static
 * accessors at the end.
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

public class TrapFilterDialog extends JDialog implements ActionListener
{
	private JButton addButton;

	private JButton clearButton;

	private JButton deleteButton;

	private JButton modifyButton;

	private JButton okButton;

	private JButton cancelButton;

	/**
	 * These localized labels double as the combo items, and the first one, ALL, is the default
	 * condition.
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

	/**
	 * Instance initializers run in declaration order, so the TIME_CONDITION fields above must stay
	 * declared before this combo and before timeCondition, or the combo would be built from nulls.
	 */
	private JComboBox timeConditionCombo =
		new JComboBox(
			new String[] {
				TIME_CONDITION_ALL,
				TIME_CONDITION_ONORBEFORE,
				TIME_CONDITION_ON,
				TIME_CONDITION_NOTON,
				TIME_CONDITION_ONORAFTER,
				TIME_CONDITION_AFTER,
				TIME_CONDITION_BEFORE });

	private JTextField timeField;

	private JTextField keywordField;

	private JList sourceList;

	private DefaultComboBoxModel sourceListModel;

	/**
	 * Committed reference date: it is set to the current time on the first panel build and read by
	 * getDateTimeInLong.
	 */
	private Date dateTime;

	/**
	 * Date picked with Modify, stored into dateTime only when OK is pressed.
	 */
	private Date pendingTime;

	/**
	 * Committed sources, which getSourceList returns directly rather than as a copy.
	 */
	private ArrayList sources = new ArrayList();

	/**
	 * Committed keyword, which stays null until OK or clearFilter sets it.
	 */
	private String keyword;

	private String timeCondition = TIME_CONDITION_ALL;

	public TrapFilterDialog()
	{
		// The dialog is modal over the main frame, so setVisible(true) blocks until OK or Cancel
		// hides it.
		super(MainFrame.getFrame(), true);
		setTitle(
			MibBrowserUtil.getString(
				"Trap Filter. All traps that don't meet the conditions won't show up."));
		// buildFilterPanel creates modifyButton, so it must run before the setEnabled call below.
		getContentPane().add(buildFilterPanel(), BorderLayout.CENTER);
		getContentPane().add(buildButtonPanel(), BorderLayout.SOUTH);
		setVisible(false);
		setSize(600, 400);
		timeConditionCombo.addItemListener(new TimeConditionListener(this));
		// Modify starts disabled to match the default ALL condition, and clearFilter restores the
		// same state.
		modifyButton.setEnabled(false);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Modify opens a modal calendar. A confirmed non-null date is shown and held only in
		// pendingTime, so Cancel can still discard it.
		if (e.getSource().equals(modifyButton))
		{
			CalendarDialog dialog = new CalendarDialog(this, true);
			WindowUtil.centerOnFrame(MainFrame.getFrame(), dialog);
			dialog.setVisible(true);
			if (dialog.getFlag())
			{
				Date date = dialog.getDate();
				if (date != null)
				{
					SimpleDateFormat format = new SimpleDateFormat();
					timeField.setText(format.format(date));
					pendingTime = dialog.getDate();
				}
				else
				{
					// A confirmed but null date shows an error and leaves any earlier pending date
					// unchanged.
					JOptionPane.showMessageDialog(
						this,
						MibBrowserUtil.getString("Invalid Time"),
						MibBrowserUtil.getString("Error Information"),
						JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		}
		if (e.getSource().equals(okButton))
		{
			applyFilter();
			setVisible(false);
		}
		if (e.getSource().equals(cancelButton))
		{
			// Dropping pendingTime keeps a Modify pick from leaking into a later OK.
			pendingTime = null;
			setVisible(false);
		}
	}

	private JPanel buildFilterPanel()
	{
		// The layout has eleven columns and twenty-four rows. Only column 7 grows, so extra width
		// goes to the list and fields that span columns 2 to 8.
		FormLayout layout =
			new FormLayout(
				"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:GROW(1.0),FILL:74PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		builder.addSeparator(MibBrowserUtil.getString("  By Source"), cc.xywh(1, 1, 11, 1));
		addButton = new JButton(MibBrowserUtil.getString("Add"));
		builder.add(addButton, cc.xy(10, 3));
		deleteButton = new JButton(MibBrowserUtil.getString("Delete"));
		builder.add(deleteButton, cc.xy(10, 5));
		clearButton = new JButton(MibBrowserUtil.getString("Clear"));
		builder.add(clearButton, cc.xy(10, 7));
		// createSourcePanel wires listeners onto addButton, deleteButton and clearButton, so it
		// must run after all three are created above.
		builder.add(createSourcePanel(), cc.xywh(2, 3, 7, 7));
		builder.addSeparator(MibBrowserUtil.getString("  By Time"), cc.xywh(1, 11, 11, 1));
		builder.add(timeConditionCombo, cc.xywh(2, 13, 7, 1));
		timeField = new JTextField();
		timeField.setEditable(false);
		builder.add(timeField, cc.xywh(2, 15, 7, 1));
		// dateTime is always null on this first build from the constructor, so the shown date
		// starts as the current time.
		if (dateTime == null)
		{
			Calendar now = Calendar.getInstance();
			dateTime = now.getTime();
		}
		// A SimpleDateFormat with no pattern uses the default locale's short date-time form, the
		// same form actionPerformed and showFilterFrame use.
		SimpleDateFormat format = new SimpleDateFormat();
		timeField.setText(format.format(dateTime));
		modifyButton = new JButton(MibBrowserUtil.getString("Modify"));
		builder.add(modifyButton, cc.xy(10, 15));
		modifyButton.addActionListener(this);
		builder.addSeparator(MibBrowserUtil.getString("  By Keyword in Message"), cc.xywh(1, 17, 11, 1));
		keywordField = new JTextField();
		builder.add(keywordField, cc.xywh(2, 19, 7, 1));
		// Pads the top and left edges with 10x10 rigid areas, so each listed row and column keeps
		// at least that size even when it holds nothing else.
		fillSpacers(
			builder.getPanel(),
			new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 },
			new int[] {
				1,
				2,
				3,
				4,
				5,
				6,
				7,
				8,
				9,
				10,
				11,
				12,
				13,
				14,
				15,
				16,
				17,
				18,
				19,
				20,
				21,
				22,
				23,
				24 });
		return builder.getPanel();
	}

	private JPanel buildButtonPanel()
	{
		JPanel btnPanel = new JPanel();
		okButton = new JButton(MibBrowserUtil.getString("OK"));
		btnPanel.add(okButton);
		okButton.addActionListener(this);
		// OK is the root pane's default button, so pressing Enter in a field commits the filter.
		getRootPane().setDefaultButton(okButton);
		cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
		btnPanel.add(cancelButton);
		cancelButton.addActionListener(this);
		return btnPanel;
	}

	private void fillSpacers(
		final Container panel,
		final int[] columns,
		final int[] rows)
	{
		final Dimension dimension = new Dimension(10, 10);
		boolean columnOneSpacerAdded = false;
		CellConstraints cc = new CellConstraints();
		// Cell (1,1) gets a single spacer that serves both the first column and the first row, and
		// the flag stops the loops below from adding a second one there.
		if (columns.length > 0
			&& rows.length > 0
			&& columns[0] == 1
			&& rows[0] == 1)
		{
			panel.add(Box.createRigidArea(dimension), cc.xy(1, 1));
			columnOneSpacerAdded = true;
		}
		// With columns 1..11 and rows 1..24 from buildFilterPanel, this gives one corner spacer,
		// ten more along row 1 for columns 2..11 and twenty-three down column 1 for rows 2..24, 34
		// in all.
		for (int i = 0; i < columns.length; i++)
		{
			if (columns[i] != 1 || !columnOneSpacerAdded)
			{
				panel.add(Box.createRigidArea(dimension), cc.xy(columns[i], 1));
			}
		}
		for (int j = 0; j < rows.length; j++)
		{
			if (rows[j] != 1 || !columnOneSpacerAdded)
			{
				panel.add(Box.createRigidArea(dimension), cc.xy(1, rows[j]));
			}
		}
	}

	private JScrollPane createSourcePanel()
	{
		// A DefaultComboBoxModel serves as the list model, which lets the listener classes add and
		// remove elements on it directly.
		sourceListModel = new DefaultComboBoxModel();
		sourceList = new JList(sourceListModel);
		sourceList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		sourceList.setVisibleRowCount(5);
		JScrollPane listPane = new JScrollPane(sourceList);
		addButton.addActionListener(new AddSourceListener(this));
		deleteButton.addActionListener(new DeleteSourceListener(this));
		clearButton.addActionListener(new ClearSourcesListener(this));
		return listPane;
	}

	private void readSourceList()
	{
		// Clears and then refills from the list model, so the committed sources mirror the list in
		// its shown order.
		boolean isEmpty = sources.isEmpty();
		if (!isEmpty)
			sources.clear();
		int sizeOfList = sourceListModel.getSize();
		for (int i = 0; i < sizeOfList; i++)
		{
			Object source = sourceListModel.getElementAt(i);
			sources.add(source);
		}
	}

	private void readKeyword()
	{
		keyword = keywordField.getText();
	}

	private void readTimeCondition()
	{
		timeCondition = (String) timeConditionCombo.getSelectedItem();
	}

	/**
	 * Resets the committed filter to no sources, an empty keyword, the ALL condition and the
	 * current time as reference date. Of the widgets it resets only the list and the combo; the
	 * keyword and time fields show the cleared values after the next showFilterFrame.
	 */
	public void clearFilter()
	{
		sources.clear();
		dateTime = Calendar.getInstance().getTime();
		keyword = "";
		timeConditionCombo.setSelectedIndex(0);
		timeCondition = TIME_CONDITION_ALL;
		modifyButton.setEnabled(false);
		if (sourceListModel != null)
			sourceListModel.removeAllElements();
	}

	private void applyFilter()
	{
		// A date picked with Modify becomes committed only here; without a pick the earlier
		// dateTime stays.
		if (pendingTime != null)
		{
			dateTime = pendingTime;
			pendingTime = null;
		}
		// All reads finish before showFilterResult, so the trap view sees a complete filter.
		readSourceList();
		readKeyword();
		readTimeCondition();
		TrapViewPanel.showFilterResult();
	}

	public ArrayList getSourceList()
	{
		return this.sources;
	}

	public String getKeywordInMessage()
	{
		return this.keyword;
	}

	/**
	 * Milliseconds since the epoch of the committed reference date.
	 */
	public long getDateTimeInLong()
	{
		return this.dateTime.getTime();
	}

	public String getTimeCondition()
	{
		return this.timeCondition;
	}

	/**
	 * Loads the widgets from the committed filter without showing the dialog. Calling it before
	 * setVisible(true) throws away edits from a cancelled session.
	 */
	public void showFilterFrame()
	{
		// The model is emptied first, so repeated calls don't duplicate sources.
		sourceListModel.removeAllElements();
		for (int i = 0; i < sources.size(); i++)
		{
			sourceListModel.addElement(sources.get(i));
		}
		pendingTime = null;
		SimpleDateFormat format = new SimpleDateFormat();
		timeField.setText(format.format(dateTime));
		keywordField.setText(keyword);
		timeConditionCombo.setSelectedItem(timeCondition);
	}

	// Accessors used by the listener classes of this dialog.
	static JComboBox timeConditionComboOf(TrapFilterDialog dialog)
	{
		return dialog.timeConditionCombo;
	}

	static JButton modifyButtonOf(TrapFilterDialog dialog)
	{
		return dialog.modifyButton;
	}

	static DefaultComboBoxModel sourceListModelOf(TrapFilterDialog dialog)
	{
		return dialog.sourceListModel;
	}

	static JList sourceListOf(TrapFilterDialog dialog)
	{
		return dialog.sourceList;
	}

}
