package com.belvario;

import java.util.EventObject;

/**
Event fired by CListReportCtrl.
*/
public class CListReportCtrlEvent extends EventObject {

int _first;
int _last;
int _type;
/**
 * -1 means that no modifiers were set.
 */
int _modifiers = -1;

/**
Event type when key is released.
*/
public final static int KEY_UP_EVENT = 0;

/**
Event type when key is pressed.
*/
public final static int KEY_DOWN_EVENT = 1;

/**
Event type when mouse is clicked.
*/
public final static int MOUSE_CLICK_EVENT = 2;

/**
Event type when mouse is double clicked.
*/
public final static int MOUSE_DOUBLE_CLICK_EVENT = 3;

/**
 * This array is indexed by the type constants, so its order must match their values 0 to 3.
 */
final static String[]  TYPE_STRING = {
    "key up event",
    "key down event",
    "mouse click event",
    "mouse double click event",
};



/**
Constructor.
@param source ListReportCtrl.
@param type event type
@param firstIndex first selected index
@param lastIndex last selected index
*/
public CListReportCtrlEvent(
        Object source,
        int type,
        int firstIndex,
        int lastIndex)
{
    super(source);
    _type = type;
    _first = firstIndex;
    _last = lastIndex;
}

/**
Returns the type of event. See event types.
*/
public int getType()
{
    return _type;
}

/**
Returns the type of event as a string.
*/
public String getTypeString()
{
    // A type outside 0 to 3 throws ArrayIndexOutOfBoundsException, both here and in toString.
    return TYPE_STRING[_type];
}

/**
Returns the modifier keys associated with this event,
or -1 if none were set.
*/
public int getModifiers()
{
	return _modifiers;
}

/**
Returns the first selected index.
*/
public int getFirstIndex()
{
    return _first;
}

/**
Returns the last selected index.
*/
public int getLastIndex()
{
    return _last;
}

/**
Returns event as a string.
*/
public String toString()
{
    return (getTypeString()+", firstIndex="+_first+", lastIndex="+_last);
}

}
