/*
 * Runs a polling loop on its own thread. Each round asks a PollDataSource for values, optionally
 * turns them into rates, writes a timestamped row through PollResultWriter, updates the table
 * model and chart, then sleeps for the interval. pause, go and end are called from other threads
 * and coordinate with the loop through this object's monitor. The loop ends after end(), on a
 * failed request, on any exception, or at the start if the header cannot be written.
 */
package com.fenbetix.app.mibbrowser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import com.fenbetix.util.Logger2;
import org.jfree.data.time.Millisecond;

class PollThread extends Thread
{
  private PollDataSource source;
  /**
   * Milliseconds between rounds; stays 5000 until setInterval is given a positive value.
   */
  private long interval = 5000L;
  private PollResultWriter writer;
  private boolean paused = false;
  /**
   * volatile, so a stop set by end() on another thread is seen by the loop test, which does not
   * hold the lock.
   */
  private volatile boolean stopped = false;
  private boolean rate;
  /**
   * One counter per value position, created on the first rate round and dropped when rate mode is
   * turned off.
   */
  private RateCounter[] counters;
  private ChartUpdater chartSink;

  private boolean rollDaily;
  private Date lastDate = null;
  private PollTablePanel tablePanel;

  public PollThread(PollTablePanel tablePanel, ChartUpdater chartSink, PollDataSource source, PollResultWriter writer)
  {
    this(tablePanel, chartSink, source, writer, false);
  }

  public PollThread(PollTablePanel tablePanel, ChartUpdater chartSink,
                    PollDataSource source, PollResultWriter writer, boolean rollDaily)
  {
    this.chartSink = chartSink;
    this.tablePanel = tablePanel;
    this.source = source;
    this.writer = writer;
    this.rollDaily = rollDaily;
  }

  /**
   * The array is sized from the first value list, so later rounds must return no more values than
   * that.
   */
  private void createCounters(List values)
  {
    counters = new RateCounter[values.size()];
    for(int i = 0; i < counters.length; i++)
    {
      counters[i] = new RateCounter();
    }
  }

  private List computeValues()
  {
    List values = source.getIntValues();
    int size = values.size();
    List newValues = new ArrayList();
    // Without rate mode, the source's own list is returned unchanged.
    if (!rate) return values;

    if (counters == null)
    {
      createCounters(values);
    }

    long now = System.currentTimeMillis();
    for(int j = 0; j < size; j++)
    {
      Double value = Double.valueOf(values.get(j).toString());

      // When update returns null, nothing is added for that position, so the rate list can be
      // shorter than the source list.
      Number rateValue = counters[j].update(value, now);
      if (rateValue != null)
      {
        newValues.add(rateValue);
      }
    }
    return newValues;
  }

  public void run()
  {
    if (source == null)
      return;
    try
    {
      // The header is written once before the first round; if writing it fails, the thread ends
      // without polling.
      writer.writeName();
    }
    catch(IOException e)
    {
      return;
    }
    while(!stopped)
    {
      try
      {
        List values;
        List oids;
        // A false request ends the thread without logging.
        if (!source.request())
        {
          return;
        }
        oids = source.getNames();
        values = computeValues();

        Date now = new Date();

        if (rollDaily)
        {
          if (lastDate != null)
          {
            // getDay gives the weekday (0 to 6), so a change of weekday between rounds rolls the
            // output. For example, rounds at 23:59 and 00:04 on the next day give days = 1.
            int startDay = lastDate.getDay();
            int endDay = now.getDay();
            int days = endDay - startDay;
            // start a new output when the day changes
            if (days != 0)
            {
              writer.roll();
            }
          }
          lastDate = now;
        }
        writer.writeTime(now);
        // One Millisecond built from this round's time is shared by every chart update in the row.
        Millisecond msec = new Millisecond(now);
        PollTableModel model = null;
        if (tablePanel != null)
        {
          model = tablePanel.getTableModel();
        }
        int size = values.size();
        for( int i = 0; i < size; i++ )
        {
          Object obj = values.get(i);
          // a missing value ends the row
          if (obj == null)
            break;
          Double value = new Double(obj.toString());
          String name = oids.get(i).toString();

          // On a timeout the table model is not updated, but the chart and the writer still
          // receive the value.
          if (!source.isTimeout() && value != null)
          {
            if (model != null)
              model.update(name, value, true);
          }
          if (chartSink != null)
            chartSink.update(name, msec, value);
          writer.writeValue(value.toString(), i, size);
        }
        writer.writeNewline();
        // Fired once after all updates, so the table refreshes once per round rather than once per
        // value.
        if (tablePanel != null)
          tablePanel.getTableModel().fireTableDataChanged();
        // Sleeping and pausing come after each round, so the first round runs immediately.
        waitWhilePaused();
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        Logger2.error(ex);
        return;
      }
    }
  }

  /**
   * Sleeps one interval, then blocks on this object's monitor while paused; go and end call
   * notifyAll to release it. The flags are checked again inside the synchronized block, so a
   * notify arriving between the loop test and wait is not missed. An interrupt shows the exception
   * in a dialog, and waiting continues.
   */
  private void waitWhilePaused()
  {
    try
    {
      sleep(interval);
    }
    catch(InterruptedException e)
    {
      JOptionPane.showMessageDialog(tablePanel.getRootPane().getParent(), e);
    }
    while(paused && !stopped)
    {
      synchronized(this)
      {
        try
        {
          if (paused && !stopped) wait();
        }
        catch (InterruptedException e)
        {
          JOptionPane.showMessageDialog(tablePanel.getRootPane().getParent(), e);
        }
      }
    }
  }

  /**
   * Sets polling interval.
   * @param interval Interval value
   */
  public void setInterval( long interval )
  {
    // Zero and negative values are ignored, and the previous interval is kept.
    if( interval > 0 )
      this.interval = interval;
  }

  public synchronized void pause()
  {
    paused = true;
  }

  public synchronized void go()
  {
    paused = false;
    notifyAll();
  }

  public synchronized void end()
  {
    stopped = true;
    notifyAll();
  }

  /**
   * Turning rate off drops the counters, so switching back on starts with fresh ones.
   */
  public void setRate(boolean value)
  {
    this.rate = value;
    if (rate) return;

    counters = null;
  }
}
