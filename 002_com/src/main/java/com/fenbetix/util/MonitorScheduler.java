/*
 * Runs periodic monitoring on a Quartz scheduler held in static state. start() creates and starts
 * the scheduler, adds one repeating MonitorJob per stored MonitorRule, then adds a daily
 * DbClearingJob; shutdown() stops it and clears the field. Each rule's job and trigger are named
 * by the rule's ID, and removeSchedule uses that ID to find the trigger again.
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

import com.fenbetix.app.mibbrowser.monitor.MonitorRule;
import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;

public class MonitorScheduler
{
    private static Logger _logger = Logger.getLogger(MonitorScheduler.class.getName());
	private static Scheduler _scheduler;
	private static MonitorScheduler _instance;
    private static Hashtable _scheduleIDs = new Hashtable();

	private MonitorScheduler()
	{
	}

	public static MonitorScheduler getInstance()
	{
		if (_instance != null)
		{
			return _instance;
		}
		_instance = new MonitorScheduler();
		return _instance;
	}
	
	
	/**
	 * Order matters: the scheduler must be started before jobs are added. Any exception is only
	 * logged and skips the later steps, so a failure while loading watch items leaves the daily
	 * job unscheduled.
	 */
	public static void start()
	{
		//create a scheduler factory
		StdSchedulerFactory schedFact = new StdSchedulerFactory();
		
        try
        {
            _scheduler = schedFact.getScheduler();

            //To start the scheduler
            _scheduler.start();
            
            //To scheduler the watch items
            scheduleWatchItems();
            
            addDbClearingSchedule();
        } catch (Exception e)
		{
            _logger.error(e);
		}
		
	}
	
	public static void shutdown()
	{
		try
		{
			if (!MibBrowserUtil.c() || _scheduler != null)
			{
				// Does not wait for running jobs to finish.
				_scheduler.shutdown(false);
				_scheduler = null;
			}
		} catch (SchedulerException e)
		{
            _logger.error(e);
		}
	}
    

    
    private static void addDbClearingSchedule()
    {
        _logger.info("To start db clearing schedule");
        //trigger every 24 hours
        Trigger trigger = TriggerBuilder.newTrigger().withIdentity("daily").startNow().withSchedule(
            SimpleScheduleBuilder.simpleSchedule().withIntervalInHours(24).repeatForever()).build();

        
        // The job and the trigger are both named "daily"; the trigger fires at once, then every 24
        // hours.
        JobDetail job = JobBuilder.newJob(DbClearingJob.class).withIdentity("daily").build();
                
        try
        {
            _scheduler.scheduleJob(job, trigger);
        } catch (SchedulerException e)
        {
            _logger.error(e);
        }
    }


	static void scheduleWatchItems() throws Exception
	{
		// When MibBrowserUtil.b() returns true, only the first stored rule is scheduled.
		boolean firstOnly = MibBrowserUtil.b();
		ArrayList items = WatchItemStore.doGetWatchItems();
		MonitorRule rule;
		for (int i = 0; i < items.size(); i++)
		{
			rule = (MonitorRule) items.get(i);
			MonitorScheduler.getInstance().addScheduleJob(rule);			
			if (firstOnly)
				break;
		}
	}
		
	public void addScheduleJob(MonitorRule rule)
	{
        // ID 42 gives the name "42" for both job and trigger, which removeSchedule(42) later
        // matches; an interval of 30 fires at once, then every 30 seconds.
        String id = String.valueOf(rule.getID());
		//trigger at the rule's interval, in seconds
		Trigger trigger = TriggerBuilder.newTrigger().withIdentity(id).startAt(
				new Date()).withSchedule(
				SimpleScheduleBuilder.simpleSchedule().withIntervalInSeconds(
						rule.getInterval()).repeatForever()).build();
		
		// parameters
		JobDataMap parameters = new JobDataMap();
		parameters.put("monitor", rule);
		
        JobDetail job = JobBuilder.newJob(MonitorJob.class).withIdentity(id).usingJobData(parameters).build();
		try
		{
			// Scheduling an ID that is already scheduled fails here, and the error is only logged.
			_scheduler.scheduleJob(job, trigger);
		} catch (SchedulerException e)
		{            
            _logger.error(e);			
		}		
	}
    
    public void removeSchedule(int monitorID)
    {
        String id = String.valueOf(monitorID); //use the monitor id as the key
        try
        {
            // The null check makes this a no-op before start() or after shutdown(); in Quartz a
            // non-durable job is removed along with its last trigger.
            if (_scheduler != null)
             _scheduler.unscheduleJob(TriggerKey.triggerKey(id));        
        } catch (SchedulerException e)
        {
            _logger.error(e);
        }
        
    }
}
