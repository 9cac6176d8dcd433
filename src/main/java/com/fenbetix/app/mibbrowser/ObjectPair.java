/*
 * Holds a key and a value. The copy constructor copies both references, and toString shows the
 * key, or an empty string when the key is null.
 */
package com.fenbetix.app.mibbrowser;

public class ObjectPair
{
    Object key;
    Object value;
    
    public ObjectPair(ObjectPair op)
    {
        this.key = op.key;
        this.value = op.value;
    }
    
    public ObjectPair(Object key, Object value)
    {
        this.key = key;
        this.value = value;
    }
    
    public String toString()
    {
        if (key != null)
            return key.toString();
        else 
            return "";
    }
}
