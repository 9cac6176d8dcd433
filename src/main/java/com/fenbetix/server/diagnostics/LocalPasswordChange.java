/*
 * Carries the current password plus a local-only flag that, being a Boolean, may be null.
 */
package com.fenbetix.server.diagnostics;

final class LocalPasswordChange {

    String currentPassword;
    Boolean localOnly;

    private LocalPasswordChange() {}
}
