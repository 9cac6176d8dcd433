/*
 * Sends a type 4 message whose body is a single byte for trapdStarted: 1 for true and 0 for false
 * when Message has no config value, and the reverse when it has one.
 */
package com.fenbetix.server;

import java.io.DataOutputStream;
import java.io.IOException;

class TrapdStartedMessage extends Message {
    
    final ClientHandler clientHandler;
    final boolean trapdStarted;


    TrapdStartedMessage(ClientHandler clientHandler, boolean trapdStarted) {
        this.clientHandler = clientHandler;
        this.trapdStarted = trapdStarted;
    }

    public void marshall(DataOutputStream out) throws IOException {
        String configValue = Message.getConfigValue();
        super.marshall(out);
        int started = 0;
        started=(trapdStarted ? 1 : 0);
        // with a config value the flag is written inverted
        if (configValue != null)
            started = (started != 0 ? 0 : 1);
        out.writeByte(started);
        out.flush();
    }

    public byte getType() {
        return 4;
    }

    public String toString() {
        // Names the body's size rather than the message.
        return "1byte";
    }
    
}
