package com.bratavik.server.performance;

/**
 * The outcome of one send or receive step of EmailExecutor: whether it succeeded, the id of the
 * sent message, whether the mail server refused the login, and an error text.
 */
class EmailResponse {
    final boolean success;
    final String messageId;
    final boolean authFailed;
    final String errorMessage;

    EmailResponse(boolean success, String messageId, boolean authFailed, String errorMessage) {
        this.success = success;
        this.messageId = messageId;
        this.authFailed = authFailed;
        this.errorMessage = errorMessage;
    }

    EmailResponse(boolean success, String messageId, boolean authFailed) {
        this(success, messageId, authFailed, null);
    }
}
