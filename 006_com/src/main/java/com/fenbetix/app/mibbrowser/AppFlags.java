/*
 * Holds two compile-time build switches as constant boolean flags.
 */
package com.fenbetix.app.mibbrowser;

class AppFlags {
    public final static boolean IS_PROF = false;
    public final static boolean IS_STANDALONE = true;
}
