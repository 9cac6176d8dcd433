/*
 * Sends Rule items as one Java-serialized Vector after the Message header, and reads a Vector back
 * through the peer object filter; isUpdate picks the type byte.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.trap.Rule;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Vector;

public class RuleUpdateMessage extends Message {
    private Vector _watchItems = new Vector();
    private boolean _isUpdate;

    public RuleUpdateMessage(boolean isUpdate, Rule item) {
        _isUpdate = isUpdate;
        _watchItems.add(item);
    }

    public RuleUpdateMessage(boolean isUpdate, List items) {
        _isUpdate = isUpdate;
        _watchItems.addAll(items);
    }
    /**
     * With a config value set, updates are type 19 and the rest 20; without one, they are 1 and 0.
     * The value is worked out on each call, so it follows the config value at marshall time.
     */
    public byte getType() {
        int lRes;
        lRes=(_isUpdate ? 1 : 0);
	if (Message.getConfigValue()!=null) {
            lRes = (_isUpdate ? 19 : 20);
        }
        return (byte) lRes;
    }

    public void marshall(DataOutputStream out) throws IOException {
        super.marshall(out);

        // A new ObjectOutputStream per message writes its own stream header, matching the fresh
        // ObjectInputStream that unmarshall opens.
        ObjectOutputStream oos = new ObjectOutputStream(out);

        oos.writeObject(_watchItems);
        oos.flush();
    }

    /**
     * Only java.lang, java.util, java.math and com.fenbetix classes, within depth, reference and
     * array limits, pass the filter. Any failure, or an object that is not a Vector, gives null.
     */
    public static Vector unmarshall(DataInputStream in) {
        try {
            ObjectInputStream oos = new ObjectInputStream(in);
            oos.setObjectInputFilter(Message.PEER_OBJECT_FILTER);

            return (Vector) oos.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public String toString() {
        return "RuleUpdate";
    }
}
