/*
 * Plots an interface's output error percentage on a time-series chart, reading it from the
 * InterfaceMonitor. When not inverted, a reading of -1 shows a localized message and stops the
 * pane. Any other reading is read again and added to the interface's series at the given time.
 */
package com.fenbetix.app.mibbrowser.chart2;

import com.fenbetix.util.MibBrowserUtil;

import javax.swing.JOptionPane;

import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;

public class OutputErrorChartPane extends TimeSeriesChartPane {

  private InterfaceMonitor _collector;

  public OutputErrorChartPane( String title, InterfaceMonitor collector ) {
    super( title, collector );
    this._collector = collector;
  }

  @Override
  public void updateTimeSeriesDataset( Integer ifIndex, Millisecond now, double result ) {
    boolean isNotInvert = PortChartPane.isNotInverted();
    boolean isStopped = isStopped();
    OutputErrorChartPane chartPane = this;
    if( isNotInvert ) {
      if( isStopped ) {
        return;
      }
      chartPane = this;
      // Although named ifInDiscards, this holds the output error percentage; isStopped then means
      // the reading is valid, true for anything but -1.
      double ifInDiscards = chartPane._collector.getOutputErrorPercent( ifIndex );
      // a value of -1 means the counter could not be read
      isStopped = ( ifInDiscards != -1 );
    }
    if( !isStopped ) {
      JOptionPane.showMessageDialog( this, MibBrowserUtil.getString( "hrNumberOutputError", "Can't get the number of non-unicast packets\ndelivered to a higher-layer protocol." ) );
      // Stopping makes later updates return at once, so the message is not repeated on every poll.
      setStopped( true );
      return;
    }
    chartPane = this;
    TimeSeries series = chartPane.getTimeSeries( ifIndex );
    if( isNotInvert ) {
      if( series == null )
        return;
    }
    // The result argument is ignored; the monitor is asked again for the value that gets plotted.
    series.add( now, this._collector.getOutputErrorPercent( ifIndex ) );
  }
}
