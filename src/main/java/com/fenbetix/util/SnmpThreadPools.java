package com.fenbetix.util;

import java.util.Vector;

/**
 * This class provides APIs to control the thread pools used by MIB Browser in
 * handling SNMP related requests.
 * <p>
 * MIB Browser maintains 2 thread pools:
 * <li>One thread pool is used for creating SNMP agent instances.
 * <li>The other thread pool is used for handling various SNMP request
 * processing and monitoring tasks.
 * 
*/

public class SnmpThreadPools {

    /**
     * The thread pool used by SNMP slave agent instances for handling
     * incoming SNMP requests.
     */
    public static final String AGENT_SNMP_HANDLER_POOL = "agent_pool";

    /**
     * The thread pool used by SNMP master agent for handling incoming SNMP
     * requests.
     */
    public static final String MASTER_AGENT_HANDLER_POOL = "master_pool";

    /**
     * Any name other than AGENT_SNMP_HANDLER_POOL is treated as the master pool. A null name
     * throws NullPointerException from equals.
     */
    public static Vector getThreads(String pool) {
        if (pool.equals(AGENT_SNMP_HANDLER_POOL)) {
            return com.fenbetix.pool.ThreadRegistry.getThreads("fenbetix agent builder thread");
        }

        Vector threads = com.fenbetix.pool.ThreadRegistry.getThreads("fenbetix TCP Socket handler thread");
        // For the master pool, the monitor threads are appended after the handler threads, so the
        // result covers both groups.
        threads.addAll(com.fenbetix.pool.ThreadRegistry.getThreads("fenbetix TCP Socket handler monitor thread"));
        return threads;
    }

    /**
     * Set the priority of threads used by the specified thread pool.
     * @param pool See the thread pool constants defined in this class.
     * @param priority Thread priority.
     */
    public static void setThreadPriority(String pool, int priority) {
        if (pool.equals(AGENT_SNMP_HANDLER_POOL)) {
            com.fenbetix.pool.ThreadRegistry.setThreadPriority("fenbetix agent builder thread", priority);
            return;
        }

        // The master pool's priority is applied to both the handler threads and the monitor
        // threads.
        com.fenbetix.pool.ThreadRegistry.setThreadPriority("fenbetix TCP Socket handler monitor thread",
            priority);
        com.fenbetix.pool.ThreadRegistry.setThreadPriority("fenbetix TCP Socket handler thread", priority);
    }

    /**
     * Get thread priority of the specified thread pool.
     * @param pool See the thread pool constants defined in this class.
     * @return thread priority.
     */
    public static int getThreadPriority(String pool) {
        if (pool.equals(AGENT_SNMP_HANDLER_POOL)) {
            return com.fenbetix.pool.ThreadRegistry.getThreadPriority("fenbetix agent builder thread");
        } else {
            // Only the handler threads are read. setThreadPriority gives both thread groups the
            // same value.
            return com.fenbetix.pool.ThreadRegistry.getThreadPriority("fenbetix TCP Socket handler thread");
        }
    }


    /**
     * Set the maximum thread number for the specified thread pool.
     * @param pool See the thread pool constants defined in this class.
     * @param numThreads The maximum number of threads in the thread pool.
     */
    public void setMaximumPoolSize(String pool, int numThreads) {
        // Unlike the other methods this is an instance method. For the master pool only the
        // handler threads are sized; the monitor threads are not touched.
        if (pool.equals(AGENT_SNMP_HANDLER_POOL)) {
            com.fenbetix.pool.ThreadRegistry.setMaximumPoolSize("fenbetix agent builder thread", numThreads);
            return;
        }
        com.fenbetix.pool.ThreadRegistry.setMaximumPoolSize("fenbetix TCP Socket handler thread", numThreads);
    }
}
