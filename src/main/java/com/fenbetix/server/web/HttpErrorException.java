/*
 * Unchecked exception that carries an HTTP status and an error code with its message, plus an
 * optional map of per-field details.
 */
package com.fenbetix.server.web;

import java.util.Map;

final class HttpErrorException extends RuntimeException
{
    final int status;
    final String code;
    final Map<String, String> fields;

    HttpErrorException(int status, String code, String message)
    {
        // Leaves fields null when there is no per-field detail.
        this(status, code, message, null);
    }

    HttpErrorException(int status, String code, String message, Map<String, String> fields)
    {
        super(message);
        this.status = status;
        this.code = code;
        this.fields = fields;
    }
}
