package com.bratavik.mainframe.graph;

import com.bratavik.common.graph.NetworkGraphModel;

import javax.swing.event.UndoableEditEvent;

import org.jgraph.graph.GraphUndoManager;

/**
 * Undo manager of a network graph. Edits made while the model ignores changes (alarm colours and
 * other display-only updates) are not recorded, so undo only steps through the user's edits.
 */
public class NetGraphUndoManager extends GraphUndoManager {

	public void undoableEditHappened(UndoableEditEvent e) {
		Object source = e.getSource();
		if (source instanceof NetworkGraphModel && ((NetworkGraphModel) source).isIgnoreChanges()) {
			return;
		}
		super.undoableEditHappened(e);
	}
}
