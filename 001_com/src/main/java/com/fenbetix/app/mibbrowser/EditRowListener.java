/*
 * Opens a VariableBindingDialog for the selected table row, passing the first three model columns
 * and the row index, and centers it on the main frame.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.valnedor.SwingUtils;

class EditRowListener implements ActionListener {
	final TablePanel owner;

	EditRowListener(TablePanel panel) {
		this.owner = panel;
	}

	public void actionPerformed(ActionEvent evt) {
		// 获取Table中被选中的行数
		int selectedRowCount = TablePanel.tableOf(owner).getSelectedRowCount();
		// With MainFrame.flowFlag false, having no selection ends the action; otherwise the first
		// selected row index replaces the count. With the flag set, the count itself is used as
		// the row.
		if (!MainFrame.flowFlag) {
			if (selectedRowCount <= 0) {
				return;
			}

			selectedRowCount = TablePanel.tableOf(owner).getSelectedRow();
		}
		// 获取本行对象编号
		int row = selectedRowCount;
		Object value0 = TablePanel.modelOf(owner).getValueAt(row, 0);
		Object value1 = TablePanel.modelOf(owner).getValueAt(row, 1);
		Object value2 = TablePanel.modelOf(owner).getValueAt(row, 2);
		// Holds columns 0 to 2 in model order, so the dialog receives them as a single record.
		Object[] varBind = { value0, value1, value2 };
		// 初始化编辑视图
		VariableBindingDialog dialog = new VariableBindingDialog(MainFrame.getFrame(),
				true, TablePanel.modelOf(owner), varBind, row);
		// 编辑视图定位到父视图（主面板）中间
		SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
		// 展示编辑视图
		dialog.setVisible(true);
	}
}
