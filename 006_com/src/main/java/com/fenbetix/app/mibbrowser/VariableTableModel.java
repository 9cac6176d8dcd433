/*
 * Table model with one row per variable name. Each row shows a visibility checkbox, the name, and
 * running statistics (current, max, min, average, total) fed by update. Ticking or clearing the
 * checkbox adds or removes that variable's time series in the chart panel's dataset. initData
 * resets the statistics: current becomes NaN, max and min infinite, and sums zero. Numbers are
 * formatted in the US locale with at most three decimals and no grouping.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

import org.jfree.data.time.TimeSeries;

/**
 * This table model holds variables that will be displayed. 
 * 
 */
class VariableTableModel extends AbstractTableModel
{
    /**
     * The array order fixes the column indexes 0 to 6 that getValueAt and setValueAt switch on.
     */
    private static final String[] COLUMN_NAMES = {MibBrowserUtil.getString("Visible"),
			   MibBrowserUtil.getString("Variable"),
			   MibBrowserUtil.getString("Current"),
			   MibBrowserUtil.getString("Max"),
			   MibBrowserUtil.getString("Min"),
			   MibBrowserUtil.getString("Average"),
			   MibBrowserUtil.getString("Total")};

    private static final NumberFormat NUMBER_FORMAT = 
	NumberFormat.getNumberInstance(Locale.US);

    static
    {
	// At three decimals, 2.34567 shows as "2.346". With grouping off, 12345.6 formats without a
	// comma, so getValueAt can parse the text back into a Double.
	NUMBER_FORMAT.setMaximumFractionDigits(3);
	
	//Disable grouping
	NUMBER_FORMAT.setGroupingUsed(false);
    }
    
    private TimeSeriesChartPanel seriesSource;
    private Boolean[] visible;
    /**
     * The arrays are sized from this list once, so its length must not change afterwards. Elements
     * are matched and shown through toString.
     */
    private List varNames;
    private double[] current;
    private double[] max;
    private double[] min;
    private double[] total;
    /**
     * Counts every update for a row, including those with valueOK false, and serves as the divisor
     * for average.
     */
    private int[] counts;
    private double[] average;

    public VariableTableModel(List varNames, 
	TimeSeriesChartPanel seriesSource)
    {
	this.varNames = varNames;
	int length = this.varNames.size();
	visible = new Boolean[length];
	current = new double[length];
	max = new double[length];
	min = new double[length];
	total = new double[length];
	counts = new int[length];
	average = new double[length];

	this.seriesSource = seriesSource;

	initVisible();
	initData();
    }
    
    private void initVisible()
    {
	for (int i = 0; i < varNames.size(); i++)
	{
	    visible[i] = Boolean.TRUE;
	}
    }
    
    public void initData()
    {
	for (int i = 0; i < varNames.size(); i++)
	{
	    current[i] = Double.NaN;
	    // Infinite starting bounds let the first update set both max and min.
	    max[i] = Double.NEGATIVE_INFINITY;
	    min[i] = Double.POSITIVE_INFINITY;
	    total[i] = 0.0;
	    counts[i] = 0;
	    average[i] = 0.0;
	}
    }

    public String getColumnName(int column)
    {
        return COLUMN_NAMES[column];
    }
    
    public int getColumnCount()
    {
        return COLUMN_NAMES.length;
    }
    
    public int getRowCount()
    {
        return varNames.size();
    }
    
    public Object getValueAt(int row, int column)
    {
	switch (column)
	{
	case 0:
	    return visible[row];
	case 1:
	    return varNames.get(row).toString();
	case 2:
	    return NUMBER_FORMAT.format(current[row]);
	case 3:
	    return NUMBER_FORMAT.format(max[row]);
	case 4:
	    return NUMBER_FORMAT.format(min[row]);
	case 5:
	    // Average and total are formatted and parsed back, which rounds them to three decimals.
	    // For example, 10/3 becomes 3.333.
	    return new Double(NUMBER_FORMAT.format(average[row]));
	case 6:
	    return new Double(NUMBER_FORMAT.format(total[row]));
	}

	// Column indexes outside 0 to 6 yield 0.0.
	return new Double(0);
    }
    
    public void setValueAt(Object value, int row, int column)
    {
	if (column == 0)
	{
	    visible[row] = (Boolean)value;
	    // The series is looked up by the row's name string on every toggle, then added to or
	    // removed from the chart dataset.
	    TimeSeries series = seriesSource.getTimeSeries(
	      varNames.get(row).toString());
	    if (visible[row])
	      seriesSource.getDataset().addSeries(series);
	    else
	      seriesSource.getDataset().removeSeries(series);
	}
    }
    
    public boolean isCellEditable(int row, int column)
    {
        return column == 0;
    }

    public Class getColumnClass(int column)
    {
        if (column == 0)
        {
	  // The Boolean class is loaded once and cached in the static field. Reporting it for column 0
	  // makes JTable use a checkbox renderer and editor, which supplies the Boolean that
	  // setValueAt casts.
	  return (booleanClass != null)
	    ? booleanClass
	    : (booleanClass = loadClass("java.lang.Boolean"));
        }

        return super.getColumnClass(column);
    }
    
    public void update(String varName, double newValue, boolean valueOK)
    {
	// Names not in the list are ignored. With duplicate names, only the first matching row is
	// updated.
	int row = findRow(varName);
	if (row == -1)
	  return;
	    
	counts[row]++;
	// The value feeds max, min, total and average even when valueOK is false; only current skips
	// it. For example, updates of 4 then 6 give max 6, min 4, total 10 and average 5.
	if (valueOK)
	  current[row] = newValue;
	if (newValue > max[row])
	  max[row] = newValue;
	if (newValue < min[row])
	  min[row] = newValue;
	total[row] += newValue;
	average[row] = total[row] / counts[row];
    }
    
    private int findRow(String varName)
    {
	for (int i = 0; i < varNames.size(); i++)
	{
	    String variable = varNames.get(i).toString();
	    if (variable.equals(varName))
	      return i;
	}
	
	return -1;
    }
    
    public List getVarNames()
    {
	return varNames;
    }
    
    static Class booleanClass;
    	
    static Class loadClass(String className)
    {
	try
	{
	    return Class.forName(className);
	}
	catch (ClassNotFoundException ex)
	{
	    // A missing class is rethrown as an Error, so callers need no checked-exception handling.
	    throw new NoClassDefFoundError(ex.getMessage());
	}
    }


}
