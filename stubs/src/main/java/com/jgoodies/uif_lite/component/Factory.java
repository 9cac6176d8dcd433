// Stand-in for com.jgoodies.uif_lite.component.Factory of the JGoodies "UIF lite" demo helpers
// (no Maven artifact): builds split panes without borders.
package com.jgoodies.uif_lite.component;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/** Factory methods for stripped components. */
public final class Factory {

    private Factory() {
    }

    /**
     * A split pane with neither an outer border nor a divider border, its children laid out
     * continuously, and the given share of extra space going to the first component.
     */
    public static JSplitPane createStrippedSplitPane(int orientation, Component comp1, Component comp2,
            double resizeWeight) {
        JSplitPane split = new JSplitPane(orientation, comp1, comp2) {
            private static final long serialVersionUID = 1L;

            public void updateUI() {
                super.updateUI();
                stripDividerBorder(this);
            }
        };
        split.setBorder(BorderFactory.createEmptyBorder());
        split.setOneTouchExpandable(false);
        split.setResizeWeight(resizeWeight);
        stripDividerBorder(split);
        return split;
    }

    private static void stripDividerBorder(JSplitPane split) {
        if (split.getUI() instanceof BasicSplitPaneUI) {
            BasicSplitPaneDivider divider = ((BasicSplitPaneUI) split.getUI()).getDivider();
            if (divider != null) {
                divider.setBorder(BorderFactory.createEmptyBorder());
            }
        }
    }
}
