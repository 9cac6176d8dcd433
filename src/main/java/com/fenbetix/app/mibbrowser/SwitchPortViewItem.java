/*
 * Object whose only behaviour is returning a fixed label from toString.
 */
package com.fenbetix.app.mibbrowser;

class SwitchPortViewItem {

    public String toString() {
        return "Switch Port View";
    }

}
