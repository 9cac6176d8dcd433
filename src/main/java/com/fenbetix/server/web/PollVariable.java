/*
 * Copies a saved poll variable's name, OID and operation into immutable fields for the web layer.
 */
package com.fenbetix.server.web;

final class PollVariable {
    final String name;
    final String oid;
    final String operation;

    PollVariable(com.fenbetix.app.mibbrowser.PollVariable saved) {
        name = saved.name;
        oid = saved.oid;
        operation = saved.operation;
    }
}
