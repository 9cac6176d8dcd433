/*
 * Mutable input shape for the template's two flags, subject and body.
 */
package com.fenbetix.server.web;

final class TrapTemplateDraft {
    boolean enabled;
    boolean useDefaultSubject;
    String subject;
    String body;

    private TrapTemplateDraft() {}
}
