package com.belvario;

import com.app.splitter.BaseSplitBar;
import com.belvario.util.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.LineBorder;

/**
* A widget that houses status information for display purposes. 
*/
public class StatusBar extends JPanel {
    private JLabel _time;
    private JLabel _date;
    private FillProgressLabel _jvm;
	private JLabel _garbagebin;
    private JLabel _status;
    private JProgressBar _progress;
    private Timer timer;
    /**
     * The padding spaces inside both patterns become part of the label text, giving the time and
     * date panes blank margins.
     */
    private DateFormat timeFormatter = new SimpleDateFormat("   h:mm:ss a   ");
    private DateFormat dateFormatter = new SimpleDateFormat("   EEE, MMM dd, yyyy   ");
    /**
     * This is handed to BigOneLayout in init; setHeight keeps both in step.
     */
    private int _height = 26;
    private FillLayout _layout;
    private JComponent[] _indicators;
	private boolean _isFlat = false;
	private Color _borderColor = Color.gray;

	/**
	* A separator which divides each pane on the status bar. 
	*/
	public static final Separator SEPARATOR = new Separator(false);
	/**
	* The required status indicator. 
	*/
	public static final JLabel INDICATOR_STATUS = new JLabel();
	/**
	* The date indicator.
	*/
	public static final JLabel INDICATOR_DATE = new JLabel();
	/**
	* The time indicator.
	*/
	public static final JLabel INDICATOR_TIME = new JLabel();
	/**
	* The JVM memory indicator.
	*/
	public static final JLabel INDICATOR_JVM = new JLabel();
	/**
	* A progress bar.
	*/
	public static final JProgressBar INDICATOR_PROGRESS_BAR = new JProgressBar();


	/**
	* Constructor. Creates a StatusBar with an empty status indicator.
	*/
	public StatusBar() {
		// Holds only the status marker, which is the least that setPanesInternal accepts.
		this(new JComponent[]{INDICATOR_STATUS});
	}

	/**
	* Constructor. Creates a StatusBar.
	* @param indicators An array of indicator (e.g. INDICATOR_TIME) and separator (e.g. SEPARATOR) objects. Note this must contain INDICATOR_STATUS.
	*/
	public StatusBar(JComponent[] indicators) {
		this(indicators, false, null);
	}

	/**
	* Constructor. Creates a StatusBar.
	* @param indicators An array of indicator (e.g. INDICATOR_TIME) and separator (e.g. SEPARATOR) objects. Note this must contain INDICATOR_STATUS.
	* @param isFlat A boolean flag, 'true' if the status bar is to be flat (no 3d borders); otherwise 'false'.
	*/
	public StatusBar(JComponent[] indicators, boolean isFlat) {
		this(indicators, isFlat, null);
	}

	/**
	* Constructor. Creates a StatusBar.
	* @param indicators An array of indicator (e.g. INDICATOR_TIME) and separator (e.g. SEPARATOR) objects. Note this must contain INDICATOR_STATUS.
	* @param isFlat If the status bar is to be flat (no 3d borders).
	* @param borderColor The color of the borders drawn for all indicators. If isFlat is 'false' this parameter is ignored.
	*/
	public StatusBar(JComponent[] indicators, boolean isFlat, Color borderColor) {
		// Must be set before setPanesInternal, because borders are chosen while the panes are
		// added.
		_isFlat = isFlat;
		// A border color is taken only for flat bars; otherwise it stays gray.
		if (isFlat && borderColor != null) {
			_borderColor = borderColor;
		}

        setPanesInternal(indicators);
        // Runs after setPanesInternal because BigOneLayout is built with _status, which that call
        // creates.
        init();
    }

	/**
	* Sets one or more indicators.
	* @param indicators An array of indicator (e.g. INDICATOR_TIME) and separator (e.g. SEPARATOR) objects. Note this must contain INDICATOR_STATUS.
	*/
    public void setPanes(JComponent[] indicators) {
    	setPanesInternal(indicators);
    }

	/**
	* Sets the tooltip of an INDICATOR.
	* @param comp The indicator to set the tooltip (e.g. StatusBar.INDICATOR_DATE).
	* @param tooltip The tooltip text.
	*/
    public void setToolTipText(JComponent comp, String tooltip) {
    	// Markers are matched by identity, and any other component is ignored. The JVM tooltip
    	// goes on the garbage bin icon, not on the memory bar.
    	if (comp == INDICATOR_JVM) {
    		_garbagebin.setToolTipText(tooltip);
    	} else if (comp == INDICATOR_TIME) {
    		_time.setToolTipText(tooltip);
    	} else if (comp == INDICATOR_DATE) {
    		_date.setToolTipText(tooltip);
    	} else if (comp == INDICATOR_PROGRESS_BAR) {
    		_progress.setToolTipText(tooltip);
    	}
    }
            
