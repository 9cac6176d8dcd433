/*
 * Reads the trap-receiver email settings from a Properties object into final fields. The fields
 * are the enabled flags, the subject, and the body, alongside a fixed sample body and the list of
 * placeholder tokens offered to users.
 */
package com.fenbetix.server.access;

import com.fenbetix.util.StringUtil;

import java.util.Properties;

final class TrapEmailTemplate {
    final boolean enabled;
    final boolean useDefaultSubject;
    final String subject;
    final String body;
    final String sample;
    final String[] allowedTokens;

    TrapEmailTemplate(Properties p) {
        boolean guard = AgentHelper.flowGuard();
        // Both flags default to "false", so the template and the subject template stay off unless
        // the properties set them.
        this.enabled = StringUtil.getBool(p.getProperty("trapReceiver.templateEnabled", "false"));
        this.useDefaultSubject = StringUtil.getBool(p.getProperty("trapReceiver.subjectTemplateEnabled", "false"));
        this.subject = p.getProperty("trapReceiver.subjectTemplate", "");
        String configured = p.getProperty("trapReceiver.template", "");
        String effective = configured.trim();
        // With AgentHelper.flowGuard() set, a blank body becomes the sample text and a non-blank
        // one is kept untrimmed; otherwise the trimmed text is stored.
        if (guard) {
            effective = effective.length() == 0
                    ? "A sample:\n\nSource: $ip\nSeverity: $severity\nTime: $ts\nOID: $oid\nVarbinds: $vb.all"
                    : configured;
        }
        this.body = effective;
        this.sample = "A sample:\n\nSource: $ip\nSeverity: $severity\nTime: $ts\nOID: $oid\nVarbinds: $vb.all";
        // The last entry is the literal text "$vb.3 ...", not a single token.
        this.allowedTokens = new String[]{"$ip", "$val", "$oid", "$ts", "$sp", "$ge", "$trap", "$#", "$severity", "$description", "$vb.all", "$vb.1", "$vb.2", "$vb.3 ..."};
    }
}
