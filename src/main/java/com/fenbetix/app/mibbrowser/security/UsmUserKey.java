/*
 * Immutable pair of a user name and a security name, set once in the constructor.
 */
package com.fenbetix.app.mibbrowser.security;

class UsmUserKey {
    final String userName;
    final String securityName;

    UsmUserKey(String userName, String securityName) {
        this.userName = userName;
        this.securityName = securityName;
    }
}
