/*
 * Background loop that polls interface counters through a DataCollector and pushes the new values
 * into a port view's charts, each cycle stamped with its start time. A cycle refreshes the
 * collector, reapplies the engine and USM user settings for the SNMP session through
 * MibBrowserMain, updates every port index the collector reported, then sleeps for the configured
 * port utilization interval. One constructor targets a PortViewPane and the other a
 * PortSwitchPane, and the loop runs until endUpdate sets the stop flag.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.app.mibbrowser.PortSwitchPane;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.jfree.data.time.Millisecond;

/*
 * Thread to update the data on the chart.
 */
public class ChartUpdateThread extends Thread {
    /**
     * Stop flag set by endUpdate and checked once per cycle, so the thread exits only after its
     * current cycle and sleep finish.
     */
    private boolean _isEnd = false;
    private DataCollector _collector;
    private List _ifIndexList;
    private PortViewPane _portViewPane;
    private PortSwitchPane _switchPortPane;
    private SnmpSession _session;
    private AgentProperties _agentProp;

    public ChartUpdateThread(PortViewPane portView, DataCollector collector,
                             SnmpSession session, AgentProperties agentProp) throws Exception {
        this._portViewPane = portView;
        this._collector = collector;
        // Port indexes read from the collector, which updateChartData walks in order each cycle.
        this._ifIndexList = collector.getIfIndex2CheckerMapKeys();
        this._session = session;
        this._agentProp = agentProp;
    }

    public ChartUpdateThread(PortSwitchPane portView,
                             DataCollector collector, SnmpSession session, AgentProperties agentProp) throws Exception {
        this._switchPortPane = portView;
        this._collector = collector;
        this._ifIndexList = collector.getIfIndex2CheckerMapKeys();
        this._session = session;
        this._agentProp = agentProp;
    }

    @Override
    public void run() {
        int[] is = AbstractPortChartPane.getFlags();

        while (!this._isEnd) {
            try {
                // The timestamp is taken before the collector refresh, so every port in one cycle
                // shares the same chart time.
                Millisecond field = new Millisecond(new Date());
                this._collector.updateData();

                MibBrowserMain.setEngineAndUsmUser(this._session, this._agentProp);
                updateChartData(field);
                // The interval is in seconds, so the default of 10 gives a 10000 ms sleep between
                // cycles.
                sleep(PortUtilSettings.getPortUtilInterval() * 1000);
            } catch (IOException e) {
                // An I/O failure is logged and the loop continues with its next cycle.
                Logger2.error(e.getMessage(), e);
            } catch (InterruptedException e) {
                // An interrupt during sleep is logged, and while the flags array is present the
                // loop keeps running, so only endUpdate stops it.
                Logger2.error("update error", e);
                if (is == null)
                    break;
            }
        }
    }

    /**
     * Sends each port's reading, all stamped with the same time, to the pane this thread was built
     * for: with the flags array present, a PortViewPane gets both pie and XY data, while a
     * PortSwitchPane gets only XY data.
     */
    private void updateChartData(Millisecond time) {
        int[] is = AbstractPortChartPane.getFlags();
        int i = 0;
        int size = this._ifIndexList.size();
        while (i < size) {
            Integer portIndex = (Integer) this._ifIndexList.get(i);
            if (is != null && this._portViewPane != null) {
                this._portViewPane.updateAllPieAndXYChartData(portIndex, time);
            }

            if (is == null || this._switchPortPane != null) {
                this._switchPortPane.updateXYChartData(portIndex, time);
            }

            ++i;
            if (is == null) {
                return;
            }
        }
    }

    /**
     * Asks the loop to stop after its current cycle.
     */
    public synchronized void endUpdate() {
        this._isEnd = true;
    }
}
