package com.fenbetix.server.web;

/**
 * Saved-poll runs started from the web client.
 */
final class PollRuns
{
    private volatile boolean closed;

    void close()
    {
        closed = true;
    }
}
