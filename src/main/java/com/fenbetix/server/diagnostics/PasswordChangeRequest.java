/*
 * Carries current, new and confirmation passwords plus a nullable local-only flag.
 */
package com.fenbetix.server.diagnostics;

final class PasswordChangeRequest {

    String currentPassword;
    String newPassword;
    String confirmPassword;
    Boolean localOnly;

    private PasswordChangeRequest() {}
}
