/*
 * Mutable holder for one VACM access row: group, context prefix, security model and level, three
 * view names, storage and status.
 */
package com.fenbetix.app.mibbrowser.security;

class VacmAccessEntry {
    String groupName;
    String contextPrefix;
    int securityModel;
    int securityLevel;
    int contextMatch;
    String readView;
    String writeView;
    String notifyView;
    int storage;
    int status;
}
