/*
 * Copies a mibbrowser poll variable's name, OID and operation into an immutable object for this
 * package.
 */
package com.fenbetix.server.diagnostics;

final class PollVariable {
   final String name;
   final String oid;
   final String operation;

   PollVariable(com.fenbetix.app.mibbrowser.PollVariable variable) {
      this.name = variable.name;
      this.oid = variable.oid;
      this.operation = variable.operation;
   }
}
