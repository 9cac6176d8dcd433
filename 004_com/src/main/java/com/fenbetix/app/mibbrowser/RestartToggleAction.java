package com.fenbetix.app.mibbrowser;

import com.valnedor.ToggleButton;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RestartToggleAction extends AbstractAction {
    final ToggleButton button;
    final GraphPane graphPane;

    RestartToggleAction(GraphPane pane, ToggleButton toggleButton) {
        this.graphPane = pane;
        this.button = toggleButton;
    }

    /**
     * Restarts the graph, then sets the update rate from the toggle state. A mode other than 0
     * uses the inverted state.
     */
    public void actionPerformed(ActionEvent actionEvent) {
    	int mode = BuildMode.getMode();
         graphPane.doRestart();
         
         if(mode == 0) {
        	 graphPane._update.setRate(button.getState());
         }else {
        	 graphPane._update.setRate(!button.getState());
         }
         
    }

}
