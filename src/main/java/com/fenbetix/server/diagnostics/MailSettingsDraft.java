/*
 * Editable mail settings in which the password is wrapped in a CommunityConfig rather than held as
 * plain text.
 */
package com.fenbetix.server.diagnostics;

final class MailSettingsDraft {

    String host;
    String from;
    String user;
    boolean ssl;
    boolean startTls;
    String authMode;
    CommunityConfig password;

    private MailSettingsDraft() {}
}
