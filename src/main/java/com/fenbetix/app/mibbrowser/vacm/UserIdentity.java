package com.fenbetix.app.mibbrowser.vacm;

/**
 * A USM user row: the user name shown in the table and the security name VACM maps to a group.
 */
class UserIdentity {
    final String userName;
    final String securityName;

    UserIdentity(String userName, String securityName) {
        this.userName = userName;
        this.securityName = securityName;
    }
}
