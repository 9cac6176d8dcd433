/*
 * Represents a request or reply about an action applied to a set of trap ids, sent as protocol
 * message type 40. marshall writes the action, the id count, each id and a response flag, then for
 * replies a success flag and an error text; unmarshall reads the same sequence and chooses the
 * request or reply constructor from that flag. The constructor, marshall and unmarshall each
 * consult a ProtocolMessage flag, and the full sequence is written when getModeFlag is 0 and read
 * when checkOffset is nonzero.
 */
package com.fenbetix.server;

import com.fenbetix.util.Logger2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TrapActionMessage extends ProtocolMessage
{
    private final String _action;
    private final int[] _trapIds;
    private final boolean _response;
    private final boolean _success;
    private final String _error;
    
    /**
     * Request form: not a response, success false and an empty error text.
     */
    public TrapActionMessage(final String action, final int[] trapIds) {
        this(action, trapIds, false, false, "");
    }
    
    /**
     * With the mode flag at 0, a null action, id array or error becomes "", an empty array or "",
     * so marshall can pass them to writeUTF and read length without a NullPointerException.
     */
    public TrapActionMessage(final String value, final int[] value2, final boolean response, final boolean success, final String value3) {
        final int modeFlag = ProtocolMessage.getModeFlag();
        String action = value;
        if (modeFlag == 0) {
            String _action;
            if (action == null) {
                _action = "";
            }
            else {
                _action = value;
            }
            action = _action;
        }
        this._action = action;
        int[] _trapIds = value2;
        if (modeFlag == 0) {
            int[] _action2;
            if (_trapIds == null) {
                _action2 = new int[0];
            }
            else {
                _action2 = value2;
            }
            _trapIds = _action2;
        }
        this._trapIds = _trapIds;
        this._response = response;
        this._success = success;
        String _trapIds2 = value3;
        if (modeFlag == 0) {
            String _response2;
            if (_trapIds2 == null) {
                _response2 = "";
            }
            else {
                _response2 = value3;
            }
            _trapIds2 = _response2;
        }
        this._error = _trapIds2;
    }
    
    @Override
    public byte getType() {
        return 40;
    }
    
    @Override
	public void marshall(final DataOutputStream out) throws IOException {
        final int modeFlag = ProtocolMessage.getModeFlag();
        super.marshall(out);
        // writeUTF limits the encoded action to 65535 bytes and throws UTFDataFormatException
        // beyond that.
        out.writeUTF(this._action);
        // The count goes first so the reader can size its array; ids {3, 7} are written as 2, 3,
        // 7, followed by the response flag.
        out.writeInt(this._trapIds.length);
        int i = 0;
        while (true) {
            if (i >= this._trapIds.length) {
                out.writeBoolean(this._response);
                break;
            }
            out.writeInt(this._trapIds[i]);
            ++i;
            if (modeFlag != 0) {
                break;
            }
        }
        if (modeFlag != 0) {
            return;
        }
        // Success and error follow only for replies, which is why unmarshall reads them only when
        // the response flag is true.
        if (this._response) {
            out.writeBoolean(this._success);
            out.writeUTF(this._error);
        }
        out.flush();
    }
    
    public static TrapActionMessage unmarshall(final DataInputStream in) {
        final int checkOffset = ProtocolMessage.checkOffset();
        try {
            final String action = in.readUTF();
            final int count = in.readInt();
            // With checkOffset nonzero, a count below 0 or above 5000 is rejected before the array
            // is allocated, so a corrupt count cannot force a huge allocation.
            if (checkOffset != 0 && (count < 0 || count > 5000)) {
                throw new IOException("Invalid trap action size");
            }
            final int[] array = new int[count];
            int index = 0;
            boolean response;
            while (true) {
                if (index >= count) {
                    response = in.readBoolean();
                    break;
                }
                array[index] = in.readInt();
                ++index;
                if (checkOffset == 0) {
                    response = true;
                    break;
                }
            }
            if (response) {
                return new TrapActionMessage(action, array, true, in.readBoolean(), in.readUTF());
            }
            return new TrapActionMessage(action, array);
        }
        catch (IOException ex) {
            Logger2.error(ex);
            return null;
        }
    }
    
    public String getAction() {
        return this._action;
    }
    
    /**
     * The stored array itself is returned, so changes made by a caller alter this message.
     */
    public int[] getTrapIds() {
        return this._trapIds;
    }
    
    public boolean isResponse() {
        return this._response;
    }
    
    public boolean isSuccess() {
        return this._success;
    }
    
    public String getError() {
        return this._error;
    }
    
    @Override
    public String toString() {
        return "trap action " + this._action;
    }
}
