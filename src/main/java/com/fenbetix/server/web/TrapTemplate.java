/*
 * Reads the trap receiver's notification template settings from Properties. Missing keys default
 * to disabled flags, an empty subject and an empty body. It also exposes a fixed sample body and
 * the list of placeholder tokens a template may use.
 */
package com.fenbetix.server.web;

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
        super();
        int[] guard = ApiRouter.flowGuard();
        // StringUtil.getBool parses the stored text, and a missing key is read as "false".
        this.enabled = StringUtil.getBool(properties.getProperty("trapReceiver.templateEnabled", "false"));
        this.useDefaultSubject = StringUtil.getBool(properties.getProperty("trapReceiver.subjectTemplateEnabled", "false"));
        this.subject = properties.getProperty("trapReceiver.subjectTemplate", "");
        String body = properties.getProperty("trapReceiver.template", "");
        String trim = body.trim();
        if (guard != null)
        {
            // When flowGuard returns non-null, a body that is blank after trimming is replaced by
            // the sample, while any other body is kept untrimmed. For example, "  " becomes the
            // sample and " Hi " stays " Hi ".
            trim = trim.length() == 0 ? "A sample:\n\nSource: $ip\nSeverity: $severity\nTime: $ts\nOID: $oid\nVarbinds: $vb.all" : body;
        }
        this.body = trim;
        this.sample = "A sample:\n\nSource: $ip\nSeverity: $severity\nTime: $ts\nOID: $oid\nVarbinds: $vb.all";
        // The last entry is display text standing for the numbered varbind tokens after $vb.2, not
        // a literal token.
        this.allowedTokens = new String[]{"$ip", "$val", "$oid", "$ts", "$sp", "$ge", "$trap", "$#", "$severity", "$description", "$vb.all", "$vb.1", "$vb.2", "$vb.3 ..."};
    }
}
