/*
 * Mutable input shape for a formula: its text fields and a list of OidDelta variables.
 */
package com.fenbetix.server.web;

import java.util.List;

final class ExpressionDraft {
    String name;
    String expression;
    String description;
    String unit;
    List<OidDelta> variables;

    private ExpressionDraft() {}
}
