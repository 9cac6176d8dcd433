/*
 * Asks the user for a source IP address and appends it to the trap filter dialog's source list
 * model, unless the answer is blank or already in the list.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class AddSourceIpListener implements ActionListener {
	final TrapFilterDialog owner;

	AddSourceIpListener(TrapFilterDialog trapDialog) {
		this.owner = trapDialog;
	}

	public void actionPerformed(ActionEvent evt) {
		boolean runningPrevLeafNode = MainFrame.flowFlag;
		String sourceIp = JOptionPane.showInputDialog(MibBrowserUtil
				.getString("Source IP Address: "));
		// With MainFrame.flowFlag false, a blank answer (as judged by StringUtil.isEmptyNoSpace)
		// ends the action before the list is touched.
		boolean addIt = StringUtil.isEmptyNoSpace(sourceIp);
		if (!runningPrevLeafNode) {
			if (addIt) {
				return;
			}

			addIt = true;
		}
		// 获取参数ip集合个数
		int size = TrapFilterDialog.getSourceListModel(this.owner).getSize();
		int i = 0;
		// 遍历参数ip集合，找出和参数ip相同的ip情形
		while (i < size) {
			boolean equals = TrapFilterDialog.getSourceListModel(this.owner).getElementAt(i)
					.equals(sourceIp);
			// With the flag set, only the first entry is compared, and addIt becomes the result of
			// that comparison.
			if (runningPrevLeafNode) {
				addIt = equals;
				break;
			}

			if (equals) {
				addIt = false;
				break;
			}

			++i;
		}

		// 如果参数ip集合中没有相同的ip，则将参数ip加入到ip集合中
		if (addIt) {
			TrapFilterDialog.getSourceListModel(this.owner).addElement(sourceIp);
		}

	}
}
