/*
 * Table model of running statistics for the variables plotted in a TimeSeriesChartPanel, with one
 * row per entry of varNames. Each statistic is an array indexed by row and sized once in the
 * constructor, so the list must keep that size afterwards. update folds each sample into its
 * variable's count, current, max, min, sum and average. Column 0 is a checkbox that adds or
 * removes the variable's series in the chart dataset.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

import org.jfree.data.time.TimeSeries;

class VariableStatisticsTableModel
  extends AbstractTableModel
{
  private static final String[] COLUMN_NAMES = {
    MibBrowserUtil.getString("Visible"),
    MibBrowserUtil.getString("Variable"),
    MibBrowserUtil.getString("Current"),
    MibBrowserUtil.getString("Max"),
    MibBrowserUtil.getString("Min"),
    MibBrowserUtil.getString("Average"),
    MibBrowserUtil.getString("Total") };
  private TimeSeriesChartPanel chart;
  private Boolean[] visible;
  private List varNames;
  private double[] currentValues;
  private double[] maxValues;
  private double[] minValues;
  private double[] sumValues;
  private int[] sampleCounts;
  private double[] averageValues;
  /**
   * Fixed to US format so the strings built for columns 5 and 6 parse back into Double.
   */
  private static final NumberFormat NUMBER_FORMAT = NumberFormat.getNumberInstance(Locale.US);

  public void initData()
  {
    boolean l = MainFrame.altFlow;
    int i = 0;
    while (i < this.varNames.size())
    {
      // Current stays NaN until a successful sample, and max and min start at negative and
      // positive infinity so that the first sample replaces both.
      this.currentValues[i] = Double.NaN;
      this.maxValues[i] = Double.NEGATIVE_INFINITY;
      this.minValues[i] = Double.POSITIVE_INFINITY;
      this.sumValues[i] = 0.0D;
      this.sampleCounts[i] = 0;
      this.averageValues[i] = 0.0D;
      i++;
      if (l)
        break;
    }
  }

  public String getColumnName(int col)
  {
    return COLUMN_NAMES[col];
  }

  public int getColumnCount()
  {
    return COLUMN_NAMES.length;
  }

  public int getRowCount() {
    return this.varNames.size();
  }

  public Object getValueAt(int row, int col)
  {
    switch (col) {
    case 0:
      return this.visible[row];
    case 1:
      return this.varNames.get(row).toString();
    case 2:
      return NUMBER_FORMAT.format(this.currentValues[row]);
    case 3:
      return NUMBER_FORMAT.format(this.maxValues[row]);
    case 4:
      return NUMBER_FORMAT.format(this.minValues[row]);
    case 5:
      // Average and total are rounded to three decimals through the format and then parsed back;
      // for example, 2.34567 becomes "2.346" and then 2.346.
      return new Double(NUMBER_FORMAT.format(this.averageValues[row]));
    case 6:
      return new Double(NUMBER_FORMAT.format(this.sumValues[row]));
    }
    return new Double(0.0D);
  }

  private void setAllVisible()
  {
	  boolean l = MainFrame.altFlow;
	  int i=0;
	  while(i<varNames.size())
	  {	       
		  visible[i] = Boolean.TRUE;
		  i++;
		  if (l)
			  break;
	  }
   
  }

  public void setValueAt(Object value, int row, int col)
  {
	    boolean b=MainFrame.altFlow;
	    if (col == 0)
	    {
	      this.visible[row] = ((Boolean)value);
	      TimeSeries ts = this.chart.getTimeSeries(this.varNames.get(row).toString());
	      // Checking the box adds the series, looked up by the variable's name, to the dataset and
	      // returns; clearing it removes the series.
	      if(!b)
	      {
	    	 if (this.visible[row]!=false)
	    	 {
	    		   this.chart.getDataset().addSeries(ts);
	    		   if(!b) {
	    			   return;
	    		      }
	    	        }
	      }
	      this.chart.getDataset().removeSeries(ts);
	    }
  }

  public boolean isCellEditable(int row, int col)
  {
    int c = col;
    // With MainFrame.altFlow false, only the Visible column is editable, since every other column
    // maps to 0, whose low bit is clear.
    if (!MainFrame.altFlow)
    {
      if (c == 0)
        return true;
      c = 0;
    }
    return (c & 1) != 0;
  }

  public Class getColumnClass(int col)
  {
    // Reporting Boolean makes JTable render and edit column 0 as a checkbox.
    if (col == 0) {
      return Boolean.class;
    }
    return super.getColumnClass(col);
  }

  public VariableStatisticsTableModel(List varNames, TimeSeriesChartPanel chart)
  {
    this.varNames = varNames;
    int length = this.varNames.size();
    this.visible = new Boolean[length];
    this.currentValues = new double[length];
    this.maxValues = new double[length];
    this.minValues = new double[length];
    this.sumValues = new double[length];
    this.sampleCounts = new int[length];
    this.averageValues = new double[length];

    this.chart = chart;

    setAllVisible();
    initData();
  }

  public void update(String varName, double value, boolean succ)
  {
    boolean b=MainFrame.altFlow;
    int index = indexOfVariable(varName);	
    int c =(index);
    if(!b)
    {
    	// An unknown variable name gives -1 here, and the sample is dropped.
    	if(c==-1)
    	   return;
    	
       // A failed sample (succ false) still counts and still feeds max, min, sum and average; only
       // current keeps its last value.
       this.sampleCounts[index] += 1;  
       c = succ ? 1 : 0;
    }
   
    if (!b)
    {
         if(c!=0)
         	this.currentValues[index] = value;
         
          double max = this.maxValues[index];
          // c is 1 above the max, 0 when equal and -1 below it; only 1 replaces the max.
          c = (value > max) ? 1 : value == max ? 0 : -1 ;
    }
  
    if (!b)
    {
    	if (c > 0) {
            this.maxValues[index] = value;
        }

        double min = this.minValues[index];
        // For the minimum the signs flip, so c is -1 only when the value lies below it.
        c = (value < min) ? -1 : ( value == min ? 0 : 1);
    }
   
    if(c<0) this.minValues[index] = value;
    
    this.sumValues[index] += value;
    // For example, successful samples 4 and then 2 give count 2, max 4, min 2, sum 6 and average
    // 3.
    this.averageValues[index] = (this.sumValues[index] / this.sampleCounts[index]);
  }

  private int indexOfVariable(String varName)
  {
	    boolean b = MainFrame.altFlow;
	    int i=0;
	    int c;
	    // Linear search comparing each entry's toString with varName; the first match's index is
	    // returned, and no match or a null name gives -1.
	    while(i < this.varNames.size())
	    {
	    	   String var = this.varNames.get(i).toString();
	    	   if(!b)
	           {  
	    		     c = var.equals(varName)?1:0; 
	    		     if(b)
	    		    	 return c;
	    		     if (c != 0)
	    			   return i;
	    		     i++;
	    	   }
	    	
	      if(b)
	    	  break; 
	    }
	    c = -1;
	    return c;
  }

  public List getVarNames() {
    return this.varNames;
  }

  static
  {
    // With three fraction digits and no grouping, 12345.6789 formats as "12345.679" rather than
    // "12,345.679", which new Double could not parse.
    NUMBER_FORMAT.setMaximumFractionDigits(3);
    NUMBER_FORMAT.setGroupingUsed(false);
  }
}
