/*
 * Output stream that silently discards every byte; OutputStream's array writes go through
 * write(int), so they are discarded too.
 */
package com.fenbetix.app.mibbrowser;

import java.io.IOException;
import java.io.OutputStream;

class NullOutputStream extends OutputStream
{
    NullOutputStream()
    {
    }

    public void write(int b) throws IOException
    {
    }
}
