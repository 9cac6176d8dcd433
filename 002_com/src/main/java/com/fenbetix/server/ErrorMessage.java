/*
 * Carries an error code and its text as protocol message type 43, written after the base header as
 * two strings bounded to 64 and 512 by SecurityHandshake. unmarshall reads them in the same order
 * and sizes and builds a new instance.
 */
package com.fenbetix.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ErrorMessage extends ProtocolMessage {
    public ErrorMessage(String code, String message)
    {
        // When checkOffset is nonzero, a null code or message is stored as "", so marshall never
        // has to write null; at 0 both are stored as given.
        int flag = ProtocolMessage.checkOffset();
        String newCode = code;
        if (flag != 0) {
            newCode = code == null ? "": code;
        }
        this.code = newCode;
        String newmsg = message;
        if (flag != 0) {
            newmsg = message == null ? "": message;
        }
        this.message = newmsg;
    }
    
    @Override
    public byte getType()
    {
        return 43;
    }
    
    @Override
	public void marshall(DataOutputStream out) throws IOException {
        super.marshall(out);
        SecurityHandshake.writeString(out, this.code, 64);
        SecurityHandshake.writeString(out, this.message, 512);
        out.flush();
    }
    
    public static ErrorMessage unmarshall(DataInputStream in) throws IOException {
        // Only the body is read here, so whatever super.marshall wrote must already have been
        // consumed by the caller.
        final String code = SecurityHandshake.readString(in, 64);
        final String message = SecurityHandshake.readString(in, 512);
        return new ErrorMessage(code, message);
    }
    
    public String getCode() {
        return this.code;
    }
    
    public String getMessage() {
        return this.message;
    }
    
    @Override
    public String toString() {
        return this.message;
    }
    
    private final String message;
    private final String code;
}
