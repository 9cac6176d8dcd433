/*
 * Carries TrapRule2 items in a Vector, serialized after the ServerMessage header. The type byte
 * marks whether they are updates and depends on the legacy flag at the moment getType is called,
 * which happens inside marshall.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.rules.TrapRule2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Vector;

public class RuleUpdateMessage extends ServerMessage
{
    private Vector _watchItems = new Vector();
    private boolean _isUpdate;

    public RuleUpdateMessage(boolean isUpdate, TrapRule2 watchItem)
    {
        _isUpdate = isUpdate;
        _watchItems.add(watchItem);
    }

    public RuleUpdateMessage(boolean isUpdate, List watchItems)
    {
        _isUpdate = isUpdate;
        _watchItems.addAll(watchItems);
    }

    /**
     * Example: in non-legacy mode an update gives 0x13 and a non-update 0x14. In legacy mode they
     * are 1 and 0.
     */
    public byte getType()
    {
        boolean legacy = ServerMessage.isLegacy();
        int type = _isUpdate ? 1 : 0;
        if (!legacy)
        {
            if (type != 0)
            {
                type = 0x13;
            }
            else
            {
                type = 0x14;
            }
        }
        return (byte) type;
    }

    public void marshall(DataOutputStream out) throws IOException
    {
        super.marshall(out);
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(_watchItems);
        oos.flush();
    }

    /**
     * Expects the stream positioned right after the header. A broken stream, or one holding
     * anything but a Vector, gives null.
     */
    public static Vector unmarshall(DataInputStream in)
    {
        try
        {
            ObjectInputStream ois = new ObjectInputStream(in);
            return (Vector) ois.readObject();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public String toString()
    {
        return "RuleUpdate";
    }
}
