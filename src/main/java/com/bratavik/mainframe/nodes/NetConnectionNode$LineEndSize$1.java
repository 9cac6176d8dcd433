package com.bratavik.mainframe.nodes;

import java.beans.PropertyEditorSupport;

/**
 * Editor that limits arrow size to the integers 5 to 30, offered as a tag list.
 */
class NetConnectionNode$LineEndSize$1 extends PropertyEditorSupport {
	final NetConnectionNode$LineEndSize property;

	NetConnectionNode$LineEndSize$1(NetConnectionNode$LineEndSize property) {
		this.property = property;
	}

	/**
	 * Only exact matches such as "7" are accepted and stored as an Integer. "07" or "31" leaves
	 * the value unchanged.
	 */
	public void setAsText(String s) {
		int i = 5;
		while (i <= 30) {
			if (s.equals(i +""))
				{
				setValue(i);
				return;
				}
			i++;
		}
	}
	 /**
	  * A value outside 5 to 30, or null, is shown as "10".
	  */
	 public String getAsText() {
		 Object value=getValue();
			int i = 5;
			while (i <= 30) {
				if (value!=null && value.toString().equals(i+""))
					return value.toString();
				i++;
			}
			return "10";
			}

	public String[] getTags() {
		// 26 slots for 5..30; index i-5.
		String[] valueStrings=new String[26];
		for(int i=5;i<=30;i++)
		valueStrings[i-5]=i+"";
		return valueStrings;
	}
}
