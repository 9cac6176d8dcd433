/*
 * Combo box of SNMP versions "1", "2" and "3" that maps the selection to int codes 0, 1 and 3, and
 * selects an item from such a code.
 */
package com.bratavik.mainframe.util;

import javax.swing.JComboBox;

/**
 *  SNMP版本下拉框
 */
public class SnmpVersionComboBox
	extends JComboBox {

	public static final String VERSION_1 = "1";

	public static final String VERSION_2 = "2";

	public static final String VERSION_3 = "3";

	public SnmpVersionComboBox () {
		super();
		addVersionItems();
	}

	/**
	 *  添加版本项
	 */
	private void addVersionItems () {
		addItem(VERSION_1);
		addItem(VERSION_2);
		addItem(VERSION_3);
	}

	/**
	 *  返回选中项对应的SNMP版本类型值
	 */
	public int getSelectedVersion () {
		Object selectedItem = getSelectedItem();
		if (VERSION_1.equals(selectedItem)) {
			return 0;
		} else if (VERSION_2.equals(selectedItem)) {
			return 1;
		} else {
			// Any other selection, including none, yields 3, not 2.
			return 3;
		}
	}

	/**
	 *  按SNMP版本类型选中对应的项
	 */
	public void setValue (int version) {
		boolean stop = SwingUtil.stopLoops;
		// 0 selects "1" and 1 selects "2"; any other value, 2 and 3 alike, selects "3".
		if (0 == version) {
			setSelectedItem(VERSION_1);
			if (!stop)
				return ;
		}
		if (1 == version) {
			setSelectedItem(VERSION_2);
			if (!stop)
				return ;
		}
		setSelectedItem(VERSION_3);
	}
}
