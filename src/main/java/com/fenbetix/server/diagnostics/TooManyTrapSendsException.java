/*
 * Unchecked exception with a fixed message and a code, created only within its package.
 */
package com.fenbetix.server.diagnostics;

public final class TooManyTrapSendsException extends RuntimeException {
    public final String code;

    TooManyTrapSendsException(String code) {
        super("Too many trap sends are active");
        this.code = code;
    }
}
