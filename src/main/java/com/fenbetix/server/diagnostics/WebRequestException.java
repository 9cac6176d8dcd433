/*
 * Unchecked exception that carries only a message, with no code or status.
 */
package com.fenbetix.server.diagnostics;

public final class WebRequestException extends RuntimeException {
    public WebRequestException(String message) {
        super(message);
    }
}
