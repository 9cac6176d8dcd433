/*
 * Static helpers that map a pool name to thread names held in ThreadRegistry, then list those
 * threads or read or set their priority, with an instance method for pool size.
 * AGENT_SNMP_HANDLER_POOL maps to the agent builder threads. When getLoggers returns null, any
 * other name maps to the TCP socket handler threads, and the monitor threads are included when
 * listing threads or setting priority.
 */
package com.fenbetix.util;

import java.util.Vector;

import com.fenbetix.core.thread.ThreadRegistry;

/**
 * This class is used to manage the threads for SNMP handler of agent side or tcp socket handler. 
 */
public class ThreadPoolManager {
    public static final String MASTER_AGENT_HANDLER_POOL = "master_pool";
    public static final String AGENT_SNMP_HANDLER_POOL = "agent_pool";
    
	public static Vector getThreads(String handlerName){
		Logger2[] localLoggers = MibBrowserUtil.getLoggers();

        String relatedThreadName = handlerName;
		if(localLoggers == null){
            // The agent pool returns the builder threads alone, without the monitor threads
            // appended below.
            if(handlerName.equals(AGENT_SNMP_HANDLER_POOL))
                return ThreadRegistry.getThreads("fenbetix agent builder thread");

            relatedThreadName = "fenbetix TCP Socket handler thread";
        }

        Vector threads = ThreadRegistry.getThreads(relatedThreadName);
        // The monitor threads are added to the same vector, so the caller gets handler and monitor
        // threads together.
        threads.addAll(ThreadRegistry.getThreads("fenbetix TCP Socket handler monitor thread"));
        return threads;
	}
	
	public static void setThreadPriority(String handlerName, int priority){
        Logger2[] localLoggers = MibBrowserUtil.getLoggers();
		
		String relatedThreadName = handlerName;
        if(localLoggers == null){
            // The agent pool sets only the builder threads and returns before the socket and
            // monitor threads are touched.
            if(handlerName.equals(AGENT_SNMP_HANDLER_POOL)){
                ThreadRegistry.setThreadPriority("fenbetix agent builder thread", priority);
                if(localLoggers == null)
                    return;
            }
            // The monitor threads receive the same priority as the socket handler threads.
            ThreadRegistry.setThreadPriority("fenbetix TCP Socket handler monitor thread", priority);
            relatedThreadName = "fenbetix TCP Socket handler thread";
        }
		ThreadRegistry.setThreadPriority(relatedThreadName, priority);
	}

    public static int getThreadPriority(String handlerName){
        Logger2[] localLoggers = MibBrowserUtil.getLoggers();

        // result starts at 1 for the agent pool and 0 otherwise. When getLoggers returns null, it
        // only picks which registry priority to return.
        int result = handlerName.equals(AGENT_SNMP_HANDLER_POOL) ? 1 : 0;
        if(localLoggers == null){
            if(result != 0)
                return ThreadRegistry.getThreadPriority("fenbetix agent builder thread");
            else
                result = ThreadRegistry.getThreadPriority("fenbetix TCP Socket handler thread");
        }
        return result;
    }

    /**
     * Unlike the other methods this one needs an instance. The agent pool limits the builder
     * threads; other names limit the TCP socket handler threads.
     */
    public void setMaximumPoolSize(String handlerName, int size){
        Logger2[] localLoggers = MibBrowserUtil.getLoggers();

        String threadName = handlerName;
        if(localLoggers == null){
            if(threadName.equals(AGENT_SNMP_HANDLER_POOL)){
                ThreadRegistry.setMaximumPoolSize("fenbetix agent builder thread", size);
                if(localLoggers == null)
                    return;
            }
            threadName =  "fenbetix TCP Socket handler thread";
        }
        ThreadRegistry.setMaximumPoolSize(threadName, size);
    }
}
