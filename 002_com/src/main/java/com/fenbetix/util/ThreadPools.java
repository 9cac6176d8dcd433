/*
 * Maps a pool name to the ThreadRegistry thread names that serve it and forwards thread lookups,
 * priorities and pool sizes there. When MibBrowserUtil's mode check passes,
 * AGENT_SNMP_HANDLER_POOL maps to the agent builder threads and any other name to the TCP socket
 * handler threads; when it fails, the pool name itself is used as the thread name.
 */
package com.fenbetix.util;

import java.util.Vector;

import com.fenbetix.pool.ThreadRegistry;

public class ThreadPools {
	public static final String AGENT_SNMP_HANDLER_POOL = "agent_pool";
	public static final String MASTER_AGENT_HANDLER_POOL = "master_pool";

	public static Vector getThreads(String pool) {
		boolean normal = MibBrowserUtil.isNormalMode();

		String threadName = pool;

		if (normal) {

			if (pool.equals(AGENT_SNMP_HANDLER_POOL))
				return ThreadRegistry.getThreads("fenbetix agent builder thread");

			threadName = "fenbetix TCP Socket handler thread";
		}

		Vector vector = ThreadRegistry.getThreads(threadName);

		// Socket monitor threads are appended after the pool's own threads, so a non-agent result
		// holds both groups.
		vector.addAll(ThreadRegistry
				.getThreads("fenbetix TCP Socket handler monitor thread"));

		return vector;
	}

	public static void setThreadPriority(String pool, int priority) {
		boolean bypass = MibBrowserUtil.isBypassMode();

		String threadName = pool;

		if (!bypass) {

			if (pool.equals(AGENT_SNMP_HANDLER_POOL)) {
				ThreadRegistry.setThreadPriority("fenbetix agent builder thread",
						priority);

				return;
			}

			// Non-agent pools also set the monitor threads' priority, so monitors and handlers end
			// up at the same level.
			ThreadRegistry.setThreadPriority(
					"fenbetix TCP Socket handler monitor thread", priority);

			threadName = "fenbetix TCP Socket handler thread";
		}

		ThreadRegistry.setThreadPriority(threadName, priority);
	}

	public static int getThreadPriority(String pool) {
		boolean normal = MibBrowserUtil.isNormalMode();

		boolean isAgent = pool.equals(AGENT_SNMP_HANDLER_POOL);

		// This 1 or 0 default is returned only outside normal mode; otherwise the registry's value
		// replaces it, read from the handler threads alone.
		int result = isAgent ? 1 : 0;

		if (normal)

			if (isAgent)

				result = ThreadRegistry
						.getThreadPriority("fenbetix agent builder thread");

			else
				result = ThreadRegistry
						.getThreadPriority("fenbetix TCP Socket handler thread");

		return result;
	}

	public void setMaximumPoolSize(String pool, int size) {
		boolean normal = MibBrowserUtil.isNormalMode();

		String threadName = pool;

		if (normal) {

			if (pool.equals(AGENT_SNMP_HANDLER_POOL)) {
				ThreadRegistry.setMaximumPoolSize("fenbetix agent builder thread",
						size);

				return;
			}

			threadName = "fenbetix TCP Socket handler thread";
		}

		ThreadRegistry.setMaximumPoolSize(threadName, size);

	}
}
