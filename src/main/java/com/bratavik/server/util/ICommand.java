package com.bratavik.server.util;

import java.io.Serializable;

/**
 * A command that CommandProxy runs on this server or sends to the members of the cluster.
 */
public interface ICommand extends Serializable {
    /**
     * @param groupName the group the command was sent to, or null when it runs on a single server
     */
    void performCommand(String groupName);
}
