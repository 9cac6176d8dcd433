/*
 * Unchecked exception that carries only a message, with no code or status.
 */
package com.fenbetix.server.diagnostics;

public final class WebAccessException extends RuntimeException {
    public WebAccessException(String message) {
        super(message);
    }
}
