package com.bratavik.mainframe.performance;

import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.mainframe.actions.MonitorSystemAction;

import javax.swing.JMenuItem;

/**
 * Monitor entries of the graph's popup menus.
 */
public class GraphMonitorUtil {

	private GraphMonitorUtil() {
	}

	/** The popup entry that adds a performance monitor for the bean. */
	public static JMenuItem getPopupMonitorMenu(String label, NetworkNodeBean bean) {
		return new JMenuItem(new MonitorSystemAction(label, bean));
	}
}
