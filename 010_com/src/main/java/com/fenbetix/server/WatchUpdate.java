/*
 * Sends a list of monitor items as one message using Java object serialization, with the update
 * flag choosing between two message type codes. marshall writes the header and then the whole list
 * in one writeObject call. unmarshall returns only the list, not a WatchUpdate.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.monitor.MonitorItem;
import com.fenbetix.util.Logger2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class WatchUpdate extends Message
{
    private ArrayList _watchItems = new ArrayList();
    private boolean _isUpdate;

    public WatchUpdate(boolean update, MonitorItem monitorItem)
    {
        this._isUpdate = update;
        this._watchItems.add(monitorItem);
    }

    public WatchUpdate(boolean update, List list)
    {
        this._isUpdate = update;
        // The items are copied into this message's own list, but the item objects themselves are
        // shared.
        this._watchItems.addAll(list);
    }

    @Override
    public byte getType()
    {
        Logger2[] flags = Message.getState();
        int type = this._isUpdate ? 1 : 0;
        if (flags == null)
        {
            type = type != 0 ? 8 : 11;
        }
        return (byte) type;
    }

    @Override
    public void marshall(DataOutputStream dataOutputStream) throws IOException
    {
        super.marshall(dataOutputStream);
        // A new ObjectOutputStream writes its own stream header for each message, matching the
        // fresh ObjectInputStream that unmarshall opens for each read.
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(dataOutputStream);
        objectOutputStream.writeObject(this._watchItems);
        objectOutputStream.flush();
    }

    public static ArrayList unmarshall(DataInputStream dataInputStream)
    {
        try
        {
            ObjectInputStream objectInputStream = new ObjectInputStream(dataInputStream);
            // The filter must be set before readObject; it admits classes from the java.lang,
            // java.util, java.math and com.fenbetix packages and rejects everything else.
            objectInputStream.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                    "java.lang.**;java.util.**;java.math.**;com.fenbetix.**;!*"));
            ArrayList arrayList = (ArrayList) objectInputStream.readObject();
            return arrayList;
        } catch (Exception e)
        {
            // Any failure, including a class the filter rejects or an object that is not an
            // ArrayList, returns null without logging.
            return null;
        }
    }

    @Override
    public String toString()
    {
        return "WatchUpdate";
    }
}
