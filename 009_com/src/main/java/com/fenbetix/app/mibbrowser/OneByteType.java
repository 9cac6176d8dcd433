/*
 * Message whose type byte is chosen by the caller at construction and which keeps a
 * SecurityStateManager reference; its toString is always "1byte".
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.Message;

class OneByteType extends Message
{
    final byte type;
    final SecurityStateManager manager;
    
    OneByteType(final SecurityStateManager manager, final byte type) {
        this.manager = manager;
        this.type = type;
    }
    
    @Override
    public byte getType() {
        return this.type;
    }
    
    @Override
    public String toString() {
        return "1byte";
    }
}
