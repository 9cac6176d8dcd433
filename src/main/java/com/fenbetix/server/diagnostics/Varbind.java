package com.fenbetix.server.diagnostics;

/**
 * One variable binding, held as an OID, a value string and a type name.
 */
public final class Varbind {
   public String oid;
   public String value;
   public String type;
}
