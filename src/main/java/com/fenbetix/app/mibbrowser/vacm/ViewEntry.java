package com.fenbetix.app.mibbrowser.vacm;

/**
 * One vacmViewTreeFamilyTable row: view name and subtree OID (the index), mask as hex text,
 * type (1 included, 2 excluded), storage type and row status.
 */
class ViewEntry {
    String viewName;
    String subtree;
    String mask;
    int type;
    int storage;
    int status;
}
