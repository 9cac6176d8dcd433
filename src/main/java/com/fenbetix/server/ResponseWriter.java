/*
 * Writes messages to one client's output stream. Each send marshalls and flushes while holding the
 * writer's lock, so concurrent senders never interleave bytes. A write failure is only logged, so
 * the caller is not told that the message was lost.
 */
package com.fenbetix.server;

import com.fenbetix.util.Logger2;

import java.io.DataOutputStream;

public class ResponseWriter
{
    private final DataOutputStream output;

    public ResponseWriter(DataOutputStream out)
    {
        this.output = out;
    }

    synchronized public void send(ServerMessage msg)
    {
        try
        {
            msg.marshall(output);
            output.flush();
        }
        catch(Exception ex)
        {
            Logger2.error(ex);
        }
    }

    synchronized public void send(Message msg)
    {
        try
        {
            msg.marshall(output);
            output.flush();
        }
        catch(Exception ex)
        {
            Logger2.error(ex);
        }
    }
}
