package com.bratavik.common.util;

/**
 * Contain the boolean constants used globally.
 */
public class Global {
	/**
	 * Compile-time constants: classes that test them must be recompiled after a change.
	 */
	public static final boolean DEBUG = false;
    public static final boolean DEMO = false;
}
