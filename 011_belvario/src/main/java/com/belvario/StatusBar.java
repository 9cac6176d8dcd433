/*
 * Builds a status bar row from an array of indicator entries. Entries that are, by reference, one
 * of the static INDICATOR_* or SEPARATOR constants become this bar's own status label, time and
 * date labels, progress bar, memory gauge or separator, and any other component is added as given.
 * setPanesInternal rebuilds all children on each call and requires INDICATOR_STATUS to be present;
 * the status label is handed to BigOneLayout. The time, date and memory panes share one Swing
 * Timer that ticks each second and refreshes their text. Clicking the bin icon requests a garbage
 * collection and refreshes the gauge at once.
 */
package com.belvario;

import com.belvario.splitter.SplitterBar;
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

public class StatusBar extends JPanel {
  private JLabel _time, _date, _status;
  private ProgressLabel _jvm;
  private JLabel _garbagebin;
  private JProgressBar _progress;
  private Timer timer;

  /**
   * Each format carries three spaces on each side, which pad the text inside the label borders.
   * setTimeFormat and setDateFormat replace these, and the change shows at the next tick.
   */
  private DateFormat timeFormatter = new SimpleDateFormat("   h:mm:ss a   ");
  private DateFormat dateFormatter = new SimpleDateFormat("   EEE, MMM dd, yyyy   ");

  /**
   * _height is passed to BigOneLayout; getPreferredSize does not read it.
   */
  private int _height = 26;
  private BigOneLayout _layout;

  private JComponent[] _indicators;

  private boolean _isFlat = false;
  private Color _borderColor = Color.gray;

  /**
   * These constants are compared by reference in setPanesInternal and setToolTipText. They only
   * select which pane to build, and this class never adds them to a bar itself.
   */
  public final static Separator SEPARATOR = new Separator(false);
  public final static JLabel INDICATOR_STATUS = new JLabel();
  public final static JLabel INDICATOR_DATE = new JLabel();
  public final static JLabel INDICATOR_TIME = new JLabel();
  public final static JLabel INDICATOR_JVM = new JLabel();
  public final static JProgressBar INDICATOR_PROGRESS_BAR = new JProgressBar();

  /**
   * Bytes per megabyte (1024 × 1024), kept as a float so the divisions in updateJVMInfo keep their
   * fractions for rounding.
   */
  static final float ONE_MEGA = 1048576f;

  public StatusBar() {
    this(new JComponent[]{INDICATOR_STATUS});
  }

  public StatusBar(JComponent[] indicators) {
    this(indicators, false, null);
  }

  public StatusBar(JComponent[] indicators, boolean isFlat) {
    this(indicators, isFlat, null);
  }

  /**
   * A border color given for a non-flat bar is ignored, and the gray default is kept. The panes
   * are built before init, so _layout is still null during this first build and init creates it.
   */
  public StatusBar(JComponent[] indicators, boolean isFlat, Color borderColor) {
    _isFlat = isFlat;
    if (isFlat && borderColor != null) {
      _borderColor = borderColor;
    }
    setPanesInternal(indicators);
    init();
  }

  public void setPanes(JComponent[] indicators) {
    setPanesInternal(indicators);
  }

  public void setToolTipText(JComponent comp, String tooltip) {
    // For the memory pane the tooltip goes to the bin icon, not the gauge. INDICATOR_STATUS and
    // any other component are left unchanged.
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

  private void setPanesInternal(JComponent[] indicators) {
    // Every existing child is removed first, so the array fully describes the new contents and
    // their order.
    Component comps[] = getComponents();
    for (int i = 0; i < comps.length; i++) {
      remove(comps[i]);
    }
    // The array is kept by reference, so setPane writes into the caller's own array.
    _indicators = indicators;

    boolean isStatusExist = false;
    for (int i = 0; i < indicators.length; i++) {
      JComponent c = indicators[i];
      if (c == INDICATOR_STATUS) {
        // The status label is recreated on every rebuild, so text set earlier with
        // setStatusMessage is not carried over. The time, date, gauge and progress components
        // below are reused once they exist.
        _status = new JLabel();
        isStatusExist = true;
        if (_isFlat) {
          _status.setBorder(new LineBorder(_borderColor, 1));
        }
        add(_status);
      } else if (c == INDICATOR_TIME) {
        if (_time == null) {
          _time = new JLabel();
        }
        if (_isFlat) {
          _time.setBorder(new LineBorder(_borderColor, 1));
        }
        add(_time);
        // startTimer restarts the one shared timer, so listing the time, date and memory panes
        // together still gives a single timer.
        startTimer();
      } else if (c == INDICATOR_DATE) {
        if (_date == null) {
          _date = new JLabel();
        }
        if (_isFlat) {
          _date.setBorder(new LineBorder(_borderColor, 1));
        }
        add(_date);
        startTimer();
      } else if (c == INDICATOR_JVM) {
        if (_jvm == null) {
          // The gauge asks for a fixed 100 by 20 size, whatever its text.
          _jvm = new ProgressLabel() {
            public Dimension getPreferredSize() {
              return new Dimension(100, 20);
            }
          };
        }
        if (_isFlat) {
          _jvm.setBorder(new LineBorder(_borderColor, 1));
        }
        _jvm.setHorizontalAlignment(SwingConstants.CENTER);
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        // The bin label and its listener are made anew on each rebuild. In flat mode it gets top,
        // right and bottom lines; otherwise it gets only a left line next to the gauge.
        _garbagebin = new JLabel(Util.getImage("garbagebin.gif"));
        _garbagebin.addMouseListener(new MouseAdapter2(this));
        p.add(_jvm, BorderLayout.CENTER);
        if (_isFlat) {
          _garbagebin.setBorder(new LineBorder2(_borderColor));
        } else {
          _garbagebin.setBorder(new LineBorder3(_borderColor));
        }
        p.add(_garbagebin, BorderLayout.EAST);
        add(p);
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
          // Caller components also get the flat border, which replaces any border they had.
          indicators[i].setBorder(new LineBorder(_borderColor, 1));
        }
        add(indicators[i]);
      }
    }
    // The check runs after all panes are added, so on failure the bar keeps the new children and
    // the new array.
    if (!isStatusExist) {
      throw new IllegalArgumentException("INDICATOR_STATUS must be one of the passed indicators");
    }
    // During the constructor _layout is null and init builds it. On later rebuilds a fresh layout
    // is made around the newly created status label.
    if (_layout != null) {
      _layout = new BigOneLayout(_status, _height);
      setLayout(_layout);
    }
  }

