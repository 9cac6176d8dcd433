/*
 * A UrlComboBox capped at double its preferred width and at the preferred height of
 * ViewType._operationsCombo, so layouts that honour maximum sizes keep it level with that combo.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Dimension;

import com.fenbetix.util.UrlComboBox;

class OperationsComboSpacerPanel extends UrlComboBox {
    OperationsComboSpacerPanel() {
        super();
    }

    @Override
    public Dimension getMaximumSize() {
        Dimension preferred = this.getPreferredSize();
        Dimension comboPreferred = ViewType._operationsCombo.getPreferredSize();
        preferred = new Dimension(preferred.width * 2, comboPreferred.height);
        return preferred;
    }
}