    /**
     * The static INDICATOR_* objects are only markers matched by identity. This bar puts its own
     * components in their place, so several bars can share the markers. Other components are added
     * as given, and all earlier children are removed first.
     */
    private void setPanesInternal(JComponent[] indicators) {

		Component[] comps = getComponents();
		
		for (int i = 0; i < comps.length; i++) {
			remove(comps[i]);	
		}

        _indicators = indicators;

        boolean isStatusExist = false;
        for (int i = 0; i < indicators.length; i++) {
        	JComponent c = indicators[i];
         	if (c == INDICATOR_STATUS) {
        		// A new status label is made on every call, so setPanes or setPane clears the
        		// status text.
        		_status = new JLabel();
        		isStatusExist = true;
				if (_isFlat) {
					_status.setBorder(new LineBorder(_borderColor, 1));
				}
				add(_status);
        	} else if (c == INDICATOR_TIME) {
				if (_time == null) { // don't create over and over
					_time = new JLabel();
				}
				if (_isFlat) {
					_time.setBorder(new LineBorder(_borderColor, 1));
				}
				add(_time);			
				// Time, date and JVM share one timer; each call stops and restarts it.
				startTimer();
  	      	} else if (c == INDICATOR_DATE) {
				if (_date == null) { // don't create over and over
					_date = new JLabel();
				}
				if (_isFlat) {
					_date.setBorder(new LineBorder(_borderColor, 1));
				}
             	add(_date);
				startTimer();
			} else if (c == INDICATOR_JVM) {
				if (_jvm == null) {// don't create over and over
					_jvm = new FillProgressLabel() {
						public Dimension getPreferredSize() {
							return new Dimension(100,20);
						}
					};
				}
				if (_isFlat) {
					_jvm.setBorder(new LineBorder(_borderColor, 1));
				}
				_jvm.setHorizontalAlignment(SwingConstants.CENTER);

				JPanel panel = new JPanel();
				panel.setLayout(new BorderLayout());

		 		// Clicking the bin runs System.gc() and then refreshes the memory figures at once.
		 		_garbagebin = new JLabel(Util.getImage("garbagebin.gif"));
		 		_garbagebin.addMouseListener(new MouseAdapter2());
		 		panel.add(_jvm, BorderLayout.CENTER);
				if (_isFlat) {
					// The flat border has no west side and joins the memory bar's border. The
					// raised style draws only a west line between the two.
					_garbagebin.setBorder(new LineBorder2(_borderColor));

				} else {
					_garbagebin.setBorder(new LineBorder3(_borderColor));
				}
				panel.add(_garbagebin, BorderLayout.EAST);

				add(panel);
				
				startTimer();
			} else if (c == INDICATOR_PROGRESS_BAR) {
				if (_progress == null) {
					_progress = new JProgressBar();
				}
				if (_isFlat) {
					_progress.setBorder(new LineBorder(_borderColor, 1));
				}
				add(_progress);
			} else if (c == SEPARATOR) {
            	addSeparator();
            } else {
				if (_isFlat) {
					// The caller's own component gets the flat border, replacing any border it
					// had.
					indicators[i].setBorder(new LineBorder(_borderColor, 1));
				}
            	add(indicators[i]);
            }            
        } // for
          
        // This check comes after the loop, so on failure the old children are already gone and
        // _indicators already holds the new array.
        if (!isStatusExist) {
			throw new IllegalArgumentException("INDICATOR_STATUS must be one of the passed indicators");
		}
        if (_layout != null) {
            _layout = new FillLayout(_status, _height);
            setLayout(_layout);
        }
          
    } 

	class LineBorder2 extends LineBorder { // no west side
		public LineBorder2(Color c) {
			super(c);
		}
	    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			Color oldColor = g.getColor();
			g.setColor(lineColor);
			// Lines at x + width would fall one pixel outside; for width 20 the last column drawn
			// is x + 19.
			width--;
			height--;

