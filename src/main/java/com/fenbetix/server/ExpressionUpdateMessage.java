/*
 * Sends a list of ExpressionEntry objects as one Java-serialized ArrayList after the common
 * Message header, and reads such a list back through the peer object filter. The isUpdate flag
 * picks the type byte.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.ExpressionEntry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ExpressionUpdateMessage extends Message {
    private ArrayList _expressions = new ArrayList();
    private boolean _isUpdate;

    public ExpressionUpdateMessage(boolean isUpdate, ExpressionEntry expression) {
        _isUpdate = isUpdate;
        _expressions.add(expression);
    }

    public ExpressionUpdateMessage(boolean isUpdate, List expressions) {
        _isUpdate = isUpdate;
        _expressions.addAll(expressions);
    }

    public byte getType() {
        int messageType=0; 
        messageType=(_isUpdate ? 1 : 0);
        // With a config value set, updates are type 28 and the rest 31; without one, they are 1
        // and 0.
        if (Message.getConfigValue()!=null) {   
            messageType = (_isUpdate ? 28 : 31);
        }
        return (byte) messageType;
    }

    public void marshall(DataOutputStream out) throws IOException {
        super.marshall(out);

        // Each message opens its own ObjectOutputStream, which writes a stream header first, so
        // the reader needs a fresh ObjectInputStream per message, as unmarshall creates.
        ObjectOutputStream oos = new ObjectOutputStream(out);

        oos.writeObject(_expressions);
        oos.flush();
    }

    /**
     * The filter admits only java.lang, java.util, java.math and com.fenbetix classes, within depth,
     * reference and array limits. Any failure, a rejected class or a non-list object gives null.
     */
    public static ArrayList unmarshall(DataInputStream in) {
        try {
            ObjectInputStream oos = new ObjectInputStream(in);
            oos.setObjectInputFilter(Message.PEER_OBJECT_FILTER);

            // Only an ArrayList passes the cast; any other List type also gives null.
            return (ArrayList) oos.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public String toString() {
        return "ExpressionUpdate";
    }
}
