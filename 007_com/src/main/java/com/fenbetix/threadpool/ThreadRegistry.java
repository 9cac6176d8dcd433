/*
 * Static registry that groups threads by base name and keeps per-name priorities. It also holds
 * the worker pool and executor whose maximum size can be changed by name. register files each
 * thread under its name cut at the first underscore, so worker threads share the group
 * WORKER_THREAD_NAME. setThreadPriority updates a group's registered threads and stores the value,
 * which getThreadPriority returns for threads created later.
 */
package com.fenbetix.threadpool;

import java.util.Hashtable;
import java.util.Vector;

public class ThreadRegistry
{

	public static final String WORKER_THREAD_NAME = "fenbetix TCP Socket handler thread";
	public static final String MONITOR_THREAD_NAME = "fenbetix TCP Socket handler monitor thread";
	public static final String BUILDER_THREAD_NAME = "fenbetix agent builder thread";

	/**
	 * Nothing in this class removes a thread, so stopped threads stay in their group's Vector.
	 */
	static Hashtable threadsByName = new Hashtable ();

	/**
	 * Priorities are stored as strings and parsed back in getThreadPriority.
	 */
	static Hashtable prioritiesByName = new Hashtable ();

	public static WorkerPool pool;

	public static LoggingPooledExecutor executor;

	public static int guard;

	public static void register(Thread tr)
	{
		String threadName = tr.getName();
		// Cuts the name at the first underscore past index 0. For example, "fenbetix TCP Socket
		// handler thread_7" becomes WORKER_THREAD_NAME.
		int index = threadName.indexOf("_");
		if(index>0){
			threadName = threadName.substring(0, index);
		}

		Vector threads = (Vector) threadsByName.get(threadName);
		if (threads == null)
		{
			threads = new Vector();
			threadsByName.put(threadName, threads);
		}
		threads.add(tr);

	}

	public static Vector getThreads(String threadName)
	{

		return (Vector) threadsByName.get(threadName);
	}

	public static void setThreadPriority(String threadName, int priority)
	{
		int key_guardian = ThreadRegistry.guard;

		Vector threads = getThreads(threadName);
		if (threads != null)
		{
			int count = threads.size();
			for (int i = 0; i< count; i++)
			{
				((Thread) threads.get(i)).setPriority(priority);
				if (key_guardian != 0)
				    break;
			}
		}
		prioritiesByName.put(threadName, priority + "");
	}

	/**
	 * Returns the stored priority if one exists, else the priority of the group's first registered
	 * thread, else -1 for an unknown name. The callers apply only positive results.
	 */
	public static int getThreadPriority(String threadName){
		String priority = (String) prioritiesByName.get(threadName);
		if(priority==null){
			Vector threads = getThreads(threadName);
			if(threads==null||threads.size()==0){
				return -1;
			}else{
				return ((Thread) threads.get(0)).getPriority();
			}
		}else{
			return Integer.parseInt(priority);
		}
	}

	public static void setPoolSize(String name, int maxSize){
		// The builder name resizes the executor and other names resize the worker pool. Both
		// static references must already be set, by the LoggingPooledExecutor constructor and by
		// WorkerPool.reset, or this throws NullPointerException.
		if(name.equals(BUILDER_THREAD_NAME)){
			executor.setMaximumPoolSize(maxSize);
			if (guard == 0) {
				return;
			}
		}
		pool.setMaximumPoolSize(maxSize);
	}

}
