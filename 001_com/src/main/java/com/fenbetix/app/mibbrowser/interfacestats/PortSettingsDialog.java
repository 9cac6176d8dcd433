/*
 * Builds the settings dialog for the chart polling interval and a two-column table that pairs a
 * percentage with a color. The constructor loads the stored settings before building any
 * component. The table's ChoiceCellEditors call back into getUnusedValues, which reads the live
 * column contents through getColumnValues and the table model. The Apply, Cancel, Add and Remove
 * buttons hand this dialog to their listener classes. validateInterval checks the field text
 * against the collector's link time.
 */
package com.fenbetix.app.mibbrowser.interfacestats;

import com.fenbetix.app.mibbrowser.ColorAwareCellRenderer;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.FormUtil;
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

/**
 * 端口利用率设置界面
 */
public class PortSettingsDialog extends JDialog {
    /**
     * Eleven color choices for column 1, the same count as PERCENTS. Entries are matched by equals
     * against the values in the table model.
     */
    public static final Color[] COLORS = new Color[]{Color.yellow,Color.green,Color.blue,Color.orange,Color.magenta,Color.cyan,
                                                     Color.red,Color.LIGHT_GRAY,
                                                     Color.gray,Color.pink,new Color(10,199,170)};
    /**
     * Percent choices for column 0, kept as strings. A model value counts as used only if it
     * equals one of these strings.
     */
    protected static final String[] PERCENTS = new String[]{"0%","10%","20%","30%","40%","50%",
                                                         "60%","70%","80%","90%","100%"};

    /** 表格对象，显示参数的设置 */
    private JTable table;

    /** 表格的模型 */
    private ThresholdTableModel tableModel;

    /** 用来存储ColorObject对象 */
    private List colorObjects = new ArrayList();

    /** 数据收集间隔 */
    private JTextField intervalField = new JTextField();
    
    /**
     * 构造PortSettingsDialog
     * @param parent the guardian of this dialog
     * @param modal controls the input event blocking.
     */
    public PortSettingsDialog(Frame parent, boolean modal) {
        super(parent, MibBrowserUtil.getString("Settings"), modal);

        // Settings are read before the components are built. This way the interval text and
        // colorObjects are in place when createTable builds the model with this dialog.
        loadSettings();

        initComponent();
    }


