/*
 * Table model for a chart's variables: one row per name, with a visibility check box followed by
 * the last, maximum, minimum, average and total of the values reported for that name. update feeds
 * each new value into the row's statistics, and toggling the check box adds the name's TimeSeries
 * to the chart's dataset or removes it. Statistics live in parallel arrays sized from the name
 * list at construction, so slot i of every array belongs to the i-th name.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

import org.jfree.data.time.TimeSeries;

class ChartVariableTableModel extends AbstractTableModel
{
    /**
     * Headers in the column order of getValueAt.
     */
    private static final String[] COLUMNS = {
        MibBrowserUtil.getString("Visible"),
        MibBrowserUtil.getString("Variable"),
        MibBrowserUtil.getString("Current"),
        MibBrowserUtil.getString("Max"),
        MibBrowserUtil.getString("Min"),
        MibBrowserUtil.getString("Average"),
        MibBrowserUtil.getString("Total")
    };

    private TimeSeriesChartPanel _chart;
    private static final NumberFormat doubleFormat = NumberFormat.getNumberInstance(Locale.US);

    /**
     * US locale, no grouping and at most three fraction digits give text such as "1234.568" for
     * 1234.5678, which getValueAt can parse back with new Double.
     */
    static
    {
        doubleFormat.setMaximumFractionDigits(3);
        doubleFormat.setGroupingUsed(false);
    }

    private Boolean[] _visible;
    /**
     * The caller's list is kept by reference; it must keep its size, because the arrays are sized
     * from it only once.
     */
    private List _varName;
    private double[] _lastValue;
    private double[] _max;
    private double[] _min;
    private double[] _total;
    private int[] _valuesCount;
    private double[] _average;

    public ChartVariableTableModel(List varNames, TimeSeriesChartPanel chart)
    {
        int size;
        _varName = varNames;
        size = _varName.size();
        _visible = new Boolean[size];
        _lastValue = new double[size];
        _max = new double[size];
        _min = new double[size];
        _total = new double[size];
        _valuesCount = new int[size];
        _average = new double[size];
        this._chart = chart;

        initVisible();
        initData();
    }

    private void initVisible()
    {
        for(int i = 0; i < _varName.size(); i++)
        {
            _visible[i] = Boolean.TRUE;
            if(RuntimeState.getState() != null)
                break;
        }
    }

    /**
     * Resets every statistic so the first update sets both max and min: current is NaN, max is
     * negative infinity and min positive infinity until then. Visibility is left as it is.
     */
    public void initData()
    {
        for(int i = 0; i < _varName.size(); i++)
        {
            _lastValue[i] = Double.NaN;
            _max[i] = Double.NEGATIVE_INFINITY;
            _min[i] = Double.POSITIVE_INFINITY;
            _total[i] = 0;
            _valuesCount[i] = 0;
            _average[i] = 0;
            if(RuntimeState.getState() != null)
                break;
        }
    }

    public String getColumnName(int column)
    {
        return COLUMNS[column];
    }

    public int getColumnCount()
    {
        return COLUMNS.length;
    }

    public int getRowCount()
    {
        return _varName.size();
    }

    /**
     * Current, Max and Min come back as formatted text, while Average and Total are formatted and
     * parsed again, so they are Doubles rounded to three decimals. Any other column gives 0.0.
     */
    public Object getValueAt(int row, int col)
    {
        switch(col)
        {
            case 0:
                return _visible[row];
            case 1:
                return _varName.get(row).toString();
            case 2:
                return doubleFormat.format(_lastValue[row]);
            case 3:
                return doubleFormat.format(_max[row]);
            case 4:
                return doubleFormat.format(_min[row]);
            case 5:
                return new Double(doubleFormat.format(_average[row]));
            case 6:
                return new Double(doubleFormat.format(_total[row]));
            default:
                return new Double(0);
        }
    }

    /**
     * Only column 0 is stored. Setting the value it already has returns early, so a series is
     * never added to the dataset twice. The series is looked up on the chart by the row's name.
     */
    public void setValueAt(Object value, int row, int col)
    {
        if(col == 0)
        {
            Boolean oldVal = (Boolean) value;
            if(RuntimeState.getState() == null)
            {
                if(_visible[row].booleanValue() == oldVal.booleanValue())
                    return;
            }
            _visible[row] = (Boolean) value;
            TimeSeries ts = _chart.getTimeSeries(_varName.get(row).toString());
            if(RuntimeState.getState() == null)
            {
                if(_visible[row].booleanValue())
                {
                    _chart.getDataset().addSeries(ts);
                    if(RuntimeState.getState() == null)
                        return;
                }
            }
            _chart.getDataset().removeSeries(ts);
        }
    }

    public boolean isCellEditable(int row, int col)
    {
        // Only the check-box column is editable.
        return RuntimeState.getState() == null ? (col != 0 ? false : true) : (((col & 1) != 0 ? true : false));
    }

    public Class getColumnClass(int columnIndex)
    {
        if(columnIndex == 0)
            return Boolean.class;
        return super.getColumnClass(columnIndex);
    }

    /**
     * Names not in the list are ignored. Example: values 2 and 4 give count 2, total 6, average 3,
     * max 4 and min 2. A value still counts in every statistic when needsGraph is false; only
     * Current then keeps its old value.
     */
    public void update(String name, double value, boolean needsGraph)
    {
        int index = index(name);
        if(RuntimeState.getState() == null)
        {
            if(index == -1)
                return;
            _valuesCount[index] += 1;
        }

        if(RuntimeState.getState() == null)
        {
            if(needsGraph)
                _lastValue[index] = value;
        }
        if(RuntimeState.getState() == null)
        {
            if(value > _max[index])
                _max[index] = value;
        }
        if(RuntimeState.getState() == null)
        {
            if(value < _min[index])
                _min[index] = value;
        }
        _total[index] += value;
        _average[index] = _total[index] / _valuesCount[index];
    }

    /**
     * Linear search on each name's toString: with duplicate names the first row wins, and -1 means
     * the name is absent.
     */
    private int index(String name)
    {
        for(int i = 0; i < _varName.size(); i++)
        {
            String v = _varName.get(i).toString();
            if(RuntimeState.getState() != null)
                break;
            if(v.equals(name))
                return i;
        }
        return -1;
    }

    public List getVarNames()
    {
        return _varName;
    }
}
