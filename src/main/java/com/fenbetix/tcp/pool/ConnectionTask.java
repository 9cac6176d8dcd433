package com.fenbetix.tcp.pool;

/**
 * Work a pooled WorkerThread runs for one connection: the arguments it was given and the
 * handling of them.
 */
public interface ConnectionTask {
    Object[] getArgs();

    void handle(Object[] args);
}
