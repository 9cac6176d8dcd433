/*
 * Draws one line per monitored interface on a JFreeChart time-series chart of percentages. It
 * keeps two maps from ifIndex: series that are in the chart dataset, and series set aside because
 * their interface was down or had a work error. initDataset rebuilds both maps from the
 * InterfaceMonitor, naming each series from the port-link list or the IP address according to two
 * static view flags, which refreshChart sets before rebuilding. Subclasses or callers push samples
 * through updateTimeSeriesDataset, which drops them once the pane is stopped or when the interface
 * has no active series.
 */
package com.fenbetix.app.mibbrowser.chart2;

import com.fenbetix.app.mibbrowser.ForwardingEntry;
import com.fenbetix.app.mibbrowser.SwitchPortView;
import com.fenbetix.app.mibbrowser.SwitchPortView2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Paint;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public abstract class TimeSeriesChartPane extends JPanel {

  /**
   * Series key to line colour, captured once in createChart from the series present at
   * construction.
   */
  private Map _seriesKey2PaintMap;
  private JFreeChart _chart;
  /**
   * ifIndex to series currently added to _dataset; lookups for plotting go through this map.
   */
  private Map _timeSeriesMap;
  /**
   * ifIndex to series built for interfaces that were down or in work error at rebuild time; they
   * are not in the dataset.
   */
  private Map _hadRemovedTimeSeriesMap;
  private InterfaceMonitor _collector;
  /**
   * Set by subclasses after a failed read; while true, updates are discarded.
   */
  private boolean _isStopped = false;

  private TimeSeriesCollection _dataset;

  public TimeSeriesChartPane( String title, InterfaceMonitor collector ) {
    super( new BorderLayout() );
    this._collector = collector;
    this._dataset = new TimeSeriesCollection();
    // The dataset must be filled before createChart, because the colour map is read from the
    // series already in it.
    initDataset( collector );
    this._chart = createChart( title );
    add( new ChartPanel( _chart, true ), BorderLayout.CENTER );
  }

  /**
   * Switches to port-name labels without IP labels and rebuilds every series from scratch, so
   * previously plotted points are dropped.
   */
  public void refreshChart() {
    SwitchPortView2._isSwitchPortView = true;
    PortViewPane._isPortViewPane = false;
    initDataset( this._collector );
    this._chart.fireChartChanged();
  }

  /**
   * When not inverted, ifIndexes are sorted ascending so series order, and with it the colour
   * order, follows ifIndex. Interfaces whose display name is empty get no series at all. Up
   * interfaces without a work error go into the dataset and _timeSeriesMap, and the rest go into
   * _hadRemovedTimeSeriesMap.
   */
  public void initDataset( InterfaceMonitor collector ) {
    boolean isInvert = PortChartPane.getInvertFlag();
    this._dataset.removeAllSeries();
    this._timeSeriesMap = new HashMap();
    this._hadRemovedTimeSeriesMap = new HashMap();
    List list = collector.getIfIndex2CheckerMapKeys();
    Collections.sort( list );
    for( int i = 0, size = list.size(); i < size; i++ ) {
      Integer ifIndex = ( Integer ) list.get( i );
      String key = getDisplayName( collector, ifIndex );
      if( !isInvert ) {
        if( !key.equals( "" ) ) {
          TimeSeries series = new TimeSeries( key, Millisecond.class );
          boolean isDown = collector.isDown( ifIndex );
          if( !isInvert ) {
            if( !isDown ) {
              boolean isWorkError = collector.isWorkError( ifIndex );
              if( !isInvert ) {
                if( !isWorkError ) {
                  this._dataset.addSeries( series );
                  this._timeSeriesMap.put( ifIndex, series );
                  continue;
                }
              }
            }
            this._hadRemovedTimeSeriesMap.put( ifIndex, series );
          }
        }
        if( !isInvert ) {
          continue;
        }
      }
      return;
    }
  }

  public TimeSeries getTimeSeries( Integer ifIndex ) {
    return ( TimeSeries ) this._timeSeriesMap.get( ifIndex );
  }

  /**
   * Only the map entry goes; the series itself stays in _dataset and keeps being drawn.
   */
  public void removeFromTimeSeriesMap( Integer ifIndex ) {
    if( PortChartPane.isNotInverted() ) {
      if( !isContainInTimeSeriesMap( ifIndex ) ) {
        return;
      }
      this._timeSeriesMap.remove( ifIndex );
    }
  }

  /**
   * When not inverted, the series is recorded only for an interface that is neither down nor in
   * work error; it is not added to _dataset here.
   */
  public void addToTimeSeriesMap( Integer ifIndex, TimeSeries series ) {
    boolean isNotInvert = PortChartPane.isNotInverted();
    boolean isDown = this._collector.isDown( ifIndex );
    if( isNotInvert ) {
      if( isDown ) {
        return;
      }
      InterfaceMonitor interfaceMonitor = this._collector;
      if( isNotInvert ) {
        isDown = interfaceMonitor.isWorkError( ifIndex );
        if( isDown ) {
          return;
        }
      }
    }
    if( !isDown ) {
      this._timeSeriesMap.put( ifIndex, series );
      return;
    }
    return;
  }

  public boolean isContainInTimeSeriesMap( Integer ifIndex ) {
    return this._timeSeriesMap.containsKey( ifIndex );
  }

  public boolean isContainInHadRemoveTimeSeries( Integer ifIndex ) {
    return this._hadRemovedTimeSeriesMap.containsKey( ifIndex );
  }

  public TimeSeries getHadRemoveTimeSeries( Integer ifIndex ) {
    return ( TimeSeries ) this._hadRemovedTimeSeriesMap.get( ifIndex );
  }

  /**
   * When not inverted, the entry is removed only when the interface is neither down nor in work
   * error, so a still-failing interface keeps its set-aside series.
   */
  public void removeFromHadRemoveTimeSeriesMap( Integer ifIndex ) {
    boolean isNotInvert = PortChartPane.isNotInverted();
    boolean isDown = this._collector.isDown( ifIndex );
    if( isNotInvert ) {
      if( isDown ) {
        return;
      }
      InterfaceMonitor interfaceMonitor = this._collector;
      if( isNotInvert ) {
        isDown = interfaceMonitor.isWorkError( ifIndex );
        if( isDown ) {
          return;
        }
      }
    }
    if( !isDown ) {
      this._hadRemovedTimeSeriesMap.remove( ifIndex );
      return;
    }
  }

  public void addToHadRemoveTimeSeriesMap( Integer ifIndex, TimeSeries series ) {
    this._hadRemovedTimeSeriesMap.put( ifIndex, series );
  }

  /**
   * When not inverted, samples are dropped if the pane is stopped or the interface has no active
   * series. TimeSeries.add throws if a value already exists for the same millisecond.
   */
  public void updateTimeSeriesDataset( Integer ifIndex, Millisecond now, double result ) {
    boolean isInvert = PortChartPane.getInvertFlag();
    TimeSeriesChartPane chartPane = this;
    if( !isInvert ) {
      if( chartPane.isStopped() ) {
        return;
      }
      chartPane = this;
    }
    TimeSeries timeSeries = null;
    if( !isInvert ) {
      timeSeries = ( TimeSeries ) this._timeSeriesMap.get( ifIndex );
      if( timeSeries == null ) {
        return;
      }
    }
    timeSeries.add( now, result );
  }

  /**
   * With the switch-port flag, the name starts with the port's interface name, or "Port N" when no
   * link matches. With the port-view flag, it adds the IP and ifIndex, or just " ifIndex N" when
   * the IP is null or contains "N/A". For example, ifIndex 5 with no matching link and only the
   * switch flag set gives "Port 5". With neither flag set the result is empty.
   */
  public String getDisplayName( InterfaceMonitor collector, Integer ifIndex ) {
    boolean isInvert = PortChartPane.getInvertFlag();
    StringBuffer displayName = new StringBuffer();
    String ipAddress = collector.getIpAddress( ifIndex );
    boolean isSwitchPortView = SwitchPortView2._isSwitchPortView;
    if( !isInvert ) {
      if( isSwitchPortView ) {
        String ifName = getInterfaceName( String.valueOf( ifIndex ) );
        if( ifName == null ) {
          displayName.append( "Port " ).append( ifIndex );
        } else {
          displayName.append( ifName );
        }
      }
      isSwitchPortView = PortViewPane._isPortViewPane;
    }
    if( isSwitchPortView ) {
      String ip = ipAddress;
      if( !isInvert ) {
        if( ip == null ) {
          displayName.append( " ifIndex " ).append( ifIndex );
          return displayName.toString();
        }
        ip = ipAddress;
      }
      if( ip.indexOf( "N/A" ) < 0 ) {
        displayName.append( ipAddress ).append( " (ifIndex " ).append( ifIndex ).append( ")" );
        if( isInvert ) {
          displayName.append( " ifIndex " ).append( ifIndex );
        }
      } else {
        displayName.append( " ifIndex " ).append( ifIndex );
      }
    }
    return displayName.toString();
  }

  /**
   * Compares the ifIndex text against every link without stopping at a match, so the last matching
   * entry's name wins; it returns null when none match.
   */
  public String getInterfaceName( String ifIndex ) {
    boolean isInvert = PortChartPane.getInvertFlag();
    String name = null;
    List portLinkList = SwitchPortView.getLinks();
    for( int i = 0, size = portLinkList.size(); i < size; i++ ) {
      ForwardingEntry entry = ( ForwardingEntry ) portLinkList.get( i );
      if( !isInvert ) {
        if( ifIndex.equals( entry.getIfIndex() ) ) {
          name = entry.getIfName();
        }
        if( !isInvert ) {
          continue;
        }
      }
      break;
    }
    return name;
  }

  private JFreeChart createChart( String title ) {
    JFreeChart chart = ChartFactory.createTimeSeriesChart( MibBrowserUtil.getString( "TimeSeriesChartPaneTitle", title ),
      MibBrowserUtil.getString( "Time" ), MibBrowserUtil.getString( "Percent", "Percent (%)" ), _dataset, true, true, false );
    XYPlot plot = ( XYPlot ) chart.getPlot();
    // The time axis always spans the latest 60000 ms, a one-minute window that scrolls as samples
    // arrive.
    plot.getDomainAxis().setFixedAutoRange( 60000.0 );
    NumberAxis usageAxis = new NumberAxis( MibBrowserUtil.getString( "Percent", "Percent (%)" ) );
    // The default range axis is replaced by one whose auto range need not include zero, so small
    // changes near a high percentage stay visible.
    usageAxis.setAutoRangeIncludesZero( false );
    plot.setRangeAxis( usageAxis );
    chart.setBackgroundPaint( getBackground() );
    plot.setBackgroundPaint( Color.DARK_GRAY );
    plot.setDomainGridlinePaint( Color.GREEN );
    plot.setRangeGridlinePaint( Color.GREEN );
    XYLineAndShapeRenderer renderer = ( ( XYLineAndShapeRenderer ) plot.getRenderer() );
    renderer.setBaseShapesVisible( true );
    renderer.setBaseShapesFilled( true );
    LegendTitle lengend = chart.getLegend();
    lengend.setBackgroundPaint( Color.DARK_GRAY );
    lengend.setItemPaint( Color.GREEN );
    this._seriesKey2PaintMap = initSeriesKey2PaintMap( plot );
    return chart;
  }

  /**
   * Records the renderer's paint for series i under that series' key; when inverted it stops at
   * the first series and returns an empty map.
   */
  private Map initSeriesKey2PaintMap( XYPlot plot ) {
    Map map = new HashMap();
    boolean isNotInvert = PortChartPane.isNotInverted();
    TimeSeriesCollection dataset = ( TimeSeriesCollection ) plot.getDataset();
    for( int i = 0, count = dataset.getSeriesCount(); i < count; i++ ) {
      TimeSeries series = dataset.getSeries( i );
      Paint p = plot.getRendererForDataset( plot.getDataset() ).getItemPaint( i, 0 );
      if( isNotInvert ) {
        map.put( series.getKey(), p );
      } else {
        break;
      }
    }
    return map;
  }

  public Map getSeriesKey2PaintMap() {
    return this._seriesKey2PaintMap;
  }

  public JFreeChart getChart() {
    return this._chart;
  }

  public boolean isStopped() {
    return this._isStopped;
  }

  public void setStopped( boolean isStopped ) {
    this._isStopped = isStopped;
  }
}