    /**
     * 初始化组件。
     */
    public void initComponent() {
        getContentPane().add(buildCenterPanel(), BorderLayout.CENTER);
        getContentPane().add(buildButtonPanel(), BorderLayout.SOUTH);
    }

    
    /**
     * 创建对话框的中间区域的布局方式并设置组件
     * @return 创建的JPanel对象
     */
    private JPanel buildCenterPanel()
    {
        JPanel pane = new JPanel();
        // Eight columns and fifteen rows. Only column 4 and the 136px row 12 grow, so extra dialog
        // space goes to the field and the table.
        pane.setLayout(
                new FormLayout(
                        "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:12PX:NONE,FILL:104PX:GROW(1.0),FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
                        "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:136PX:GROW(1.0),CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE"));
        CellConstraints cc = new CellConstraints();

        /* Port Util. */
        JLabel label = new JLabel(MibBrowserUtil.getString(
                        "msgPollEvery",
                        "Chart Polling Interval:"));
        // Row 2 holds the label, then the field spanning columns 4 and 5, then the unit label in
        // column 7.
        pane.add(label, cc.xy(2, 2));
        pane.add(intervalField, cc.xywh(4, 2, 2, 1));
        JLabel label2 = new JLabel(MibBrowserUtil.getString(
                        "second",
                        "seconds"));
        pane.add(label2, cc.xy(7, 2));
        // The warning text spans columns 2 through 7 on row 4, under the interval field.
        pane.add(new JLabel(MibBrowserUtil.getString(
                "warnTooSmallInterval",
                "<html><font color=red>Note: &nbsp Too small interval value may result in inaccurate results.</font></html>")), cc.xywh(2, 4, 6, 1));

        /* table */
        table = createTable();
        JScrollPane sp = new JScrollPane();
        sp.setViewportView(table);
        sp.setHorizontalScrollBarPolicy(
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The table spans columns 2 to 5 and rows 7 to 12, which includes the growing row. The Add
        // and Remove buttons sit beside it in column 7.
        pane.add(sp, cc.xywh(2, 7, 4, 6));

        JButton addBtn = new JButton(MibBrowserUtil.getString("Add"));
        addBtn.addActionListener(new AddPortUtilListener(this));
        pane.add(addBtn, cc.xy(7, 7));

        JButton removeBtn = new JButton(MibBrowserUtil.getString("Remove"));
        removeBtn.addActionListener(new RemoveRowListener(this));
        pane.add(removeBtn, cc.xy(7, 9));

        FormUtil.addFillComponents(pane,
                                   new int[]{1,2,3,4,5,6,7,8},
                                   new int[]{1,2,3,4,5,6,7,8,9,10});

        return pane;
    }



    /**
     * 创建对话框的下部分的布局方式并设置组件，主要有确定、取消按钮
     * @return 创建的JPanel对象
     */
    private JPanel buildButtonPanel() {
        JPanel pane = new JPanel();

        JButton okBtn = new JButton(MibBrowserUtil.getString("Apply"));
        okBtn.addActionListener(new SaveSettingsListener(this));
        pane.add(okBtn);

        JButton cancelBtn = new JButton(MibBrowserUtil.getString("Cancel"));
        cancelBtn.addActionListener(new DisposeListener(this));
        pane.add(cancelBtn);

        return pane;
    }

    /**
     * 创建设置利用率的表格。
     * @return 所创建的表格
     */
    private JTable createTable() {
        // 初始化表格模型
        tableModel = new ThresholdTableModel(this);
        // The model is created before the table and stored in the field, because getColumnValues
        // reads cells from tableModel and the row count from table.
        JTable table = new JTable(tableModel);
        table.setRowHeight(25);

        // One renderer is shared by both combos and both columns, so the list entries and the
        // cells are drawn the same way.
        ColorAwareCellRenderer renderer = new ColorAwareCellRenderer(30, 25);

        // The items given here are only the starting list; ChoiceCellEditor replaces them every
        // time a cell is edited.
        JComboBox cb1 = new JComboBox(PERCENTS);
        cb1.setRenderer(renderer);
        ChoiceCellEditor editor1 = new ChoiceCellEditor(this, cb1);
        TableColumn column0 = table.getColumnModel().getColumn(0);
        column0.setCellRenderer(renderer);
        column0.setCellEditor(editor1);

        JComboBox cb2 = new JComboBox(COLORS);
        cb2.setRenderer(renderer);
        ChoiceCellEditor editor2 = new ChoiceCellEditor(this, cb2);
        TableColumn column1 = table.getColumnModel().getColumn(1);
        column1.setCellRenderer(renderer);
        column1.setCellEditor(editor2);

        return table;
    }


    /**
     * 从设置中读取数据
     */
    private void loadSettings(){
        // MainFrame.loadConfig runs before the PortUtilizationSettings getters are read.
        // colorObjects is then pointed at the list that getColorObjectList returns.
        colorObjects.clear();
        MainFrame.loadConfig();

        String interval = String.valueOf(PortUtilizationSettings
                .getPortUtilInterval());
        intervalField.setText(interval);
        colorObjects = PortUtilizationSettings.getColorObjectList();
    }

    
    /**
     * 返回未用的值，column为当前列
     * @param values 要选择的值的数组
     * @param column 当前列
     * @return 未用的值，没有则返回null
     */
    private Object pickUnusedValue(Object[] values, int column) {
    	// Returns the first entry of values, in array order, that the column does not already
    	// contain. For example, if column 0 holds "0%" and "10%", the result is "20%". It returns
    	// null when every value is used, or when the flag is set.
    	boolean suppressFlag = MainFrame.flowGuard;
        List usedValueCollection = getColumnValues(column);
        for (int i = 0, n = values.length; i < n; i++) {
            Object v = values[i];
            if(suppressFlag)
            	return null;
            if (!usedValueCollection.contains(v)) {
                return v;
            }
        }
        return null;
    }

    /**
     * 获取指定列的数据
     * @param column 指定的列
     * @return 存储指定列的集合
     */
    private List getColumnValues(int column) {
    	// Reads one model value per table row, in row order, and keeps duplicates. When the flag
    	// is set, the first cell is read but the list comes back empty. The table must already
    	// exist.
    	boolean suppressFlag = MainFrame.flowGuard;
        ArrayList columnValues = new ArrayList();
        for (int i = 0, rowCount = table.getRowCount(); i < rowCount; i++) {
            Object v = tableModel.getValueAt(i, column);
            if(suppressFlag)
            	return columnValues;
            columnValues.add(v);
        }
        return columnValues;
    }
    
    /**
     * 获取所有没有选的值
     * @param values 要设置的值
     * @param column 需要设置的列
     * @return 未用的值的集合
     */
    List getUnusedValues(Object[] values, int column) {
        // Keeps the order of values and drops those found in the column. For example, if column 1
        // holds yellow and blue, the result starts green, orange, magenta and has nine entries. An
        // empty table gives back all entries. When the flag is set, the result is an empty list.
        List unusedValues = new ArrayList();
        boolean suppressFlag = MainFrame.flowGuard;
        List usedValueCollection = getColumnValues(column);
        for (int i = 0, n = values.length; i < n; i++) {
            Object v = values[i];
            if(suppressFlag)
            	return unusedValues;
            if (!usedValueCollection.contains(v)) {
                unusedValues.add(v);
            }
        }
        return unusedValues;
    }

    /**
     * 判断数据收集的时间间隔是否合法
     * @return 合法返回true，否则返回false
     */
        private boolean validateInterval()
        {
        	// With the flag clear, returns true only for a positive integer whose milliseconds are
        	// at least the link time. For example, "5" against a link time of 3000 gives 5000,
        	// compare becomes 1, and the result is true. With the flag set, the empty and range
        	// checks are skipped, compare stays 0, and the result is false.
        	boolean suppressFlag = MainFrame.flowGuard;
            String warnMsg;
            String interval = intervalField.getText().trim();
            String def = "Interval must be an integer.";
            if(!suppressFlag)
            {
	            if (interval.length() == 0)
	            {
	            	warnMsg =  MibBrowserUtil.getString(
	                        "IntervalNullError", "Interval can't be null.");
	            	JOptionPane.showMessageDialog(getRootPane().getParent(),
                            warnMsg);
	                return false;
	            }
            }
            // This text is the message shown by the catch block when the field does not parse as
            // an integer.
            warnMsg = MibBrowserUtil.getString("msgIntervalInvalidNumber", def);
            try{
            	// Text such as "2.5" or "" makes valueOf throw, which jumps to the catch block.
            	int invalNumber = Integer.valueOf(interval);
            	int compare = 0;
            	if(!suppressFlag)
            	{
	            	if(invalNumber <= 0){
	            		warnMsg = MibBrowserUtil.getString("msgIntervalInvalidNumber", "Interval must be a positive value");
	            		JOptionPane.showMessageDialog(getRootPane().getParent(), warnMsg);
	            		return false;}
	            	
	            	long linkTime = InterfaceStatsCollector.getLinkTime();
	            	// Maps seconds to milliseconds, then maps the comparison with the link time to
	            	// -1, 0 or 1.
	            	compare = (invalNumber * 1000 < linkTime)?-1:
	            				(invalNumber * 1000 == linkTime)?0:1;
            	}
            	if(!suppressFlag)
            	{
	            	if (compare < 0)
	            	{
	            		warnMsg = MibBrowserUtil.getString("The interval value is smaller than SNMP agent's response time.");
	      	    		JOptionPane.showMessageDialog(this.getOwner(), warnMsg, 
	                              MibBrowserUtil.getString("Warning"), 
	                    		  JOptionPane.WARNING_MESSAGE);
	      	    		return false;
	            	}
	            	// Reaching this point means compare was 0 or 1. Forcing it to 1 lets an
	            	// interval exactly equal to the link time pass.
	            	compare = 1;
            	}
            	return compare!=0;
            	
            }catch(Exception e){
            	// Shown for any exception in the try block. Most often this is a parse failure,
            	// using the invalid-number message set before the try.
            	JOptionPane.showMessageDialog(getRootPane().getParent(), warnMsg);
            	return false;
            }
            
    }
}
