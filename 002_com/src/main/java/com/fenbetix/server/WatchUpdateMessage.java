/*
 * Sends a list of monitor rules as one Java-serialized ArrayList after the protocol header, and
 * the boolean chosen at construction selects which type byte getType reports. unmarshall reads the
 * list back through an ObjectInputStream that refuses any class outside the java.lang, java.util,
 * java.math and com.fenbetix packages. It returns null on any failure.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.monitor.MonitorRule;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class WatchUpdateMessage extends ProtocolMessage {
    private ArrayList _watchItems;
    private boolean _isUpdate;
    
    /**
     * A single rule is wrapped in a one-element list so marshall always writes an ArrayList.
     */
    public WatchUpdateMessage(boolean isUpdate, MonitorRule item)
    {
        this._watchItems = new ArrayList();
        this._isUpdate = isUpdate;
        this._watchItems.add(item);
    }
    
    /**
     * The items go into a new list, so later changes to the caller's list do not alter this
     * message.
     */
    public WatchUpdateMessage(boolean isUpdate, List items) {
        this._watchItems = new ArrayList();
        this._isUpdate = isUpdate;
        this._watchItems.addAll(items);
    }
    
    @Override
    public byte getType()
    {
        // When checkOffset is nonzero an update reports 8 and anything else 11; when it is 0 the
        // byte is simply 1 or 0.
        int j = ProtocolMessage.checkOffset();
        int i = _isUpdate ? 1: 0;
        if (j != 0) {
            i = i != 0 ? 8: 11;
        }
        return (byte)i;
    }
    
    @Override
	public void marshall(DataOutputStream out) throws IOException {
        super.marshall(out);
        // Each new ObjectOutputStream writes its own stream header, which the new
        // ObjectInputStream in unmarshall expects to read first.
        ObjectOutputStream objStream = new ObjectOutputStream(out);
        objStream.writeObject(_watchItems);
        objStream.flush();
    }
    
    public static ArrayList unmarshall(DataInputStream in) {
        try {
            ObjectInputStream oin = new ObjectInputStream(in) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // resolveClass runs for every class descriptor in the stream, so a name
                    // outside the allowed prefixes aborts reading before that class is loaded.
                    if (!isAllowedClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "class not allowed");
                    }
                    return super.resolveClass(desc);
                }
            };
            Object obj = oin.readObject();
            return (ArrayList)obj;
        }
        catch (Exception ex) {}
        return null;
    }
    
    private static boolean isAllowedClass(String name) {
        String n = name;
        // Array names such as "[[I" or "[Ljava.lang.String;" lose their leading brackets; a single
        // remaining letter is a primitive element type and is allowed, while "Ljava.lang.String;"
        // is reduced to "java.lang.String" and checked against the prefixes.
        if (n.startsWith("[")) {
            while (n.startsWith("[")) {
                n = n.substring(1);
            }
            if (n.length() == 1) {
                return true;
            }
            if (n.startsWith("L") && n.endsWith(";")) {
                n = n.substring(1, n.length() - 1);
            }
        }
        return n.startsWith("java.lang.") || n.startsWith("java.util.")
                || n.startsWith("java.math.") || n.startsWith("com.fenbetix.");
    }
    
    @Override
    public String toString() {
        return "WatchUpdate";
    }
}
