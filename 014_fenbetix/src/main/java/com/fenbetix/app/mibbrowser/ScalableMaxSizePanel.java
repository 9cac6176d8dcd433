/*
 * A panel whose maximum size is twice its own preferred width and the preferred height of
 * LayoutHost's reference component; for example, widths of 120 and a height of 30 give 240 by 30.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.BasePanel;

import java.awt.Dimension;

final class ScalableMaxSizePanel extends BasePanel {
    public Dimension getMaximumSize() {
        Dimension pps = this.getPreferredSize();
        Dimension pp = LayoutHost.getReferenceComponent().getPreferredSize();
        return new Dimension(pps.width * 2, pp.height);
    }
}
