/*
 * Holds the current, new and confirmation passwords plus a localOnly flag that may be null when
 * absent.
 */
package com.fenbetix.server.web;

final class PasswordChange {
    String currentPassword;
    String newPassword;
    String confirmPassword;
    Boolean localOnly;

    private PasswordChange() {}
}
