/*
 * Runs the shared trap table model's execute on each action event and logs any exception instead
 * of letting it reach the event thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExecuteActionListener implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			ActionState.trapTableModel.execute();
		}
		catch (Exception ex)
		{
			Logger.error(ex);
		}
	}
}
