package com.fenbetix.server.web;

/**
 * Thrown when a trap send is refused because too many are already active;
 * carries the supplied API error code.
 */
public final class TooManyTrapSendsException extends RuntimeException
{
    public final String code;

    TooManyTrapSendsException(String apiErrorCode)
    {
        super("Too many trap sends are active");
        // The caller supplies the code; the message is always the same.
        this.code = apiErrorCode;
    }
}
