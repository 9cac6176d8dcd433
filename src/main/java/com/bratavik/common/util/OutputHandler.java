package com.bratavik.common.util;

/**
 * Receives the output of a process line by line (each line ends with a newline), as
 * ProcessOutputReader reads it.
 */
public interface OutputHandler {
    void handle(String line);
}
