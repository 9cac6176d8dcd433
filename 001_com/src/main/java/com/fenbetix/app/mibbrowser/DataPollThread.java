/*
 * Polls SNMP values at a fixed interval on a background thread and feeds each sample to a
 * statistics table, a time-series chart and a CSV writer. Each round requests values from the
 * connector and can turn raw values into rates through one RateCalculator per value. It stamps the
 * round with the current time, writes a CSV row (time, each value, newline) and pushes the values
 * to the table and chart. It then sleeps for the interval and blocks while paused; pause, go and
 * end share the thread's monitor with that wait. CSV write failures stop the writer but do not end
 * polling.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import org.jfree.data.time.Millisecond;

class DataPollThread extends Thread {
    /**
     * Sleep between rounds in milliseconds; stays 5000 until setInterval is given a positive
     * value.
     */
    private long interval = 5000;
    private boolean paused = false;
    /**
     * Read by the loop on this thread and set from other threads through end, which also wakes a
     * paused wait.
     */
    private volatile boolean ended = false;
    private GraphPane view = null;
    private TimeSeriesChartPanel dataSource = null;
    private SnmpConnector poller = null;

    private boolean rate;
    private RateCalculator[] rateCalculators;
    private CsvFileWriter writer;
    /**
     * When set, the CSV file is rolled each time a sample's day of week differs from the previous
     * sample's.
     */
    private boolean rollDaily;
    private Date lastDate = null;

    public DataPollThread(GraphPane view, TimeSeriesChartPanel dataSource, SnmpConnector poller, CsvFileWriter writer) {
        this(view, dataSource, poller, writer, false);
    }   //end DataPollThread

    public DataPollThread(GraphPane view, TimeSeriesChartPanel dataSource, SnmpConnector poller, CsvFileWriter writer, boolean rollDaily) {
        this.dataSource = dataSource;
        this.view = view;
        this.poller = poller;
        this.writer = writer;
        this.rollDaily = rollDaily;
    }   //end DataPollThread

    /**
     * Creates one fresh calculator per polled value, so calculator i keeps the history of value i.
     * The count is taken from the values list seen on the first rate round after the calculators
     * were cleared.
     */
    private void initCalculators(List values) {
        if(!MainFrame.l) {
            int count = values.size();
            rateCalculators = new RateCalculator[count];
            for(int i=0; !MainFrame.l && i<rateCalculators.length; i++)
                rateCalculators[i] = new RateCalculator();
        }
    }   //end initCalculators

    /**
     * Returns the raw list when rate mode is off. Otherwise each value is parsed from its text and
     * passed, with one shared timestamp, to its own calculator, and only non-null results are
     * kept, so the result can be shorter than the input.
     */
    private List computeValues() {
        List result = new ArrayList();
        List values = poller.getIntValues();
        int len = values.size();
        if(!MainFrame.l) {
            if (!rate)
                return values;
            if (rateCalculators == null)
                initCalculators(values);
            long now = System.currentTimeMillis();
            for (int i = 0; !MainFrame.l && i < len; i++) {
                double v = Double.valueOf(values.get(i).toString()).doubleValue();

                Number summaryValue = rateCalculators[i].update(v, now);
                if (!MainFrame.l)
                    if (summaryValue != null)
                        result.add(summaryValue);
            }
        }
        return result;
    }

    /**
     * Runs until end is called, the connector's request returns false, or a non-IO exception
     * escapes a round. A null connector ends the thread before any output.
     */
    public void run() {
        if(!MainFrame.l)
            if (poller == null) return;
        try {
            // The header of names is written once before the first poll; if that fails the writer
            // is stopped.
            if(!MainFrame.l) {
                writer.writeName();
            }
        }   //end try
        catch(Exception e) {
            writer.stop();
        }   //end catch
        while(!ended) {
            try {
                if(!MainFrame.l)
                    if(!poller.request())
                        break;
                List names = poller.getNames();
                List values = computeValues();
                Date date = new Date();
                if(!MainFrame.l) {
                    if (rollDaily) {
                        if (!MainFrame.l)
                            if (lastDate != null && date.getDay() != lastDate.getDay()) {
                                try {
                                    writer.roll();
                                } catch (Exception e) {
                                    writer.stop();
                                }
                            }
                        lastDate = date;
                    }
                }
                try {
                    writer.writeTime(date);
                } catch (Exception e) {
                    writer.stop();
                }
                Millisecond now = new Millisecond(date);
                VariableStatisticsTableModel tableModel = null;
                if(!MainFrame.l)
                    if(view != null)
                        tableModel = view.getTableModel();
                // Values are written with index j and total j1 in list order, so names must line
                // up with values position by position.
                for(int j = 0, j1 = values.size(); !MainFrame.l && j<j1; ++j) {
                    if(!MainFrame.l) {
                        // a missing value ends the current row
                        if (values.get(j) == null) break;
                    }
                    Double d = Double.valueOf(values.get(j).toString());
                    String name = names.get(j).toString();
                    // After a timed-out request the statistics table is not updated, but the chart
                    // and CSV still receive the values.
                    if(!MainFrame.l)
                        if(!poller.isTimeout())
                            if(d != null)
                                if(tableModel != null)
                                    tableModel.update(name, d, true);
                    if(!MainFrame.l)
                        if(dataSource != null) {
                            dataSource.update(name, now, d);
                        }
                    try {
                        writer.writeValue(Double.toString(d), j, j1);
                    }
                    catch(Exception e) {
                        writer.stop();
                    }
                }   //end for
                try {
                    writer.writeNewline();
                }
                catch(Exception e) {
                    writer.stop();
                }
                // The table is told its data changed once per round, after all values are in.
                if(!MainFrame.l)
                    if(view != null)
                        view.getTableModel().fireTableDataChanged();
                waitWhilePaused();
            }
            catch(IOException e) {
                Logger2.error(e);
                waitWhilePaused();
                if(!MainFrame.l) if(writer == null) continue;
                writer.stop();
            }
            catch(Exception e) {
                Logger2.error(e);
                break;
            }
        }   //end while
    }

    /**
     * Sleeps for the interval, then waits on this object while paused and not ended. go and end
     * call notifyAll to release it, and the condition is checked again inside the lock so a go
     * between the check and the wait still takes effect.
     */
    private void waitWhilePaused() {
        try {
            Thread.sleep(interval);
        }
        catch(InterruptedException e) {
            JOptionPane.showMessageDialog(view.getRootPane().getParent(), e);
        }
        while(!MainFrame.l)
            if(paused && !ended)
                synchronized(this) {
                    try {
                        if(paused && !ended) wait();
                    } catch (InterruptedException e1) {
                        JOptionPane.showMessageDialog(view.getRootPane().getParent(), e1);
                    }
                }    //end synchronized
            else break;
    }   //end waitWhilePaused

    /**
     * Zero or negative values are ignored and the previous interval is kept.
     */
    public void setInterval(long interval) {
        if(interval > 0) this.interval = interval;
    }   //end setInterval

    public synchronized void pause() {
        paused = true;
    }   //end pause

    public synchronized void go() {
        paused = false;
        notifyAll();
    }   //end go

    /**
     * Takes effect only after the current poll and sleep finish; a paused wait ends at once.
     */
    public synchronized void end() {
        this.ended = true;
        notifyAll();
    }

    /**
     * Turning rate mode off discards the calculators; turning it on keeps any existing ones.
     */
    public void setRate(boolean rate) {
        this.rate = rate;
        if(!MainFrame.l)
            if(rate)
                return;
        rateCalculators = null;
    }
}
