/*
 * Poll variable input giving name, OID and operation; other classes cannot construct it directly.
 */
package com.fenbetix.server.web;

final class PollVariableSpec {
    String name;
    String oid;
    String operation;

    private PollVariableSpec() {}
}
