/*
 * Immutable flag reporting whether configuration is present, fixed in the constructor.
 */
package com.fenbetix.server.web;

final class ConfigStatus {
    final boolean configured;

    ConfigStatus(boolean configured) {
        this.configured = configured;
    }
}
