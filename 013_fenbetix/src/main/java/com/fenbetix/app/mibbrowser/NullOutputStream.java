/*
 * Provides an OutputStream whose write discards every byte it is given.
 */
package com.fenbetix.app.mibbrowser;

import java.io.IOException;
import java.io.OutputStream;

class NullOutputStream extends OutputStream {
    public NullOutputStream() {
    }   
       
    @Override
    public void write(int b) throws IOException {
    }
}
