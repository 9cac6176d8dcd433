/*
 * Mutable holder for one view entry: view name, subtree, mask, type, storage and status.
 */
package com.fenbetix.app.mibbrowser.security;

class VacmViewEntry {
    String viewName;
    String subtree;
    String mask;
    int type;
    int storage;
    int status;
}