			g.drawLine(x, y, x + width, y);// top
			g.drawLine(x + width, y, x + width, y + height); // east
			g.drawLine(x, y + height, x + width, y + height); // south
			g.setColor(oldColor);
	    }
	}

	class LineBorder3 extends LineBorder {
		public LineBorder3(Color c) {
			super(c);
		}
	    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			Color oldColor = g.getColor();
			g.setColor(lineColor);
			// Only height is reduced, because the single west line needs no width adjustment.
			height--;

			g.drawLine(x, y, x, y + height);// west
			g.setColor(oldColor);
        }
    }

	class MouseAdapter2 extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			System.gc();
			updateJVMInfo();
		}
	}

	protected static class Separator extends BaseSplitBar {

		public Separator(boolean isFlat) {
			super(false);
			
			setOrientation(1);
			if (!isFlat) {
        		setBorder(new DividerBorder(this));
			}
        }

		public Dimension getPreferredSize() {
			return new Dimension(4,4);
		}
    } //  Separator
    
    private void init() {
        _layout = new FillLayout(_status, _height);
        setLayout(_layout);
        
		if (!_isFlat) {
       		setBorder(BorderFactory.createLoweredBevelBorder());
		}
    } 
    
    /**
    * Set the height of status bar.
    */
    public void setHeight(int height) {
        _height = height;
        _layout.setHeight(height);
    }

	/**
    * Get the height of status bar.
    */
	public int getHeight() {
		return super.getHeight();
	}
    
    /**
    * Add a separator on the status bar.
    */
    public void addSeparator() {
		add(new Separator(_isFlat));
    }    

    public void setStatusMessage(String text) {
    	// _status is never null after construction, since the constructor throws without it.
    	_status.setText(text);
	}

	public JProgressBar getProgressBar() {
		// Null unless INDICATOR_PROGRESS_BAR was among the indicators passed.
		return _progress;
	}
    	
	
	public void setPane(int index, JComponent comp) {
		// The caller's array is stored, not copied, so this change also shows in the caller's
		// array. The result must still contain INDICATOR_STATUS.
		_indicators[index] = comp;
		setPanesInternal(_indicators);
	}

	public JComponent getPane(int index) {
		return _indicators[index];
	}

	/**
    * Sets the date format.
    * @param format The date format pattern (e.g. "EEE, MMM dd, yyyy").
    */
   public void setDateFormat(String format) {
    // Assume the format pattern is correct
    dateFormatter = new SimpleDateFormat(format);
   }

	/**
    * Sets the time format.
    * @param format The time format pattern (e.g. "   h:mm:ss a   ").
    */
   public void setTimeFormat(String format) {
    // Assume the format pattern is correct
    timeFormatter = new SimpleDateFormat(format);
   }

	public Dimension getPreferredSize() {
		if (_isFlat) {
			// The flat bar is 5 pixels shorter (20 against 25) because it has no bevel border.
			return new Dimension(100,20);
		}
		return new Dimension(100,25);
	}

	private void startTimer() {
	    if (timer == null) {
				timer = new Timer(1000, new TimerListener());
		} else {
			 timer.stop();
		}
		timer.start();
	}


	private void updateJVMInfo() {
		// Adding 0.5 before truncation rounds to the nearest megabyte; 1.6 MB becomes 2.
		int free = (int)(Runtime.getRuntime().freeMemory() / ONE_MEGA + 0.5);
        int total = (int)(Runtime.getRuntime().totalMemory() / ONE_MEGA + 0.5);
        int used = total - free;
		// Whole percent of the rounded figures; 48 of 64 MB gives 75.
		_jvm.setValue((int)(used * 100.0f / total));
		_jvm.setText(" " + used + "M of " + total + "M ");
	}

	/**
	 * A float, so the divisions above keep their fraction until rounding.
	 */
	final static float ONE_MEGA = 1024 * 1024;
	final static Color JVM_COLOR = new Color(255, 255, 215);

	class TimerListener implements ActionListener {
		long count = 0;

	    TimerListener() {

		}

		public void actionPerformed(ActionEvent e){
			++count;
			// The timer is shared, so each label is updated only if it was ever created.
			if (_time != null) {
               	_time.setText(timeFormatter.format(new Date()));
			}
			if (_date != null) {
            	_date.setText(dateFormatter.format(new Date()));
			}
			if (_jvm != null) {

				// count is 1 on the first tick, so memory shows at once and then on ticks 11, 21
				// and so on.
				if (count % 10 == 1) { // every 10 sec
					updateJVMInfo();
				}
             
 			}
    	}
	} // TimerListener
}
