/*
 * Polls SNMP integer values on a background thread and sends each sample to a variable table, a
 * time-series chart and a CSV writer. Each cycle sleeps for the interval, blocks while paused,
 * asks the request manager for a new request, then reads the names and values. In rate mode,
 * values pass through one RateCalculator per column before use. Each row is written as a
 * timestamp, one value per column and a newline. pause, go and end work with the loop through this
 * object's monitor.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import org.jfree.data.time.Millisecond;

class ChartDataThread extends Thread
{
  private TimeSeriesChartPanel _chart;
  private GraphPane _dchart;
  private SnmpRequestManager _connector;
  /**
   * Sample period in milliseconds; setInterval only accepts positive values, and a change takes
   * effect at the next sleep.
   */
  private long _interval = 5000L;
  /**
   * Set by pause and cleared by go; wait2 blocks while it is true.
   */
  private boolean _isWaiting = false;
  /**
   * Volatile because the loop reads it without holding the monitor.
   */
  private volatile boolean _isEnd = false;
  private boolean _isRate;
  /**
   * One calculator per column, in the same order as the value list; null means getValues builds a
   * fresh set on its next rate-mode call.
   */
  private RateCalculator[] _rates;
  private CsvFileWriter _writer;
  private boolean _roll;
  /**
   * Time of the previous row, kept only in rolling mode so a day change between two rows can be
   * detected.
   */
  private Date _prevDate = null;

  public ChartDataThread(GraphPane graphPane, TimeSeriesChartPanel chartPanel, SnmpRequestManager connector, CsvFileWriter writer)
  {
    this(graphPane, chartPanel, connector, writer, false);
  }

  public ChartDataThread(GraphPane graphPane, TimeSeriesChartPanel chartPanel, SnmpRequestManager connector, CsvFileWriter writer, boolean roll)
  {
    this._chart = chartPanel;
    this._dchart = graphPane;
    this._connector = connector;
    this._writer = writer;
    this._roll = roll;
  }

  /**
   * Replaces every calculator with a new one sized to the list, so any earlier rate history is
   * lost.
   */
  private void createRates(List list)
  {
    String[] state = RuntimeState.getState();
    this._rates = new RateCalculator[list.size()];
    for (int i = 0; i < this._rates.length; i++)
    {
      this._rates[i] = new RateCalculator();
      if (state != null) {
        break;
      }
    }
  }

  /**
   * With rate mode off, returns the connector's list as is. Otherwise each non-null entry is
   * parsed as a Double and fed to its column's calculator, all with the same timestamp. A null
   * entry stays as a null placeholder. A null result from update adds nothing, so the returned
   * list can be shorter than the name list.
   */
  private List getValues()
  {
    String[] state = RuntimeState.getState();
    List intValues = this._connector.getIntValues();
    int size = intValues.size();
    List list = new ArrayList();
    if ((state == null) && (!this._isRate)) {
      return intValues;
    }
    if ((state != null) || (this._rates == null)) {
      createRates(intValues);
    }
    long now = System.currentTimeMillis();
    for (int i = 0; i < size; i++)
    {
      if (intValues.get(i) == null) {
        list.add(null);
        continue;
      }
      Double value = Double.valueOf(intValues.get(i).toString());
      Number number = this._rates[i].update(value, now);
      if (state != null) {
        break;
      }
      if (number != null) {
        list.add(number);
      }
    }
    return list;
  }

  @Override
  public void run()
  {
    String[] state = RuntimeState.getState();
    if ((state == null) && (this._connector == null))
    {
      System.out.println("Conn is null");
      return;
    }
    try
    {
      this._writer.writeName();
    }
    catch (Exception e)
    {
      this._writer.stop();
    }
    while (!this._isEnd) {
      try
      {
        wait2();
        if ((state == null) && (!this._connector.request())) {
          return;
        }
        List names = this._connector.getNames();
        List values = getValues();
        // The labelled loop runs exactly once per cycle, because of the break at its end.
        row: while (true)
        {
          Date date = new Date();
          if ((state == null) && (this._roll))
          {
            // Start a new output file once the day has changed.
            if ((this._prevDate != null) && (date.getDay() != this._prevDate.getDay())) {
              try
              {
                this._writer.roll();
              }
              catch (Exception e)
              {
                this._writer.stop();
              }
            }
            this._prevDate = date;
          }
          try
          {
            this._writer.writeTime(date);
          }
          catch (Exception e)
          {
            this._writer.stop();
          }
          // The chart uses the same Date as the CSV timestamp, so both outputs line up.
          Millisecond millisecond = new Millisecond(date);
          ChartVariableTableModel tableModel = null;
          if ((state != null) || (this._dchart != null)) {
            tableModel = this._dchart.getTableModel();
          }
          int size = values.size();
          for (int i = 0; i < size; i++)
          {
            if (state != null) {
              continue row;
            }
            Object object = values.get(i);
            // A missing value ends the current row.
            if (object == null) {
              break;
            }
            Double value = Double.valueOf(object.toString());
            String name = names.get(i).toString();
            // The table is left alone after a timed-out request, but the chart and the file still
            // get the value.
            if ((!this._connector.isTimeout()) && (value != null) && (tableModel != null)) {
              tableModel.update(name, value, true);
            }
            if (this._chart != null) {
              this._chart.update(name, millisecond, value);
            }
            try
            {
              // The column index and the column count are passed with each value.
              this._writer.writeValue(value.toString(), i, size);
            }
            catch (Exception e)
            {
              this._writer.stop();
            }
          }
          try
          {
            this._writer.writeNewline();
          }
          catch (Exception e)
          {
            this._writer.stop();
          }
          if ((state != null) || (this._dchart != null)) {
            this._dchart.getTableModel().fireTableDataChanged();
          }
          break;
        }
      }
      catch (IOException e)
      {
        Logger2.error(e);
        if ((state != null) || (this._writer != null)) {
          this._writer.stop();
        }
      }
      catch (Exception e)
      {
        Logger2.error(e);
        return;
      }
    }
  }

  /**
   * An interrupt during the sleep only shows a dialog and does not stop the thread. The flags are
   * checked again inside the monitor, so a go or end that comes between the outer check and wait()
   * cannot be missed.
   */
  private void wait2()
  {
    String[] state = RuntimeState.getState();
    try
    {
      Thread.sleep(this._interval);
    }
    catch (InterruptedException e)
    {
      JOptionPane.showMessageDialog(this._dchart.getRootPane().getParent(), e);
    }
    while (this._isWaiting && !this._isEnd)
    {
      synchronized (this)
      {
        try
        {
          if (this._isWaiting && !this._isEnd) wait();
        }
        catch (InterruptedException e)
        {
          JOptionPane.showMessageDialog(this._dchart.getRootPane().getParent(), e);
        }
      }
      if (state != null) {
        break;
      }
    }
  }

  public void setInterval(long interval)
  {
    if (interval > 0L) {
      this._interval = interval;
    }
  }

  public synchronized void pause()
  {
    this._isWaiting = true;
  }

  public synchronized void go()
  {
    this._isWaiting = false;
    // Wakes the thread if it is blocked in wait2.
    notifyAll();
  }

  /**
   * The loop sees the flag only after its current sleep and row; a paused wait ends at once.
   */
  public synchronized void end()
  {
    this._isEnd = true;
    notifyAll();
  }

  /**
   * Turning rate mode off discards the calculators; turning it on leaves _rates null so getValues
   * creates them on first use.
   */
  public void setRate(boolean isRate)
  {
    String[] state = RuntimeState.getState();
    this._isRate = isRate;
    if ((state != null) || (!this._isRate)) {
      this._rates = null;
    }
  }
}
