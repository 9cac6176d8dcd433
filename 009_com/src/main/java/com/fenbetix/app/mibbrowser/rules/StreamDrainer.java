/*
 * Runnable that passes one input stream to HostValidator.drain, so the stream can be emptied on
 * its own thread.
 */
package com.fenbetix.app.mibbrowser.rules;

import java.io.InputStream;

class StreamDrainer implements Runnable {
    final InputStream output;
    final HostValidator owner;
    StreamDrainer(HostValidator owner, InputStream output){
        
        this.owner = owner;
        this.output = output;
    }
    
    public void run() {
        HostValidator.drain(output);
    }
}
