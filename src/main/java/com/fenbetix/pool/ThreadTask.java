package com.fenbetix.pool;

/**
 * A task a ThreadPool runs on one of its threads: runIt is called with getInitData().
 */
public interface ThreadTask {
    public Object[] getInitData();

    public void runIt(Object[] args);
}
