/*
 * Disposes the SuffixDialog without touching its table model when the cancel action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SuffixCancelListener implements ActionListener
{
    final SuffixDialog suffixDialog;

    SuffixCancelListener(SuffixDialog suffixDialog) {
        this.suffixDialog = suffixDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        suffixDialog.dispose();
    }
}
