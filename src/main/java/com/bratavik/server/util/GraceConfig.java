package com.bratavik.server.util;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Object names of the host's services the server reads its boot information from
 * (see {@link BootFinder}): the thread pool, the cluster partition and the HA-JNDI service.
 * The partition name is taken from the "jboss.partition.name" system property
 * (DefaultPartition when unset).
 */
public class GraceConfig {
    public static final String THREAD_POOL_NAME = "jboss.system:service=ThreadPool";
    public static final String PARTITION_NAME_PREFIX = "jboss:service=";
    public static final String HAJNDI_NAME = "jboss:service=HAJNDI";

    private GraceConfig() {
    }

    public static ObjectName getThreadPoolName() {
        return toObjectName(THREAD_POOL_NAME);
    }

    public static ObjectName getPartitionName() {
        return toObjectName(PARTITION_NAME_PREFIX + System.getProperty("jboss.partition.name", "DefaultPartition"));
    }

    public static ObjectName getHajndiName() {
        return toObjectName(HAJNDI_NAME);
    }

    private static ObjectName toObjectName(String name) {
        try {
            return new ObjectName(name);
        } catch (MalformedObjectNameException e) {
            throw new IllegalArgumentException(name, e);
        }
    }
}
