/*
 * Quartz job that polls one monitored item per firing. It takes the MonitorItem stored under the
 * "monitor" key of the merged job data map, wraps it alone in a watch table model, then passes
 * that same model to WatchNotifier three times: send, threshold check with save, and result save.
 */
package com.fenbetix.util;

import com.fenbetix.app.mibbrowser.monitor.MonitorItem;
import com.fenbetix.app.mibbrowser.monitor.WatchItemTableModel;
import com.fenbetix.app.mibbrowser.monitor.WatchTableLoader;
import com.fenbetix.server.WatchNotifier;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class MonitorJob implements Job {
    public void execute(JobExecutionContext context) throws JobExecutionException {
        // The merged map combines job and trigger data, so the item can come from either one; a
        // missing key yields null.
        MonitorItem monitorItem = (MonitorItem)context.getMergedJobDataMap().get("monitor");
        WatchItemTableModel model = WatchTableLoader.getNewSnmpTableModel(new MonitorItem[]{monitorItem});
        WatchNotifier.send(model);
        WatchNotifier.saveAndCheckThreshold(model);
        WatchNotifier.saveResult(model);
    }
}
