/*
 * Restarts the graph pane, then sets its update rate from the toggle button's state. The state is
 * used as is when the mode is 0 and inverted otherwise.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.BorderedToggleButton;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RestartToggleAction extends AbstractAction {
    final BorderedToggleButton button;
    final GraphPane graphPane;

    RestartToggleAction(GraphPane pane, BorderedToggleButton toggleButton) {
        this.graphPane = pane;
        this.button = toggleButton;
    }

    public void actionPerformed(ActionEvent actionEvent) {
    	int mode = BuildMode.getMode();
         // The restart runs first, so the rate is set on the restarted pane.
         graphPane.doRestart();
         
         if(mode == 0) {
        	 graphPane._update.setRate(button.getState());
         }else {
        	 graphPane._update.setRate(!button.getState());
         }
         
    }

}
