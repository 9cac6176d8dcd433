/*
 * Runs one shared Quartz scheduler holding a repeating MonitorJob per watched item plus a
 * DbClearingJob that runs every 24 hours. start() creates and starts the scheduler, then schedules
 * a job for every item from MonitorLocks.doGetWatchItems, and then the clearing job; any failure
 * there is only logged. Each monitor job and its trigger are keyed by the item's ID as a string,
 * which removeSchedule uses later. The scheduler is static state, so addScheduleJob works only
 * after start() and before shutdown().
 */
package com.fenbetix.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import com.fenbetix.app.mibbrowser.monitor.MonitorItem;
import com.fenbetix.app.mibbrowser.monitor.MonitorLocks;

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

/**
 * Runs a Quartz scheduler for the monitoring jobs and the daily DB clearing job.
 */
public class ScheduleManager {

    private static Logger _logger = Logger.getLogger(ScheduleManager.class.getName());

    private static Scheduler _scheduler;

    private static ScheduleManager _instance;

    private ScheduleManager() {

    }

    /**
     * Creates the instance on the first call and returns that same one afterwards; it has no
     * fields of its own and only reaches the static scheduler.
     */
    public static ScheduleManager getInstance() {
        if (_instance != null)
            return _instance;
        _instance = new ScheduleManager();
        return _instance;
    }

    /**
     * Starts schedule manager to load schedule for monitoring and DB clearing.
     */
    public static void start() {
        StdSchedulerFactory factory = new StdSchedulerFactory();
        try {
            _scheduler = factory.getScheduler();
            _scheduler.start();
            loadWatchItems();
            addDbClearingSchedule();
        } catch (Exception e) {
            _logger.error(e);
        }
    }

    public static void shutdown() {
        try {
            if (_scheduler != null) {
                // Passing false tells Quartz not to wait for running jobs to finish; clearing the
                // field makes a later removeSchedule do nothing.
                _scheduler.shutdown(false);
                _scheduler = null;
            }
        } catch (SchedulerException e) {
            _logger.error(e);
        }
    }

    private static Hashtable _scheduleIDs = new Hashtable();

    private static void addDbClearingSchedule() {
        _logger.info("To start db clearing schedule");
        // get a "daily" (once every 24 hours for forever)
        Trigger trigger = TriggerBuilder.newTrigger().withIdentity("daily")
                .startNow()
                .withSchedule(SimpleScheduleBuilder.simpleSchedule().
                        withIntervalInHours(24).repeatForever())
                .build();
        //define the DB clearing job
        JobDetail job = JobBuilder.newJob(DbClearingJob.class).withIdentity("daily").build();
        // The job and trigger can both be named "daily" because Quartz keeps job keys and trigger
        // keys apart; scheduling it a second time on the same scheduler throws a
        // SchedulerException that is only logged.
        try {
            //schedule the job to run!
            _scheduler.scheduleJob(job, trigger);
        } catch (SchedulerException e) {
            _logger.error(e);
        }
    }

    static void loadWatchItems() throws Exception {
        ArrayList items = MonitorLocks.doGetWatchItems();
        for (int i = 0; i < items.size(); i++) {
            MonitorItem watchItem = (MonitorItem) items.get(i);
            ScheduleManager.getInstance().addScheduleJob(watchItem);
        }
    }

    /**
     * Adds a schedule for monitor.
     *
     * @param watchItem the item to monitor
     */
    public void addScheduleJob(MonitorItem watchItem) {
        String id = String.valueOf(watchItem.getID());
        // The item's interval is read as seconds, and the trigger fires at once and then repeats
        // without end; an interval of 30 fires at 0 s, 30 s, 60 s and so on.
        Trigger trigger = TriggerBuilder.newTrigger().
                withIdentity(id).
                startAt(new Date()).
                withSchedule(SimpleScheduleBuilder.simpleSchedule().
                        withIntervalInSeconds(
                                watchItem.getInterval()).
                        repeatForever()).
                build();
        JobDataMap map = new JobDataMap();
        map.put("monitor", watchItem);
        // MonitorJob gets the item through the "monitor" entry of this map; reusing an ID that is
        // already scheduled makes scheduleJob throw, and that error is logged and dropped.
        JobDetail jd = JobBuilder.newJob(MonitorJob.class).withIdentity(id).usingJobData(map).build();
        try {
            _scheduler.scheduleJob(jd, trigger);
        } catch (SchedulerException e) {
            _logger.error(e);
        }
    }

    public void removeSchedule(int id) {
        String key = String.valueOf(id);
        try {
            if (_scheduler != null)
                _scheduler.unscheduleJob(TriggerKey.triggerKey(key));
        } catch (SchedulerException e) {
            _logger.error(e);
        }
    }
}
