/*
 * Runs a background polling loop that, until end() is called, asks _connector for fresh values,
 * optionally turns them into per-interval rates, and writes a timestamped row of them through
 * _writer. Each cycle also pushes the same values into the table model of _dchart and into _chart,
 * then sleeps for _interval and blocks while paused. Other threads steer the loop through pause(),
 * go() and end(), which flip the shared _isWaiting and _isEnd flags and wake wait2() with
 * notifyAll. The writer sees writeName once, then per cycle an optional roll, writeTime, one
 * writeValue per value and writeNewline.
 */
package com.fenbetix.app.mibbrowser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import org.jfree.data.time.Millisecond;

class PollingThread extends Thread {
	private qp _chart;
	private mp _dchart;
	private xb _connector;
	/**
	 * Milliseconds slept between polls; setInterval keeps this value when given zero or a negative
	 * number.
	 */
	private long _interval = 5000;
	private boolean _isWaiting = false;
	/**
	 * Volatile so the polling loop sees an end() made from another thread without taking the
	 * monitor.
	 */
	private volatile boolean _isEnd = false;
	private boolean _isRate;
	/**
	 * One wh per value position, created lazily on the first rate poll and sized to that poll's
	 * value count; setRate(false) discards them.
	 */
	private wh[] _rates;

	private ac _writer;
	private boolean _roll;
	private Date _prevDate = null;

	public PollingThread(mp dchart, qp chart, xb connector, ac writer) {
		this(dchart, chart, connector, writer, false);
	}

	public PollingThread(mp dchart, qp chart, xb connector, ac writer, boolean roll) {
		_chart = chart;
		_dchart = dchart;
		_connector = connector;
		_writer = writer;
		_roll = roll;
	}

	private void createRates(List values) {
		_rates = new wh[values.size()];
		for(int i = 0; i < _rates.length; i++) {
			_rates[i] = new wh();
		}
	}

	/**
	 * In plain mode returns the connector's list as is; in rate mode parses each value as a Double
	 * and feeds it to the wh at the same index, so the result can be shorter than the raw list.
	 */
	private List getValues() {
		List values = _connector.getIntValues();
		int len = values.size();

		List ret = new ArrayList();
		if(!_isRate) {
			return values;
		}
		if(_rates == null) {
			createRates(values);
		}
		// A single timestamp is shared by every value of this poll.
		long current = System.currentTimeMillis();
		for(int i = 0; i < len; i++) {
			Object val = values.get(i);

			Double temp = Double.valueOf(val.toString());

			// Values without a rate yet are left out
			Number num = _rates[i].update(temp, current);
			if(num != null) {
				ret.add(num);
			}
		}
		return ret;
	}

	public void run() {
		List names;
		// Without a connector the thread ends at once, before any header is written.
		if(_connector == null) {
			return;
		}
		try {
			// A header failure stops the writer, but polling still goes on for the chart and
			// table.
			_writer.writeName();
		}
		catch(Exception e) {
			_writer.stop();
		}
		while(!_isEnd) {
			try {

				if(!_connector.request()) {
					return;
				}

				names = _connector.getNames();
				List values = getValues();
				Date date;

				date = new Date();
				// Roll the output over once the day has changed
				if(_roll) {
					// The first poll only records the date; after that a change in Date.getDay()
					// (day of week, 0 to 6), such as Monday to Tuesday, triggers a roll.
					if(_prevDate != null) {
						int prevDay = _prevDate.getDay();
						int currentDay = date.getDay();
						if(currentDay != prevDay) {
							try {
								_writer.roll();
							}
							catch(Exception e) {
								_writer.stop();
							}
						}
					}
					_prevDate = date;
				}

				try {
					_writer.writeTime(date);
				}
				catch(Exception e1) {
					_writer.stop();
				}

				// Built from the same Date that was written, so chart points and file rows carry
				// the same time.
				Millisecond time = new Millisecond(date);
				bq tblModel = null;
				if(_dchart != null) {
					tblModel = _dchart.getTableModel();
				}
				int len = values.size();
				for(int i = 0; i < len; i++) {
					Object d = values.get(i);
					// A null value ends this row; later values are not shown or written.
					if(d == null) {
						break;
					}
					d = values.get(i);
					Double temp = Double.valueOf(d.toString());
					String name = names.get(i).toString();
					// During a timeout the table keeps its old values, while the chart and writer
					// still receive this one.
					if(!_connector.isTimeout()) {
						if(temp != null) {
							if(tblModel != null) {
								tblModel.update(name, temp, true);
							}
						}
					}
					if(_chart != null) {
						_chart.update(name, time, temp);
					}
					try {
						_writer.writeValue(temp.toString(), i, len);
					}
					catch(Exception ee) {
						_writer.stop();
					}
				}
				try {
					_writer.writeNewline();
				}
				catch(Exception ee) {
					_writer.stop();
				}

				if(_dchart != null) {
					// Fired once per poll, after all rows are updated, instead of once per value.
					_dchart.getTableModel().fireTableDataChanged();
				}
				wait2();
			}
			catch(IOException e) {
				com.fenbetix.util.Logger2.error(e);
				wait2();
				if(_writer == null) {
					continue;
				}
				_writer.stop();
			}
			catch(Exception e) {
				com.fenbetix.util.Logger2.error(e);
				return;
			}
		}
	}

	// Sleeps for the polling interval, then blocks while paused
	private void wait2() {
		try {
			Thread.sleep(_interval);
		}
		catch(InterruptedException e) {
			JOptionPane.showMessageDialog(_dchart.getRootPane().getParent(), e);
		}
		// The flags are checked again inside the monitor; since pause, go and end are
		// synchronized, a go() or end() cannot slip in between the check and wait() and be missed.
		while(_isWaiting && !_isEnd) {
			synchronized(this) {
				try {
					if(_isWaiting && !_isEnd) this.wait();
				}
				catch(InterruptedException e) {
					JOptionPane.showMessageDialog(_dchart.getRootPane().getParent(), e);
				}
			}
		}
	}

	public void setInterval(long interval) {
		if(interval > 0) {
			_interval = interval;
		}
	}

	public synchronized void pause() {
		_isWaiting = true;
	}

	public synchronized void go() {
		_isWaiting = false;
		// Releases wait2() from its blocking loop.
		this.notifyAll();
	}

	public synchronized void end() {
		_isEnd = true;
		this.notifyAll();
	}

	public void setRate(boolean isRate) {
		_isRate = isRate;
		// Turning rates off drops the wh objects, so the next rate mode starts from fresh ones.
		if(_isRate) {
			return;
		}
		_rates = null;
	}
}
