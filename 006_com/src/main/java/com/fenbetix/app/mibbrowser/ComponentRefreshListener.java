/*
 * On any action, queues a TrapReceiverTask on the Swing event thread. It passes this listener so
 * the task can read the stored component through getComponent.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class ComponentRefreshListener implements ActionListener {
	private final Component component;

	ComponentRefreshListener(Component component) {
		this.component = component;
	}

	public void actionPerformed(ActionEvent e) {
		SwingUtilities.invokeLater(new TrapReceiverTask(this));
	}

	static Component getComponent(ComponentRefreshListener object) {
		return object.component;
	}
}
