/*
 * Immutable error record holding a code, a message, a request id and a per-field string map that
 * is stored as passed, not copied.
 */
package com.fenbetix.server.diagnostics;

import java.util.Map;

final class ErrorInfo {
    final String code;
    final String message;
    final Map<String, String> fields;
    final String requestId;

    ErrorInfo(String code, String message, String requestId, Map<String, String> fields) {
        this.code = code;
        this.message = message;
        this.requestId = requestId;
        this.fields = fields;
    }
}
