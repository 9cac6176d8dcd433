/*
 * Mutable wrapper around a list of string entries, which stays null until assigned.
 */
package com.fenbetix.server.diagnostics;

import java.util.List;

final class EntryList {
    List<String> entries;

    private EntryList() {}
}
