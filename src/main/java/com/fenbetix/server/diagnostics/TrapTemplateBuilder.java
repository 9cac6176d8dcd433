/*
 * Mutable trap template settings in which both flags default to false and the text fields stay
 * null until set.
 */
package com.fenbetix.server.diagnostics;

final class TrapTemplateBuilder {
    boolean enabled;
    boolean useDefaultSubject;
    String subject;
    String body;

    private TrapTemplateBuilder() {}
}
