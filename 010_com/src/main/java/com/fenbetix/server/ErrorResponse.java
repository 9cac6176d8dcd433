/*
 * Carries an error code and a text message as message type 43. marshall writes whatever
 * Message.marshall writes, then the code and the message as SecurityHandshake string fields with
 * limits 64 and 512. unmarshall reads them back in the same order and with the same limits, so the
 * two must change together.
 */
package com.fenbetix.server;

import com.fenbetix.util.Logger2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ErrorResponse extends Message
{
    private final String code;
    private final String message;

    public ErrorResponse(String code, String message)
    {
        Logger2[] flags = Message.getState();
        String value = code;
        if (flags == null)
        {
            value = value == null ? "" : code;
        }
        this.code = value;
        value = message;
        if (flags == null)
        {
            value = value == null ? "" : message;
        }
        this.message = value;
    }

    @Override
    public byte getType()
    {
        return 43;
    }

    @Override
    public void marshall(DataOutputStream dataOutputStream) throws IOException
    {
        super.marshall(dataOutputStream);
        SecurityHandshake.writeStringField(dataOutputStream, this.code, 64);
        SecurityHandshake.writeStringField(dataOutputStream, this.message, 512);
        dataOutputStream.flush();
    }

    public static ErrorResponse unmarshall(DataInputStream dataInputStream) throws IOException
    {
        return new ErrorResponse(SecurityHandshake.readStringField(dataInputStream, 64), SecurityHandshake.readStringField(dataInputStream, 512));
    }

    public String getCode()
    {
        return this.code;
    }

    public String getMessage()
    {
        return this.message;
    }

    @Override
    public String toString()
    {
        // Shows only the message, not the code.
        return this.message;
    }
}
