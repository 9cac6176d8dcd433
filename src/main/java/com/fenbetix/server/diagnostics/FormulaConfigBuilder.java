/*
 * Mutable formula description whose variables are typed FormulaVariable objects rather than the
 * maps FormulaConfig builds.
 */
package com.fenbetix.server.diagnostics;

import java.util.List;

final class FormulaConfigBuilder {
    String name;
    String expression;
    String description;
    String unit;
    List<FormulaVariable> variables;

    private FormulaConfigBuilder() {}
}
