/*
 * Unchecked exception with a fixed message, created only within its package.
 */
package com.fenbetix.server.diagnostics;

public final class TooManyTraceRoutesException extends RuntimeException {
    TooManyTraceRoutesException() {
        super("Too many trace routes are active");
    }
}
