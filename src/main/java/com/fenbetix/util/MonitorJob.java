/*
 * Quartz job that runs one scheduled poll. It reads the MonitorItem stored under the key "monitor"
 * in the merged job data map and builds a one-item watch table model from it.
 */
package com.fenbetix.util;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

import com.fenbetix.app.mibbrowser.monitor.MonitorItem;
import com.fenbetix.app.mibbrowser.monitor.WatchTableHelper;
import com.fenbetix.app.mibbrowser.monitor.WatchTableModel;
import com.fenbetix.server.WatchManager;

public class MonitorJob implements Job
{
    
    public void execute(JobExecutionContext context) throws JobExecutionException
    {
        MonitorItem monitor=(MonitorItem) context.getMergedJobDataMap().get("monitor");
        WatchTableModel tm=WatchTableHelper.getNewSnmpTableModel(new MonitorItem[]{monitor});
        // The same model is sent first, then checked against thresholds and saved.
        WatchManager.send(tm);
        WatchManager.saveAndCheckThreshold(tm);
        WatchManager.saveResult(tm);        
    }

}
