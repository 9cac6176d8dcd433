/*
 * Builds a Swing status bar from an array of marker components: setPanesInternal clears the panel
 * and, for each array entry, adds either the real widget behind a known static marker or the
 * caller's own component. A status label is required and is handed to BigComponentLayout. The
 * time, date and JVM panes share one Swing Timer that ticks every 1000 ms. updateJVMInfo turns
 * Runtime memory figures into a percentage and a label.
 */
package com.valnedor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.border.LineBorder;

import com.valnedor.util.UiUtils;

public class StatusBar extends JPanel
{
  public StatusBar()
  {
    // The default bar shows only the status message pane.
    this(new JComponent[] { INDICATOR_STATUS });
  }

  public StatusBar( JComponent[] panes)
  {
    this(panes, false);
  }

  public StatusBar( JComponent[] panes, boolean useFlatSkin)
  {
    this(panes, useFlatSkin, null);
  }

  public StatusBar( JComponent[] panes, boolean useFlatSkin, java.awt.Color flatBorderColor)
  {
    _isFlat = useFlatSkin;
    // A flat bar given a null colour keeps the default gray border colour.
    if( useFlatSkin && flatBorderColor != null)
    {
      _borderColor = flatBorderColor;
    }
    // This call runs while _layout is still null, so the layout is created afterwards by init().
    setPanesInternal(panes);
    init();
  }

  public void setPanes( JComponent[] panes) {
    setPanesInternal(panes);
  }
  
  /**
   * Markers are matched by identity. The JVM tip goes to the garbage-bin icon, not the memory
   * label, and an unrecognised marker is ignored.
   */
  public void setToolTipText( JComponent indicator, String tip) {
    if( indicator == INDICATOR_JVM) {
      _garbagebin.setToolTipText(tip);
    }
    else if( indicator == INDICATOR_TIME) {
      _time.setToolTipText(tip);
    }
    else if( indicator == INDICATOR_DATE) {
      _date.setToolTipText(tip);
    }
    else if( indicator == INDICATOR_PROGRESS_BAR) {
      _progress.setToolTipText(tip);
    }
  }
  
  private void setPanesInternal( JComponent[] panes) 
  {
    // Every child is removed first, so calling this again rebuilds the bar from scratch rather
    // than appending to it.
    Component[] comps = getComponents();
    for( int i = 0; i < comps.length; i++)
    {
      remove(comps[i]);
    }

    boolean found = false;
    // The caller's array is kept as it is, so setPane writes into that same array.
    _indicators = panes;
    for( int i = 0; i < panes.length; i++)
    {
      JComponent indicator = panes[i];
      if( indicator == INDICATOR_STATUS)
      {
        // A new status label is made on each rebuild, so any earlier message text is dropped.
        _status = new JLabel();
        found = true;
        if( _isFlat)
        {
          _status.setBorder( new LineBorder( _borderColor, 1));
        }
        add( _status);
      }
      else if( indicator == INDICATOR_TIME)
      {
        if( _time == null)
        {
          _time = new JLabel();
        }
        if( _isFlat)
        {
          _time.setBorder( new LineBorder( _borderColor, 1));
        }
        add( _time);
        // Restarting the shared timer for each clock-driven pane leaves one running Timer, however
        // many of them are present.
        startTimer();
      }
      else if( indicator == INDICATOR_DATE)
      {
        if( _date == null)
        {
          _date = new JLabel();
        }
        if( _isFlat)
        {
          _date.setBorder( new LineBorder( _borderColor, 1));
        }
        add( _date);
        startTimer();
      }
      else if( indicator == INDICATOR_JVM)
      {
        if( _jvm == null)
        {
          _jvm = new JvmIndicator(this);
        }
        if( _isFlat)
        {
          _jvm.setBorder( new LineBorder( _borderColor, 1));
        }
        _jvm.setHorizontalAlignment( JLabel.CENTER);
        
        JPanel jvmPane = new JPanel();
        jvmPane.setLayout( new BorderLayout());
        // The icon label and its listener are recreated on every rebuild, unlike the reused memory
        // label.
        _garbagebin = new JLabel( UiUtils.getImage("garbagebin.gif"));
        _garbagebin.addMouseListener( new GarbageBinListener( this));
        jvmPane.add( _jvm, BorderLayout.CENTER);
        if( _isFlat)
        {
          _garbagebin.setBorder( new RaisedGarbageBorder( this, _borderColor));
        }
        else
        {
          _garbagebin.setBorder( new LoweredGarbageBorder( this, _borderColor));
        }
        jvmPane.add( _garbagebin, BorderLayout.EAST);
        
        add( jvmPane);
        startTimer();
      }
      else if( indicator == INDICATOR_PROGRESS_BAR)
      {
        if( _progress == null)
        {
          _progress = new JProgressBar();
        }
        if( _isFlat)
        {
          _progress.setBorder( new LineBorder( _borderColor, 1));
        }
        add( _progress);
      }
      else if( indicator == SEPARATOR)
      {
        addSeparator();
      }
      else // indicator is not a known type
      {
        if( _isFlat)
        {
          panes[i].setBorder( new LineBorder( _borderColor, 1));
        }
        add( panes[i]);
      }
    }
    
    // Components are already added before this check throws when no status marker was supplied.
    if( !found)
    {
      throw new IllegalArgumentException( "INDICATOR_STATUS"
        + " must be one of the passed indicators");
    }
    // On later rebuilds the layout must be replaced, because it refers to the status label that
    // was just recreated.
    if( _layout != null)
    {
      _layout = new BigComponentLayout(_status, _height);
      setLayout(_layout);
    }
  }

