/*
 * Public mutable triple of OID, value and type text for one variable binding.
 */
package com.fenbetix.server.web;

public final class VarbindValue {
    public String oid;
    public String value;
    public String type;
}
