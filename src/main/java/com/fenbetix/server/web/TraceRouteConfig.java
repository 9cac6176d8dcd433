package com.fenbetix.server.web;

/**
 * Trace route request: target, hop limit and timeout in seconds.
 */
final class TraceRouteConfig { String target; int maxHops; int timeoutSeconds; private TraceRouteConfig() { } }
