/*
 * One formula variable with a name, an OID and a primitive delta flag that defaults to false.
 */
package com.fenbetix.server.diagnostics;

final class FormulaVariable {
    String name;
    String oid;
    boolean delta;

    private FormulaVariable() {}
}
