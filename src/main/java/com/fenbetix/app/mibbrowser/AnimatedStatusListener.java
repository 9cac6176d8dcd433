/*
 * Rewrites the main frame's status message on each action event with the label, a pulse count and
 * a pulsing dot suffix.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnimatedStatusListener implements ActionListener
{	
	private String label;
 	public AnimatedStatusListener(String label_){
		super();
		label = label_;
	}
	private int tick = 0;	       
	private int cycles = 0;

	public void actionPerformed(ActionEvent e)
	{
		// tick cycles through 1, 2, 3, 4, 0, and the fifth call also bumps cycles. The suffix goes
		// three, six, three, one, then one dot, each padded to six characters, so the message
		// length stays fixed.
		tick++;
		if (tick == 5){
			tick = 0;
			cycles++;
		}
		String end = "";
		if (tick == 0)
		{
			end = ".     ";
		}
		else if (tick == 1)
		{
			end = "...   ";
		}
		else if (tick == 2)
		{
			end = "......";
		}
		else if (tick == 3)
		{
			end = "...   ";
		}
		else
		{
			end = ".     ";
		}
		MainFrame
				.setStatusMessage(MibBrowserUtil.getString("Comparing Devices ( please wait, "+label+" "+cycles + end + " )"));
	}
}
