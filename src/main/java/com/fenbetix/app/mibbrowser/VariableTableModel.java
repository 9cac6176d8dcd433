/*
 * Table model that keeps running statistics for each named variable of a time-series chart and
 * lets the user toggle each series on and off. Rows follow the varNames list; the columns are a
 * visibility checkbox, the name, and the current, max, min, average and total values. update folds
 * a sample into one row, initData resets all rows, and setValueAt on column 0 adds the matching
 * TimeSeries to the chart's dataset or removes it. Numbers are shown in US style with at most
 * three decimals and no grouping.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

import org.jfree.data.time.TimeSeries;

class VariableTableModel extends AbstractTableModel {
   /**
    * The order here must match the cases in getValueAt.
    */
   private static final String[] columnNames = new String[]{MibBrowserUtil.getString("Visible"), MibBrowserUtil.getString("Variable"), MibBrowserUtil.getString("Current"), MibBrowserUtil.getString("Max"), MibBrowserUtil.getString("Min"), MibBrowserUtil.getString("Average"), MibBrowserUtil.getString("Total")};
   /**
    * Locale.US fixes '.' as the decimal mark, which lets columns 5 and 6 parse their formatted
    * text back into a Double.
    */
   private static final NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
   private TimeSeriesChartPanel graph;
   /**
    * Parallel per-row arrays, sized once to varNames.size(); the list must not grow afterwards, or
    * rows would outrun the arrays.
    */
   private Boolean[] visible;
   private List varNames;
   private double[] currentValues;
   private double[] maxValues;
   private double[] minValues;
   private double[] totals;
   private int[] counts;
   private double[] averages;

   public VariableTableModel(List varNames, TimeSeriesChartPanel graph) {
      // The list is kept by reference, and its toString values serve as the row names.
      this.varNames = varNames;
      int len = this.varNames.size();
      this.visible = new Boolean[len];
      this.currentValues = new double[len];
      this.maxValues = new double[len];
      this.minValues = new double[len];
      this.totals = new double[len];
      this.counts = new int[len];
      this.averages = new double[len];
      this.graph = graph;
      // Every series starts out visible, and every statistic starts empty.
      this.initVisible();
      this.initData();
   }

   private void initVisible() {
      int i = 0;

      while(i < this.varNames.size()) {
         this.visible[i] = Boolean.TRUE;
         ++i;
         if (MainFrame.flowMode != 0) {
            break;
         }
      }

   }

   public void initData() {
      int i = 0;

      while(i < this.varNames.size()) {
         // NaN marks a row that has had no sample yet; with max at -infinity and min at +infinity,
         // the first sample replaces both (a first value of 5 gives max 5 and min 5).
         this.currentValues[i] = Double.NaN;
         this.maxValues[i] = Double.NEGATIVE_INFINITY;
         this.minValues[i] = Double.POSITIVE_INFINITY;
         this.totals[i] = 0.0D;
         this.counts[i] = 0;
         this.averages[i] = 0.0D;
         ++i;
         if (MainFrame.flowMode != 0) {
            break;
         }
      }

   }

   public String getColumnName(int column) {
      return columnNames[column];
   }

   public int getColumnCount() {
      return columnNames.length;
   }

   public int getRowCount() {
      return this.varNames.size();
   }

   public Object getValueAt(int row, int col) {
      switch(col) {
      case 0:
         return this.visible[row];
      case 1:
         return this.varNames.get(row).toString();
      case 2:
         return numberFormat.format(this.currentValues[row]);
      case 3:
         return numberFormat.format(this.maxValues[row]);
      case 4:
         return numberFormat.format(this.minValues[row]);
      case 5:
         // Formatting and then parsing rounds the value to three decimals, so an average of
         // 2.33333 appears as 2.333.
         return new Double(numberFormat.format(this.averages[row]));
      case 6:
         return new Double(numberFormat.format(this.totals[row]));
      default:
         return new Double(0.0D);
      }
   }

   public void setValueAt(Object value, int row, int col) {
      if (col == 0) {
         this.visible[row] = (Boolean)value;
         String varName = this.varNames.get(row).toString();
         TimeSeries series = this.graph.getTimeSeries(varName);
         // With flowMode 0, a checked box adds the series and an unchecked box removes it.
         if (MainFrame.flowMode == 0 && this.visible[row]) {
            this.graph.getDataset().addSeries(series);
            return;
         }

         this.graph.getDataset().removeSeries(series);
      }

   }

   public boolean isCellEditable(int rowIndex, int columnIndex) {
      // With flowMode 0, only the checkbox column is editable.
      return MainFrame.flowMode == 0 ? columnIndex == 0 : (columnIndex & 1) != 0;
   }

   public Class getColumnClass(int column) {
      // Reporting Boolean for column 0 makes JTable render and edit it as a checkbox and hand
      // setValueAt a Boolean.
      return column == 0 ? Boolean.class : super.getColumnClass(column);
   }

   public void update(String varName, double value, boolean isCurrentValue) {
      int row = this.indexOfVariable(varName);
      // An unknown name gives -1, and with flowMode 0 its sample is dropped.
      if (MainFrame.flowMode != 0 || row != -1) {
         // The count rises for every sample, current or not, so the average includes them all.
         ++this.counts[row];
         // Only samples marked current replace the Current column; the others still feed max, min,
         // total and average.
         if (MainFrame.flowMode != 0 || isCurrentValue) {
            this.currentValues[row] = value;
         }

         // cmp is positive only when value exceeds the max; a NaN value compares false both ways,
         // so it never becomes the max or the min.
         int cmp = (value > this.maxValues[row]) ? 1 : ((value == this.maxValues[row]) ? 0 : -1);
         if (MainFrame.flowMode != 0 || cmp > 0) {
            this.maxValues[row] = value;
         }

         cmp = (value < this.minValues[row]) ? -1 : ((value == this.minValues[row]) ? 0 : 1);
         if (cmp < 0) {
            this.minValues[row] = value;
         }

         this.totals[row] += value;
         // For example, samples 4 and 6 give count 2, total 10 and average 5.0.
         this.averages[row] = this.totals[row] / (double)this.counts[row];
      }

   }

   private int indexOfVariable(String varName) {
      for(int i = 0; i < this.varNames.size(); ++i) {
         String name = this.varNames.get(i).toString();
         if (MainFrame.flowMode != 0) {
            break;
         }

         // Linear scan in which the first match wins if a name appears twice.
         if (name.equals(varName)) {
            return i;
         }
      }

      return -1;
   }

   public List getVarNames() {
      return this.varNames;
   }

   static {
      // With three fraction digits and no grouping, 1234.56789 is shown as "1234.568".
      numberFormat.setMaximumFractionDigits(3);
      numberFormat.setGroupingUsed(false);
   }
}
