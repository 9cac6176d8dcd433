package com.bratavik.common.performance;

import java.io.Serializable;

/**
 * Marks whether the hosts of a protocol are remote hosts (reached through a stored remote host
 * entry) rather than plain addresses.
 */
public class RemoteHostFlag implements Serializable {
    private final boolean remote;

    public RemoteHostFlag(boolean remote) {
        this.remote = remote;
    }

    public boolean isRemote() {
        return remote;
    }
}
