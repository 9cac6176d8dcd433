/*
 * Incoming rule edit mirroring TrapRule's editable fields; the ping flags are Boolean so they can
 * be absent as null, unlike the primitive suppressionEnabled, which defaults to false.
 */
package com.fenbetix.server.web;

import java.util.List;

final class TrapRuleSpec {
    String name;
    String description;
    int severity;
    String trapOid;
    List<String> sourceAddresses;
    String varbindKeyword;
    boolean ignore;
    String email;
    String sound;
    String command;
    boolean suppressionEnabled;
    int suppressionWindowMinutes;
    String suppressionTrapOid;
    List<String> suppressionSourceAddresses;
    String suppressionVarbindKeyword;
    Boolean suppressionPingEnabled;
    String suppressionPingTarget;
    Boolean suppressionPingExpectedSuccess;
}
