/*
 * Listener interface whose single method valueChanged receives a TableSelectionEvent.
 */
package com.belvario;

import java.util.EventListener;

interface TableSelectionListener extends EventListener {
	public void valueChanged(TableSelectionEvent event);
}
