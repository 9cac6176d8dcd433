/*
 * Holds one query's time, raw value string and state byte, all fixed at construction.
 */
package com.fenbetix.app.mibbrowser.monitor;

final class QueryResult
{
    final long queryTime;
    final String rawValue;
    final byte state;

    QueryResult(long queryTime, String rawValue, byte state)
    {
        this.queryTime = queryTime;
        this.rawValue = rawValue;
        this.state = state;
    }
}
