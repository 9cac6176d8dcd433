package com.belvario;

import javax.swing.event.ListSelectionEvent;

/**
 * extension to {@code javax.swing.event.ListSelectionEvent} which provides
 * an index value for this event.
 */
class IndexedSelectionEvent extends ListSelectionEvent {

	protected int index;

	/**
	 * indexValue is stored alongside the first and last indexes and is returned by getIndex.
	 */
	public IndexedSelectionEvent(Object source, int firstIndex, int lastIndex, int indexValue,
								 boolean isAdjusting) {
		super(source, firstIndex, lastIndex, isAdjusting);
		this.index = indexValue;
	}
	public int getIndex() {
		return index;
	}
}
