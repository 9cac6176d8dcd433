/*
 * Unchecked exception that carries only a message, with no code or status.
 */
package com.fenbetix.server.web;

public final class WebException extends RuntimeException
{
    public WebException(String message)
    {
        super(message);
    }
}
