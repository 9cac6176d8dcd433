/*
 * Sends a Properties table as a Java-serialized object after the Message header, and reads one
 * back through the peer object filter.
 */
package com.fenbetix.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

public class WatchPropertiesMessage extends Message {
    private Properties _watchItems;
    private byte _type;

    /**
     * The type is fixed here: 14 for an update and 13 otherwise when a config value is set, or 1
     * and 0 when not. A later change of the config value doesn't alter it.
     */
    public WatchPropertiesMessage(Properties items, boolean isUpdate) {
        _watchItems = items;
	_type=(byte) (isUpdate ? 1 : 0);
	if (Message.getConfigValue()!=null) {
	_type = (byte) (isUpdate ? 14 : 13);
	}
}

    public byte getType() {
        return _type;
    }

    public void marshall(DataOutputStream out) throws IOException {
        super.marshall(out);

        ObjectOutputStream oos = new ObjectOutputStream(out);

        oos.writeObject(_watchItems);
        oos.flush();
    }

    public static Properties unmarshall(DataInputStream in) {
        try {
            ObjectInputStream oos = new ObjectInputStream(in);
            oos.setObjectInputFilter(Message.PEER_OBJECT_FILTER);

            // A null table sent by marshall also comes back as null, the same as a failure.
            return (Properties) oos.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public String toString() {
        return "WatchProperties";
    }
}
