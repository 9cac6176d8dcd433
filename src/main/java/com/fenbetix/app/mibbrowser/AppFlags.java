/*
 * Compile-time flags marking this build as standalone, neither professional nor enterprise.
 */
package com.fenbetix.app.mibbrowser;

class AppFlags
{
	public static final boolean IS_PROF = false;
	public static final boolean IS_STANDALONE = true;
	public static final boolean IS_ENTERPRISE = false;
}
