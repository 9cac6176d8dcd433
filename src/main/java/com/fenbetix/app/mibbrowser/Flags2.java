/*
 * Named boolean constants: ON is true and OFF is false.
 */
package com.fenbetix.app.mibbrowser;

class Flags2 {

    public static final boolean ON = true;

	public static final boolean OFF = false;
}
