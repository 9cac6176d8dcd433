/*
 * A GridTable subclass whose main method does nothing when run.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.GridTable;

public class BrowserLauncher2 extends GridTable{
    public static void main(String[] args) {
    }
}
