/*
 * Carries a batch of Expression objects with an update flag. getType turns the flag into the
 * message type, and marshall writes the base header followed by the list as one Java-serialized
 * ArrayList. The static unmarshall reads back only that serialized list, through a class filter.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.Expression;
import com.fenbetix.util.Logger2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ExpressionUpdateMessage extends Message
{
    private ArrayList _expressions = new ArrayList();
    private boolean _isUpdate;
    
    public ExpressionUpdateMessage(boolean isUpdate, Expression expression)
    {
        _isUpdate = isUpdate;
        _expressions.add(expression);
    }
    
    public ExpressionUpdateMessage(boolean isUpdate, List expressions)
    {
        _isUpdate = isUpdate;
        _expressions.addAll(expressions);
    }

    /**
     * When getState() returns null, the type is 28 for an update and 31 otherwise; when it returns
     * an array, the result is 1 for an update and 0 otherwise.
     */
    public byte getType()
    {
    	Logger2[] state = getState();
        boolean isUntrial=true;
        isUntrial=_isUpdate ? true : false;
        
        if (state == null)
        {
            if( _isUpdate ? true: false )
            {
            	return 28; 
            }
            else
            	return 31;
        }
        
        return (byte)( isUntrial ? 1:0 );
    }

    public void marshall(DataOutputStream out) throws IOException
    {
        super.marshall(out);
        
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(_expressions);
        oos.flush();
    }
    
    public static ArrayList unmarshall(DataInputStream in)
    {
        try
        {
            ObjectInputStream ois = new ObjectInputStream(in);
            // Only java.lang, java.util, java.math and com.fenbetix classes may be deserialized,
            // with depth capped at 25 and references and array lengths at 1,000,000. Any failure,
            // including a rejected class, yields null instead of an exception.
            ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                    "maxdepth=25;maxrefs=1000000;maxarray=1000000;java.lang.*;java.util.*;java.math.*;com.fenbetix.**;!*"));
            return (ArrayList)ois.readObject();
        } catch (Exception e)
        {
            return null;
        }        
    }

    public String toString()
    {
        return "ExpressionUpdate";
    }
}
