/*
 * Poll group input: a name, an interval, and arrays of agent and variable specs.
 */
package com.fenbetix.server.web;

final class PollGroupSpec {
    String name;
    int interval;
    AgentSpec[] agents;
    PollVariableSpec[] variables;

    private PollGroupSpec() {}
}
