/*
 * Maps two pool names to the thread-type strings used by AgentPoolHolder and forwards queries and
 * settings to it. Any name other than agent_pool is treated as the master pool, which covers two
 * types: handler threads and handler-monitor threads. getThreads and setThreadPriority cover both
 * types, while getThreadPriority and setMaximumPoolSize use only the handler type.
 */
package com.fenbetix.util;

import java.util.Vector;

import com.fenbetix.pool.AgentPoolHolder;

/**
 * This class is the all internal thread pool
 *
 */
public class ThreadPools
{
    public static final String AGENT_SNMP_HANDLER_POOL  = "agent_pool";
    public static final String MASTER_AGENT_HANDLER_POOL = "master_pool";
    
    public static Vector getThreads(String pool)
    {
        String type;

        // The match is exact, so any other string falls into the master-pool branch.
        if (pool.equals(AGENT_SNMP_HANDLER_POOL))
        {
            type = "fenbetix agent builder thread";

            return AgentPoolHolder.getThreads(type);
        }
        else
        {       
            type = "fenbetix TCP Socket handler thread";

            // Handler threads come first, and the monitor threads are appended to the same Vector.
            Vector result = AgentPoolHolder.getThreads(type);
            result.addAll(AgentPoolHolder.getThreads("fenbetix TCP Socket handler monitor thread"));
            
            return result;
        }
    }

    public static void setThreadPriority(String pool, int priority)
    {
        String type;

        if (pool.equals(AGENT_SNMP_HANDLER_POOL))
        {
            type = "fenbetix agent builder thread";

            AgentPoolHolder.setThreadPriority(type, priority);
        }
        else
        {
            AgentPoolHolder.setThreadPriority("fenbetix TCP Socket handler monitor thread", priority);
            
            type = "fenbetix TCP Socket handler thread";

            AgentPoolHolder.setThreadPriority(type, priority);
        }
    }

    public static int getThreadPriority(String pool)
    {
        if (pool.equals(AGENT_SNMP_HANDLER_POOL))
        {
            return AgentPoolHolder.getThreadPriority("fenbetix agent builder thread");
        }
        else
        {
            // Only the handler type is read; after setThreadPriority, both types hold the same
            // value.
            return AgentPoolHolder.getThreadPriority("fenbetix TCP Socket handler thread");
        }
    }

    public void setMaximumPoolSize(String pool, int size)
    {
        String type;

        if (pool.equals(AGENT_SNMP_HANDLER_POOL))
        {
            type = "fenbetix agent builder thread";

            AgentPoolHolder.setMaximumPoolSize(type, size);
        }
        else
        {
            // Only the handler type's maximum size changes here; the monitor threads are left as
            // they are.
            type = "fenbetix TCP Socket handler thread"; 

            AgentPoolHolder.setMaximumPoolSize(type, size);
        }
    } 
}
