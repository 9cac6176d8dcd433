/*
 * Close listener for the trap receiver panel whose close operation does nothing, so a close click
 * leaves the panel and its state untouched.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

class CloseNoOpListener implements CloseListener {
    final TrapReceiverPanel owner;

    CloseNoOpListener(TrapReceiverPanel owner) {
        this.owner = owner;
    }   //end CloseNoOpListener

    public void closeOperation(MouseEvent e) {
    }   //end closeOperation
}
