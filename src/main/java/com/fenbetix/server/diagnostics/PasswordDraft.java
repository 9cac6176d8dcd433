/*
 * Holds a single password string as one mutable value.
 */
package com.fenbetix.server.diagnostics;

final class PasswordDraft {

    String password;

    private PasswordDraft() {}
}
