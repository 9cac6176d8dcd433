/*
 * Edition flags, all fixed to true, so code guarded by them is always enabled.
 */
package com.fenbetix.app.mibbrowser;

class BuildFlags {
	public static final boolean IS_PROF = true;

	public static final boolean IS_STANDALONE = true;

	public static final boolean IS_ENTERPRISE = true;
}
