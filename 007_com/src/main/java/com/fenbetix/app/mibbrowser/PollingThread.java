/*
 * Polls an SnmpQuery on its own thread and can turn the values into rates. Each round writes a CSV
 * row, records values in the dialog's table model and adds points to a graph. run writes the
 * header once, then loops: query, read values, roll the log on a new day, write the timestamp and
 * fields, refresh the table, and sleep. pause, resumePolling and stopPolling use this object's
 * monitor to park and wake the thread inside waitInterval. stopped is volatile, so the loop sees
 * it without locking.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import org.jfree.data.time.Millisecond;

///示波器线程
class PollingThread extends Thread
{
  private GraphPanel sink;

  private GraphDialog owner;

  private SnmpQuery source;

  /**
   * Passed directly to Thread.sleep, so it is in milliseconds; it stays 5000 unless setInterval
   * changes it.
   */
  private long intervalMillis = 5000;

  private boolean paused = false;

  private volatile boolean stopped = false;

  private boolean rateMode;

  /**
   * One calculator per value, created on the first rate read and dropped when rate mode is
   * switched off, so switching it back on starts without earlier readings.
   */
  private RateCalculator[] rateCalculators;

  private CsvLogWriter recorder;

  private boolean keepDailyLog;

  /**
   * Time of the previous sample, kept only while daily logs are on, so a change of day can be
   * detected.
   */
  private Date lastDate = null;

  public PollingThread(GraphDialog owner, GraphPanel gp, SnmpQuery query,
    CsvLogWriter recorder)
  {
    this(owner, gp, query, recorder, false);
  }


  public PollingThread(GraphDialog owner, GraphPanel gp, SnmpQuery query,
    CsvLogWriter recorder, boolean keepDayLog)
  {
    this.sink = gp;
    this.owner = owner;
    this.source = query;
    this.recorder = recorder;
    this.keepDailyLog = keepDayLog;
  }


  private void initCalculators(List values)
  {
	  int b=MainFrame.controlFlag;
	       // Sized from the first value list; later rounds index into it by position, so the query
	       // must return no more values than it did the first time.
	       rateCalculators = new RateCalculator[values.size()];
    for (int i = 0; i < rateCalculators.length; i++)
    {
    	  rateCalculators[i] = new RateCalculator();
    	  if(b!=0){
    		  break;
    	  }
    }
  }


  ///读取数值
  private List readValues()
  {int b=MainFrame.controlFlag;
    List values = source.getValues();
    int valueCount = values.size();
    List result = new ArrayList();

    if (rateMode)
    {
      if (rateCalculators == null)
      {
        initCalculators(values);

      }

      long timeStamp = System.currentTimeMillis();
      for (int i = 0; i < valueCount; i++)
      {
        // Each raw value is converted through its string form to a Double; a value that is not
        // numeric throws, which ends the loop in run.
        Double cur = Double.valueOf(values.get(i).toString());
        Number rate = rateCalculators[i].calculate(cur, timeStamp);
        // A null rate is left out, so the result can be shorter than the raw list.
        if (rate != null)
        {
          result.add(rate);
        }
        if(b!=0){
        	break;
        }
      }
      return result;
    }

    return values;
  }


  public void run()
  {	  int b=MainFrame.controlFlag;
    if (source == null)
    {
      return;
    }

    //写表头
    try
    {
      // If the header cannot be written, the thread ends without polling.
      recorder.writeHeader();
    }
    catch (IOException ex)
    {
      return;
    }
	///获取一次数值，否则停下来
    while (!stopped)
    {
      try
      {
        // A false result from runQuery ends polling.
        if (!source.runQuery()) { break; }

        List names = source.getNames();
        List values = readValues();

        //存一下这次读取时的时间
        Date now = new Date();
        //存一下日志
        if (keepDailyLog)
        {
          // The first sample never rolls the file. getDay is the day of the week, so the file
          // rolls when two consecutive samples fall on different weekdays.
          if (lastDate != null)
          {
            //换了新日期
            if (now.getDay() != lastDate.getDay())
            {
              //切换到新日志文件去
              recorder.rollFile();
            }
          }

          lastDate = now;
        }
        
        recorder.writeTimestamp(now);

        // JFreeChart time period built from the same instant as the logged timestamp.
        Millisecond m = new Millisecond(now);

        SeriesTableModel tableModel = null;

        if (owner != null)
        {
          tableModel = owner.getTableModel();
        }

        int len = values.size();
        for (int i = 0; i < len; i++)
        {
          Object v = values.get(i);

          if (v == null)
          {
            // A null value ends this row early; newLine below still closes the line.
            break;
          }

          Double value = Double.valueOf(v.toString());
          Object n = names.get(i);
          String oid = n.toString();

          //记录到表格模型
          if (!source.isTimedOut() && value != null)
          {
            // Values reach the table model only when the query did not time out; the graph and the
            // log get them either way.
            if (tableModel != null)
            {
              tableModel.recordValue(n.toString(), value, true);
            }
          }


          //写到画笔
          if (sink != null)
          {
            sink.addValue(oid, m, value);
          }

          //存一下日志
          recorder.writeField(value.toString(), i, len);
if(b!=0){
	break;
}
        }

        recorder.newLine();

        if (owner != null)
        {
          // The table is notified once per round, not once per value.
          owner.getTableModel().fireTableDataChanged();
        }

        waitInterval();
      }
      catch (Exception e)
      {
        // Any exception in a round is logged and stops the thread; the round is not retried.
        e.printStackTrace();
        Logger.error(e);
        break;
      }
    }
  }


  private void waitInterval()
  {
	  int b=MainFrame.controlFlag;
    try
    {
      //先睡着
      Thread.sleep(intervalMillis);
    }
    catch (InterruptedException ex)
    {
      JOptionPane.showMessageDialog(owner.getRootPane().getParent(), ex);
    }

    //如果是暂停的，等待唤醒
    for (int i = 0; paused && !stopped; i++)
    {
      // paused and stopped are checked again under the lock before waiting, so a resume that
      // arrives between the loop test and the wait is not missed.
      synchronized (this)
      {
        try
        {
          if (paused && !stopped)
          {
            this.wait();
          }
        }
        catch (InterruptedException ex)
        {
        JOptionPane.showMessageDialog(owner.getRootPane().getParent(), ex);
        }
      }
      if(b!=0){
    	  break;
      }
    }
  }


  public void setInterval(long seconds)
  {
    // Zero or negative values are ignored, and the previous interval stays.
    if (seconds > 0)
    {
      intervalMillis = seconds;
    }
  }


  public synchronized void pause()
  {
    // Takes effect in waitInterval, after the current round and its sleep.
    this.paused = true;
  }


  public synchronized void resumePolling()
  {
    this.paused = false;
    // Wakes a thread parked in waitInterval.
    this.notifyAll();
  }


  /**
   * The loop checks this flag only between iterations, so the current query and the sleep after it
   * still finish; a paused wait ends at once.
   */
  public synchronized void stopPolling()
  {
    stopped = true;
    this.notifyAll();
  }


  public boolean isRateMode()
  {
    return rateMode;
  }


  public void setRateMode(boolean rateMode)
  {
    this.rateMode = rateMode;

    // Switching rate mode off discards the calculators.
    if (!this.rateMode)
    {
      rateCalculators = null;
    }
  }
}
