/*
 * Opens the trap sender when run, using a NodeSelectionContext built from the given MIB node if
 * one was supplied, or a context without a node otherwise.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;

class TrapSenderRunnable implements Runnable {
	private MibNode node = null;

	public TrapSenderRunnable(MibNode node) {
		this.node = node;
	}

	public void run() {
		if (node != null) {
			NodeSelectionContext browserContext = new NodeSelectionContext(node);
			browserContext.showTrapSender();
		} else {
			NodeSelectionContext browserContext = new NodeSelectionContext();
			browserContext.showTrapSender();
		}
	}
}
