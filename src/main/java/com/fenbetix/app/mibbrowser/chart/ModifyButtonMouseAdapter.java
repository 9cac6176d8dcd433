/*
 * Mouse listener for the settings dialog's table that disables its Modify button while more than
 * one row is selected and enables it otherwise.
 */
package com.fenbetix.app.mibbrowser.chart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ModifyButtonMouseAdapter extends MouseAdapter
{
	private final SettingsDialog _owner;

	ModifyButtonMouseAdapter(SettingsDialog owner)
	{
		_owner = owner;
	}

	/**
	 * 선택되어진 Row가 둘 이상일때는 Modify 버튼을 사용못하게 한다.
	 */
	public void mousePressed(MouseEvent e)
	{
		if (FramedPanel.getState() != null)
		{
			if (_owner._customTable.getSelectedRowCount() > 1)
			{
				_owner._modifyBtn.setEnabled(false);
				return;
			}
		}
		// With no FramedPanel state, the button is always enabled.
		_owner._modifyBtn.setEnabled(true);
	}
}
