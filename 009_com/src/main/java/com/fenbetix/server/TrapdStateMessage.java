/*
 * Reports whether trapd has started as a single byte after the header, under the fixed type 0x04.
 */
package com.fenbetix.server;

import java.io.DataOutputStream;
import java.io.IOException;

class TrapdStateMessage extends ServerMessage
{
    final boolean trapdStarted;
    final ClientHandler clientHandler;

    TrapdStateMessage(ClientHandler ch, boolean trapdStarted)
    {
        this.clientHandler = ch;
        this.trapdStarted = trapdStarted;
    }

    /**
     * Outside legacy mode the flag is inverted on the wire: trapdStarted true writes 0 and false
     * writes 1. Legacy mode writes 1 for true.
     */
    @Override
    public void marshall(DataOutputStream out) throws IOException
    {
        boolean shouldInverse = !ServerMessage.isLegacy();
        super.marshall(out);
        boolean newStarted = trapdStarted;
        if (shouldInverse)
        {
            newStarted = !newStarted;
        }
        out.writeByte(newStarted ? 1 : 0);
        out.flush();
    }

    public byte getType()
    {
        return 0x04;
    }

    public String toString()
    {
        return "1byte";
    }
}
