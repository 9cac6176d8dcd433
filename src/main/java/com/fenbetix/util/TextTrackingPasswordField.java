/*
 * A MaskedPasswordField whose document is a MaskedPasswordDocument given this field. setText
 * raises _isSetting for the length of each call.
 */
package com.fenbetix.util;

import javax.swing.text.Document;

public class TextTrackingPasswordField extends MaskedPasswordField
{
    /**
     * True while setText runs. It also stays true after the no-argument constructor until the
     * first setText call.
     */
    boolean _isSetting;
    
    public TextTrackingPasswordField() {
        this._isSetting = true;
    }
    
    public TextTrackingPasswordField(final String text) {
        this._isSetting = true;
        this.setText(text);
    }
    
    protected Document createDefaultModel() {
        return new MaskedPasswordDocument(this);
    }
    
    public void setText(final String text) {
        this._isSetting = true;
        super.setText(text);
        this._isSetting = false;
    }
}
