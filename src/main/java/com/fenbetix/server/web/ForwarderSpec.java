/*
 * Forwarder settings: listening ports and bind address, transport, persistence, forward target
 * with its community credential, allowed communities and a command.
 */
package com.fenbetix.server.web;

final class ForwarderSpec {
    String ports;
    String bindAddress;
    int transport;
    boolean persist;
    String forwardAddress;
    int forwardPort;
    CommunityCredential forwardCommunity;
    String allowedCommunities;
    String command;

    private ForwarderSpec() {}
}
