/*
 * Mutable holder for a list of file names, created only through reflection.
 */
package com.fenbetix.server.web;

import java.util.List;

final class FileList { List<String> files; private FileList() { } }
