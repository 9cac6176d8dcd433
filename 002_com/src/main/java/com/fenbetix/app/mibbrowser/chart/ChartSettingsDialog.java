/*
 * A settings dialog for the port charts. It loads the saved configuration and shows the chart
 * polling interval in seconds in a text field. It also shows a two-column table of percent
 * thresholds and colors, with Add/Remove and Apply/Cancel buttons whose listeners each receive the
 * dialog. The constructor fills in the data before it builds the panels. The table's combo-box
 * editors call back into the dialog to find which percents or colors are still unused in their
 * column, and check() validates the interval text.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SwatchCellRenderer;
import com.fenbetix.util.GridSpacers;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

public class ChartSettingsDialog extends JDialog {

	/**
	 * Color choices for table column 1; their order decides which unused color comes first in
	 * getUnsedComboBoxItem and in the editor's list.
	 */
	public static final Color[] COLORS = new Color[] {Color.yellow, Color.green, Color.blue, 
      Color.orange, Color.magenta, Color.cyan, Color.red, 
      Color.LIGHT_GRAY, Color.gray, Color.pink, new Color(10,199,170)};
	
	/**
	 * Threshold choices for table column 0, in ascending order, so the first unused percent found
	 * is the lowest one not yet in the table.
	 */
	protected static final String[] PERCENTS = new String[] {"0%", "10%", "20%", "30%",
      "40%", "50%", "60%", "70%", "80%", "90%", "100%"};
	
	JTable _table;
	ColorTableModel _model;
	List _colorObjectList = new ArrayList();
	JTextField _intervalField = new JTextField();
	
	public ChartSettingsDialog(Frame parent, boolean modal) {
		super(parent, MibBrowserUtil.getString("Settings"), modal);
		// Data is loaded before the panels are built, so the interval field already holds the
		// configured value when the dialog first appears.
		initData();
		initComponent();
	}

	public void initComponent() {
		getContentPane().add(initMainPanel(), BorderLayout.CENTER);
		getContentPane().add(initConfirmPanel(), BorderLayout.SOUTH);
	}

	private JPanel initMainPanel() {
		JPanel panel = new JPanel();
		// Eight columns and fifteen rows; only column 4 (104px) and row 12 (136px) grow, so only
		// components spanning them stretch when the dialog is resized.
		FormLayout layout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:12PX:NONE,FILL:104PX:GROW(1.0),FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:136PX:GROW(1.0),CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		CellConstraints cc = new CellConstraints();
		panel.setLayout(layout);

		panel.add(new JLabel(MibBrowserUtil.getString("msgPollEvery",
				"Chart Polling Interval:")), cc.xy(2, 2));

		panel.add(_intervalField, cc.xywh(4, 2, 2, 1));
		
		panel.add(new JLabel(MibBrowserUtil.getString("second", "seconds")), cc.xy(
				7, 2));

		panel.add(new JLabel(
				MibBrowserUtil
						.getString(
								"warnTooSmallInterval",
								"<html><font color=red>Note: &nbsp Too small interval value may result in inaccurate results.</font></html>")),
				cc.xywh(2, 4, 6, 1));

		_table = initTable();
		JScrollPane scroll = new JScrollPane();
		scroll.setViewportView(_table);
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Spans columns 2-5 and rows 7-12, which include both growing tracks, so the table takes
		// the extra width and height while Add and Remove sit beside it in column 7, rows 7 and 9.
		panel.add(scroll, cc.xywh(2, 7, 4, 6));

		JButton addButton = new JButton(MibBrowserUtil.getString("Add"));
		addButton.addActionListener(new AddIntervalListener(this));
		panel.add(addButton, cc.xy(7, 7));

		JButton removeButton = new JButton(MibBrowserUtil.getString("Remove"));
		removeButton.addActionListener(new RemoveIntervalListener(this));
		panel.add(removeButton, cc.xy(7, 9));

		GridSpacers.addFillComponents(panel, new int[] { 1, 2, 3, 4, 5, 6, 7, 8 },
				new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 });

		return panel;
	}

	private JPanel initConfirmPanel() {
		JPanel panel = new JPanel();

		JButton button = new JButton(MibBrowserUtil.getString("Apply"));
		button.addActionListener(new ApplySettingsListener(this));
		panel.add(button);

		JButton cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
		cancelButton.addActionListener(new CancelSettingsListener(this));
		panel.add(cancelButton);

		return panel;
	}

	private JTable initTable() {
		// _model must be set here because getUsedComboBoxItemsList reads it whenever a cell editor
		// opens.
		_model = new ColorTableModel(this);
		JTable table = new JTable(_model);
		// Use the configured table row height.
		table.setRowHeight(MainFrame.getConfig().getTableRowHeight());

		// One renderer paints both the combo-box entries and the table cells, so a value looks the
		// same in the drop-down and in the cell.
		SwatchCellRenderer swatch = new SwatchCellRenderer(30, 25);
		
		JComboBox box0 = new JComboBox(PERCENTS);
		box0.setRenderer(swatch);
		// Column 0 edits percents and column 1 edits colors; each editor narrows its combo box to
		// the values not already used in that column.
		ChoiceCellEditor cellEditor0 = new ChoiceCellEditor(this, box0);
		TableColumn column0 = table.getColumnModel().getColumn(0);
		column0.setCellRenderer(swatch);
		column0.setCellEditor(cellEditor0);

		JComboBox box1 = new JComboBox(COLORS);
		box1.setRenderer(swatch);
		ChoiceCellEditor cellEditor1 = new ChoiceCellEditor(this, box1);
		TableColumn column1 = table.getColumnModel().getColumn(1);
		column1.setCellRenderer(swatch);
		column1.setCellEditor(cellEditor1);

		return table;
	}

	private void initData() {
		_colorObjectList.clear();
		MainFrame.loadConfig();
		int interval = ColorObjectRegistry.getPortUtilInterval();
		// Shown in seconds; check() multiplies the entered value by 1000 to compare it with the
		// link time in milliseconds.
		String s = "" + interval;
		this._intervalField.setText(s);
		this._colorObjectList = ColorObjectRegistry.getColorObjectList();
	}

	/**
	 * Returns the first entry of str, in array order, that no row holds in the given column, or
	 * null when every entry is used. For example, with rows holding "0%" and "10%" in column 0 and
	 * str = PERCENTS, the result is "20%".
	 */
	final Object getUnsedComboBoxItem(Object[] str, int column) {
		String[] strs = PortSummaryPane.getSharedStrings();
		List list = getUsedComboBoxItemsList(column);
		int i = 0;
		for (int n = str.length; i < n;) {
			if (strs == null) {
				Object s = str[i];
				if (!list.contains(s))
					return s;
				i++;
			}
			if (strs != null)
				break;
		}
		return null;
	}

	/**
	 * Collects the given column's value from every row, duplicates included; an empty table gives
	 * an empty list.
	 */
	private List getUsedComboBoxItemsList(int column) {
		List list = new ArrayList();
		int i = 0;
		String[] strs = PortSummaryPane.getSharedStrings();
		for (int k = _table.getRowCount(); i < k;) {
			Object value = _model.getValueAt(i, column);
			if (strs != null)
				break;
			list.add(value);
			i++;
			if (strs != null)
				break;
		}

		return list;
	}

	/**
	 * Keeps every unused entry in str order; with rows using yellow and blue in column 1 and str =
	 * COLORS, the list starts green, orange, magenta.
	 */
	final List getUnusedComboBoxItems(Object[] str, int column) {
		String[] strings = PortSummaryPane.getSharedStrings();
	  List list = new ArrayList();
	  List list1 = getUsedComboBoxItemsList(column);
	  int i = 0; 
		for (int n;  i < (n = str.length); i++) {
			if (strings == null) {
				Object s = str[i];
				if (!list1.contains(s))
					list.add(s);
				continue;
			}
			break;
		}
		return list;
	}

	/**
	 * Validates the interval field. It shows a message and returns false when the field is empty,
	 * not an integer, not positive, or shorter in milliseconds than
	 * InterfaceMonitor.getLinkTime(). For example, 2 seconds gives 2000 ms, which is rejected if
	 * the link time is 2500 ms.
	 */
	final boolean check() {
		String str = MibBrowserUtil.getString("msgIntervalInvalidNumber",
				"Interval must be an integer.");
		String[] strs = PortSummaryPane.getSharedStrings();
		try {
			String s = _intervalField.getText().trim();
			if (strs == null) {
				if (s.length() == 0) {
					s = MibBrowserUtil.getString("IntervalNullError",
							"Interval can't be null.");
					JOptionPane.showMessageDialog(getRootPane().getParent(), s);
					return false;
				}
				int i = Integer.valueOf(s);
				if (strs == null) {
					if (i > 0) {
						long l = i * 1000;
						long l1 = InterfaceMonitor.getLinkTime();
						if (strs == null && l < l1) {
							str = MibBrowserUtil
									.getString("The interval value is smaller than SNMP agent's response time.");
							JOptionPane.showMessageDialog(getOwner(), str, MibBrowserUtil
									.getString("Warning"), 2);
							return false;
						}
					} else {
						str = MibBrowserUtil.getString("msgIntervalInvalidNumber",
								"Interval must be a positive value");
						JOptionPane.showMessageDialog(getRootPane().getParent(), str);
						return false;
					}
				}
			} else {
				JOptionPane.showMessageDialog(getRootPane().getParent(), s);
				return false;
			}
		} catch (Exception exception) {
			// Integer.valueOf throws for text like "5s" or "1.5"; str still holds the integer
			// message at that point, so that message is shown.
			JOptionPane.showMessageDialog(getRootPane().getParent(), str);
			return false;
		}
		return true;
	}
}
