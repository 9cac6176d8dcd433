package com.fenbetix.app.mibbrowser.vacm;

/**
 * One vacmAccessTable row: indexed by group, context prefix, security model and level, with the
 * context match, the read, write and notify views, storage type and row status.
 */
class AccessEntry {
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
