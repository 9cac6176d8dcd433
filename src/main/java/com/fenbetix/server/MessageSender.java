/*
 * Writes whole ServerMessages to one shared output stream. send is synchronized, so messages from
 * different threads don't interleave, and write failures are logged rather than thrown.
 */
package com.fenbetix.server;

import com.fenbetix.util.Logger2;

import java.io.DataOutputStream;

public class MessageSender
{
    private final DataOutputStream out;

    public MessageSender(DataOutputStream out)
    {
        this.out = out;
    }

    public synchronized void send(ServerMessage message)
    {
        try
        {
            message.marshall(out);
            out.flush();
        }
        catch (Exception e)
        {
            Logger2.error(e);
        }
    }
}
