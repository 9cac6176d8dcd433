package com.fenbetix.core.jmx;

/**
 * An object with a life-cycle state (sessions, servers) that can be shown and managed.
 */
public interface ManagedObject
{
	/**
	 * State names, indexed by the state value.
	 */
	public static final String[] STATES = { "Starting", "Running", "Stopping", "Stopped" };

	public static final int STARTING = 0;

	public static final int RUNNING = 1;

	public static final int STOPPING = 2;

	public static final int STOPPED = 3;

	/**
	 * @return the state, an index into STATES
	 */
	public int getState();

	/**
	 * @return the name of the state
	 */
	public String getStateString();
}
