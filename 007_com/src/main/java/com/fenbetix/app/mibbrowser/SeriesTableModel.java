/*
 * Backs a chart legend table with one row per series in the constructor's list. Each row shows a
 * visibility checkbox, the series name and running statistics. Only the first column can be
 * edited, and toggling it adds the matching TimeSeries to the chart's dataset or removes it.
 * recordValue feeds the statistics, which sit in parallel arrays indexed like the series list and
 * are formatted when read.
 */
package com.fenbetix.app.mibbrowser;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

import org.jfree.data.time.TimeSeries;

import com.fenbetix.util.AppUtils;

class SeriesTableModel extends AbstractTableModel
{
  private static final String[] columnNames = { AppUtils.getMessage(
      "Visible"), AppUtils.getMessage("Variable"),
      AppUtils.getMessage("Current"), AppUtils.getMessage("Max"),
      AppUtils.getMessage("Min"), AppUtils.getMessage("Average"),
      AppUtils.getMessage("Total") };
  /**
   * The format uses the US locale, no grouping and at most three fraction digits, so 1234.56789 is
   * shown as 1234.568.
   */
  private static final NumberFormat numberFormat = NumberFormat
      .getNumberInstance(Locale.US);
  private ChartPanel2 graph;
  private Boolean[] visible;
  /**
   * The arrays below are sized once from this list, and a row's index is the series' position in
   * it.
   */
  private List series;
  private double[] current;
  private double[] max;
  private double[] min;
  private double[] total;
  private int[] count;
  private double[] average;

  static
  {
    numberFormat.setMaximumFractionDigits(3);
    numberFormat.setGroupingUsed(false);
  }

  public SeriesTableModel(List series, ChartPanel2 graph)
  {
    this.series = series;
    int size = this.series.size();
    this.visible = new Boolean[size];
    this.current = new double[size];
    this.max = new double[size];
    this.min = new double[size];
    this.total = new double[size];
    this.count = new int[size];
    this.average = new double[size];
    this.graph = graph;
    this.setAllVisible();
    this.resetStatistics();
  }

  private void setAllVisible()
  {
    int I = MainFrame.controlFlag;
    for (int i = 0; i < this.series.size(); i++)
    {
      this.visible[i] = Boolean.TRUE;
      if (I != 0)
        return;
    }
  }

  public void resetStatistics()
  {
    int I = MainFrame.controlFlag;
    for (int i = 0; i < this.series.size(); i++)
    {
      this.current[i] = Double.NaN;
      // Max and min start at the opposite infinities, so the first recorded value replaces both.
      this.max[i] = Double.NEGATIVE_INFINITY;
      this.min[i] = Double.POSITIVE_INFINITY;
      this.total[i] = 0;
      this.count[i] = 0;
      this.average[i] = 0;
      if (I != 0)
        return;
    }
  }

  public String getColumnName(int column)
  {
    return SeriesTableModel.columnNames[column];
  }

  public int getColumnCount()
  {
    return SeriesTableModel.columnNames.length;
  }

  public int getRowCount()
  {
    return this.series.size();
  }

  public Object getValueAt(int row, int col)
  {
    switch (col)
    {
    case 0:
      return this.visible[row];
    case 1:
      return this.series.get(row).toString();
    case 2:
      return SeriesTableModel.numberFormat.format(this.current[row]);
    case 3:
      return SeriesTableModel.numberFormat.format(this.max[row]);
    case 4:
      return SeriesTableModel.numberFormat.format(this.min[row]);
    case 5:
      // Average and total are formatted and then parsed back into Doubles. This works because the
      // format uses a dot and no grouping, so two thirds becomes 0.667.
      return new Double(SeriesTableModel.numberFormat
          .format(this.average[row]));
    case 6:
      return new Double(SeriesTableModel.numberFormat
          .format(this.total[row]));
    }
    return new Double(0);
  }

  public void setValueAt(Object value, int row, int col)
  {
    if (col == 0)
    {
      this.visible[row] = (Boolean) value;
      TimeSeries ts = this.graph.getSeries(this.series.get(row)
          .toString());
      if (this.visible[row])
      {
        this.graph.getDataset().addSeries(ts);
        if (MainFrame.controlFlag == 0)
          return;
      }
      this.graph.getDataset().removeSeries(ts);
    }
  }

  public boolean isCellEditable(int row, int col)
  {
    if (col == 0)
      return true;
    return false;
  }

  public Class getColumnClass(int column)
  {
    if (column == 0)
      return Boolean.class;
    return super.getColumnClass(column);
  }

  /**
   * Unknown series names are ignored. Every value counts toward max, min, total and average, but
   * current changes only when the flag is set. Recording 4 then 8 gives total 12, count 2, average
   * 6, max 8 and min 4.
   */
  public void recordValue(String seriesName, double value,
      boolean current)
  {
    int index = indexOf(seriesName);
    if (index != -1)
    {
      ++this.count[index];
      if (current)
        this.current[index] = value;
      if (value > this.max[index])
        this.max[index] = value;
      if (value < this.min[index])
        this.min[index] = value;
      this.total[index] += value;
      this.average[index] = this.total[index] / this.count[index];
    }
  }

  /**
   * Matches on the series' string form and returns -1 when nothing matches.
   */
  private int indexOf(String seriesName)
  {
    int i = MainFrame.controlFlag;
    for (int j = 0; j < this.series.size(); j++)
    {
      if (this.series.get(j).toString().equals(seriesName))
        return j;
      if (i != 0)
        return -1;
    }
    return -1;
  }

  public List getSeries()
  {
    return this.series;
  }
}
