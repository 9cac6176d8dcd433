/*
 * Sends Rule objects with an update flag as one Java-serialized Vector after the base message
 * header. getType derives the message type from the flag, and the static unmarshall reads back
 * only the serialized Vector.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.rules.Rule;
import com.fenbetix.util.Logger2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Vector;

public class RuleUpdateMessage extends Message
{
    private Vector _watchItems = new Vector();
    private boolean _isUpdate;

    public RuleUpdateMessage(boolean isUpdate, Rule rule)
    {
        _isUpdate = isUpdate;
        _watchItems.add(rule);
    }

    public RuleUpdateMessage(boolean isUpdate, List rules)
    {
        _isUpdate = isUpdate;
        _watchItems.addAll(rules);
    }

    /**
     * With getState() null, an update maps to type 19 and anything else to 20; otherwise the type
     * is 1 or 0 from the same flag.
     */
    public byte getType()
    {
		Logger2[] state=getState();
        boolean isUntrial = true;

        isUntrial = _isUpdate ? true : false;
        if (state == null)
        {
        	if (_isUpdate)
        	{
        		return 19; 
        	} else
           	{
           		return 20;
           	}
        }
        
        return (byte)(isUntrial ? 1 : 0);
    }

    public void marshall(DataOutputStream out) throws IOException
    {
        super.marshall(out);

        ObjectOutputStream  oos = new ObjectOutputStream(out);
        oos.writeObject(_watchItems);
        oos.flush();
    }

    public static Vector unmarshall(DataInputStream in)
    {
        try
        {
            ObjectInputStream ois = new ObjectInputStream(in);
            // The filter admits only java.lang, java.util, java.math and com.fenbetix classes
            // within the same depth, reference and array limits; callers must treat null as a
            // failed read.
            ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                    "maxdepth=25;maxrefs=1000000;maxarray=1000000;java.lang.*;java.util.*;java.math.*;com.fenbetix.**;!*"));
            return (Vector)ois.readObject();
        } catch (Exception e)
        {
            return null;
        }
    }

    public String toString()
    {
        return "RuleUpdate";
    }
}
