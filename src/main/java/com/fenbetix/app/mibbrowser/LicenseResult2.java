/*
 * Immutable outcome of a license request, created only through three factories: accepted and
 * rejected mark a received response, noResponse marks none.
 */
package com.fenbetix.app.mibbrowser;

class LicenseResult2 {
    final boolean received;
    final boolean allowed;
    final String message;

    private LicenseResult2(boolean received, boolean allowed, String message) {
        this.received = received;
        this.allowed = allowed;
        // A null or empty message becomes the default text, so noResponse always carries "No
        // response from Enterprise server."
        this.message = (message != null && message.length() != 0) ? message : "No response from Enterprise server.";
    }

    static LicenseResult2 accepted(String string) {
        return new LicenseResult2(true, true, string);
    }

    static LicenseResult2 rejected(String string) {
        return new LicenseResult2(true, false, string);
    }

    static LicenseResult2 noResponse() {
        return new LicenseResult2(false, false, "");
    }
}
