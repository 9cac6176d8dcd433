/*
 * Supplies only the display text "Switch Port View" through toString.
 */
package com.fenbetix.app.mibbrowser;

class SwitchPortViewLabel {
    @Override
    public String toString() 
	{
        return "Switch Port View";
    }
}
