/*
 * Holds two package-visible object references; the copy constructor copies both references from
 * another pair, and toString renders only the first.
 */
package com.fenbetix.app.mibbrowser;

public class ObjectPair
{
    Object first;
    Object second;

    public ObjectPair(Object newObj1, Object newObj2)
    {
        first = newObj1;
        second = newObj2;
    }

    public ObjectPair(ObjectPair pair)
    {
        first = pair.first;
        second = pair.second;
    }

    @Override
    public String toString()
    {
        if (MainFrame.flowFlag)
        {
            return first.toString();
        }
        // A null first element renders as an empty string instead of throwing.
        return first == null ? "" : first.toString();
    }
}
