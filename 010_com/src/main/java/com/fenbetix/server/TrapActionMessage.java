/*
 * Describes an action applied to a set of trap ids as message type 40, and also serves as its
 * reply. A request has response false, while a reply sets it true and carries a success flag and
 * an error text. On the wire the action is written as UTF, then an id count, the ids as ints and
 * the response flag. The success flag and error text follow only for replies, and marshall and
 * unmarshall must keep this order.
 */
package com.fenbetix.server;

import com.fenbetix.util.Logger2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TrapActionMessage extends Message
{
    private final String _action;
    private final int[] _trapIds;
    private final boolean _response;
    private final boolean _success;
    private final String _error;

    public TrapActionMessage(String action, int[] trapIds)
    {
        // The request form: not a response, not successful, empty error.
        this(action, trapIds, false, false, "");
    }

    public TrapActionMessage(String action, int[] trapIds, boolean response, boolean success, String error)
    {
        Logger2[] flags = Message.getState();
        String value = action;
        if (flags == null)
        {
            value = value == null ? "" : action;
        }
        this._action = value;
        int[] ids = trapIds;
        if (flags == null)
        {
            ids = ids == null ? new int[0] : trapIds;
        }
        this._trapIds = ids;
        this._response = response;
        this._success = success;
        value = error;
        if (flags == null)
        {
            value = value == null ? "" : error;
        }
        this._error = value;
    }

    @Override
    public byte getType()
    {
        return 40;
    }

    @Override
    public void marshall(DataOutputStream dataOutputStream) throws IOException
    {
        super.marshall(dataOutputStream);
        Logger2[] flags = Message.getState();
        // writeUTF throws for a null action or for one whose encoding exceeds 65535 bytes.
        dataOutputStream.writeUTF(this._action);
        dataOutputStream.writeInt(this._trapIds.length);
        for (int i = 0; i < this._trapIds.length; ++i)
        {
            dataOutputStream.writeInt(this._trapIds[i]);
            if (flags != null)
            {
                return;
            }
        }
        dataOutputStream.writeBoolean(this._response);
        if (flags != null)
        {
            return;
        }
        if (this._response)
        {
            dataOutputStream.writeBoolean(this._success);
            dataOutputStream.writeUTF(this._error);
        }
        dataOutputStream.flush();
    }

    public static TrapActionMessage unmarshall(DataInputStream dataInputStream)
    {
        Logger2[] flags = Message.getState();
        try
        {
            String action = dataInputStream.readUTF();
            int count = dataInputStream.readInt();
            if (flags == null)
            {
                // A count outside 0 to 5000 is rejected before the array is allocated, so a
                // corrupt length cannot force a huge allocation or a NegativeArraySizeException.
                if (count < 0) throw new IOException("Invalid trap action size");
                if (count > 5000) throw new IOException("Invalid trap action size");
            }
            int[] trapIds = new int[count];
            boolean truncated = false;
            for (int i = 0; i < trapIds.length; ++i)
            {
                trapIds[i] = dataInputStream.readInt();
                if (flags != null)
                {
                    truncated = true;
                    break;
                }
            }
            boolean response = truncated || dataInputStream.readBoolean();
            if (response)
            {
                // Java evaluates arguments left to right, so success is read before the error
                // text, matching the order marshall writes them.
                return new TrapActionMessage(action, trapIds, true, dataInputStream.readBoolean(), dataInputStream.readUTF());
            }
            return new TrapActionMessage(action, trapIds);
        } catch (IOException e)
        {
            // Any read failure, including a stream that ends early, is logged and yields null,
            // which callers must handle.
            Logger2.error(e);
            return null;
        }
    }

    public String getAction()
    {
        return this._action;
    }

    public int[] getTrapIds()
    {
        // The internal array is returned, so changes made by a caller show in this message.
        return this._trapIds;
    }

    public boolean isResponse()
    {
        return this._response;
    }

    public boolean isSuccess()
    {
        return this._success;
    }

    public String getError()
    {
        return this._error;
    }

    @Override
    public String toString()
    {
        return "trap action " + this._action;
    }
}