  // Border with top, right and bottom lines only.
  static class LineBorder2 extends LineBorder {

    public LineBorder2(Color c) {
      super(c);
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      Color oldColor = g.getColor();
      g.setColor(lineColor);
      // Width and height are reduced by one so the lines fall on the last pixel inside the area;
      // for width 20 the right line lands at x + 19.
      width--;
      height--;

      g.drawLine(x, y, x + width, y);
      g.drawLine(x + width, y, x + width, y + height);
      g.drawLine(x, y + height, x + width, y + height);

      g.setColor(oldColor);
    }
  }

  // Border with a left line only.
  static class LineBorder3 extends LineBorder {

    public LineBorder3(Color c) {
      super(c);
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      Color oldColor = g.getColor();
      g.setColor(lineColor);
      height--;

      g.drawLine(x, y, x, y + height);

      g.setColor(oldColor);
    }
  }

  static class MouseAdapter2 extends MouseAdapter {
    private final StatusBar statusBar;

    MouseAdapter2(StatusBar sb) {
      this.statusBar = sb;
    }

    public void mouseClicked(MouseEvent e) {
      // System.gc only requests a collection. The gauge is read straight after, so it shows
      // whatever memory had been freed by then.
      System.gc();
      statusBar.updateJVMInfo();
    }
  }

  protected static class Separator extends SplitterBar {
    public Separator(boolean isFlat) {
      super(false);
      setOrientation(1);
      if (!isFlat) {
        setBorder(new SplitPaneDividerBorder(this));
      }
    }

    public Dimension getPreferredSize() {
      return new Dimension(4, 4);
    }
  }

  private void init() {
    _layout = new BigOneLayout(_status, _height);

    setLayout(_layout);
    if (!_isFlat) {
      setBorder(BorderFactory.createLoweredBevelBorder());
    }
  }

  /**
   * Passes the height to the current layout. A later setPanes call builds its new layout with this
   * stored value.
   */
  public void setHeight(int height) {
    _height = height;
    _layout.setHeight(height);
  }

  /**
   * Returns the component's actual height from Swing, not the value stored by setHeight.
   */
  public int getHeight() {
    return super.getHeight();
  }

  public void addSeparator() {
    add(new Separator(_isFlat));
  }

  public void setStatusMessage(String str) {
    _status.setText(str);
  }

  public JProgressBar getProgressBar() {
    return _progress;
  }

  /**
   * The index must lie within the current array. The whole bar is rebuilt, and replacing the
   * INDICATOR_STATUS entry makes the rebuild throw unless another entry is INDICATOR_STATUS.
   */
  public void setPane(int index, JComponent comp) {
    _indicators[index] = comp;
    setPanesInternal(_indicators);
  }

  public JComponent getPane(int index) {
    return _indicators[index];
  }

  public void setDateFormat(String format) {
    dateFormatter = new SimpleDateFormat(format);
  }

  public void setTimeFormat(String format) {
    timeFormatter = new SimpleDateFormat(format);
  }

  /**
   * The preferred size is fixed at 100 wide, and 20 high when flat or 25 otherwise; setHeight does
   * not change it.
   */
  public Dimension getPreferredSize() {
    if (_isFlat) {
      return new Dimension(100, 20);
    } else {
      return new Dimension(100, 25);
    }
  }

  private void startTimer() {
    if (timer == null) {
      // One-second period. Once created, the timer is never replaced, only restarted.
      timer = new Timer(1000, new TimerListener());
    } else {
      timer.stop();
    }
    timer.start();
  }

  private void updateJVMInfo() {
    // Adding 0.5 before the int cast rounds to the nearest megabyte: 3.4 MB free becomes 3, and
    // 63.6 MB total becomes 64.
    int free = (int)(Runtime.getRuntime().freeMemory() / ONE_MEGA + 0.5);
    int total = (int)(Runtime.getRuntime().totalMemory() / ONE_MEGA + 0.5);
    int used = total - free;
    // The percentage is truncated: 61 used of 64 total gives 95.3, shown as 95, with the text "
    // 61M of 64M ".
    _jvm.setValue((int) (used * 100f / total));
    _jvm.setText(
        new StringBuffer()
        .append(" ")
        .append(used)
        .append("M")
        .append(" of ")
        .append(total)
        .append("M ")
        .toString()
        );
  }

  static final Color JVM_COLOR = new Color(255, 255, 215);

  class TimerListener implements ActionListener {
    /**
     * Ticks are counted per listener, and only one listener exists because the timer is created
     * once.
     */
    long count = 0;

    public void actionPerformed(ActionEvent e) {
      count++;
      if (_time != null) {
        _time.setText(timeFormatter.format(new java.util.Date()));
      }
      if (_date != null) {
        _date.setText(dateFormatter.format(new java.util.Date()));
      }

      // memory info is refreshed every tenth tick only
      if (_jvm != null && count % 10 == 1) {
        updateJVMInfo();
      }
    }
  }
}
