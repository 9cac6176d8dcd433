/*
 * Serializable record of a named OID and its request type, which toString shows as GET when op is
 * 0 and as GET-NEXT for any other value.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

class OidOperation
    implements Serializable, Cloneable
{
    String name;
    String oid;
    int op;

    public OidOperation()
    {
    }

    public OidOperation(String name, String oid, int op)
    {
        this.name = name;
        this.oid = oid;
        this.op =op;
    }


    @Override
    public String toString()
    {
    	return "name: "+ name + "; oid: " + oid + "; operation: " + (op==0 ? "GET" : "GET-NEXT");
    }
}
