/*
 * Builds a Swing status bar from a caller-chosen sequence of panes: a status message label, clock
 * and date labels, a heap meter with a garbage-bin icon, a progress bar, separators, or any other
 * component. The shared static INDICATOR_* and SEPARATOR objects act only as markers:
 * setPanesInternal matches each passed component against them by reference and adds the bar's own
 * widget in its place. Clock, date and heap panes start one shared one-second Swing timer whose
 * listener is given this bar. The layout is built around the status label, so every pane list must
 * include INDICATOR_STATUS.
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
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

public class StatusBar extends JPanel
{
	JLabel _time;
	JLabel _date;
	JvmLabel _jvm;
	private JLabel _garbagebin;
	private JLabel _status;
	private JProgressBar _progress;
	private javax.swing.Timer timer;

	private JComponent[] _indicators;
	private boolean _isFlat;
	private Color _borderColor;

	public static final Separator SEPARATOR = new Separator(false);

	public StatusBar()
	{
		this(new JComponent[] { INDICATOR_STATUS });
	}

	public StatusBar(JComponent[] components)
	{
		this(components, false, null);
	}

	public StatusBar(JComponent[] components, boolean flat)
	{
		this(components, flat, null);
	}

	/**
	 * The border colour is used only when flat is true; otherwise it stays gray. The flat flag and
	 * colour are set before setPanesInternal because that method reads them when adding borders,
	 * and init runs afterwards because the first setPanesInternal call finds no layout yet.
	 */
	public StatusBar(JComponent[] components, boolean flat, Color borderColor)
	{
		_isFlat = false;
		_borderColor = Color.gray;
		_isFlat = flat;
		if ((flat) && (borderColor != null))
			_borderColor = borderColor;
		setPanesInternal(components);
		init();
	}

	public void setPanes(JComponent[] components)
	{
		setPanesInternal(components);
	}

	public void setToolTipText(JComponent component, String text)
	{
		// For the heap pane the tooltip goes on the garbage-bin icon, not the meter; markers with
		// no branch here, such as INDICATOR_STATUS, are ignored.
		if (component == INDICATOR_JVM)
		{
			_garbagebin.setToolTipText(text);
			return;
		}
		if (component == INDICATOR_TIME)
			_time.setToolTipText(text);
		else if (component == INDICATOR_DATE)
			_date.setToolTipText(text);
		else if (component == INDICATOR_PROGRESS_BAR)
		{
			_progress.setToolTipText(text);
		}
	}

	private void setPanesInternal(JComponent[] components)
	{
		boolean hasStatus = false;
		// All current children are removed so each call rebuilds the bar from the new list.
		Component[] oldComponents = getComponents();
		for (int i = 0; i < oldComponents.length; ++i)
		{
			remove(oldComponents[i]);
		}
		// The caller's array is kept by reference, so setPane writes into that same array.
		_indicators = components;
		for (int i = 0; i < components.length; ++i)
		{
			JComponent component = components[i];
			if( component == INDICATOR_STATUS)
			{
				hasStatus = true;
				// The status label is recreated on every rebuild, so the previous message is lost,
				// while the time, date, meter and progress widgets are reused once created.
				_status = new JLabel();
				if(_isFlat)
					_status.setBorder(new LineBorder( _borderColor, 1 ));
				add(_status);
			}
			else if(component == INDICATOR_TIME)
			{
				if(_time == null ) _time = new JLabel();
				if(_isFlat)
					_time.setBorder(new LineBorder( _borderColor, 1 ));
				add(_time);
				// startTimer stops and restarts the single timer, so several clock-style panes
				// still share one timer.
				startTimer();
			}
			else if( component == INDICATOR_DATE )
			{
				if(_date == null ) _date = new JLabel();
				if(_isFlat)
					_date.setBorder(new LineBorder( _borderColor, 1 ));
				add(_date);
				startTimer();
			}
			else if( component == INDICATOR_JVM )
			{
				if( _jvm == null ) _jvm = new JvmMeter(this);
				if(_isFlat)
					_jvm.setBorder(new LineBorder(_borderColor,1 ));
				_jvm.setHorizontalAlignment(SwingUtilities.CENTER);

				JPanel panel = new JPanel();
				panel.setLayout(new BorderLayout());

				_garbagebin = new JLabel(com.valnedor.util.UiUtils.getImage("garbagebin.gif"));
				_garbagebin.addMouseListener(new GarbageMouseListener(this));

				panel.add(_jvm, "Center");
				if(_isFlat)
					_garbagebin.setBorder( new com.belvario.OpenLeftBorder(this,_borderColor));
				else
					_garbagebin.setBorder( new com.belvario.LeftLineBorder(this,_borderColor));

				panel.add(_garbagebin,"East");
				add( panel );
				startTimer();
			}
			else if (component == INDICATOR_PROGRESS_BAR)
			{
				if (_progress == null)
				{
					_progress = new JProgressBar();
				}
				if(_isFlat)
					_progress.setBorder(new LineBorder( _borderColor, 1 ));
				add(_progress);
			}
			else if (component == SEPARATOR)
			{
				addSeparator();
			}
			else
			{
				if(_isFlat)
					components[i].setBorder(new LineBorder( _borderColor, 1 ));
				add( components[i]);
			}

		}
		// The check runs only after the components have already been added.
		if (!hasStatus)
		{
			throw new IllegalArgumentException("INDICATOR_STATUS must be one of the passed indicators");
		}
		// On the constructor's call the layout is still null and init creates it; later calls
		// rebuild it around the new status label.
		if (_layout != null)
		{
			_layout = new BigComponentLayout(_status, _height);
			setLayout(_layout);
		}
	}

	private void init()
	{
		_layout = new BigComponentLayout(_status, _height);
		setLayout(_layout);
		if( ! _isFlat )
			setBorder(BorderFactory.createLoweredBevelBorder());
	}

	public void setHeight(int height)
	{
		_height = height;
		_layout.setHeight(height);
	}

	@Override
	public int getHeight()
	{
		return super.getHeight();
	}

	public void addSeparator()
	{
		add(new Separator(_isFlat));
	}

	public void setStatusMessage(String message)
	{
		_status.setText(message);
	}

	public JProgressBar getProgressBar()
	{
		return _progress;
	}

	/**
	 * The index must lie within the array first passed in; the whole bar is then rebuilt.
	 */
	public void setPane(int index, JComponent component)
	{
		_indicators[index] = component;
		setPanesInternal(_indicators);
	}

	public JComponent getPane(int index)
	{
		return _indicators[index];
	}

	public void setDateFormat(String format)
	{
		dateFormatter = new SimpleDateFormat(format);
	}

	public void setTimeFormat(String format)
	{
		timeFormatter = new SimpleDateFormat(format);
	}

	@Override
	public Dimension getPreferredSize()
	{
		// The preferred size is fixed regardless of the panes: 20 pixels high when flat, 25
		// otherwise.
		if(_isFlat)
			return new Dimension(100, 20);
		return new Dimension(100, 25);
	}

	private void startTimer()
	{
		if (timer == null)
		{
			// Period in milliseconds.
			int i = 1000;
			timer = new javax.swing.Timer( i, new ClockUpdater(this));
		}
		else timer.stop();

		timer.start();
	}

	static final Color JVM_COLOR = new Color(255,255,215);

	final void updateJVMInfo()
	{
		// heap sizes in megabytes, rounded
		int jvmFree = ( int ) ( ( Runtime.getRuntime().freeMemory() / 1048576.0f ) + 0.5 );
		int jvmTotal = ( int ) ( ( Runtime.getRuntime().totalMemory() / 1048576.0f ) + 0.5 );

		int jvmUsed  = jvmTotal - jvmFree;
		// Example: free 30 MB and total 128 MB give used 98 and percent 9800/128 = 76.56,
		// truncated to 76.
		int percent = ( int ) ( ( (float) jvmUsed * 100.0f ) / ( ( float ) jvmTotal ) );

		_jvm.setValue( percent );
		_jvm.setText(" " + jvmUsed + "M of " + jvmTotal + "M ");
	}

	private BigComponentLayout _layout;
	private int _height = 26;
	DateFormat dateFormatter = new SimpleDateFormat("   EEE, MMM dd, yyyy   ");
	DateFormat timeFormatter = new SimpleDateFormat("   h:mm:ss a   ");
	/**
	 * These marker instances are never shown themselves; they only select which built-in widget
	 * setPanesInternal adds.
	 */
	public static final JLabel INDICATOR_STATUS = new JLabel();
	public static final JLabel INDICATOR_DATE = new JLabel();
	public static final JLabel INDICATOR_TIME = new JLabel();
	public static final JLabel INDICATOR_JVM = new JLabel();
	public static final JProgressBar INDICATOR_PROGRESS_BAR = new JProgressBar();
}
