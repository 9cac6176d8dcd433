/*
 * File filter whose accept checks only pathname.isFile(), so directories and missing paths are
 * rejected.
 */
package com.fenbetix.app.mibbrowser;

import java.io.File;
import java.io.FileFilter;

class FilesOnlyFilter implements FileFilter {
    final MibLoader loader;

    FilesOnlyFilter(MibLoader loader) {
        this.loader = loader;
    }

    public boolean accept(File pathname) {
        return pathname.isFile();
    }
}
