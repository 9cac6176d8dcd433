package com.fenbetix.app.mibbrowser;

import javax.swing.JComboBox;

/**
 * A JComboBox whose next action command can be replaced by a "no action" command.
 * 
 */
class SuppressableComboBox extends JComboBox
{
	/**
	 * Starts true, so commands pass through until a silent selection clears it.
	 */
	boolean suppressAction = true;
	public static final String NO_ACTION_COMMAND = "noAction";

	/**
	 * Sets the selected item and indicates if the resulting action command should be replaced.
	 * 
	 * @param suppressAction
	 *            false to replace the next action command by "noAction", true to keep it.
	 */
	public void setSelectedItemSilently(Object anObject, boolean suppressAction)
	{
		this.suppressAction = suppressAction;
		setSelectedItem(anObject);
	}

	/**
	 * Returns the special "no action" command once after a selection made with the flag cleared.
	 */
	@Override
	public String getActionCommand()
	{
		// Resets on first read, so each silent selection replaces only one action command.
		if (!suppressAction)
		{
			suppressAction = true;
			return NO_ACTION_COMMAND;
		}

		return super.getActionCommand();
	}
}
