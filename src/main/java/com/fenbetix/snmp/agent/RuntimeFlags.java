package com.fenbetix.snmp.agent;

/**
 * Process-wide flags that AgentConfig reads and flips around its configuration changes. Both read
 * false until setPrimary is called, so a plain agent registers users and groups as configured.
 */
class RuntimeFlags {
    private static boolean _primary;

    static boolean isPrimary() {
        return _primary;
    }

    static void setPrimary(boolean primary) {
        _primary = primary;
    }

    /**
     * The secondary flag is the primary one as seen from the other side of a flip.
     */
    static boolean isSecondary() {
        return _primary;
    }
}
