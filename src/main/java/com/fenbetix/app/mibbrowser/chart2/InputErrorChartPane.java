/*
 * Plots an interface's input error percentage on a time-series chart, using the percentage from
 * the InterfaceMonitor rather than the result argument. When the invert flag is clear, each update
 * reads the percentage first. A reading of -1 shows a localized message dialog and stops the pane.
 * Any other reading is added at the given millisecond to that interface's series, if it has one.
 */
package com.fenbetix.app.mibbrowser.chart2;

import com.fenbetix.util.MibBrowserUtil;

import javax.swing.JOptionPane;

import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;

public class InputErrorChartPane extends TimeSeriesChartPane {

  private InterfaceMonitor _collector;

  public InputErrorChartPane( String title, InterfaceMonitor collector ) {
    super( title, collector );
    this._collector = collector;
  }

  @Override
  public void updateTimeSeriesDataset( Integer ifIndex, Millisecond now, double result ) {
    boolean isInvert = PortChartPane.getInvertFlag();
    boolean isStopped = isStopped();
    InputErrorChartPane chartPane = this;
    if( !isInvert ) {
      if( isStopped ) {
        return;
      }
      chartPane = this;
      // isStopped is reused here to mean the reading is valid: it becomes true for every value
      // except -1, so the dialog branch below runs only on -1.
      double ifInDiscards = chartPane._collector.getInputErrorPercent( ifIndex );
      // a value of -1 means the counter could not be read
      isStopped = ( ifInDiscards != -1 );
    }
    if( !isStopped ) {
      JOptionPane.showMessageDialog( this,  MibBrowserUtil.getString( "hNumPktError", "Can't get the total number of packets that higher-level\n" 
        + "protocols requested be transmitted to a non-unicast address, including\n" + "those that were discarded or not sent." ) );
      // Once stopped, every later call returns at the first check, so the dialog appears once per
      // pane until setStopped(false) is called.
      setStopped( true );
      return;
    }
    chartPane = this;
    TimeSeries series = chartPane.getTimeSeries( ifIndex );
    if( !isInvert ) {
      if( series == null )
        return;
    }
    // The monitor is queried a second time for the plotted value, and the result argument is not
    // used.
    series.add( now, this._collector.getInputErrorPercent( ifIndex ) );
  }
}
