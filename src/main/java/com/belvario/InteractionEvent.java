/*
 * Event object carrying an interaction type, the first and last list indices it covers and a
 * change index that defaults to -1.
 */
package com.belvario;

import java.util.EventObject;

/* Describes a key or mouse interaction with a range of list indices.
 */
public class InteractionEvent extends EventObject
	{ int firstIndex;
	  int lastIndex;
	  int eventType;
	  int changeIndex = -1;
	  
	  public static final int KEY_UP = 0;
	  public static final int KEY_DOWN = 1;
	  public static final int MOUSE_CLICK = 2;
	  public static final int MOUSE_DOUBLE_CLICK = 3;
	  
	  /**
	   * Indexed by the type constants 0 to 3, so getTypeName() and toString() throw
	   * ArrayIndexOutOfBoundsException for any other type value.
	   */
	  static final String[] TYPE_NAMES = {
	  	"key up event",
	  	"key down event",
	  	"mouse click event",
	  	"mouse double click event" };
	
	public InteractionEvent(Object source,
		int eventType,
		int firstSelected, int lastSelected)
		{ super(source);
		  this.eventType = eventType;
		  this.firstIndex = firstSelected;
		  this.lastIndex = lastSelected; }
	
	public int getEventType()
		{ return eventType; }
		
	/* Readable name of the event type.
	 */
	public String getTypeName()
		{ return TYPE_NAMES[eventType]; }
		
	/* Defaults to -1.
	 */
	public int getChangeIndex()
		{ return changeIndex; }
		
	public int getFirstIndex()
		{ return firstIndex; }
		
	public int getLastIndex()
		{ return lastIndex; }
		
	/**
	 * For example, type 2 with indices 3 and 5 gives "mouse click event, firstIndex=3,
	 * lastIndex=5".
	 */
	public String toString()
		{ return getTypeName() + ", " +
			"firstIndex=" + firstIndex + ", lastIndex=" + lastIndex; }
}
