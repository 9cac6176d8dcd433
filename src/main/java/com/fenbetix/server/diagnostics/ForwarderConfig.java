/*
 * Mutable settings for listening ports, bind address and transport code, persistence, a forwarding
 * target with its community, allowed communities and a command.
 */
package com.fenbetix.server.diagnostics;

final class ForwarderConfig {
   String ports;
   String bindAddress;
   int transport;
   boolean persist;
   String forwardAddress;
   int forwardPort;
   CommunityConfig forwardCommunity;
   String allowedCommunities;
   String command;

   private ForwarderConfig() {
   }
}
