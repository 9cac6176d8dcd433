/*
 * Component listener that revalidates the given panel each time the component it is attached to is
 * resized, so the panel's layout is recomputed.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

class PanelResizeAdapter extends ComponentAdapter {
    final JPanel panel;
    final TableLayoutHelper helper;
    PanelResizeAdapter(TableLayoutHelper tableLayoutHelper, JPanel panel) {
        super();
        helper = tableLayoutHelper;
        this.panel = panel;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        panel.revalidate();
    }
}
