/*
 * Holds one request's display name, OID and operation code; toString prints the code as GET for 0
 * and as GET-NEXT for any other value.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

class OidRequest implements Serializable, Cloneable {
    String name;
    String oid;
    int op;

    public OidRequest() { }

    public OidRequest(String name, String oid, int op) {
        this.name = name;
        this.oid = oid;
        this.op = op;
    }

    public String toString() {
        return "name: " + name + "; oid: " + oid + "; operation: " + (op==0?"GET":"GET-NEXT");
    }
}
