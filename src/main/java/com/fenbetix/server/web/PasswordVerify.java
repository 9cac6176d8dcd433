/*
 * Holds the current password to check plus a localOnly flag that may be null when absent.
 */
package com.fenbetix.server.web;

final class PasswordVerify {
    String currentPassword;
    Boolean localOnly;

    private PasswordVerify() {}
}
