/*
 * Mutable holder that maps a security model and name to a group, with storage and status.
 */
package com.fenbetix.app.mibbrowser.security;

class VacmGroupMapping {
    int securityModel;
    String securityName;
    String groupName;
    int storage;
    int status;
}
