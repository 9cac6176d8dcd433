/*
 * Carries one or more MibExpression objects to the peer as a Java-serialized ArrayList after the
 * ServerMessage header. The type byte tells whether they are updates.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.MibExpression;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ExpressionUpdateMessage extends ServerMessage
{
    private ArrayList _expressions = new ArrayList();
    private boolean _isUpdate;

    public ExpressionUpdateMessage(boolean isUpdate, MibExpression expr)
    {
        _isUpdate = isUpdate;
        _expressions.add(expr);
    }

    public ExpressionUpdateMessage(boolean isUpdate, List expressions)
    {
        _isUpdate = isUpdate;
        _expressions.addAll(expressions);
    }

    /**
     * Computed on each call, so it follows the legacy flag as it stands when marshall runs. Legacy
     * mode gives 1 for an update and 0 otherwise. Otherwise an update becomes 0x1c and anything
     * else 0x1f.
     */
    public byte getType()
    {
        boolean legacy = ServerMessage.isLegacy();
        int type = _isUpdate ? 1 : 0;
        if (!legacy)
        {
            if (type != 0)
            {
                type = 0x1c;
            }
            else
            {
                type = 0x1f;
            }
        }
        return (byte) type;
    }

    public void marshall(DataOutputStream out) throws IOException
    {
        super.marshall(out);
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(_expressions);
        oos.flush();
    }

    /**
     * Reads only the object-stream payload, so the caller must already have consumed the header.
     * Any failure, including a top-level object that isn't an ArrayList, gives null.
     */
    public static ArrayList unmarshall(DataInputStream in)
    {
        try
        {
            ObjectInputStream ois = new ObjectInputStream(in);
            return (ArrayList) ois.readObject();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public String toString()
    {
        return "ExpressionUpdate";
    }
}
