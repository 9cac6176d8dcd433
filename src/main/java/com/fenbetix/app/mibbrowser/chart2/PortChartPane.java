/*
 * Builds a panel for one interface monitor's per-port percentages. With the monitor-only
 * constructor it shows just a curve pane; with the map constructor it splits pie charts and Select
 * All/Clear All buttons beside the curve pane. Subclasses supply the curve pane and getResult.
 * updatePieDataset and updateTimeSeriesData take getResult for an ifIndex and push it into that
 * port's pie chart or into the curve pane, but only after checkData or the monitor's down,
 * work-error and first-count checks allow it. A static invert flag, also read by the chart panes,
 * switches many methods to a shortened path.
 */
package com.fenbetix.app.mibbrowser.chart2;

import com.valnedor.MultiSplitPane;
import com.fenbetix.util.LayoutFiller;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.time.Millisecond;

public abstract class PortChartPane extends JPanel {

  /**
   * Maps ifIndex to its PortPieChartPane; it stays empty with the single-argument constructor, so
   * checkData then finds no pane and pie updates do nothing.
   */
  private Map _checker2ChartPaneMap = new HashMap();
  /**
   * Curve pane from the subclass, set by both constructors; clearAllSeries and
   * updateTimeSeriesData depend on it.
   */
  private AbstractTimeSeriesPanel _portCurveTabPane;
  private boolean _isUpdate = false;
  private boolean _isWaiting = false;
  private InterfaceMonitor _collector;
  private JPanel _pieChartAndButtonPane;
  /**
   * Static, so one value is shared by every pane in the process and changing it affects all of
   * them at once.
   */
  private static boolean invertFlag = false;
  static {
    if( PortChartPane.getInvertFlag() ) {
      PortChartPane.setInvertFlag( true );
    }
  }

  public PortChartPane( InterfaceMonitor checker ) {
    super( new BorderLayout() );
    _collector = checker;
    add( getPortPane(), BorderLayout.CENTER );
  }

  public PortChartPane( Map checker2ChartPaneMap, InterfaceMonitor checker ) {
    super( new BorderLayout() );
    _checker2ChartPaneMap = checker2ChartPaneMap;
    _collector = checker;
    add( getMainPane(), BorderLayout.CENTER );
  }

  private JPanel getPortPane() {
    _portCurveTabPane = getPortCurvePane( _collector );
    return _portCurveTabPane;
  }

  /**
   * The pie-and-button pane takes 4 parts and the curve pane 6 parts of the split, roughly a 40/60
   * share.
   */
  private JPanel getMainPane() {
    MultiSplitPane mainSplitPane = new MultiSplitPane( false );
    mainSplitPane.setDividerSize( 5 );
    _pieChartAndButtonPane = new JPanel( new BorderLayout() );
    _portCurveTabPane = getPortCurvePane( _collector );
    _pieChartAndButtonPane.add( initPortButtonPane(), BorderLayout.EAST );
    JScrollPane scrollPane = new JScrollPane( _pieChartAndButtonPane );
    scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
    scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
    mainSplitPane.addFirst( scrollPane, 4.0F );
    mainSplitPane.addLast( _portCurveTabPane, 6.0F );
    return mainSplitPane;
  }

  /**
   * Only valid after the map constructor, since _pieChartAndButtonPane is created only in
   * getMainPane.
   */
  protected void addPortPieChartComponent( JComponent component ) {
    _pieChartAndButtonPane.add( component, BorderLayout.CENTER );
  }

  public abstract AbstractTimeSeriesPanel getPortCurvePane( InterfaceMonitor checker );

  /**
   * Each pie is reset while holding the dataset's lock, so a concurrent updatePieDataset on the
   * same dataset cannot interleave; the curves are cleared after all pies.
   */
  public void clearChartData() {
    boolean isInvert = PortChartPane.getInvertFlag();
    Iterator it = _checker2ChartPaneMap.values().iterator();
    while( it.hasNext() ) {
      PortPieChartPane chartPane = ( PortPieChartPane ) it.next();
      PiePlot pie = ( PiePlot ) chartPane.getChart().getPlot();
      DefaultPieDataset pieDataset = ( DefaultPieDataset ) pie.getDataset();
      synchronized( pieDataset ) {
        resetPieChartDataset( chartPane, pieDataset, String.valueOf( 0.0 ) );
      }
      if( isInvert ) {
        return;
      }
    }
    clearAllSeries();
  }

