/*
 * Names the states of a task: starting, waiting for a browser, then succeeded, failed or
 * cancelled.
 */
package com.fenbetix.server.web;

public enum TaskState {
	STARTING, WAITING_FOR_BROWSER, SUCCEEDED, FAILED, CANCELLED
}
