/*
 * Unchecked exception that carries only a message, with no code or status.
 */
package com.fenbetix.server.diagnostics;

public final class WebStateException extends RuntimeException {
    public WebStateException(String message) {
        super(message);
    }
}
