/*
 * Unchecked exception carrying a public code string alongside its message.
 */
package com.fenbetix.server.diagnostics;

public final class CodedWebException extends RuntimeException {
    public final String code;

    public CodedWebException(String code, String message) {
        super(message);
        this.code = code;
    }
}
