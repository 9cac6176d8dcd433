package com.fenbetix.server.web;

/** Shared exception without message, cause or stack trace. */
final class StacklessException extends RuntimeException
{
    static final StacklessException INSTANCE = new StacklessException();

    private StacklessException()
    {
        // Suppression is disabled and there is no stack trace, so the single shared instance keeps
        // no per-throw state.
        super(null, null, false, false);
    }
}
