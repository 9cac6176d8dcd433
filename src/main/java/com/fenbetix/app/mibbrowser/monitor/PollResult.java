package com.fenbetix.app.mibbrowser.monitor;

/**
 * A class to hold the result of a poll
 * 
 */
final class PollResult
{
    final long queryTime;
    // value returned by the poll
    final String rawValue;
    final byte state;

    /**
     * All three fields are final, so a result never changes after it is built.
     */
    PollResult(long queryTime, String rawValue, byte state) {
        this.queryTime = queryTime;
        this.rawValue = rawValue;
        this.state = state;
        
    }
}