  private void init() {
    _layout = new BigComponentLayout(_status, _height);
    setLayout(_layout);
    if( !_isFlat)
    {
      setBorder( BorderFactory.createLoweredBevelBorder());
    }
  }

  public void setHeight( int height)
  {
    _height = height;
    // Only the layout uses this value. getHeight still reports the panel's actual height.
    _layout.setHeight( height);
  }
  
  public int getHeight()
  {
    return super.getHeight();
  }

  public void addSeparator()
  {
    add( new Separator( _isFlat));
  }

  public void setStatusMessage( String str)
  {
    _status.setText( str);
  }

  public JProgressBar getProgressBar()
  {
    return _progress;
  }
  
  public void setPane( int index, JComponent indicator)
  {
    // The index must be valid for the original array; otherwise ArrayIndexOutOfBoundsException is
    // thrown before any rebuild.
    _indicators[index] = indicator;
    setPanesInternal( _indicators);
  }
  
  public JComponent getPane( int index)
  {
    return _indicators[index];
  }

  public void setDateFormat( String format) {
    // SimpleDateFormat throws IllegalArgumentException for an invalid pattern and
    // NullPointerException for null, leaving the old formatter in place.
    dateFormatter = new SimpleDateFormat( format);
  }
  
  public void setTimeFormat( String format) {
    timeFormatter = new SimpleDateFormat( format);
  }
  
  public Dimension getPreferredSize() {
    if( _isFlat) 
    {
      return new Dimension( 100, 20);
    }
    else
    {
      return new Dimension( 100, 25);
    }
  }

  private void startTimer() {
  	// If a timer already exists it is stopped and started again; otherwise one is created, so at
  	// most one clock timer exists per bar.
  	if( timer != null) {
  		timer.stop();
  	}
    else {
	    timer = new Timer( 1000, new ClockTickListener( this));
    }
    timer.start();
  }
  
  final void updateJVMInfo()
  {
    // Adding 0.5 before truncating rounds to the nearest megabyte. For example, 268435456 bytes is
    // exactly 256.0, giving 256.
    int totalMem = 
      (int)((float)Runtime.getRuntime().totalMemory()/(1024 * 1024) + 0.5);
    int freeMem = 
      (int)((float)Runtime.getRuntime().freeMemory()/(1024 * 1024) + 0.5);
    int usedMem = totalMem - freeMem;

    // The percentage truncates: 156 used of 256 gives 15600 / 256 = 60.9375, shown as 60, with the
    // text " 156M of 256M ".
    _jvm.setValue((int)(usedMem * 100F / totalMem));
    _jvm.setText(" "+ usedMem + "M of " + totalMem + "M ");
  }

  JLabel _time;
  JLabel _date;
  JvmInfoLabel _jvm;

  private int _height = 26;
  private JLabel _garbagebin;
  private BigComponentLayout _layout;
  private JLabel _status;
  private JProgressBar _progress;

  private JComponent[] _indicators;
  private boolean _isFlat = false;
  private Color _borderColor = Color.gray;
  
  // Timer
  private Timer timer;
  DateFormat timeFormatter = new SimpleDateFormat("   h:mm:ss a   ");
  DateFormat dateFormatter = new SimpleDateFormat("   EEE, MMM dd, yyyy   ");
  
  //
  // public static members
  //

  // special markers for use in the setPanes(JComponent[]) method
  public final static Separator SEPARATOR = new Separator(false);
  public final static JLabel INDICATOR_STATUS = new JLabel();
  public final static JLabel INDICATOR_DATE = new JLabel();
  public final static JLabel INDICATOR_TIME = new JLabel();
  public final static JLabel INDICATOR_JVM = new JLabel();
  public final static JProgressBar INDICATOR_PROGRESS_BAR = new JProgressBar();
  
  final static Color JVM_COLOR = new Color(255, 255, 215);
}
