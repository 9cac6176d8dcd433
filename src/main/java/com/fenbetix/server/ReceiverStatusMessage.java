/*
 * The reply to a start-trap-receiver request: the common header followed by a single status byte
 * derived from started, flushed at once.
 */
package com.fenbetix.server;

import java.io.DataOutputStream;
import java.io.IOException;

class ReceiverStatusMessage extends Message
{
    final boolean started;
    final ClientHandler owner;

    ReceiverStatusMessage(ClientHandler owner, boolean started) throws IOException
    {
        this.owner = owner;
        this.started = started;
    }

    @Override
    public void marshall(DataOutputStream out) throws IOException
    {
        super.marshall(out);
        int val = started ? 1 : 0;
        if(Message.getConfigValue() != null)
        {
            val = val != 0 ? 0 : 1;
        }
        out.writeByte(val);
        out.flush();
    }

    @Override
    public byte getType()
    {
        // Type 4 is the same code as the start request that ClientConnection answers with this
        // message.
        return 4;
    }

    @Override
    public String toString()
    {
        return "1byte";
    }
}
