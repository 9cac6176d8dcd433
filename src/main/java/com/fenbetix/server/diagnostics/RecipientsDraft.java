/*
 * Holds the recipients as one string value.
 */
package com.fenbetix.server.diagnostics;

final class RecipientsDraft {

    String recipients;

    private RecipientsDraft() {}
}
