/*
 * Item listener that enables or disables a time range panel's controls whenever its range combo
 * box changes, turning them on only while the item at index 1 is selected.
 */
package com.fenbetix.app.mibbrowser.c;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/*
 * 时间范围下拉框的事件监听器，根据所选索引是否为1设置面板控件的可用状态。
 */
class TimeRangeListener implements ItemListener {
	private final TimeRangePanel dialog;

	TimeRangeListener( TimeRangePanel timeRangeDialog) {
		this.dialog = timeRangeDialog;
	}

	public void itemStateChanged(ItemEvent event) {
		Object source = event.getItemSelectable();
		if (source.equals(dialog._timeRangeBox)) {
			int selectedIndex = dialog._timeRangeBox.getSelectedIndex();
			TimeRangePanel.setControlsEnabled(dialog, 1 == selectedIndex);
		}
	}
}
