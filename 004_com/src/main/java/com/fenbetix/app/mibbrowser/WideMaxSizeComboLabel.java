package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AddressCombo;

import java.awt.Dimension;

class WideMaxSizeComboLabel extends AddressCombo {
    /**
     * The width is capped at twice the preferred width. The height is matched to
     * AddressOidBar._operationsCombo.
     */
    public Dimension getMaximumSize() {
        Dimension pref = this.getPreferredSize();
        Dimension pref2 = AddressOidBar._operationsCombo.getPreferredSize();
        return new Dimension(pref.width * 2, pref2.height);
    }
}
