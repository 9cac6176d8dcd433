package com.fenbetix.server.web;

/**
 * Thrown when a trace route is refused because too many are already active.
 */
public final class TooManyTraceRoutesException extends RuntimeException
{
    /**
     * The message is fixed, and the constructor is package-private, so only this package throws
     * it.
     */
    TooManyTraceRoutesException()
    {
        super("Too many trace routes are active");
    }
}
