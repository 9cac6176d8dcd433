package com.fenbetix.app.mibbrowser.chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 추가 또는 변경 작업이 정상적인 경우 Dialog를 종료시키는 액션 리스너
 */
class OkActionListener implements ActionListener
{
	private final OidDialog _owner;

	/**
	 * Constructor
	 *
	 */
	OkActionListener(OidDialog owner)
	{
		_owner = owner;
	}

	/**
	 * 편집 모드 여부에 따라 변경 또는 추가 작업을 수행한다.
	 * @param arg0 액션 이벤트
	 */
	public void actionPerformed(ActionEvent arg0)
	{
		// When getState() is null, the dialog closes without calling add or modify. A false result
		// from either call keeps the dialog open.
		if (FramedPanel.getState() != null)
		{
			// _isEdit decides whether the existing item is modified or a new one is added.
			if (_owner._isEdit)
			{
				if (!_owner.modify())
				{
					return;
				}
			}
			else
			{
				if (!_owner.add())
				{
					return;
				}
			}
		}
	 
		//정상적으로 추가 또는 변경되면 다이얼로그를 종료시킨다.
		_owner.dispose();
	}
	
}
