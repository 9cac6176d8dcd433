/*
 * Carries a single action name; the private constructor stops other classes from creating it
 * directly.
 */
package com.fenbetix.server.web;

final class ActionSpec {
    String action;

    private ActionSpec() {}
}
