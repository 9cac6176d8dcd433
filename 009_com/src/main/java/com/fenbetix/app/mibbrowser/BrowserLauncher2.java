package com.fenbetix.app.mibbrowser;

import com.priledor.ConfigTable;

public class BrowserLauncher2 extends ConfigTable{
    /**
     * Empty entry point: running this class does nothing.
     */
    public static void main(String[] args) {
    }
}
