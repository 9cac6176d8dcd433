/*
 * Combo box offering DES and AES that maps its selection to an int code, 0 for DES and 1
 * otherwise, and selects an item from such a code.
 */
package com.bratavik.mainframe.util;

import javax.swing.JComboBox;

/**
 *  数据保密算法下拉框
 */
public class PrivacyAlgorithmComboBox
	extends JComboBox {

	public static final String ALGORITHM_DES = "DES";

	public static final String ALGORITHM_AES = "AES";

	public PrivacyAlgorithmComboBox () {
		super();
		addAlgorithmItems();
	}

	/**
	 *  添加算法项
	 */
	private void addAlgorithmItems () {
		addItem(ALGORITHM_DES);
		addItem(ALGORITHM_AES);
	}

	/**
	 *  返回选中项对应的SNMP数据保密算法类型值
	 */
	public int getSelectedAlgorithm () {
		Object selectedItem = getSelectedItem();
		// Any selection other than DES, including none, yields 1.
		if (ALGORITHM_DES.equals(selectedItem)) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 *  按数据保密算法类型选中对应的项
	 */
	public void setValue (int algorithm) {
		boolean stop = SwingUtil.stopLoops;
		// Only 0 selects DES; every other value selects AES.
		if (0 == algorithm) {
			setSelectedItem(ALGORITHM_DES);
			if (!stop)
				return ;
		}
		setSelectedItem(ALGORITHM_AES);
	}
}
