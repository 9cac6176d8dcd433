/*
 * Marker type for the switch port tree's root; its toString is the fixed text "Switch Port View".
 */
package com.fenbetix.app.mibbrowser;

class SwitchPortViewNode
{
    public String toString()
    {
        return "Switch Port View";
    }

    SwitchPortViewNode()
    {
    }
}
