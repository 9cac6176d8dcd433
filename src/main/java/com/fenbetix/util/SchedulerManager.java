/*
 * Runs periodic work on one Quartz scheduler held in a static field. start creates and starts the
 * scheduler, schedules one repeating job per stored monitor item, then adds a DbClearingJob every
 * 24 hours. Monitor jobs and their triggers are named by the item's ID as text, which is how
 * removeSchedule later finds the trigger to cancel. addScheduleJob and scheduleAllMonitors use the
 * scheduler without a null check, so start must run first.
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

public class SchedulerManager
{
	private static Logger _logger = Logger.getLogger(SchedulerManager.class.getName());
	private static Scheduler _scheduler;
	private static SchedulerManager _instance;
	private static Hashtable _scheduleIDs = new Hashtable();

	private SchedulerManager()
	{
	}

	public static SchedulerManager getInstance()
	{
		if (_instance != null)
		{
			return _instance;
		}

		_instance = new SchedulerManager();

		return _instance;
	}

	public static void start()
	{
		StdSchedulerFactory sf = new StdSchedulerFactory();

		try
		{
			_scheduler = sf.getScheduler();

			_scheduler.start();

			// An exception while scheduling the monitors also skips the clearing schedule, since
			// both sit in this one try block.
			scheduleAllMonitors();

			addDbClearingSchedule();
		}

		catch (Exception ex)
		{
			_logger.error(ex);
		}
	}

	public static void shutdown()
	{
		int[] flags = MibBrowserUtil.getFlags();

		try
		{
			if (flags != null || _scheduler != null)
			{
				// Passing false means shutdown does not wait for running jobs to finish.
				_scheduler.shutdown(false);

				_scheduler = null;
			}
		}

		catch (SchedulerException ex)
		{
			_logger.error(ex);
		}
	}

	private static void addDbClearingSchedule()
	{
		_logger.info("To start db clearing schedule");

		Trigger trigger = TriggerBuilder.newTrigger().withIdentity("daily")
		    .startNow().withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInHours(24).repeatForever())
		    .build();

		JobDetail job = JobBuilder.newJob(DbClearingJob.class).withIdentity("daily").build();

		try
		{
			_scheduler.scheduleJob(job, trigger);
		}

		catch (SchedulerException ex)
		{
			_logger.error(ex);
		}
	}

	static void scheduleAllMonitors()
	    throws Exception
	{
		int[] flags = MibBrowserUtil.getFlags();
		final ArrayList items = WatchItemStore.doGetWatchItems();

		for (int i = 0; i < items.size(); i++)
		{
			MonitorItem item = (MonitorItem) items.get(i);

			getInstance().addScheduleJob(item);

			// With non-null flags only the first stored item is scheduled.
			if (flags != null)
			{
				break;
			}
		}
	}

	public void addScheduleJob(MonitorItem item)
	{
		// The job and trigger share this name. Scheduling the same ID twice fails with a
		// SchedulerException that is only logged.
		String idStr = String.valueOf(item.getID());

		Trigger trigger = TriggerBuilder.newTrigger().withIdentity(idStr).startAt(new Date())
		    .withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInSeconds(item.getInterval())
		    .repeatForever()).build();

		JobDataMap jobDataMap = new JobDataMap();

		// The item reaches MonitorJob through this map under the key "monitor".
		jobDataMap.put("monitor", item);

		JobDetail job = JobBuilder.newJob(MonitorJob.class).withIdentity(idStr).usingJobData(jobDataMap).build();

		try
		{
			_scheduler.scheduleJob(job, trigger);
		}

		catch (SchedulerException ex)
		{
			_logger.error(ex);
		}
	}

	public void removeSchedule(int monitorId)
	{
		String idStr = String.valueOf(monitorId);

		try
		{
			if (_scheduler != null)
			{
				// Quartz deletes a non-durable job once its last trigger is unscheduled, so
				// removing the trigger also drops the job built in addScheduleJob.
				_scheduler.unscheduleJob(TriggerKey.triggerKey(idStr));
			}
		}

		catch (SchedulerException ex)
		{
			_logger.error(ex);
		}
	}
}
