package com.fenbetix.server.web;

/**
 * Expression runs of the web client; their progress goes out on the shared event bus.
 */
final class ExpressionRuns
{
    final EventBus events;
    private volatile boolean closed;

    ExpressionRuns(EventBus events)
    {
        this.events = events;
    }

    void close()
    {
        closed = true;
    }
}
