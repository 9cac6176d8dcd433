package com.fenbetix.server.diagnostics;

import java.util.List;

/**
 * Mutable input for a trap rule that mirrors TrapRule's fields but holds the command text
 * directly. The ping settings are nullable Booleans, so an unset value differs from false.
 */
final class TrapRuleConfig {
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
