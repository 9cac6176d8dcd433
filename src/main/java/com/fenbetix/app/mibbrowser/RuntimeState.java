/*
 * Holds fixed edition flags and a static state array, which the static block fills only when
 * IS_ENTERPRISE is true, so otherwise it stays null until setState is called.
 */
package com.fenbetix.app.mibbrowser;

public class RuntimeState {
    public static final boolean IS_PROF = true;

    public static final boolean IS_ENTERPRISE = false;
    public static final boolean IS_STANDALONE = true;
    static {
        if (IS_ENTERPRISE) {
            setState(new String[1]);
        }
    }

    public static void setState(String[] s) {
        state = s;
    }

    public static String[] getState() {
        return state;
    }

    private static String[] state;
}
