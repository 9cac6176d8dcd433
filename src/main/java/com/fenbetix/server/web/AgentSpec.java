/*
 * Names an agent either by profile id or by keep reference, the two fields AgentEndpoint also
 * exposes; other classes cannot construct it directly.
 */
package com.fenbetix.server.web;

final class AgentSpec {
    String profileId;
    String keepRef;

    private AgentSpec() {}
}