  /**
   * When not inverted, an empty dataset is left untouched; otherwise the slices become Used 0 and
   * Unused 360, and the label is changed only when the pane's check box is selected. A null label
   * is passed when a reading is -1.
   */
  public void resetPieChartDataset( PortPieChartPane portChartPane, DefaultPieDataset pieDataset, String resultLabeValue ) {
    boolean isInvert = PortChartPane.getInvertFlag();
    int itemCount = pieDataset.getItemCount();
    if( !isInvert ) {
      if( itemCount <= 0 ) {
        return;
      }
      pieDataset.setValue( "Used", 0 );
      pieDataset.setValue( "Unused", 360 );
      itemCount = portChartPane.isCheckBoxSelected() ? 1 : 0;
    }
    if( itemCount == 0 ) {
      return;
    }
    PortPieChartPane chartPane = portChartPane;
    chartPane.setResultLabeText( resultLabeValue );
  }

  public void clearAllSeries() {
    _portCurveTabPane.clearAllTimeSeries();
  }

  /**
   * Seven rows and three columns, with the buttons in the middle column at rows 2 and 4; the
   * remaining cells are padded by LayoutFiller.
   */
  private JPanel initPortButtonPane() {
    String cols = "FILL:DEFAULT:NONE,FILL:DEFAULT:GROW(0.5),FILL:DEFAULT:NONE";
    String rows = "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE";
    FormLayout buttonPaneLayout = new FormLayout( cols, rows );
    JPanel buttonPane = new JPanel();
    buttonPane.setLayout( buttonPaneLayout );
    JButton showAllBtn = new JButton( MibBrowserUtil.getString( "SelectAll", "Select All" ) );
    showAllBtn.addActionListener( new SelectAllListener( this ) );
    JButton clearAllBtn = new JButton( MibBrowserUtil.getString( "ClearAll", "Clear All" ) );
    clearAllBtn.addActionListener( new ClearAllListener( this ) );
    CellConstraints cc = new CellConstraints();
    buttonPane.add( showAllBtn, cc.xy( 2, 2 ) );
    buttonPane.add( clearAllBtn, cc.xy( 2, 4 ) );
    int[] fillColumns = { 1, 2, 3 };
    int[] fillRows = { 1, 2, 3, 4, 5, 6, 7 };
    LayoutFiller.addFillComponents( buttonPane, fillColumns, fillRows );
    return buttonPane;
  }

  /**
   * When not inverted, walks the component tree: each PortPieChartPane gets the new check box
   * state and is not searched further, while any other JComponent is searched recursively. With
   * the flag set the loop body does nothing.
   */
  final void modifyCheckBoxStatus( JComponent component, boolean isCheckedAll ) {
    boolean isInvert = PortChartPane.getInvertFlag();
    if( component != null ) {
      for( int i = 0, n = component.getComponentCount(); i < n; i++ ) {
        Component comp = component.getComponent( i );
        if( !isInvert ) {
          if( comp instanceof JComponent ) {
            if( comp instanceof PortPieChartPane || isInvert ) {
              PortPieChartPane checkBoxPortPieChartPane = ( PortPieChartPane ) comp;
              checkBoxPortPieChartPane.setCheckBoxStatus( isCheckedAll );
              if( isInvert ) {
                modifyCheckBoxStatus( ( JComponent ) comp, isCheckedAll );
                if( !isInvert ) {
                  continue;
                }
              } else {
                continue;
              }
            }
            modifyCheckBoxStatus( ( JComponent ) comp, isCheckedAll );
          }
        }
      }
    }
  }

  /**
   * Returns early when checkData rejects the port, so unselected, down or unmapped ports keep
   * their current pie.
   */
  public void updatePieDataset( Integer ifIndex ) {
    Object chartPane = this;
    if( PortChartPane.isNotInverted() ) {
      if( !checkData( ifIndex ) ) {
        return;
      }
      chartPane = _checker2ChartPaneMap.get( ifIndex );
    }
    PortPieChartPane ppChartPane = ( PortPieChartPane ) chartPane;
    PiePlot pie = ( PiePlot ) ppChartPane.getChart().getPlot();
    double result = getResult( ifIndex );
    StringBuffer textBuf = new StringBuffer();
    DefaultPieDataset pieDs = ( DefaultPieDataset ) pie.getDataset();
    if( PortChartPane.isNotInverted() ) {
      if( result == -1 ) {
        resetPieChartDataset( ppChartPane, pieDs, null );
        return;
      }
      // Slices are in degrees out of 360: a result of 25 gives Used 90 and Unused 270, with the
      // label set to "25.00 %".
      pieDs.setValue( "Used", 360 * ( result / 100.0 ) );
      pieDs.setValue( "Unused", 360 - 360 * ( result / 100.0 ) );
      textBuf.append( formatResult( result ) ).append( " %" );
      ppChartPane.setResultLabeText( textBuf.toString() );
    }
  }

