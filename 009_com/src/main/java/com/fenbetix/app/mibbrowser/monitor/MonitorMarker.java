/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenbetix.app.mibbrowser.monitor;

public class MonitorMarker
{
}
