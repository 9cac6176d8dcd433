/*
 * Immutable reply body holding a code, a message, the request id and a map of per-field strings,
 * which is stored by reference.
 */
package com.fenbetix.server.web;

import java.util.Map;

final class ApiResponse {
    final String code;
    final String message;
    final Map<String, String> fields;
    final String requestId;

    /**
     * The argument order is code, message, requestId, fields, which differs from the order the
     * fields are declared in.
     */
    ApiResponse(String code, String message, String requestId, Map<String, String> fields) {
        this.code = code;
        this.message = message;
        this.requestId = requestId;
        this.fields = fields;
    }
}
