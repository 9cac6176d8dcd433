/*
 * Shuts down the NetworkServer singleton without ending the JVM, unlike ErrorExitTask.
 */
package com.fenbetix.server;

class ShutdownTask implements Runnable{
    @Override
    public void run(){
        NetworkServer.getInstance().shutdown();
    }
}
