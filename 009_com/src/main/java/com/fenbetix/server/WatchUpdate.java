/*
 * Message that carries a list of MonitorItem objects, serialized with Java object serialization
 * after the base message data. Its type byte tells a new watch from an update. unmarshall reads
 * the list back, resolving only classes whose names pass isAllowedClass.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.monitor.MonitorItem;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

public class WatchUpdate extends Message {
	private ArrayList _watchItems = new ArrayList();

    private boolean _isUpdate;

    public WatchUpdate(boolean isUpdate, MonitorItem watchItem) {

        _isUpdate = isUpdate;
        _watchItems.add(watchItem);
    }

    public WatchUpdate(boolean isUpdate, List watchItems) {
        _isUpdate = isUpdate;
        _watchItems.addAll(watchItems);

    }

    @Override
    public byte getType() {
        boolean isLegacy = Message.isLegacy();
        // In legacy mode the type is 0 or 1; otherwise it is WATCH_UPDATE (8) for an update or
        // WATCH_NEW (11) for a new watch.
        int type = _isUpdate ? 1 : 0;
        if (!isLegacy) {
            type = type != 0 ? MessageType.WATCH_UPDATE : MessageType.WATCH_NEW;
        }
        return (byte) type;
    }

    @Override
    public void marshall(DataOutputStream dos) throws IOException {
        // The base data is written first, so the serialized list follows whatever the base class
        // writes.
        super.marshall(dos);

        // ObjectOutputStream writes its own stream header, so the reader must open an
        // ObjectInputStream at exactly this position.
        ObjectOutputStream oos = new ObjectOutputStream(dos);
        oos.writeObject(_watchItems);
        oos.flush();

    }

    public static ArrayList unmarshall(DataInputStream dis) {

        try {
            ObjectInputStream ois = new ObjectInputStream(dis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Every class named in the stream is checked before it is loaded, and a
                    // rejected name aborts the whole read.
                    if (!isAllowedClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unsupported class");
                    }
                    return super.resolveClass(desc);
                }
            };
            // Any failure, including a rejected class or a top-level object that is not an
            // ArrayList, returns null.
            return (ArrayList) ois.readObject();

        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isAllowedClass(String name) {
        String n = name;
        // Array names lose their brackets: "[I" becomes "I", a primitive that is allowed, and
        // "[Ljava.lang.String;" becomes "java.lang.String".
        boolean isArray = n.startsWith("[");
        while (n.startsWith("[")) {
            n = n.substring(1);
        }
        if (isArray) {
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
