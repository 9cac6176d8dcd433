/*
 * Polling thread that, every _interval milliseconds, makes the SnmpRequest poll, reads series
 * names and values, and can turn values into rates through one RateCounter per index. Each value
 * goes to the GraphPane's table model, the time-series chart and the CSV writer, which gets one
 * row per poll. pause, go and end synchronize on the thread object and use wait/notifyAll. The
 * loop stops when end is seen, when request returns false or on any non-IO exception. Writer
 * failures only call stop on the writer and polling continues.
 */
package com.fenbetix.app.mibbrowser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import org.jfree.data.time.Millisecond;

import com.fenbetix.util.Logger2;

class ChartDataThread extends Thread {

  private TimeSeriesChartPanel _chart;

  private GraphPane _dchart;

  private SnmpRequest _connector;

  /**
   * Poll period in milliseconds; setInterval ignores zero and negative values.
   */
  private long _interval = 5000;

  private boolean _isWaiting = false;

  /**
   * Volatile so the loop, which reads it outside any lock, sees end() promptly.
   */
  private volatile boolean _isEnd = false;

  private boolean _isRate;

  /**
   * Created lazily on the first rate poll, sized to that poll's value count. setRate(false)
   * discards them so a later rate period starts fresh.
   */
  private RateCounter[] _rates;

  private CsvFileWriter _writer;

  private boolean _roll;

  private Date _prevDate = null;

  public ChartDataThread(GraphPane tableModel, TimeSeriesChartPanel chart,
      SnmpRequest connector, CsvFileWriter writer) {
    this(tableModel, chart, connector, writer, false);
  }

  public ChartDataThread(GraphPane tableModel, TimeSeriesChartPanel chart,
      SnmpRequest connector, CsvFileWriter writer, boolean roll) {
    this._chart = chart;
    this._dchart = tableModel;
    this._connector = connector;
    this._writer = writer;
    this._roll = roll;
  }

  private void createRates(List vals) {
    _rates = new RateCounter[vals.size()];
    for (int c = 0; c < _rates.length; c++)
      _rates[c] = new RateCounter();
  }

  /**
   * With rates off, the connector's list is returned unchanged. Otherwise each value is parsed to
   * Double through toString and fed, with one shared timestamp, to the counter at the same index.
   * Null results are left out, so the list may be shorter than the input. A poll with more values
   * than the first rate poll runs past the counter array; the exception reaches run's generic
   * catch and ends the thread.
   */
  private List getValues() {
    List vals = _connector.getIntValues();
    Double v;
    int i = 0;
    int size = vals.size();
    List returnedVals = new ArrayList();
    if (!this._isRate) {
      return vals;
    }
    if (_rates == null) {
      createRates(vals);
    }
    long time = System.currentTimeMillis();

    while (i < size) {
      v = Double.valueOf(vals.get(i).toString());
      Number returnedVal = _rates[i].update(v, time);
      if (returnedVal != null) {
        returnedVals.add(returnedVal);
      }
      i++;
    }
    vals = returnedVals;
    return vals;
  }

  @Override
  public void run() {
    List vals;
    int i;
    Date now;
    SeriesTableModel tableModel;
    int size;
    // Without a connector there is nothing to poll, so the thread exits at once.
    if (_connector == null) {
      System.out.println("Conn is null");
      return;
    }

    // The header is written once before polling; if that fails the writer is stopped, but charting
    // goes on.
    try {
      _writer.writeName();
    } catch (Exception ex) {
      _writer.stop();
    }
    while (!_isEnd) {
      try {
        waitForNextPoll();

        // A false result from request ends the thread without logging.
        if (!_connector.request()) {
          return;
        }

        List names = _connector.getNames();

        vals = getValues();

        now = new Date();
        try {
          // getDay is the day of the week, compared with the previous poll. _prevDate is null on
          // the first poll, so the first poll never rolls. Example: a poll Monday 23:59 (1) then
          // Tuesday 00:04 (2) rolls the file.
          if (_roll) {
            if (_prevDate != null
                && now.getDay() != _prevDate.getDay()) {
              try {
                _writer.roll();
              } catch (Exception ex) {
                _writer.stop();
              }
            }
            _prevDate = now;
          }
          _writer.writeTime(now);
        } catch (Exception ex) {
          _writer.stop();
        }
        // Built from the same instant as the CSV time so the chart and the file agree.
        Millisecond t = new Millisecond(now);

        tableModel = null;
        if (_dchart != null) {
          tableModel = _dchart.getTableModel();
        }
        size = vals.size();

        Double y;
        i = 0;
        while (i < size) {
          Object temp = vals.get(i);
          // a missing value ends the current row
          if (temp == null) {
            break;
          }
          temp = vals.get(i);
          y = Double.valueOf(temp.toString());
          String seriesName = names.get(i).toString();
          // The table only takes values when the last request did not time out, but the chart and
          // the writer receive them either way.
          if (!_connector.isTimeout() && y != null) {
            if (tableModel != null) {
              tableModel.update(seriesName, y, true);
            }
          }
          if (_chart != null) {
            _chart.update(seriesName, t, y);
          }
          try {
            _writer.writeValue(y.toString(), i, size);
          } catch (Exception ex) {
            _writer.stop();
          }
          i++;
        }

        try {
          _writer.writeNewline();
        } catch (Exception ex) {
          _writer.stop();
        }

        // Table listeners are notified once per poll, after all values are applied.
        if (_dchart != null) {
          _dchart.getTableModel().fireTableDataChanged();
        }
      } catch (IOException ie) {
        Logger2.error(ie);
        if (_writer != null) {
          _writer.stop();
        }
      } catch (Exception ex) {
        Logger2.error(ex);
        return;
      }
    }
  }

  /**
   * The full interval is slept first, then the thread blocks while paused. An interrupt shows a
   * dialog and is swallowed, so it neither stops the thread nor skips the pause check.
   */
  private void waitForNextPoll() {
    try {
      Thread.sleep(_interval);
    } catch (InterruptedException ie) {
      JOptionPane.showMessageDialog(_dchart.getRootPane().getParent(), ie);
    }
    // The flag is rechecked after every wake-up until go() clears it or end() is called.
    while (_isWaiting && !_isEnd) {
      synchronized (this) {
        try {
          if (_isWaiting && !_isEnd) wait();
        } catch (InterruptedException ie) {
          JOptionPane.showMessageDialog(_dchart.getRootPane().getParent(), ie);
        }
      }
    }
  }

  public void setInterval(long i) {
    if (i > 0)
      _interval = i;
  }

  /**
   * Takes effect at the next waitForNextPoll; a poll already under way completes.
   */
  public synchronized void pause() {
    _isWaiting = true;
  }

  public synchronized void go() {
    _isWaiting = false;
    notifyAll();
  }

  /**
   * notifyAll wakes a paused wait. If end arrives during the sleep, the loop still performs one
   * more poll before it sees the flag.
   */
  public synchronized void end() {
    _isEnd = true;
    notifyAll();
  }

  public void setRate(boolean rate) {
    _isRate = rate;
    if (_isRate) {
      return;
    }
    _rates = null;
  }

}
