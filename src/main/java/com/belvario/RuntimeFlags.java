package com.belvario;

/**
 * The shared control-flow flag of the widgets' obfuscated branches; false in a normal run.
 */
public class RuntimeFlags {
    public static boolean fallThrough;

    private RuntimeFlags() {
    }
}
