/*
 * Builds a settings dialog where the user sets the chart polling interval in seconds and a
 * two-column table pairing percent thresholds with colors. The constructor loads the stored
 * interval and color list, then builds the panels. The table's combo editors call back into the
 * dialog to learn which percents or colors other rows already use, so each value is offered at
 * most once per column. check() validates the interval text and reports each problem in a message
 * box. The Apply, Cancel, Add and Remove buttons each pass this dialog to their listeners.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;

import com.fenbetix.app.mibbrowser.ColorCellRenderer;
import com.fenbetix.app.mibbrowser.MainFrame;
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
import javax.swing.table.TableColumn;

public class PortUtilSettingsDialog extends JDialog
{
    /**
     * This class is used to set color-polling interval etc..
     *
     */


    public static final Color[] COLORS = {Color.yellow, Color.green,
                                Color.blue, Color.orange, Color.magenta, Color.cyan, Color.red,
                                Color.lightGray, Color.gray, Color.pink, new Color(10, 199, 170)};

    /**
     * Eleven labels, 0% to 100% in steps of ten, the same count as COLORS, so each column can hold
     * at most eleven distinct values before no unused choice is left.
     */
    protected static final String[] PERCENTS = {"0%", "10%", "20%", "30%", "40%", "50%", "60%", "70%", "80%", "90%","100%"};

    JTable _table;
    ColorTableModel _model;
    /**
     * initData replaces this with the list PortUtilSettings returns, so the ArrayList created here
     * serves only until then.
     */
    List _colorObjectList = new ArrayList();
    /**
     * Created at field initialisation so initData can set its text before initMainPanel places it
     * in the layout.
     */
    JTextField _intervalField = new JTextField();


    /**
     * initData runs first, so the interval field already carries the stored value when
     * initComponent builds the panels.
     */
    public PortUtilSettingsDialog(Frame owner, boolean modal)
    {
        super(owner, MibBrowserUtil.getString("Settings"), modal);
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
        JPanel mainPanel = new JPanel();
        // Eight column specs and fifteen row specs. Only column 4 (104px) and row 12 (136px) grow,
        // so the interval field across columns 4–5 widens, and the table across columns 2–5 and
        // rows 7–12 takes the extra width and height.
        FormLayout layout = new FormLayout("FILL:DEFAULT:NONE,FILL:DEFAULT:NONE," +
                                                   "FILL:12PX:NONE," +
                                                   "FILL:104PX:GROW(1.0),FILL:DEFAULT:NONE," +
                                                   "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
                                           "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE," +
                                                   "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE," +
                                                   "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE," +
                                                   "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:136PX:GROW(1.0)," +
                                                   "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        CellConstraints cc = new CellConstraints();
        mainPanel.setLayout(layout);

        //intervalLabel
        mainPanel.add(new JLabel(MibBrowserUtil.getString("msgPollEvery"
                , "Chart Polling Interval:")), cc.xy(2, 2));
        mainPanel.add(_intervalField, cc.xywh(4, 2, 2, 1));
        //label "second"
        mainPanel.add(new JLabel(MibBrowserUtil.getString("second", "seconds")), cc.xy(7, 2));
        //warning label
        mainPanel.add(new JLabel(MibBrowserUtil.getString("warnTooSmallInterval",
                                                "<html><font color=red>Note: &nbsp Too small interval value may result in inaccurate" +
                                                " results.</font></html>")),
                      cc.xywh(2, 4, 6, 1));

        //tablePanel
        _table = initTable();
        JScrollPane scroollPanel = new JScrollPane();
        scroollPanel.setViewportView(_table);
        scroollPanel.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        mainPanel.add(scroollPanel, cc.xywh(2, 7, 4, 6));

        //addbutton
        JButton addButton = new JButton(MibBrowserUtil.getString("Add"));
        addButton.addActionListener(new AddColorActionListener(this));
        mainPanel.add(addButton, cc.xy(7, 7));

        //removeButton
        JButton removeButton = new JButton(MibBrowserUtil.getString("Remove"));
        removeButton.addActionListener(new RemoveColorActionListener(this));
        mainPanel.add(removeButton, cc.xy(7, 9));

        // Covers all eight layout columns but only rows 1 to 10 of the fifteen.
        LayoutFiller.addFillComponents(mainPanel, new int[]{1,2,3,4,5,6,7,8},
                                      new int[]{1,2,3,4,5,6,7,8,9,10});
        return mainPanel;
    }
    private JPanel initConfirmPanel()
    {
        JPanel confirmPanel = new JPanel();
        //applyButton
        JButton okButton = new JButton(MibBrowserUtil.getString("Apply"));
        okButton.addActionListener(new SaveSettingsActionListener(this));
        confirmPanel.add(okButton);
        //canelButton
        JButton cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
        CancelActionListener cancelListener = new CancelActionListener(this);
        cancelButton.addActionListener(cancelListener);
        confirmPanel.add(cancelButton);

        return confirmPanel;
    }
    private JTable initTable()
    {
        // The model is set before the column model is read, because getColumn(0) and getColumn(1)
        // need the columns JTable creates from it.
        _model = new ColorTableModel(this);
        JTable table = new JTable(_model);
        table.setRowHeight(MainFrame.getConfig().getTableRowHeight());
        // One renderer instance, built with 30 and 25, serves both combo lists and both table
        // columns.
        ColorCellRenderer renderer = new ColorCellRenderer(30, 25);

        JComboBox percentComboBox = new JComboBox(PERCENTS);
        percentComboBox.setRenderer(renderer);
        // Passing this dialog lets the editor ask getUnusedComboBoxItems which labels the other
        // rows have not taken.
        ComboCellEditor percentEditor = new ComboCellEditor(this, percentComboBox);
        TableColumn percentColumn = table.getColumnModel().getColumn(0);
        percentColumn.setCellRenderer(renderer);
        percentColumn.setCellEditor(percentEditor);

        JComboBox colorBox = new JComboBox(COLORS);
        colorBox.setRenderer(renderer);
        ComboCellEditor colorEditor = new ComboCellEditor(this, colorBox);
        TableColumn thColumn = table.getColumnModel().getColumn(1);
        thColumn.setCellRenderer(renderer);
        thColumn.setCellEditor(colorEditor);

        return table;
    }

    private void initData()
    {
        _colorObjectList.clear();
        // The configuration is reloaded before PortUtilSettings is read for the interval and the
        // color list.
        MainFrame.loadConfig();
        String interval = String.valueOf(PortUtilSettings.getPortUtilInterval());
        _intervalField.setText(interval);
        _colorObjectList = PortUtilSettings.getColorObjectList();
    }

    /**
     * Returns the first entry of objects, in array order, that no row holds in the given column.
     * It returns null when every entry is taken or a lookup key is set. With yellow and green in
     * column 1 it returns Color.blue; contains uses equals, so a Color with the same RGB counts as
     * used.
     */
    final Object getUnsedComboBoxItem(Object[] objects, int column)
    {
        Object object;

        String lookupKey = PortChartPane.getLookupKey();
        List compareList = getUsedComboBoxItemsList(column);
        int i = 0;
        for (int length = objects.length; i < length; i++) {
            if (lookupKey != null) {
                return null;
            }
            object = objects[i];
            if (lookupKey == null) {
                if (!compareList.contains(object))
                    return object;
            }
        }
        return null;
    }

    /**
     * Collects the column's value from every row through the model, in row order, with duplicates
     * and nulls kept. It reads _table, so it cannot run before initTable. With a lookup key set it
     * always returns an empty list.
     */
    private List getUsedComboBoxItemsList(int column)
    {
        List list = new ArrayList();
        int i = 0;
        String lookupKey = PortChartPane.getLookupKey();
        for (int count = _table.getRowCount(); i < count; i++) {
            Object value = _model.getValueAt(i, column);
            if (lookupKey != null) {
                return list;
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Same scan as getUnsedComboBoxItem, but it keeps every free entry in array order instead of
     * the first. With 10% and 50% in column 0, PERCENTS yields nine labels. It returns an empty
     * list when a lookup key is set.
     */
    final List getUnusedComboBoxItems(Object[] object, int column)
	{
    	Object component;

		String lookupKey = PortChartPane.getLookupKey();
		List unUsedComboxList = new ArrayList();
		List compareList = getUsedComboBoxItemsList(column);
		int i = 0;
		for (int length = object.length; i < length; i++) {
			if (lookupKey != null) {
				return unUsedComboxList;
			}
			component = object[i];
			if (lookupKey == null) {
				if (!compareList.contains(component))
					unUsedComboxList.add(component);
			}
		}
		return unUsedComboxList;
	}

    /**
     * Returns true only for a positive integer whose value times 1000 is not below
     * InterfaceMonitor.getLinkTime(). Every failing case shows a message first and returns false.
     * With a lookup key set it always shows the raw text and fails.
     */
    final boolean check()
    {
    	String str;

		String lookupKey = PortChartPane.getLookupKey();
		// Trimming makes " 15 " parse as 15 and makes a blank field count as empty.
		String intervalStr = _intervalField.getText().trim();
		// This default text is what the catch block shows, so non-numeric input such as "1.5" or
		// "abc" ends there through NumberFormatException.
		String errorMessage = MibBrowserUtil.getString("msgIntervalInvalidNumber"
				,"Interval must be an integer.");
		if (lookupKey == null) {
			if (intervalStr.length() == 0) {
				errorMessage = MibBrowserUtil.getString("IntervalNullError",
						"Interval can't be null.");
				str = errorMessage;
				JOptionPane.showMessageDialog(getRootPane().getParent(), str);
				return false;
			}
		} else {
			str = intervalStr;
			JOptionPane.showMessageDialog(getRootPane().getParent(), str);
			return false;
		}
		try {
			int intervalInt = Integer.valueOf(intervalStr);
			if (lookupKey == null) {
				// "0" and negative numbers parse without error, so they are rejected here rather
				// than in the catch block.
				if (intervalInt <= 0) {
					errorMessage = MibBrowserUtil.getString(
							"msgIntervalInvalidNumber",
							"Interval must be a positive value");
					JOptionPane.showMessageDialog(getRootPane().getParent(),
							errorMessage);
					return false;
				}
			}

			// Seconds times 1000 are compared with InterfaceMonitor.getLinkTime(). For example, 3
			// gives 3000, which fails if the link time is 4000 and passes if it is 3000 or less,
			// since only the -1 outcome fails.
			long agentResponseTime = intervalInt * 1000;
			long defaultIntervle = InterfaceMonitor.getLinkTime();
			int intervalTemp = agentResponseTime < defaultIntervle ? -1
					: agentResponseTime == defaultIntervle ? 0 : 1;

			if (lookupKey == null) {
				if (intervalTemp < 0) {
					errorMessage = MibBrowserUtil
							.getString("The interval value is smaller than SNMP agent's response time.");
					// This warning uses the owner as its parent and the warning message type,
					// unlike the other messages, which use the root pane's parent.
					JOptionPane.showMessageDialog(getOwner(), errorMessage,
							MibBrowserUtil.getString("Warning"),
							JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}
			return true;
		} catch (Exception err) {
			JOptionPane.showMessageDialog(getRootPane().getParent(),
					errorMessage);
		}
		return false;

    }
}
