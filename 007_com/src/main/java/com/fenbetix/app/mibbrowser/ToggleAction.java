package com.fenbetix.app.mibbrowser;

import com.belvario.ToolBarToggleButton;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Clears the graph dialog's data first, then sets the poller's active state to the opposite of the
 * toggle button's getState.
 */
class ToggleAction
extends AbstractAction {
    final GraphDialog owner;
    final ToolBarToggleButton button;

    ToggleAction(GraphDialog graphDialog, ToolBarToggleButton toolBarToggleButton) {
        this.owner = graphDialog;
        this.button = toolBarToggleButton;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        this.owner.clearData();
        this.owner.poller.setActive(!this.button.getState());
    }
}
