/*
 * Job states: starting, waiting for a browser, or succeeded, failed or cancelled.
 */
package com.fenbetix.server.diagnostics;

public enum JobState {
    STARTING,
    WAITING_FOR_BROWSER,
    SUCCEEDED,
    FAILED,
    CANCELLED
}
