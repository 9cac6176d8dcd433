/*
 * Holds a single local-only flag as one mutable value.
 */
package com.fenbetix.server.diagnostics;

final class LocalOnlyDraft {

    boolean localOnly;

    private LocalOnlyDraft() {}
}
