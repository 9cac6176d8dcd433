/*
 * Builds the settings dialog for the chart polling interval and a table of percent and color rows.
 * The constructor loads the current interval and color list from PortUtilSettings, then lays out
 * the interval field, the table with Add and Remove buttons, and an Apply and Cancel panel whose
 * listeners are given this dialog. Both table columns edit through UnusedItemCellEditor, which
 * calls back into getUnusedComboBoxItems so that each combo offers only values not already present
 * in its column. check validates the interval text and reports each problem in a message dialog.
 */
package com.fenbetix.app.mibbrowser.chart2;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.ValueCellRenderer;
import com.fenbetix.util.LayoutFiller;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableColumn;

/**
 * Settings dialog with color table and polling interval setting field.
 *
 */
public class PortSettingsDialog extends JDialog {
    /**
     * Eleven colors offered by the color column's combo box, and the pool that
     * getUnusedComboBoxItems filters for that column.
     */
    public static final Color[] COLORS = new Color[] { Color.yellow, Color.green, Color.blue, Color.orange,
            Color.magenta, Color.cyan, Color.red, Color.LIGHT_GRAY, Color.gray, Color.pink,
            new Color(10, 199, 170)};
    /**
     * Eleven percentage steps from 0% to 100%, offered by the percent column's combo box.
     */
    protected static final String[] PERCENTS = new String[] { "0%", "10%", "20%", "30%", "40%", "50%", "60%", "70%",
            "80%", "90%", "100%" };

    JTable _table;
    ColorTableModel _model;
    /**
     * Starts as an empty list and is then replaced by the list returned from PortUtilSettings in
     * initData.
     */
    List _colorObjectList = new ArrayList();
	JTextField _intervalField = new JTextField();
    
    /**
     * initData runs first, so the interval text and color list are set before any component is
     * built.
     */
    public PortSettingsDialog(Frame parent, boolean modal) {
        super(parent, MibBrowserUtil.getString("Settings"), modal);
        initData();
        initComponent();
    }

    public void initComponent() {
        getContentPane().add(initMainPanel(), BorderLayout.CENTER);
        getContentPane().add(initConfirmPanel(), BorderLayout.SOUTH);
    }

