/*
 * Declares an empty package-private class with no members.
 */
package com.fenbetix.app.mibbrowser.license;

class LicenseMarker {
}
