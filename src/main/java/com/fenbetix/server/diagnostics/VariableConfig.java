package com.fenbetix.server.diagnostics;

/**
 * Mutable name, OID and operation for one poll variable.
 */
final class VariableConfig {
   String name;
   String oid;
   String operation;

   private VariableConfig() {
   }
}
