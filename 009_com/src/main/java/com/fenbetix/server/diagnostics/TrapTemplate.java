/*
 * Reads trap-receiver template settings from a Properties object, falling back to "false" for the
 * two flags and to empty text for the subject and body when their keys are absent. It also fixes a
 * sample message and the list of placeholder tokens a template may use, such as $ip, $oid and
 * $vb.1.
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

    TrapTemplate(Properties props) {
        String[] flags = AgentUtils.stateFlags();
        this.enabled = StringUtil.getBool(props.getProperty("trapReceiver.templateEnabled", "false"));
        this.useDefaultSubject = StringUtil.getBool(props.getProperty("trapReceiver.subjectTemplateEnabled", "false"));
        this.subject = props.getProperty("trapReceiver.subjectTemplate", "");
        String body = props.getProperty("trapReceiver.template", "");
        String trimmed = body.trim();
        if (flags != null) {
            // a blank template falls back to the sample text
            trimmed = trimmed.length() == 0
                    ? "A sample:\n\nSource: $ip\nSeverity: $severity\nTime: $ts\nOID: $oid\nVarbinds: $vb.all"
                    : body;
        }
        this.body = trimmed;
        // The sample is set unconditionally, whatever body was configured.
        this.sample = "A sample:\n\nSource: $ip\nSeverity: $severity\nTime: $ts\nOID: $oid\nVarbinds: $vb.all";
        // Several of these tokens, such as $ip, $severity, $ts, $oid and $vb.all, appear in the
        // sample text above.
        this.allowedTokens = new String[]{"$ip", "$val", "$oid", "$ts", "$sp", "$ge", "$trap", "$#", "$severity", "$description", "$vb.all", "$vb.1", "$vb.2", "$vb.3 ..."};
    }
}
