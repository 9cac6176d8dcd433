/*
 * Holds one mutable list of string entries behind a private constructor.
 */
package com.fenbetix.server.web;

import java.util.List;

final class EntryListBuilder {
    List<String> entries;

    private EntryListBuilder() {}
}
