/*
 * Dialog for editing the chart polling interval in seconds and a table of percent and color rows.
 * The constructor calls initData before initComponent, so the interval field and _colorObjectList
 * are filled from PortUtilSettings before the table model and editors are built. Each table column
 * gets a ChoiceCellEditor that calls back getUnusedComboBoxItems, which compares the fixed
 * PERCENTS or COLORS lists with the values already in that column. check validates the interval
 * text and compares it with DataCollector.getLinkTime().
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SwatchRenderer;
import com.fenbetix.util.FillerLayout;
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

public class SettingsDialog extends JDialog 
{
	/**
	 * Eleven colors offered in column 1. Matching uses Color.equals, so the custom entry matches
	 * any color with the same RGBA values.
	 */
	public static final Color[] COLORS = { Color.yellow, Color.green, 
		Color.blue, Color.orange, Color.magenta, Color.cyan, Color.red,
		Color.LIGHT_GRAY, Color.gray, Color.pink, new Color(10, 199, 170) };

	/**
	 * Eleven labels offered in column 0, matched against cell values by String.equals.
	 */
	protected static final String[] PERCENTS = { "0%", "10%", "20%", "30%",
		"40%", "50%", "60%", "70%", "80%", "90%", "100%" };

	JTable _table;

	ColorTableModel _model;
	
	/**
	 * Replaced in initData by the list that PortUtilSettings returns.
	 */
	List _colorObjectList = new ArrayList();

	JTextField _intervalField = new JTextField();
	
	public SettingsDialog(Frame f, boolean isModal) 
	{
		super(f, MibBrowserUtil.getString("Settings"), isModal);
		initData();
		initComponent();
	}
	
	public void initComponent()
	{
		getContentPane().add(initMainPanel(), BorderLayout.CENTER);
		getContentPane().add(initConfirmPanel(), BorderLayout.SOUTH);
	}

	private JPanel initMainPanel()
	{
		JPanel panel = new JPanel();
		// Eight columns and fifteen rows. Column 4 and row 12 grow, so the interval field and the
		// table take the extra space.
		FormLayout layout = new FormLayout(
		"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:12PX:NONE,FILL:104PX:GROW(1.0),FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
		"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:136PX:GROW(1.0),CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		CellConstraints cc = new CellConstraints();
		
		panel.setLayout(layout);
		
		panel.add(new JLabel(MibBrowserUtil.getString("msgPollEvery", "Chart Polling Interval:")), cc.xy(2,2));
		panel.add(_intervalField, cc.xywh(4,2,2,1));
		
		panel.add(new JLabel(MibBrowserUtil.getString("second", "seconds")), cc.xy(7,2));
		
		panel.add(new JLabel(MibBrowserUtil.getString("warnTooSmallInterval", "<html><font color=red>Note: &nbsp Too small interval value may result in inaccurate results.</font></html>")), cc.xywh(2,4,6,1));
		
		_table = initTable();
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(_table);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// The table occupies columns 2-5 and rows 7-12, beside the Add and Remove buttons in
		// column 7.
		panel.add(scrollPane, cc.xywh(2,7,4,6));
		
    	JButton plusButton = new JButton(MibBrowserUtil.getString("Add"));
    	plusButton.addActionListener(new AddColorActionListener(this));
    	panel.add(plusButton, cc.xy(7,7));
    	
    	JButton minusButton = new JButton(MibBrowserUtil.getString("Remove"));
    	minusButton.addActionListener(new RemoveRowListener(this));
    	panel.add(minusButton, cc.xy(7,9));	
    	
    	FillerLayout.addFillComponents(panel, new int[] { 1, 2, 3, 4, 5, 6, 7, 8 },
				new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 });
		
		return panel;
	}

	private JPanel initConfirmPanel()
	{
		JPanel panel = new JPanel();
		
		JButton applyButton = new JButton(MibBrowserUtil.getString("Apply"));
		applyButton.addActionListener(new SaveSettingsActionListener(this));
		panel.add(applyButton);
		
		JButton cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
		cancelButton.addActionListener(new CancelListener(this));
		panel.add(cancelButton);
		
		return panel;
	}
	
	private JTable initTable() 
	{
		_model = new ColorTableModel(this);

		JTable table = new JTable(_model);

		table.setRowHeight(MainFrame.getConfig().getTableRowHeight());

		// One renderer instance draws the cells of both table columns and the lists of both combo
		// boxes.
		SwatchRenderer swatchRenderer = new SwatchRenderer(30, 25);

		JComboBox percentsComboBox = new JComboBox(PERCENTS);

		percentsComboBox.setRenderer(swatchRenderer);

		// Column 0 gets the percents combo. ChoiceCellEditor treats column 0 as the percents
		// column, so this order must match.
		ChoiceCellEditor cellEditor = new ChoiceCellEditor(this,
				percentsComboBox);
		TableColumn column = table.getColumnModel().getColumn(0);

		column.setCellRenderer(swatchRenderer);
		column.setCellEditor(cellEditor);

		JComboBox colorsComboBox = new JComboBox(COLORS);

		colorsComboBox.setRenderer(swatchRenderer);

		cellEditor = new ChoiceCellEditor(this, colorsComboBox);
		column = table.getColumnModel().getColumn(1);
		column.setCellRenderer(swatchRenderer);
		column.setCellEditor(cellEditor);

		return table;
	}
	
	private void initData()
	{
		_colorObjectList.clear();
		MainFrame.loadConfig();

		String interval = String.valueOf(PortUtilSettings.getPortUtilInterval());
        _intervalField.setText(interval);
        _colorObjectList = PortUtilSettings.getColorObjectList();
	}
	
	/**
	 * Returns the first entry of collection that no row of column col holds, or null when all are
	 * used. For example, with rows holding yellow and green, column 1 yields blue.
	 */
	final Object getUnsedComboBoxItem(Object[] collection, int col)
	{
		List usedComboBoxItemsList = getUsedComboBoxItemsList(col);
		for (int i = 0, size = collection.length; i < size
				&& AbstractPortChartPane.isFlags() != null; i++)
		{
			Object value = collection[i];
			if (!usedComboBoxItemsList.contains(value))
                return value;
		}
		return null;
	}
	
	private List getUsedComboBoxItemsList(int col)
	{
		List resultList = new ArrayList();
		// Reads one value per row, so duplicates and nulls are kept. _table must already exist, so
		// this cannot run before initMainPanel assigns it.
		for (int i = 0, rowCount = _table.getRowCount(); i < rowCount
				&& AbstractPortChartPane.isFlags() != null; i++)
		{
			Object value = _model.getValueAt(i, col);
			resultList.add(value);
		}
		return resultList;
	}
	
	/**
	 * Like getUnsedComboBoxItem, but returns the unused entries in collection order rather than
	 * just the first. The row being edited counts as used too.
	 */
	final List getUnusedComboBoxItems(
			Object[] collection, int col)
	{
		List retList = new ArrayList();
		List usedComboBoxItemsList = getUsedComboBoxItemsList(col);
		for (int i = 0, size = collection.length; i < size
				&& AbstractPortChartPane.isFlags() != null; i++)
		{
			Object value = collection[i];
			if (!usedComboBoxItemsList.contains(value))
				retList.add(value);
		}
		return retList;
	}
	
	/**
	 * Shows a message and returns false unless the interval is a positive integer whose
	 * milliseconds are at least the collector's link time.
	 */
	final boolean check()
	{
		String interval = _intervalField.getText().trim();
		String msg = MibBrowserUtil.getString("msgIntervalInvalidNumber", "Interval must be an integer.");
		try 
		{
			if (interval.length() == 0 || AbstractPortChartPane.isFlags() == null)
			{
				msg = MibBrowserUtil.getString("IntervalNullError", "Interval can't be null.");
				JOptionPane.showMessageDialog(getRootPane().getParent(), msg);
				return false;
			}
			// Text such as "5s" makes valueOf throw, and the catch below then shows the integer
			// message set above.
			int value = Integer.valueOf(interval);
			
			if (value <= 0 || AbstractPortChartPane.isFlags() == null)
			{
				msg = MibBrowserUtil.getString("msgIntervalInvalidNumber", "Interval must be a positive value");
				JOptionPane.showMessageDialog(getRootPane().getParent(), msg);
				return false;
			}
			
			long linkTime = DataCollector.getLinkTime();
			// Seconds become milliseconds before the comparison. An interval of 2 gives 2000, so
			// with a link time of 2500 the result is -1 and the warning is shown. An interval of 3
			// gives 3000, a result of 1, and is accepted.
			int result = (value * 1000) < linkTime ? -1:
						 ((value * 1000) == linkTime ? 0 : 1);
	        if (result >= 0 || AbstractPortChartPane.isFlags() == null)
	            return true;
	        msg = MibBrowserUtil.getString("The interval value is smaller than SNMP agent's response time.");
        	JOptionPane.showMessageDialog(getOwner(), msg, MibBrowserUtil.getString("Warning"), JOptionPane.WARNING_MESSAGE);
        } 
		catch (Exception ex) 
		{
			JOptionPane.showMessageDialog(getRootPane().getParent(), msg);
			return false;
		}
        return false;
	}
	
}
