package com.fenbetix.app.mibbrowser.vacm;

/**
 * One vacmSecurityToGroupTable row: security model and name (the index), group name, storage
 * type and row status.
 */
class SecurityGroupMapping {
    int securityModel;
    String securityName;
    String groupName;
    int storage;
    int status;
}
