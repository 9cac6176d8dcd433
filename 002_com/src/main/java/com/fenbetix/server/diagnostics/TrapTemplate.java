/*
 * Reads trap notification template settings from Properties, using "false" for the switches and ""
 * for the texts when a key is absent. It also keeps a built-in sample body and the list of
 * placeholder tokens a template may use.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.util.StringUtil;

import java.util.Properties;

final class TrapTemplate {
    final boolean enabled;
    final boolean useDefaultSubject;
    final String subject;
    final String body;
    final String sample;
    final String[] allowedTokens;

    TrapTemplate(Properties properties) {
        this.enabled = StringUtil.getBool(properties.getProperty("trapReceiver.templateEnabled", "false"));
        this.useDefaultSubject = StringUtil.getBool(properties.getProperty("trapReceiver.subjectTemplateEnabled", "false"));
        this.subject = properties.getProperty("trapReceiver.subjectTemplate", "");
        int[] flags = AgentUtil.getFlags();
        // With flags set, the body is only trimmed and may stay empty. With flags null, a blank or
        // whitespace-only body is replaced by the sample, while a non-blank body is kept
        // untrimmed.
        String template = properties.getProperty("trapReceiver.template", "");
        if (flags != null) {
            template = template.trim();
        } else if (template.trim().length() == 0) {
            // No template configured: fall back to the sample.
            template = "A sample:\n\nSource: $ip\nSeverity: $severity\nTime: $ts\nOID: $oid\nVarbinds: $vb.all";
        }

        this.body = template;
        // This is the same text used as the fallback body above, so an unconfigured body equals
        // the sample.
        this.sample = "A sample:\n\nSource: $ip\nSeverity: $severity\nTime: $ts\nOID: $oid\nVarbinds: $vb.all";
        this.allowedTokens = new String[]{"$ip", "$val", "$oid", "$ts", "$sp", "$ge", "$trap", "$#", "$severity", "$description", "$vb.all", "$vb.1", "$vb.2", "$vb.3 ..."};
    }
}
