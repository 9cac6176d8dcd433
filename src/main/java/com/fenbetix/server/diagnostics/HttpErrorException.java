/*
 * Unchecked exception carrying an HTTP status, a code string and an optional field map; the
 * three-argument constructor leaves the map null.
 */
package com.fenbetix.server.diagnostics;

import java.util.Map;

final class HttpErrorException extends RuntimeException {
    final int status;
    final String code;
    final Map<String, String> fields;

    HttpErrorException(int status, String code, String message) {
        this(status, code, message, null);
    }

    HttpErrorException(int status, String code, String message, Map<String, String> fields) {
        super(message);
        this.status = status;
        this.code = code;
        this.fields = fields;
    }
}
