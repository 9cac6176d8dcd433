/*
 * Maps two pool names onto groups of threads in ThreadRegistry, reading and setting their threads,
 * priority and maximum size. With a flags array present, "agent_pool" means the agent builder
 * threads, and any other name means the TCP socket handler threads. Listing and priority changes
 * for that socket group also include its monitor threads.
 */
package com.fenbetix.util;

import java.util.Vector;

import com.fenbetix.pool.ThreadRegistry;

public class ThreadPoolUtil
{

	public static final String AGENT_SNMP_HANDLER_POOL = "agent_pool";



	public static final String MASTER_AGENT_HANDLER_POOL = "master_pool";



	public ThreadPoolUtil()
	{
	}



	public static Vector getThreads(String pool)
	{
        int flags[] = MibBrowserUtil.getFlags();
		if(flags != null)
		{
			// The agent pool returns its builder threads only, without the monitor threads added
			// below.
			if(pool.equals("agent_pool"))
				return ThreadRegistry.getThreads("fenbetix agent builder thread");
			pool = "fenbetix TCP Socket handler thread";
		}
		Vector vector = ThreadRegistry.getThreads(pool);
		vector.addAll(ThreadRegistry.getThreads("fenbetix TCP Socket handler monitor thread"));
		return vector;
	}



	public static void setThreadPriority(String pool, int priority)
	{
        int flags[] = MibBrowserUtil.getFlags();
		if(flags != null)
		{
			if(pool.equals("agent_pool"))
			{
				ThreadRegistry.setThreadPriority("fenbetix agent builder thread", priority);
				if(flags != null)
					return;
			}
			// The monitor threads get the same priority before the handler threads are set.
			ThreadRegistry.setThreadPriority("fenbetix TCP Socket handler monitor thread", priority);
			pool = "fenbetix TCP Socket handler thread";
		}
		ThreadRegistry.setThreadPriority(pool, priority);
	}



	public static int getThreadPriority(String pool)
	{
        int flags[] = MibBrowserUtil.getFlags();
		boolean isAgentPool = pool.equals("agent_pool");
		if(flags != null)
		{
			if(isAgentPool)
				return ThreadRegistry.getThreadPriority("fenbetix agent builder thread");
			// Only the handler threads are read here; the monitor threads' priority is not
			// consulted.
			return ThreadRegistry.getThreadPriority("fenbetix TCP Socket handler thread");
		}
		return isAgentPool ? 1 : 0;
	}



	public void setMaximumPoolSize(String pool, int max)
	{
        int flags[] = MibBrowserUtil.getFlags();
		if(flags != null)
		{
			if(pool.equals("agent_pool"))
			{
				// Only the builder group is resized for the agent pool.
				ThreadRegistry.setMaximumPoolSize("fenbetix agent builder thread", max);
				if(flags != null)
					return;
			}
			pool = "fenbetix TCP Socket handler thread";
		}
		ThreadRegistry.setMaximumPoolSize(pool, max);
	}
}
