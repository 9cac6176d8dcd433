package com.bratavik.server.util;

import java.io.Serializable;

import javax.management.ObjectName;

import org.jboss.logging.Logger;

/**
 * A change made on this node that the other nodes of the cluster repeat: the static method
 * methodName(types) of className, called with args on each other node (the method's arguments
 * tell it not to save or broadcast again). On a single server there is nobody to tell and
 * broadcastChanges does nothing; in a cluster the call goes to the other nodes through the
 * cluster partition service (callMethodOnCluster, this node excluded).
 */
public class ClusterContentUpdater implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final Logger _logger = Logger.getLogger(ClusterContentUpdater.class.getName());

    private final String _className;
    private final String _methodName;
    private final Class[] _types;
    private final Object[] _args;

    public ClusterContentUpdater(String className, String methodName, Class[] types, Object[] args) {
        _className = className;
        _methodName = methodName;
        _types = types;
        _args = args;
    }

    public void broadcastChanges() {
        if (BootFinder.isSingleServer()) {
            return;
        }
        try {
            ObjectName partition = GraceConfig.getPartitionName();
            BootFinder.getServer().invoke(partition, "callMethodOnCluster",
                    new Object[] {_className, _methodName, _args, _types, Boolean.TRUE},
                    new String[] {String.class.getName(), String.class.getName(), Object[].class.getName(),
                            Class[].class.getName(), "boolean"});
        } catch (Exception e) {
            _logger.error("broadcast of " + _className + "." + _methodName + " failed", e);
        }
    }
}
