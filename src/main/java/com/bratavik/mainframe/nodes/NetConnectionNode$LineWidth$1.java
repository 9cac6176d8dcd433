package com.bratavik.mainframe.nodes;

import java.beans.PropertyEditorSupport;

/**
 * Editor that limits line width to the whole values 1.0 to 20.0, stored as Float.
 */
class NetConnectionNode$LineWidth$1 extends PropertyEditorSupport {
	final NetConnectionNode$LineWidth property;

	NetConnectionNode$LineWidth$1(NetConnectionNode$LineWidth property) {
		this.property = property;
	}

	/**
	 * Text must match "n.0" exactly. "3" or "3.5" is ignored and the value stays as it was.
	 */
	public void setAsText(String s) {
		int i = 1;
		while (i <= 20) {
			if (s.equals(i + ".0"))
				{
				setValue(new Float(i));
				return;
				}
			i++;
		}
	}

	/**
	 * Matching uses toString, so Float 3 reads "3.0". Any other value, or null, is shown as "2.0".
	 */
	public String getAsText() {
		Object value = getValue();
		int i = 1;
		while (i <= 20) {
			if (value != null && value.toString().equals(i + ".0"))
				return value.toString();
			i++;
		}
		return "2.0";
	}

	public String[] getTags() {
		// 20 slots for 1..20; index i-1.
		String[] valueStrings = new String[20];
		for (int i = 1; i <= 20; i++)
			valueStrings[i - 1] = i + ".0";
		return valueStrings;
	}
}
