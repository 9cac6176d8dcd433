/*
 * Task contract: getInitData supplies an Object array, and runIt takes one.
 */
package com.fenbetix.task;

public interface InitializableTask {
    public Object[] getInitData();
    public void runIt(Object[] data);
}
