package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import org.jfree.data.time.Millisecond;

/**
 * Polls the data source every intervalMs and feeds the table, chart and writer. It stops on end(),
 * on a failed request, or on any exception.
 */
class PollingThread2 extends Thread {
	private long intervalMs = 5000; //milliseconds
	private GraphPane table;
	private SnmpConnector dataSource;
	private boolean paused = false;
	private volatile boolean ended = false;
	private OutputWriter writer;
	private boolean rate;
	private RateCalculator counters[];

	private boolean rollDaily;
	private Date lastDate = null;
	private TimeSeriesChartPanel chartData;

	public PollingThread2(GraphPane table, TimeSeriesChartPanel chartData, SnmpConnector ds, OutputWriter writer) {
		this(table, chartData, ds, writer, false);
	}

	public PollingThread2(GraphPane table, TimeSeriesChartPanel chartData, SnmpConnector ds, OutputWriter writer, boolean rollDaily) {
		this.chartData = chartData;
		this.table = table;
		dataSource = ds;
		this.writer = writer;
		this.rollDaily = rollDaily;
	}

	private void createCounters(List names) {
		counters = new RateCalculator[names.size()];
		for (int i = 0; i < counters.length; i++) {
			counters[i] = new RateCalculator();
		}
	}

	/**
	 * With rate off, the raw values are returned. With rate on, each value goes through its own
	 * calculator, and values that are not ready yet are left out.
	 */
	private List computeRates() {
		List l = dataSource.getIntValues(); //collect required  SNMP data 
		int size = l.size();

		List rates = new ArrayList();
		if (!rate) {
			return l;
		}

		// The counters are sized from the first poll. setRate(false) drops them, so turning rate
		// on again starts fresh.
		if (counters == null) {
			createCounters(l);
		}
		long curTime = System.currentTimeMillis();
		for (int i = 0; i < size; i++) {
			Double curVal = Double.valueOf(l.get(i).toString());
			Number newVal = counters[i].update(curVal, curTime);
			if (newVal != null) //is it ready
			{
				rates.add(newVal);
			}
		}
		return rates;
	}

	public void run() {
		if (dataSource == null) {
			return;
		}

		try {
			// The header is written first; an IO failure here ends the thread before any polling
			// starts.
			writer.writeName();
		} catch (IOException ex) {
			return;
		}

		while (!ended) {
			try {
				if (!dataSource.request()) {
					return;
				}

				List names = dataSource.getNames();
				List values = computeRates();
				Date now = new Date();

				if (rollDaily) {
					// Rolls the output when the local day of week differs from the previous poll;
					// the first poll never rolls.
					if (lastDate != null && now.getDay() != lastDate.getDay()) {
						writer.roll();
					}
					lastDate = now;
				}

				writer.writeTime(now);
				Millisecond current = new Millisecond(now);
				VariableTableModel model = null;
				if (table != null) {
					model = table.getTableModel();
				}

				for (int i = 0, size = values.size(); i < size; i++) {
					Object value = values.get(i);
					// stop at the first missing value
					if (value == null) {
						break;
					}
					Double d = Double.valueOf(value.toString());
					String name = names.get(i).toString();
					// The table is updated only when the request did not time out; the chart and
					// writer get every value.
					if (!dataSource.isTimeout() && d != null) {
						if (model != null) {
							model.update(name, d, true);
						}
					}
					if (chartData != null) {
						chartData.update(name, current, d);
					}
					writer.writeValue(d.toString(), i, size);
				}
				writer.writeNewline();
				if (table != null) {
					table.getTableModel().fireTableDataChanged();
				}
				waitInterval();
			} catch (Exception ex) {
				ex.printStackTrace();
				Logger2.error(ex);
				break;
			}
		}
	}

	private void waitInterval() {
		try {
			sleep(intervalMs);
		} catch (InterruptedException ex) {
			// An interrupt cuts the sleep short and is reported in a dialog; polling then
			// continues.
			JOptionPane.showMessageDialog(table.getRootPane().getParent(), ex);
		}
		// While paused, the thread waits until go() notifies it, then rechecks the flag.
		while (paused && !ended) {
			synchronized (this) {
				try {
					if (paused && !ended) wait();
				} catch (InterruptedException e) {
					JOptionPane.showMessageDialog(table.getRootPane().getParent(), e);
				}
			}
		}
	}

	public void setInterval(long interval) {
		// Zero or negative intervals are ignored and the previous value is kept.
		if (interval > 0) {
			this.intervalMs = interval;
		}
	}

	//for pause, go, end we use very simpe approach
	public synchronized void pause() {
		paused = true;
	}

	public synchronized void go() {
		paused = false;
		notifyAll();
	}

	public synchronized void end() {
		// Takes effect at the next loop check, after the current poll and sleep finish; a paused
		// wait ends at once.
		ended = true;
		notifyAll();
	}

	public boolean isRate() {
		return rate;
	}

	public void setRate(boolean rate) {
		this.rate = rate;
		if (!rate) {
			counters = null;
		}
	}
}
