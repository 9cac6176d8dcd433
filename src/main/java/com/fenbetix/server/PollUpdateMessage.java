/*
 * Sends PollingGroup entries as one Java-serialized ArrayList after the Message header, under the
 * fixed type 38 whatever the config value. It reads the list back through the peer object filter.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.PollingGroup;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PollUpdateMessage extends Message {
    private ArrayList _expressions = new ArrayList();

    public PollUpdateMessage(PollingGroup expression) {
        _expressions.add(expression);
    }

    public PollUpdateMessage(List expressions) {
        _expressions.addAll(expressions);
    }

    public byte getType() {
        return 38;
    }

    public void marshall(DataOutputStream out) throws IOException {
        super.marshall(out);

        ObjectOutputStream oos = new ObjectOutputStream(out);

        oos.writeObject(_expressions);
        oos.flush();
    }

    /**
     * Returns null on any failure: a stream error, a class the filter rejects, or an object that
     * is not an ArrayList.
     */
    public static ArrayList unmarshall(DataInputStream in) {
        try {
            ObjectInputStream oos = new ObjectInputStream(in);
            // The filter is set before readObject, so it checks every class in the stream.
            oos.setObjectInputFilter(Message.PEER_OBJECT_FILTER);

            return (ArrayList) oos.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public String toString() {
        return  "PollUpdate";
    }
}