    private JPanel initMainPanel() {
		JPanel mainPanel = new JPanel();
        // Eight columns and fifteen rows. Only column 4 (at least 104px) and row 12 (at least
        // 136px) grow, so extra dialog space goes to the table area.
        FormLayout layout = new FormLayout(
				"FILL:DEFAULT:NONE, FILL:DEFAULT:NONE, FILL:12PX:NONE, FILL:104PX:GROW(1.0), FILL:DEFAULT:NONE, FILL:DEFAULT:NONE, FILL:DEFAULT:NONE, FILL:DEFAULT:NONE", 
				"CENTER:DEFAULT:NONE, CENTER:DEFAULT:NONE, CENTER:DEFAULT:NONE, CENTER:DEFAULT:NONE, CENTER:DEFAULT:NONE, CENTER:DEFAULT:NONE, CENTER:DEFAULT:NONE, CENTER:DEFAULT:NONE, CENTER:DEFAULT:NONE, CENTER:DEFAULT:NONE, CENTER:DEFAULT:NONE, CENTER:136PX:GROW(1.0), CENTER:DEFAULT:NONE, CENTER:DEFAULT:NONE, CENTER:DEFAULT:NONE"
		);
        CellConstraints cc = new CellConstraints();
		mainPanel.setLayout(layout);
       
		mainPanel.add(new JLabel(MibBrowserUtil.getString("msgPollEvery", "Chart Polling Interval:")),
				cc.xy(2, 2));
		// The field spans columns 4 and 5, so it widens along with the growing column.
		mainPanel.add(_intervalField, cc.xywh(4, 2, 2, 1));
		mainPanel.add(new JLabel(MibBrowserUtil.getString("second", "seconds")), cc.xy(7, 2));

		// notes
		mainPanel.add(new JLabel(MibBrowserUtil.getString(
				"warnTooSmallInterval",
				"<html><font color=red>Note: &nbsp Too small interval value may result in inaccurate results.</font></html>")),
				cc.xywh(2, 4, 6, 1));
		
		_table = initTable();
		JScrollPane sp = new JScrollPane();
		sp.setViewportView(_table);
		sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
        // The scroll pane covers columns 2 to 5 and rows 7 to 12, which takes in both the growing
        // column and the growing row.
        mainPanel.add(sp, cc.xywh(2, 7, 4, 6));	        
        // add row button
        JButton addBt = new JButton(MibBrowserUtil.getString("Add"));
        addBt.addActionListener(new AddColorRowListener(this));
        mainPanel.add(addBt, cc.xy(7, 7));

        // remove row button
        JButton removeBt = new JButton(MibBrowserUtil.getString("Remove"));
        removeBt.addActionListener(new RemoveColorRowListener(this));
        mainPanel.add(removeBt, cc.xy(7, 9));
        
        LayoutFiller.addFillComponents(mainPanel, new int[] { 1, 2, 3, 4, 5, 6,
                7, 8 }, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 });
        return mainPanel;
    }

    private JPanel initConfirmPanel() {
        JPanel confirmPanel = new JPanel();
        // add confirm button
        JButton comfirmBt = new JButton(MibBrowserUtil.getString("Apply"));
        comfirmBt.addActionListener(new SaveSettingsListener(this));
        confirmPanel.add(comfirmBt);

        // cancel button
        JButton cancelBt = new JButton(MibBrowserUtil.getString("Cancel"));
        cancelBt.addActionListener(new CancelSettingsListener(this));
        confirmPanel.add(cancelBt);

        return confirmPanel;
    }
    
	private JTable initTable() {
		// _model is stored here because getUsedComboBoxItemsList reads it later. This means
		// initTable must run before any cell editor opens.
		_model = new ColorTableModel(this);
		JTable table = new JTable(_model);
		table.setRowHeight(MainFrame.getConfig().getTableRowHeight());
		
		// set editor column
		ValueCellRenderer renderer = new ValueCellRenderer(30, 25);
		
		JComboBox percentCombo = new JComboBox(PERCENTS);
		percentCombo.setRenderer(renderer);
		// The editor gets this dialog so that it can ask which items are still unused in the
		// column being edited.
		UnusedItemCellEditor percentEditor = new UnusedItemCellEditor(this, percentCombo);
		TableColumn tColumn = table.getColumnModel().getColumn(ColorTableModel.PERCENT_COLUMN_INDEX);
		tColumn.setCellRenderer(renderer);
		tColumn.setCellEditor(percentEditor);
		
		JComboBox colorCombo = new JComboBox(COLORS);
		colorCombo.setRenderer(renderer);
		UnusedItemCellEditor colorEditor = new UnusedItemCellEditor(this, colorCombo);
		tColumn = table.getColumnModel().getColumn(ColorTableModel.COLOR_COLUMN_INDEX);
		tColumn.setCellRenderer(renderer);
		tColumn.setCellEditor(colorEditor);
		
		return table;
	}

	private void initData() {
		_colorObjectList.clear();
		// The config is loaded before the interval and color list are read from PortUtilSettings.
		MainFrame.loadConfig();
		String inter = String.valueOf(PortUtilSettings.getPortUtilInterval());
		_intervalField.setText(inter);
		// This replaces the list reference, so the clear above only empties the list that was held
		// before.
		_colorObjectList = PortUtilSettings.getColorObjectList();
	}
	
	/**
	 * Returns the first entry of objs that is not among the used values, or null when every entry
	 * is used or the invert flag is set. For example, with yellow and green in use, COLORS yields
	 * blue. currentRow is passed to getUsedComboBoxItemsList, which reads it as a column index.
	 */
	final Object getUnsedComboBoxItem(Object[] objs, int currentRow) {
		List used = getUsedComboBoxItemsList(currentRow);
		boolean isInvert = PortChartPane.getInvertFlag();
		for( int i=0, size=objs.length; !isInvert && i<size; i++) {
			Object obj = objs[i];
			if( !used.contains(obj) ) {
				return obj;
			}
			if( isInvert ) {
				break;
			}
		}
		return null;
	}

	/**
	 * Collects the model value of every row in the given column, in row order, keeping duplicates
	 * and nulls. For example, three rows give three values. It returns an empty list as soon as
	 * the invert flag is set.
	 */
	private List getUsedComboBoxItemsList(int column) {
		List usedObjList = new ArrayList();
		boolean isInvert = PortChartPane.getInvertFlag();
		for( int i=0, size=_table.getRowCount(); i<size; i++ ) {
			Object o = _model.getValueAt(i, column);
			if( isInvert ) {
				return usedObjList;
			}
			usedObjList.add(o);
			if( isInvert ) {
				break;
			}
		}
		return usedObjList;
	}

	/**
	 * Returns every entry of objs that is missing from the column, in objs order. For example,
	 * with 0% and 50% used, PERCENTS gives the remaining nine. The result is empty when
	 * isNotInverted is false.
	 */
	final List getUnusedComboBoxItems(Object[] objs, int column) {
		boolean notInvert = PortChartPane.isNotInverted();
		List unusedObjList = new ArrayList();
		List used = getUsedComboBoxItemsList(column);
		for( int i=0, size=objs.length; notInvert && i<size; i++) {
			Object obj = objs[i];
			if( !used.contains(obj) ) {
				unusedObjList.add(obj);
			}
			if( !notInvert ) {
				break;
			}
		}
		return unusedObjList;
	}
	
	// check input format
	final boolean check() {
		// Steps run in this order: invert flag, empty text, integer parse, non-positive value,
		// then a value below the link time. Each failure shows a message and returns false. The
		// method returns true only for a positive integer number of seconds that is at least the
		// monitor's link time.
		boolean isInvert = PortChartPane.getInvertFlag();
		String interval = _intervalField.getText().trim();
		boolean isEmpty = interval.length() == 0;
		// This default message is also what the catch block shows for non-integer text such as
		// "abc" or "1.5".
		String msg = MibBrowserUtil.getString("msgIntervalInvalidNumber", "Interval must be an integer.");
		if (isInvert) {
			// When the flag is set, the dialog shows the raw interval text instead of an error
			// message.
			JOptionPane.showMessageDialog(getRootPane().getParent(), interval);
			return false;
		}
		if (isEmpty) {
			msg = MibBrowserUtil.getString("IntervalNullError", "Interval can't be null.");
			JOptionPane.showMessageDialog(getRootPane().getParent(), msg);
			return false;
		}
		try {
			// Integer.valueOf throws NumberFormatException for text that is not an integer or lies
			// outside the int range; the catch below handles it.
			int val = Integer.valueOf(interval);
			// bigger than 0
			if (val <= 0) {
				msg = MibBrowserUtil.getString("msgIntervalInvalidNumber", "Interval must be a positive value");
				JOptionPane.showMessageDialog(getRootPane().getParent(), msg);
				return false;
			}
			
			// warning on too small interval
			long ms = val * 1000;
			// The interval is converted from seconds to milliseconds before the comparison. For
			// example, 5 becomes 5000, which is rejected if getLinkTime reports more than 5000.
			long time = InterfaceMonitor.getLinkTime(); // get
														// InterfaceMonitor
														// time cost
			if (ms < time) {
				msg = MibBrowserUtil.getString("The interval value is smaller than SNMP agent's response time.");
				// This warning is owned by getOwner() and titled Warning. The method still returns
				// false, so an interval shorter than the response time is not accepted.
				JOptionPane.showMessageDialog(getOwner(), msg, MibBrowserUtil.getString("Warning"),
						JOptionPane.WARNING_MESSAGE);
				return false;
			}
			return true;
		} catch (Exception e) {
			JOptionPane.showMessageDialog(getRootPane().getParent(), msg);
			return false;
		}
	}
}
