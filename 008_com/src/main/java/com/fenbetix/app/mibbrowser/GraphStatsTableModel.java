package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

import org.jfree.data.time.TimeSeries;

/**
 * Per-series statistics for a graph. Row i belongs to nodes.get(i), and its series is looked up by
 * that node's toString().
 */
class GraphStatsTableModel extends AbstractTableModel {
  private static final String[] columnNames = {
      MibBrowserUtil
      .getString("Visible"),
      MibBrowserUtil
      .getString("Variable"),
      MibBrowserUtil
      .getString("Current"),
      MibBrowserUtil.getString(
          "Max"),
      MibBrowserUtil
      .getString("Min"),
      MibBrowserUtil
      .getString("Average"),
      MibBrowserUtil
      .getString("Total")
  };

  /**
   * US locale, no grouping, at most 3 decimals, so 1234.56789 shows as "1234.568". Average and
   * Total parse this text back into a Double.
   */
  private static final NumberFormat numberFormat =
      NumberFormat
      .getNumberInstance(Locale.
                         US);

  static {
    numberFormat.setMaximumFractionDigits(3);
    numberFormat.setGroupingUsed(false);
  }

  private GraphData2 graphPanel;

  private Boolean[] visible;
  private List nodes;
  private double[] lastValues;
  private double[] minValues;
  private double[] maxValues;
  private double[] sums;
  private int[] counts;
  private double[] averages;

  public GraphStatsTableModel(List listParam,
                              GraphData2
                              panel) {
    this.nodes = listParam;
    int size = this.nodes.size();

    visible = new Boolean[size];
    lastValues = new double[size];
    minValues = new double[size];
    maxValues = new double[size];
    sums = new double[size];
    counts = new int[size];
    averages = new double[size];

    this.graphPanel = panel;

    initVisibility();
    resetStats();
  }

  private void initVisibility() {
    final boolean isStop = MainFrame.flowFlag;
    for (int ii = 0; ii < nodes.size(); ii++) {
      visible[ii] = Boolean.TRUE;
      if (isStop) {
        break;
      }
    }
  }

  /**
   * Starting max at negative infinity and min at positive infinity lets the first sample set both.
   * Until then, Current is NaN and Max/Min show as infinity symbols.
   */
  public void resetStats() {
    final boolean isStop = MainFrame.flowFlag;
    for (int ii = 0; ii < nodes.size(); ii++) {
      lastValues[ii] = Double.NaN;
      maxValues[ii] = Double.NEGATIVE_INFINITY;
      minValues[ii] = Double.POSITIVE_INFINITY;
      sums[ii] = 0;
      counts[ii] = 0;
      averages[ii] = 0;
      if (isStop) {
        break;
      }
    }
  }

  /**
   * Returns the name of the column at <code>columnIndex</code>.
   */
  public String getColumnName(int column) {
    return columnNames[column];
  }

  /**
   * Returns the number of columns in the model. A <code>JTable</code> uses
   * this method to determine how many columns it should create and display by
   * default.  <p>
   *
   * @return the number of columns in the model
   * @see #getRowCount
   */
  public int getColumnCount() {
    return columnNames.length;
  }

  /**
   * Returns the number of rows in the model. A <code>JTable</code> uses this
   * method to determine how many rows it should display.  This method should
   * be quick, as it is called frequently during rendering.  <p>
   *
   * @return the number of rows in the model
   * @see #getColumnCount
   */
  public int getRowCount() {
    return nodes.size();
  }

  /**
   * Returns the value for the cell at <code>columnIndex</code> and *
   * <code>rowIndex</code>.  <p>
   *
   * @param rowIndex    the row whose value is to be looked up
   * @param columnIndex the column whose value is to be looked up
   * @return the value Object at the specified cell
   */
  public Object getValueAt(int rowIndex,
                           int columnIndex) {
    switch (columnIndex) {
      case 0:
        return visible[rowIndex];
      case 1:
        return nodes.get(rowIndex).toString();
      case 2:
        return numberFormat.
            format(lastValues[rowIndex]);
      case 3:
        return numberFormat.
            format(maxValues[rowIndex]);
      case 4:
        return numberFormat.
            format(minValues[rowIndex]);
      case 5:
        // Parsing the formatted text rounds to 3 decimals; for example, 2.00049 becomes 2.0.
        return new Double(
            numberFormat.
            format(averages[rowIndex]));
      case 6:
        return new Double(
            numberFormat.
            format(sums[rowIndex]));
      default:
        return new Double(0);
    }
  }

  /**
   * Only the Visible column is handled. Checking it adds the row's series to the dataset;
   * unchecking it removes the series so it stops drawing.
   */
  public void setValueAt(Object obj, int rowIndex,
                         int columnIndex) {
    if (columnIndex == 0) {
      visible[rowIndex] = (Boolean) obj;
      TimeSeries s =
          graphPanel.getSeries(
          (
          String) nodes
          .get(rowIndex).
          toString());
      if (visible[rowIndex]) {
        graphPanel.getDataset()
            .addSeries(s);
        if (!MainFrame.flowFlag) {
          return;
        }
      }
      graphPanel.getDataset().removeSeries(s);
    }
  }

  public boolean isCellEditable(int rowIndex,
                                int columnIndex) {
    if (columnIndex == 0) {
      return true;
    }

    return false;
  }

  /**
   * Declaring Boolean makes JTable render column 0 as a checkbox.
   */
  public Class getColumnClass(int column) {
    Class type = super.getColumnClass(column);

    if (column == 0) {
      type = Boolean.class;
    }
    return type;
  }

  /**
   * Samples for unknown names are ignored. Every sample updates count, max, min, total and
   * average, but only samples flagged last update Current. Samples 2, 4, 9 give min 2, max 9,
   * total 15, average 5.
   */
  public void addSample(String varic, double v,
                        boolean last) {
    int index = indexOf(varic);
    if (index != -1) {
      counts[index]++;
      if (last) {
        lastValues[index] = v;
      }

      if (v > maxValues[index]) {
        maxValues[index] = v;
      }

      if (v < minValues[index]) {
        minValues[index] = v;
      }

      sums[index] += v;
      averages[index] = sums[index] /
          counts[index];
    }
  }

  /**
   * Linear lookup by node text; returns -1 when no node matches.
   */
  private int indexOf(String s) {
    final boolean isStop = MainFrame.flowFlag;
    for (int ii = 0; ii < nodes.size(); ii++) {
      if (nodes.get(ii).toString().equals(
          s)) {
        return ii;
      }
      if (isStop) {
        break;
      }
    }
    return -1;
  }

  public List getNodes() {
    return nodes;
  }
}
