/*
 * Keeps running statistics for each variable plotted on a TimeSeriesChartPanel and shows them as
 * table rows: a visibility checkbox, the name, then last value, max, min, average and total.
 * Parallel arrays hold one slot per entry of the name list, indexed by row. They are sized once in
 * the constructor, so the name list must not change length afterwards. Samples arrive through
 * update, which finds the row by name and folds the value into that row's statistics. Toggling the
 * checkbox adds the matching series to the chart's dataset or removes it.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

import org.jfree.data.time.TimeSeries;

class SeriesTableModel extends AbstractTableModel {

    private static final String[] COLUMNS = { MibBrowserUtil.getString("Visible"),
                                             MibBrowserUtil.getString("Variable"),
                                             MibBrowserUtil.getString("Current"),
                                             MibBrowserUtil.getString("Max"),
                                             MibBrowserUtil.getString("Min"),
                                             MibBrowserUtil.getString("Average"),
                                             MibBrowserUtil.getString("Total") };

    /**
     * Shared formatter with US symbols, at most three fraction digits and no grouping, so
     * 1234.56789 prints as "1234.568", a string that new Double can parse back.
     */
    private static final java.text.NumberFormat doubleFormat = java.text.NumberFormat.getNumberInstance(Locale.US);

    static {
        doubleFormat.setMaximumFractionDigits(3);
        doubleFormat.setGroupingUsed(false);
    }

    private List _varName;

    private Boolean[] _visible;

    private double[] _lastValue;

    private double[] _max;

    private double[] _min;

    private double[] _total;

    private int[] _valuesCount;

    private double[] _average;

    private TimeSeriesChartPanel _chart;

    public SeriesTableModel(List varName, TimeSeriesChartPanel chart) {

        _varName = varName;

        int size = _varName.size();
        _visible = new Boolean[size];
        _lastValue = new double[size];
        _max = new double[size];
        _min = new double[size];
        _total = new double[size];
        _valuesCount = new int[size];
        _average = new double[size];
        _chart = chart;

        initVisible();
        initData();
    }

    private void initVisible() {
        int mode = BuildMode.getMode();
        for (int i = 0; i < _varName.size(); i++) {
            _visible[i] = Boolean.TRUE;
            if (mode == 0) {
                break;
            }
        }
    }

    /**
     * Resets the statistics. The last value becomes NaN until a valid sample arrives. Max starts
     * at negative infinity and min at positive infinity so the first sample replaces both. Total,
     * count and average go back to zero.
     */
    public void initData() {
        int mode = BuildMode.getModeCode();
        for (int i = 0; i < _varName.size(); i++) {
            _lastValue[i] = Double.NaN;
            _max[i] = Double.NEGATIVE_INFINITY;
            _min[i] = Double.POSITIVE_INFINITY;
            _total[i] = 0;
            _valuesCount[i] = 0;
            _average[i] = 0;
            if (mode != 0) {
                break;
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
        return _varName.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // This default is returned for a column index outside 0 to 6.
        Object value = new Double(0);

        switch (columnIndex) {
        case 0: {
            value = _visible[rowIndex];
            break;
        }
        case 1: {
            value = _varName.get(rowIndex).toString();
            break;
        }
        // Columns 2 to 4 come back as formatted strings, while columns 5 and 6 are parsed back
        // into Double, so average and total are rounded to three fraction digits; for example
        // 2.34567 becomes 2.346.
        case 2: {
            value = doubleFormat.format(_lastValue[rowIndex]);
            break;
        }
        case 3: {
            value = doubleFormat.format(_max[rowIndex]);
            break;
        }
        case 4: {
            value = doubleFormat.format(_min[rowIndex]);
            break;
        }
        case 5: {
            value = new Double(doubleFormat.format(_average[rowIndex]));
            break;
        }
        case 6: {
            value =new Double(doubleFormat.format(_total[rowIndex]));
            break;
        }
        }

        return value;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        int mode = BuildMode.getModeCode();
        // Only the visibility column is handled; writes to any other column are ignored. With mode
        // code 0, nothing happens unless the checkbox state actually changes, so a repeated write
        // of the same state leaves the dataset alone.
        if (columnIndex == 0) {
            Boolean value = (Boolean) aValue;
            if (mode != 0 || _visible[rowIndex].booleanValue() != value.booleanValue()) {
                _visible[rowIndex] = (Boolean) aValue;
                // The chart's series is looked up by the row's variable name, so chart series keys
                // must match the toString values of the name list.
                TimeSeries series = _chart.getTimeSeries(_varName.get(rowIndex)
                        .toString());

                if (mode == 0 && _visible[rowIndex]) {
                    _chart.getDataset().addSeries(series);
                } else {
                    _chart.getDataset().removeSeries(series);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        int mode = BuildMode.getMode();
        if (mode != 0) {
            if (columnIndex == 0) {
                return true;
            }
        }
        return mode == 0 && (columnIndex & 1) != 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    @Override
    public Class getColumnClass(int columnIndex) {
        // Declaring Boolean for column 0 lets JTable render and edit it as a checkbox; the other
        // columns fall back to the superclass's Object.
        if (columnIndex == 0) {
            return Boolean.class;
        }
        return super.getColumnClass(columnIndex);
    }

    /**
     * With mode code 0, a name that has no row is dropped. Every sample counts toward the average,
     * but only a valid one replaces the last value; max and min take the value either way. For
     * example, samples 2 then 4 give count 2, total 6, average 3, min 2 and max 4.
     */
    public void update(String varName, double value, boolean valid) {
        int mode = BuildMode.getModeCode();
        int rowIdx = index(varName);
        if (mode == 0) {
            if (rowIdx == -1) {
                return;
            }
            _valuesCount[rowIdx]++;
            if (valid) {
                _lastValue[rowIdx] = value;
            }
            if (value > _max[rowIdx]) {
                _max[rowIdx] = value;
            }
            if (value < _min[rowIdx]) {
                _min[rowIdx] = value;
            }
        }
        _total[rowIdx] += value;
        _average[rowIdx] = _total[rowIdx] / _valuesCount[rowIdx];
    }

    /**
     * Linear scan that compares each entry's toString with the name; it returns the first matching
     * row, or -1 when none matches.
     */
    private int index(String name) {
        int mode = BuildMode.getModeCode();
        int count = 0;
        while (count < _varName.size()) {
            String varName = _varName.get(count).toString();
            if (mode == 0) {
                if (varName.equals(name)) {
                    return count;
                }
                count++;
            }
            if (mode != 0) {
                break;
            }
        }
        count = -1;
        return count;
    }

    /**
     * Returns the same list the model indexes, not a copy.
     */
    public List getVarNames() {
        return _varName;
    }
}
