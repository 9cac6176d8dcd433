/*
 * Hierarchy listener that holds a titled panel and does nothing when the hierarchy changes.
 */
package com.belvario;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

class HierarchyAdapter implements HierarchyListener {

    private final TitledPanel titledPanel;

    HierarchyAdapter(TitledPanel tp) {
        this.titledPanel = tp;
    }

    public void hierarchyChanged(HierarchyEvent e) {

    }
}
