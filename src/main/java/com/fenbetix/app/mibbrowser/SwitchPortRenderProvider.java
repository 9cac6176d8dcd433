package com.fenbetix.app.mibbrowser;

import java.awt.Color;

import javax.swing.Icon;

import org.netbeans.swing.outline.RenderDataProvider;

/**
 * Supplies the text of the tree column of the switch port outline: each node shows its own
 * label (the interface description), with the same text as tooltip. Colors and icons are left
 * to the outline's defaults.
 */
class SwitchPortRenderProvider implements RenderDataProvider {
    final SwitchPortView2 view;

    SwitchPortRenderProvider(SwitchPortView2 view) {
        this.view = view;
    }

    public String getDisplayName(Object o) {
        return o == null ? "" : o.toString();
    }

    public boolean isHtmlDisplayName(Object o) {
        return false;
    }

    public Color getBackground(Object o) {
        return null;
    }

    public Color getForeground(Object o) {
        return null;
    }

    public String getTooltipText(Object o) {
        return o == null ? null : o.toString();
    }

    public Icon getIcon(Object o) {
        return null;
    }
}
