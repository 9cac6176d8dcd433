/*
 * Mutable holder for a single local-only flag, created only through reflection.
 */
package com.fenbetix.server.web;

final class LocalOnlyPolicy { boolean localOnly; private LocalOnlyPolicy() { } }
