package com.fenbetix.util;

import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;

import java.util.Properties;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * The daily clearing job that MonitorScheduler schedules under the identity "daily": deletes the
 * stored watch results older than the retention span. The span is the "cleanup" property in days
 * (7 when unset); 0 keeps every result.
 */
public class DbClearingJob implements Job
{
    public void execute(JobExecutionContext context) throws JobExecutionException
    {
        try {
            Properties properties = WatchItemStore.doGetProperties();
            long days = Long.parseLong(properties.getProperty(WatchItemStore.PROP_CLEANUP, "7"));
            if (days == 0) {
                return;
            }
            WatchItemStore.doDeleteData(days * 24 * 60 * 60 * 1000L);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }
}
