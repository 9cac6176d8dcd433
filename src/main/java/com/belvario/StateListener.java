package com.belvario;

import java.util.EventListener;

/**
 * Implemented by any object that chooses to get notified when the
 * observed object changes.
 *
 */
interface StateListener extends EventListener {
    /**
     * Called with the event that describes the change.
     */
    void onChange (IndexedSelectionEvent e);
}
