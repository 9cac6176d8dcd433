package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.TrialChecker;
import com.fenbetix.util.Logger2;

class ErrorExitTask implements Runnable{
    @Override
    public void run(){
        Logger2.error(TrialChecker.getFailureMessage() + " Stopping server.");
        NetworkServer.getInstance().shutdown();
        System.exit(1);
    }
}
