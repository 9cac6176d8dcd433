/*
 * A background thread that polls a ColumnNameSource once per interval until it is ended, the
 * source's request returns false, or an exception other than IOException is thrown. Each round,
 * the values (optionally turned into rates) are pushed by name into the result table model, a
 * chart dataset and a CSV log. A failed CSV write stops the log writer but not the polling. pause,
 * go and end share the thread's monitor with waitInterval, which sleeps one interval and then
 * waits while paused.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import org.jfree.data.time.Millisecond;

/**
 * PollingThread is a thread that repeatedly polls a value source at a fixed interval.
 */
class PollingThread extends Thread {
    private DateFormats table;
    /**
     * Polling period in milliseconds; five seconds until setInterval changes it.
     */
    private long interval = 5000L;
    private boolean paused = false;
    /**
     * Volatile so that the loop sees a stop requested from another thread.
     */
    private volatile boolean stopped = false;
    private ChartDataset dataset;
    private ColumnNameSource source;
    private boolean rateMode;
    /**
     * One counter per value position, created on the first rate-mode round and discarded by
     * setRate(false).
     */
    private RateCounter[] counters;
    private CsvFileWriter logWriter;
    private boolean rollDaily;
    /**
     * Date of the previous poll, used only when rollDaily is set.
     */
    private Date lastDate = null;

    public PollingThread(DateFormats table, ChartDataset dataset, ColumnNameSource source, CsvFileWriter csvWriter) {
        this(table, dataset, source, csvWriter, false);
    }

    public PollingThread(DateFormats table, ChartDataset dataset, ColumnNameSource source, CsvFileWriter csvWriter, boolean rollDaily) {
        this.dataset = dataset;
        this.table = table;
        this.source = source;
        this.logWriter = csvWriter;
        this.rollDaily = rollDaily;
    }

    /**
     * The counter array is sized from this first list of values.
     */
    private void createCounters(List values) {
        this.counters = new RateCounter[values.size()];

        for(int i = 0; i < this.counters.length; ++i) {
            this.counters[i] = new RateCounter();
        }

    }

    /**
     * Outside rate mode, the source's list is returned as is. In rate mode, each value up to the
     * first null is parsed as a Double and passed to its counter with the shared timestamp, and
     * only non-null counter results are kept, so the returned list can be shorter than the input.
     */
    private List computeRates() {
        List values = this.source.getIntValues();
        int n = values.size();
        List rateValues = new ArrayList();
        if (!this.rateMode) {
            return values;
        } else {
            if (this.counters == null) {
                this.createCounters(values);
            }

            long t = System.currentTimeMillis();

            for(int i = 0; i < n; ++i) {
                if (values.get(i) == null) {
                    break;
                }
                Double value = Double.valueOf(values.get(i).toString());

                Object counter = this.counters[i].update(value, t);
                if (counter != null) {
                    rateValues.add(counter);
                }
            }

            return rateValues;
        }
    }

    /**
     * A null source ends the thread at once, before the CSV header is written.
     */
    public void run() {
        if (this.source == null) {
            return;
        } else {
            try {
                // The header is written once, before the first round.
                this.logWriter.writeName();
            } catch (Exception e) {
                this.logWriter.stop();
            }

            while(!this.stopped) {
                try {
                    // A false request ends polling for good.
                    if (!this.source.request()) {
                        break;
                    }

                    List names = this.source.getNames();
                    List values = this.computeRates();
                    Date date = new Date();
                    if (this.rollDaily) {
                        // getDay is the day of the week, so the log rolls when it differs between
                        // two polls; for example, Monday 23:59:58 followed by Tuesday 00:00:03
                        // triggers roll.
                        if (this.lastDate != null && date.getDay() != this.lastDate.getDay()) {
                            try {
                                this.logWriter.roll();
                            } catch (Exception e) {
                                this.logWriter.stop();
                            }
                        }

                        this.lastDate = date;
                    }

                    try {
                        this.logWriter.writeTime(date);
                    } catch (Exception e) {
                        this.logWriter.stop();
                    }

                    // The chart period is built from the same Date that was written to the CSV
                    // row, so both share one timestamp.
                    Millisecond millis = new Millisecond(date);
                    ResultTableModel model = null;
                    if (this.table != null) {
                        model = this.table.getTableModel();
                    }

                    int n = values.size();

                    String name;
                    Double value;
                    // Values and names are paired by index, and the first null value ends the
                    // round.
                    for(int i = 0; i < n; ++i) {
                        if (values.get(i) != null) {
                            Object v1 = values.get(i);
                            value = Double.valueOf(v1.toString());
                            name = names.get(i).toString();
                            // The table model is skipped while the source reports a timeout, but
                            // the chart and the CSV still receive the value.
                            if (!this.source.isTimeout() && value != null && model != null) {
                                model.update(name, value, true);
                            }

                            if (this.dataset != null) {
                                this.dataset.update(name, millis, value);
                            }

                            try {
                                // Passes the value's index and the round's count n along with the
                                // text.
                                this.logWriter.writeValue(value.toString(), i, n);
                            } catch (Exception e) {
                                this.logWriter.stop();
                            }
                        } else {
                            // a missing value ends this round
                            break;
                        }
                    }

                    try {
                        this.logWriter.writeNewline();
                    } catch (Exception e) {
                        this.logWriter.stop();
                    }

                    if (this.table != null) {
                        // The table is told to refresh once per round, after all of its rows are
                        // updated.
                        this.table.getTableModel().fireTableDataChanged();
                    }

                    this.waitInterval();
                } catch (IOException e) {
                    Logger.error(e);
                    if (this.logWriter != null) {
                        this.logWriter.stop();
                    }
                    // After an IOException polling goes on, but the log writer is stopped first.
                    this.waitInterval();
                } catch (Exception e) {
                    Logger.error(e);
                    // Any other exception ends the thread.
                    break;
                }
            }

        }
    }

    /**
     * Sleeps one interval, then blocks while paused until go() or end() calls notifyAll.
     */
    private void waitInterval() {
        try {
            // The full interval is slept before the pause check, so pause takes effect only after
            // the current sleep.
            Thread.sleep(this.interval);
        } catch (InterruptedException e) {
            JOptionPane.showMessageDialog(this.table.getRootPane().getParent(), e);
        }

        // The flags are checked again under the monitor, because go and end are synchronized: a
        // notify that happens between the outer check and wait cannot be missed.
        while(this.paused && !this.stopped) {
            synchronized(this) {
                try {
                    if (this.paused && !this.stopped) this.wait();
                } catch (InterruptedException e) {
                    JOptionPane.showMessageDialog(this.table.getRootPane().getParent(), e);
                }
            }
        }

    }

    public void setInterval(long interval) {
        // Zero or negative values are ignored, and a new interval applies from the next sleep.
        if (interval > 0L) {
            this.interval = interval;
        }

    }

    public synchronized void pause() {
        this.paused = true;
    }

    public synchronized void go() {
        this.paused = false;
        this.notifyAll();
    }

    /**
     * Takes effect when the loop condition is next checked; a paused wait ends at once.
     */
    public synchronized void end() {
        this.stopped = true;
        this.notifyAll();
    }

    /**
     * Turning rate mode off drops the counters, so turning it on again starts new ones.
     */
    public void setRate(boolean rateMode) {
        this.rateMode = rateMode;
        if (!this.rateMode) {
            this.counters = null;
        }

    }
}
