/*
 * Mutable holder for a single agent identifier, created only through reflection.
 */
package com.fenbetix.server.web;

final class AgentRef { String agentId; private AgentRef() { } }
