/*
 * Pairs a profile id with a retained reference, matching AgentProfileRef's two lookup keys.
 */
package com.fenbetix.server.diagnostics;

final class ProfileKeepRef {

    String profileId;
    String keepRef;

    private ProfileKeepRef() {}
}
