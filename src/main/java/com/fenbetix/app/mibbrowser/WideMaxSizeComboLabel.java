package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.UrlComboBox;

import java.awt.Dimension;

class WideMaxSizeComboLabel extends UrlComboBox {
    /**
     * The width is capped at twice the preferred width. The height is matched to
     * ViewType._operationsCombo.
     */
    public Dimension getMaximumSize() {
        Dimension pref = this.getPreferredSize();
        Dimension comboPref = ViewType._operationsCombo.getPreferredSize();
        return new Dimension(pref.width * 2, comboPref.height);
    }
}
