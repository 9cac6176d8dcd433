/*
 * Background loop that polls an SnmpQuery again and again and feeds each result to an optional
 * table model, an optional time-series chart and a CSV writer. Each cycle requests data, turns it
 * into plain values or per-variable rates, writes a timestamped row, updates the views by variable
 * name, and then sleeps for the interval. The pause, go and end methods use this object's monitor
 * to hold or release the loop after that sleep. A failed request or an unexpected exception ends
 * the thread. An IOException is logged, the writer is stopped, and polling continues.
 */
package com.fenbetix.app.mibbrowser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import org.jfree.data.time.Millisecond;

import com.fenbetix.util.Logger;

class PollingThread extends Thread
{
	private SnmpQuery source;
	/**
	 * Holds one calculator per polled variable, indexed like the query's value list. It stays null
	 * until the first poll in rate mode sizes it.
	 */
	private RateCalculator rateCalculators[];

	private long interval = 5000;
	private boolean paused = false;
	/**
	 * Volatile because end() sets it from another thread while run() reads it at the top of each
	 * cycle.
	 */
	private volatile boolean ended = false;
	private boolean rateMode;

	private GraphPane tablePanel;
	private TimeSeriesChartPanel dataset;
	private CsvFileWriter writer;
	private boolean rollDaily;
	private Date lastDate = null;

	public PollingThread(GraphPane tablePanel, TimeSeriesChartPanel dataset, SnmpQuery source, CsvFileWriter writer)
	{
		this(tablePanel, dataset, source, writer, false);
	}

	public PollingThread(GraphPane tablePanel, TimeSeriesChartPanel dataset, SnmpQuery source, CsvFileWriter writer, boolean rollDaily)
	{
		this.dataset = dataset;
		this.tablePanel = tablePanel;
		this.source = source;
		this.writer=writer;
		this.rollDaily=rollDaily;
	}

	private void initCalculators(List list)
	{
		rateCalculators = new RateCalculator[list.size()];
		for (int i = 0; i < rateCalculators.length; i++)
		{
			rateCalculators[i] = new RateCalculator();
		}
	}

	/**
	 * In rate mode, each raw value goes to its variable's calculator with one shared timestamp.
	 * Entries for which update returns null are left out, so the result can be shorter than the
	 * input list.
	 */
	private List computeValues()
	{
		List intValues = source.getIntValues();
		int varCount = intValues.size();

		List result = new ArrayList();

		if (!rateMode)
		{
			// With rate mode off, the raw values pass through and the calculators are left
			// untouched.
			return intValues;
		}

		if (rateCalculators == null)
		{
			initCalculators(intValues);
		}

		long ts = System.currentTimeMillis();
		for (int i = 0; i < varCount; i++)
		{
			Double dv = Double.valueOf(intValues.get(i).toString());

			Number n = rateCalculators[i].update(dv, ts);
			if (n != null)
			{
				result.add(n);
			}
		}
		return result;
	}

	@Override
	public void run()
	{
		if (source == null)
		{
			return;
		}
		try
		{
			//write the first header row
			writer.writeName();
		} catch (Exception e)
		{
			// A header failure stops the writer, not the thread, so polling still runs.
			writer.stop();
		}
		while (!ended)
		{
			try
			{
				if (!source.request())
				{
					// A false result from request ends the thread at once, without sleeping.
					return;
				}

				List names = source.getNames();

				List list = computeValues();
				Date date = new Date();
				
				// write new file every day 
				if (rollDaily)
				{
					// getDay returns the day of the week, so a roll happens whenever the weekday
					// differs from that of the previous poll. The first poll only records the
					// date.
					if ((lastDate != null) && (date.getDay() != lastDate.getDay()))
					{
						try
						{
							writer.roll();
						} catch (Exception e)
						{
							writer.stop();
						}
					}
					lastDate=date;
					
				}
				
				try
				{
					writer.writeTime(date);
				} catch (Exception e)
				{
					writer.stop();
				}

				Millisecond timePeriod = new Millisecond(date);
				VariableTableModel tableModel = null;
				if (tablePanel != null)
					tableModel = tablePanel.getTableModel();

				int varCount = list.size();
				for (int i = 0; i < varCount; i++)
				{
					// A null entry ends the row early, and the remaining values are skipped for
					// this poll.
					if (list.get(i) == null)
					{
						break;
					}

					Double dv = Double.valueOf(list.get(i).toString());
					String name = names.get(i).toString();

					// On a timeout the table update is skipped, but the chart and the CSV still
					// receive the value.
					if (!source.isTimeout() && dv != null)
					{
						if (tableModel != null)
						{
							tableModel.update(name, dv, true);
						}
					}

					if (dataset != null)
					{
						dataset.update(name, timePeriod, dv);
					}
					
					try
					{
						writer.writeValue(dv.toString(), i, varCount);
					} catch (Exception e)
					{
						writer.stop();
					}
					
				}//end for
				
				try
				{
					writer.writeNewline();
				} catch (Exception e)
				{
					writer.stop();
				}

				if (tablePanel != null)
				{
					tablePanel.getTableModel().fireTableDataChanged();
				}
			
				waitWhilePaused();
			  }

			catch (IOException E)
			  {   Logger.error(E);
			      if(writer != null)
			      {
				      writer.stop();
			      }
			      waitWhilePaused();
			  }

			catch (Exception e)
			{
				Logger.error(e);
				return;
			}
		}
	}

	/**
	 * Sleeps for the interval. If the thread is paused, it then waits on this object's monitor
	 * until go or end calls notifyAll. The flags are checked again after each wake-up, so a
	 * spurious wake-up just waits again. Interrupts are shown in a dialog rather than ending the
	 * thread.
	 */
	private void waitWhilePaused()
	{
		try
		{
			Thread.sleep(interval); // wait for the polling interval

		} catch (InterruptedException e)
		{
			JOptionPane.showMessageDialog(tablePanel.getRootPane().getParent(), e); // error;
		}

		while (paused && !ended)
		{
			synchronized (this)// release the lock
			{
				try
				{
					if (paused && !ended) this.wait();
				} catch (InterruptedException e)
				{
					JOptionPane.showMessageDialog(tablePanel.getRootPane().getParent(), e); // error;
				}
			}
		}// end of while (paused)

	}// end of waitWhilePaused()

	public void setInterval(long i)
	{
		// Zero or negative values are ignored and the previous interval is kept, which is 5000 ms
		// at the start.
		if (i > 0)
		{
			interval = i;
		}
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

	/**
	 * The loop checks this only at the top, so the current poll and sleep finish first; a paused
	 * wait ends at once.
	 */
	public synchronized void end()
	{
		ended = true;
		notifyAll();
	}

	public void setRate(boolean b)
	{
		rateMode = b;
		if (rateMode)
		{
			return;
		}

		// drop the calculators; they are rebuilt when rate mode is turned on again
		rateCalculators = null;
	}
}
