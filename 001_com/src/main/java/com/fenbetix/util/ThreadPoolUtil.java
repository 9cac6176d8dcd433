/*
 * Translates two pool keys into the thread names that ThreadPoolManager works with. Only the agent
 * key selects the agent builder threads. Every other string, the master key included, falls
 * through to the TCP socket handler names.
 */
package com.fenbetix.util;

import java.util.Vector;

import com.fenbetix.threadpool.ThreadPoolManager;

public class ThreadPoolUtil 
{	
	public static final String AGENT_SNMP_HANDLER_POOL = "agent_pool";
	public static final String MASTER_AGENT_HANDLER_POOL = "master_pool";
	
	/**
	 * For the handler pool, the monitor threads are appended to the vector returned for the
	 * handler threads.
	 */
	public static Vector getThreads(String poolName) 
	{
		if(poolName.equals(AGENT_SNMP_HANDLER_POOL))
			return ThreadPoolManager.getThreads("fenbetix agent builder thread");
		poolName = "fenbetix TCP Socket handler thread";
		Vector v = ThreadPoolManager.getThreads(poolName);
		v.addAll( ThreadPoolManager.getThreads( "fenbetix TCP Socket handler monitor thread" ) );
		
		return v;
	} 

	public static void setThreadPriority(String poolName, int newpriority)
	{
		if(poolName.equals(AGENT_SNMP_HANDLER_POOL))
		{
			ThreadPoolManager.setThreadPriority("fenbetix agent builder thread", newpriority);
			return;
		}
		// Both handler and monitor threads get the same priority.
		ThreadPoolManager.setThreadPriority("fenbetix TCP Socket handler monitor thread", newpriority);
		ThreadPoolManager.setThreadPriority("fenbetix TCP Socket handler thread", newpriority);
	} 

	public static int getThreadPriority(String poolName)
	{
		boolean isAgentLib = poolName.equals(AGENT_SNMP_HANDLER_POOL);
		if( isAgentLib )
			return ThreadPoolManager.getThreadPriority( "fenbetix agent builder thread" );
		
		// Reports only the handler threads; setThreadPriority gives the monitor threads the same
		// value.
		return ThreadPoolManager.getThreadPriority( "fenbetix TCP Socket handler thread" );
	}
	
	/**
	 * An instance method, unlike the others; for non-agent keys only the handler name's size
	 * changes, not the monitor's.
	 */
	public void setMaximumPoolSize(String poolName, int newValue)
	{
		if(poolName.equals(AGENT_SNMP_HANDLER_POOL))
		{
			ThreadPoolManager.setMaximumPoolSize("fenbetix agent builder thread", newValue);
			return;
		}
		poolName= "fenbetix TCP Socket handler thread";
		ThreadPoolManager.setMaximumPoolSize(poolName, newValue);
	}
}
