/*
 * Message of type 40 that asks for an action on a list of trap ids or, when the response flag is
 * set, reports whether that action succeeded. The wire layout is the action text, the id count,
 * the ids, the response flag, then the success flag and error text only for a response. Legacy
 * mode, read from Message, changes both the layout and the null handling.
 */
package com.fenbetix.server;

import com.fenbetix.util.Logger2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Used to set trap as different state.
 */
public class TrapAction extends Message
{
    private final String _action;
    private final int[] _trapIds;
    private final boolean _response;
    private final boolean _success;
    private final String  _error;

    public TrapAction(String action, int[] trapIds)
    {
        // A request: response and success are false and the error is empty.
        this(action, trapIds, false, false, "");
    }
    
    public TrapAction(String action, int[] trapIds, boolean response, boolean success, String error)
    {
		// Outside legacy mode nulls become "" or an empty array, so marshall can write them.
		if (!Message.isLegacy()) {
			if (action == null) {
				action = "";
			}
			if (trapIds == null) {
				trapIds = new int[0];
			}
			if (error == null) {
				error = "";
			}
		}

        _action = action;
        _trapIds = trapIds;
        _response = response;
        _success = success;
        _error = error;
    }

    public byte getType()
    {
        return 40;
    }

    public void marshall(DataOutputStream out) throws IOException
    {
        super.marshall(out);
        boolean notLegacy = Message.isNotLegacy();
        out.writeUTF(_action);
        // The full count is written even in legacy mode, where the loop stops after the first id
        // and nothing else follows; with no ids, the response flag is still written before
        // returning.
        out.writeInt(_trapIds.length);
        for (int i = 0; i < _trapIds.length; i++)
        {
            out.writeInt(_trapIds[i]);
            // in legacy mode only the first id is written
            if (!notLegacy) {
                return;
            }
        }
        out.writeBoolean(_response);
        if (!notLegacy) {
            return;
        }
        // Success and error travel only when the response flag is set, and unmarshall reads them
        // only then.
        if (_response) {
            out.writeBoolean(_success);
            out.writeUTF(_error);
        }
        out.flush();
    }

    public static TrapAction unmarshall(DataInputStream in)
    {
        boolean legacy = Message.isLegacy();
        try
        {
            String action = in.readUTF();
            int len = in.readInt();
            // Outside legacy mode a count below 0 or above 5000 is refused; the IOException is
            // logged and null returned, as for any read failure.
            if (!legacy && (len < 0 || len > 5000)) {
                throw new IOException("Invalid trap action size");
            }
            int[] trapIds = new int[len];
            for (int i = 0; i < len; i++)
            {
                trapIds[i] = in.readInt();
                // in legacy mode only the first id is read
                if (legacy) {
                    return new TrapAction(action, trapIds, true, in.readBoolean(), in.readUTF());
                }
            }
            boolean response = in.readBoolean();
            if (response) {
                return new TrapAction(action, trapIds, response, in.readBoolean(), in.readUTF());
            } else {
                return new TrapAction(action, trapIds);
            }
        }
        catch (IOException e)
        {
            Logger2.error(e);
            return null;
        }
    }

    public String getAction()
    {
        return _action;
    }

    public int[] getTrapIds()
    {
        return _trapIds;
    }

    public boolean isResponse()
    {
        return _response;
    }

    public boolean isSuccess()
    {
        return _success;
    }

    public String getError()
    {
        return _error;
    }

    public String toString()
    {
        return "trap action " + _action;
    }
}
