package com.fenbetix.threadpool;

/**
 * Interface to be implemented by any class that wants to be
 * run on the thread pool.
 */
public interface Work {
    
    /**
     * Called on the worker thread once per assignment, before process receives the result.
     */
    public Object[] fetchArgs();
    public void process(Object[] args);
}
