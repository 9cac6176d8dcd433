/*
 * Holds a list of file entries as one mutable value.
 */
package com.fenbetix.server.diagnostics;

import java.util.List;

final class FileListDraft {

    List<String> files;

    private FileListDraft() {}
}
