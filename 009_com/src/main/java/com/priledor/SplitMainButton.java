/*
 * The main part of a SplitButton. After normal click handling, it calls setFlat on the split
 * button's arrow part. When isReversed() is false, it does this only if the split button's
 * _isSeparateButton is set.
 */
package com.priledor;

import java.awt.event.MouseEvent;

class SplitMainButton extends ToolbarButton {

    final SplitButton splitButton;
    
    SplitMainButton(SplitButton splitButton) {
        this.splitButton = splitButton;
    }
    public void mouseClicked(MouseEvent me) {
        boolean trueToBeTrue = SwingUtils.isReversed();
        super.mouseClicked(me);
        
        if (!trueToBeTrue) {
            if (!splitButton._isSeparateButton) {
                return;
            }
        }
        splitButton._btnArrow.setFlat();
    }
    
}
