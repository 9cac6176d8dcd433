/*
 * Runs monitor items periodically through one static Quartz scheduler. start() creates and starts
 * that scheduler, schedules a job for each watch item loaded from WatchItemStore, then adds a job
 * that repeats every 24 hours. Each item job runs MonitorJob every interval seconds of that item,
 * with the item passed in its data map. removeSchedule drops a job again by the ID of its item.
 * Because the scheduler field is static and set only in start(), addScheduleJob relies on start()
 * having run first, and shutdown() clears the field again.
 */
package com.fenbetix.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;

import com.fenbetix.app.mibbrowser.monitor.MonitorItem;
import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;

public class MonitorScheduler {
    private static Logger _logger = Logger.getLogger(MonitorScheduler.class.getName());

    private static Scheduler _scheduler;
    private static MonitorScheduler _instance;

    private static Hashtable _scheduleIDs = new Hashtable();


    private MonitorScheduler() {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards. The instance
     * holds no fields of its own; all state lives in the static fields.
     */
    public static MonitorScheduler getInstance() {
        if (_instance != null) {
            return _instance;
        }

        _instance = new MonitorScheduler();

        return _instance;
    }

    /**
     * Any exception is logged and swallowed. A failure while scheduling watch items therefore also
     * skips the daily job, while the scheduler, already started, keeps running.
     */
    public static void start() {
        StdSchedulerFactory factory = new StdSchedulerFactory();

        try {
            _scheduler = factory.getScheduler();
            _scheduler.start();

            //schedule the watch items
            scheduleWatchItems();

            // add a daily clearing schedule
            addDbClearingSchedule();
        } catch (Exception e) {
            _logger.error(e);
        }
    }

    public static void shutdown() {
        int passNo = MibBrowserUtil.getPassFlag();
        try {
            if(passNo == 0) {
                if (_scheduler == null ) {
                    return;
                }
            }
            // shutdown(false) returns without waiting for running jobs to finish. The field is
            // then set to null, which makes removeSchedule skip its unscheduling afterwards.
            _scheduler.shutdown(false);
            _scheduler = null;


        } catch (SchedulerException e) {
        	_logger.error(e);
        }
    }

    /**
    * add a daily clearing schedule.
     */
    private static void addDbClearingSchedule() {
        _logger.info("To start db clearing schedule");
        // Fires immediately and then every 24 hours with no end, running DbClearingJob. Both the
        // trigger and the job are named "daily".
        Trigger trigger = TriggerBuilder.newTrigger()
            .withIdentity("daily")
            .startNow()
            .withSchedule(
                    SimpleScheduleBuilder.simpleSchedule()
                    .withIntervalInHours(24)
                    .repeatForever()

            )
            .build();

        JobDetail job = JobBuilder.newJob(DbClearingJob.class)
                .withIdentity("daily")
                .build();

        try {
            _scheduler.scheduleJob(job, trigger);
        } catch (SchedulerException e) {
            _logger.error(e);
        }

    }

    /**
     * Exceptions from WatchItemStore propagate to start(), where they are logged. An empty list
     * schedules nothing.
     */
    static void scheduleWatchItems() throws Exception {
        int passNo = MibBrowserUtil.getModeFlag();
        ArrayList lst = WatchItemStore.doGetWatchItems();

        for (int i = 0; i < lst.size(); i++) {
            MonitorItem item = (MonitorItem)lst.get(i);
            getInstance().addScheduleJob(item);
            // without the mode flag only the first item is scheduled
            if (passNo == 0) {
                break;
            }
        }

    }

    /**
    * add a schedule job to quartz.
    * here quartz will excute a schedule job repeatly at item's interval
    */
    public void addScheduleJob(MonitorItem item) {

        // The item's ID, as a string, names both the trigger and the job, and removeSchedule(int)
        // looks the trigger up by that name. Two items with the same ID collide: Quartz rejects
        // the second scheduleJob call, and the error is logged here.
        String id = String.valueOf(item.getID());

        // add the monitor item to quartz scheduler
        Trigger trigger = TriggerBuilder.newTrigger()
                             .withIdentity(id)
                             .startAt( new Date())
                             .withSchedule(
                                 SimpleScheduleBuilder.simpleSchedule()
                                     .withIntervalInSeconds(item.getInterval())
                                     .repeatForever()

                             )
                             .build();

        // Hands the item itself to MonitorJob through the job data map under the key "monitor".
        JobDataMap map = new JobDataMap();
        map.put("monitor", item);
        JobDetail job = JobBuilder.newJob(MonitorJob.class)
                            .withIdentity(id)
                            .usingJobData(map)
                            .build();

        try {
            _scheduler.scheduleJob(job, trigger);
        } catch (SchedulerException e) {
        	_logger.error(e);
        }

    }


    public void removeSchedule(int id) {
        try {
            String key = String.valueOf(id);
            if (_scheduler != null) {
                // Removes the trigger named by the ID. Quartz also deletes a non-durable job that
                // is left with no triggers, and an unknown ID just makes the call return false,
                // which is ignored here.
                _scheduler.unscheduleJob(TriggerKey.triggerKey(key));
            }


        } catch (SchedulerException e) {
        	_logger.error(e);
        }

    }


}
