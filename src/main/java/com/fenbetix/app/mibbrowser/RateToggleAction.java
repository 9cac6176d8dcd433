/*
 * Action for a GraphPane's rate toggle button that restarts the pane and then passes a rate flag
 * to the pane's ChartDataThread.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.valnedor.BorderedToggleButton;

class RateToggleAction extends AbstractAction
{
	final BorderedToggleButton button;
	final GraphPane pane;
	
	RateToggleAction(GraphPane graphpane, BorderedToggleButton pollbutton)
	{
		pane = graphpane;
		button = pollbutton;
	}
    
    public void actionPerformed(ActionEvent e)
    {
    	String[] states = RuntimeState.getState();
        pane.doRestart();
        ChartDataThread updater = pane._update;
        boolean state = button.getState();

        if (states == null)
        {
            // The flag is the inverse of the button state; for example, getState() true gives
            // setRate(false).
            state = !state;
            
        }
        updater.setRate(state);
    }
}