  /**
   * When not inverted, returns true only for a mapped, selected port that is not down. A selected
   * down port also gets the localized "down" no-data message, no label, and an emptied dataset so
   * that message is drawn.
   */
  protected boolean checkData( Integer ifIndex ) {
    boolean isInvert = PortChartPane.getInvertFlag();
    PortPieChartPane portPieChartPane = ( PortPieChartPane ) _checker2ChartPaneMap.get( ifIndex );
    PortPieChartPane ppChartPane = portPieChartPane;
    if( !isInvert ) {
      if( ppChartPane == null ) {
        return false;
      }
      ppChartPane = portPieChartPane;
    }
    boolean isSelected = ppChartPane.isCheckBoxSelected();
    if( isInvert ) {
      return isSelected;
    }
    if( isSelected ) {
      boolean isDown = _collector.isDown( ifIndex );
      if( isDown ) {
        PiePlot pie = ( PiePlot ) portPieChartPane.getChart().getPlot();
        if( pie != null ) {
          pie.setNoDataMessage( MibBrowserUtil.getString( "down" ) );
          portPieChartPane.setResultLabeText( null );
          clearPieDatasetValue( pie );
        }
        return false;
      }
      return true;
    }
    return false;
  }

  /**
   * When not inverted, no sample is plotted while the port is down, has a work error, or is on its
   * first count; only then is getResult called.
   */
  public void updateTimeSeriesData( Integer ifIndex, Millisecond now ) {
    boolean isInvert = PortChartPane.getInvertFlag();
    boolean isDown = _collector.isDown( ifIndex );
    if( !isInvert ) {
      if( isDown ) {
        return;
      }
      isDown = _collector.isWorkError( ifIndex );
    }
    if( !isInvert ) {
      if( isDown ) {
        return;
      }
      PortChartPane portChartPane = this;
      isDown = portChartPane._collector.isFirstCount( ifIndex );
    }
    if( isDown ) {
      return;
    }
    PortChartPane portChartPane = this;
    double result = portChartPane.getResult( ifIndex );
    _portCurveTabPane.updateTimeSeriesDataset( ifIndex, now, result );
  }

  public List getAllTimeSeiresPanes() {
    return _portCurveTabPane.getAllTimeSeriesPanes();
  }

  /**
   * Three ranges: 100 or more is truncated to an integer (150.7 gives "150"), 10 up to 100 keeps
   * one decimal (12.34 gives "12.3"), and below 10 keeps two (5.678 gives "5.68").
   */
  private String formatResult( double value ) {
    boolean isInvert = PortChartPane.getInvertFlag();
    DecimalFormat dateFormat = new DecimalFormat( "0.00" );
    boolean reachesLimit = value >= 100;
    if( !isInvert ) {
      if( reachesLimit ) {
        return String.valueOf( ( int ) value );
      }
      reachesLimit = value >= 10;
    }
    if( reachesLimit ) {
      dateFormat = new DecimalFormat( "0.0" );
    }
    return String.valueOf( dateFormat.format( value ) );
  }

  /**
   * When not inverted, removes every key still present, leaving the dataset empty so the plot
   * shows its no-data message.
   */
  private void clearPieDatasetValue( PiePlot pie ) {
    boolean isInvert = PortChartPane.getInvertFlag();
    DefaultPieDataset pieDs = ( DefaultPieDataset ) pie.getDataset();
    for( Comparable key : ( List<Comparable> )pieDs.getKeys() ) {
      if( isInvert ) {
        pieDs.remove( key );
        if( isInvert ) {
          break;
        }
        continue;
      }
      if( pieDs.getIndex( key ) != -1 ) {
        pieDs.remove( key );
      }
    }
  }

  protected abstract double getResult( Integer i );

  protected abstract String getTitle();

  /**
   * These two flags are only stored and returned here; nothing in this class reads them.
   */
  public void setWaitStatus( boolean isWaiting ) {
    this._isWaiting = isWaiting;
  }

  public boolean isWaiting() {
    return this._isWaiting;
  }

  public void setUpdateStatus( boolean isUpdate ) {
    this._isUpdate = isUpdate;
  }

  public boolean isStartUpdate() {
    return this._isUpdate;
  }
  public static void setInvertFlag( boolean flag ) {
    invertFlag = flag;
  }

  public static boolean getInvertFlag() {
    return invertFlag;
  }

  /**
   * Simply the negation of getInvertFlag, provided for callers that test the normal path.
   */
  public static boolean isNotInverted() {
    if( !PortChartPane.getInvertFlag() ) {
      return true;
    }
    return false;
  }
}
