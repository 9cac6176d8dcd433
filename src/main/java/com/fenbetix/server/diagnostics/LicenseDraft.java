/*
 * Holds a license string as one mutable value with no public constructor.
 */
package com.fenbetix.server.diagnostics;

final class LicenseDraft {

    String license;

    private LicenseDraft() {}
}
