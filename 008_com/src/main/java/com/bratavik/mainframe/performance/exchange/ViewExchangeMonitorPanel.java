package com.bratavik.mainframe.performance.exchange;

import com.bratavik.mainframe.performance.ConfirmDialog;
import com.bratavik.mainframe.performance.DialogConstants;
import com.bratavik.mainframe.performance.MonitorBroker;
import com.bratavik.mainframe.performance.SingletonScheduleBroker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.openide.util.NbBundle;

/**
 * Monitor panel used for viewing and modifying an exchange monitor.
 * 
 */
public class ViewExchangeMonitorPanel extends ExchangeMonitorPanel {

	/**
	 * Strings come from ConfirmDialog's bundle.
	 */
	protected static final ResourceBundle bundle = NbBundle
			.getBundle(ConfirmDialog.class);

	private static final String removeMonitorTitle = bundle
			.getString("title_removemonitor");

	public ViewExchangeMonitorPanel(String monitorName, String serviceName,
			long frequency, int columnNum, int cellWidth,
			HashMap hostNameToScheduleId) {
		super(monitorName, serviceName, frequency, columnNum, cellWidth,
				hostNameToScheduleId);
		updateCategoryCheckboxes();
	}

	/*
	 * Called during construction to initialize checkboxes of category panels.
	 */
	private void updateCategoryCheckboxes() {
		// Category panels sit at indexes 1 to count-2, and the last child holds the all-categories
		// checkbox. In each category panel, child 0 wraps the category checkbox and rows run from
		// 1 to count-2.
		for (int i = 1; i <= categoriesPanel.getComponentCount() - 2; i++) {

			JPanel categoryPanel = (JPanel) categoriesPanel.getComponent(i);
			boolean catChecked = CategoryPanel.isAllSelected(categoryPanel);

			JCheckBox catCheckbox = (JCheckBox) ((JPanel) categoryPanel
					.getComponent(0)).getComponent(0);
			catCheckbox.setSelected(catChecked);
		}
		CategoryPanel.isAllCategorySelected();
	}
	
	/**
	 * Generate the map of grouped schedules: each category label maps to its
	 * tag labels joined by "-".
	 * 
	 */
	@Override
	protected HashMap getGroupedSchedules() {
		// Keys are split as monitor-category-tag, with a limit of 4 so the rest stays whole.
		// Sorting puts equal categories next to each other: "M-Disk-Read-h", "M-Disk-Write-h" give
		// Disk -> "Read-Write". Keys need at least three parts.
		List keys = new ArrayList();
		keys.addAll(scheduleNameMap.keySet());
		Collections.sort(keys);
		HashMap groupedSchedules = new HashMap(); // {category, tag}

		int keyLength = keys.size();
		for (int i = 0; i < keyLength; i++) {
			String key = (String) keys.get(i);

			String[] components = key.split("-", 4);
			String categoryLabel = components[1];
			String tagLabel = components[2];

			int j = i + 1;
			for (; j < keyLength; j++) {
				String nextKey = (String) keys.get(j);
				String[] nextComponents = nextKey.split("-", 4);
				String nextCategoryLabel = nextComponents[1];
				String nextTagLabel = nextComponents[2];

				// Loop brack criterion
				if (!nextCategoryLabel.equals(categoryLabel)) {
					break;
				} else {
					tagLabel = tagLabel + "-" + nextTagLabel;
				}
			}
			// Jumps past the merged keys; the loop's i++ lands on the next category.
			i = j - 1;
			groupedSchedules.put(categoryLabel, tagLabel);
		}
		return groupedSchedules;
	}
	

	/**
	 * Creates the panel holding the modify button.
	 */
	@Override
	protected JPanel createModifyPanel() {

		String modifyStr = getLabel("Label_modify");
		JButton button = new JButton(modifyStr);
		button.setName(modifyStr);
		return wrapButton(button);
	}

	/**
	 * converts period parameter to interval parameter.
	 * @param m monitor HashMap.
	 */
	public static void periodConvertToInterval(HashMap m) {
		
		// "interval" is in milliseconds and must fit an int.
		long interval = ( Integer.valueOf((String) m.get("interval"))).longValue();
		
		String unit;
		// The value is expressed in the largest whole unit: 7200000 gives "2" hours, 90000 gives
		// "90" seconds. Values under 1000, including zero and negatives, are kept raw with unit
		// seconds. This overwrites "unit".
		long i = interval / 1000;
		long d = 24 * 3600;
		long h = 3600;
		long min = 60;
		if (i > 0) {
			if (i % d == 0) {
				unit = DialogConstants.LABEL_DAY;
				i = i / d;
			} else if (i % h == 0) {
				unit = DialogConstants.LABEL_HOUR;
				i = i / h;
			} else if (i % min == 0) {
				unit = DialogConstants.LABEL_MINUTE;
				i = i / min;
			} else {
				unit = DialogConstants.LABEL_SECOND;
			}
		} else {
			unit = DialogConstants.LABEL_SECOND;
			i = interval;
		}
		m.put("interval", String.valueOf(i));
		m.put("unit", unit);
	}

	
	/**
	 * Removes the schedules of this monitor and host that are not in the
	 * given names. Returns the status and, on failure, the name of the
	 * schedule that could not be removed.
	 * 
	 */
	@Override
	protected HashMap validateSchedules(HashMap currentScheduleNames) {

		HashMap valResult = new HashMap();

		List scheduleNameList = MonitorBroker.getScheduleNameList();
		boolean isValid = true;
		for (int i = 0; i < scheduleNameList.size(); i++) {
			String name = scheduleNameList.get(i).toString().trim();
			// Removes this monitor's schedules on this host that are no longer selected. It stops
			// at the first failure, and earlier removals stay done. "status" holds "true" or
			// "false".
			if (name.startsWith(monitorName + "-")
					&& name.endsWith("-" + remoteHostName)
					&& !currentScheduleNames.containsKey(name)) {

				// user got Yes/No to removing monitors.
				// if true, removed (dependent) monitors before modify.
				boolean ans = removeScheduleWithDependencies(MonitorBroker
						.getScheduleId(name));

				if (!ans) {
					valResult.put("errorScheduleName", name);
					isValid = false;
					break;
				}
			}
		}

		// Rows are pruned only when every removal succeeded.
		if (isValid) {
			pruneSelectedRows();
		}
		valResult.put("status", String.valueOf(isValid));
		return valResult;
	}

	/**
	 * Called in validateSchedule to uncheck and remove those not previously
	 * selected.
	 * 
	 */
	private void pruneSelectedRows() {
		// Loop through each category panel
		List tobeRemoved = new ArrayList();

		// maps a category panel to rows to be removed
		HashMap leftOverMap = new HashMap();

		// Panels are collected first and removed afterwards, because removing during the index
		// loop would shift the remaining indexes.
		for (int i = 1; i <= categoriesPanel.getComponentCount() - 2; i++) {

			JPanel categoryPanel = (JPanel) categoriesPanel.getComponent(i);

			JCheckBox categoryCheck = (JCheckBox) ((JPanel) categoryPanel
					.getComponent(0)).getComponent(0);

			if (!categoryCheck.isSelected()) {
				boolean shouldBeRemoved = hasNoSelectedChild(categoryPanel);
				// remove: All rows are unchecked, remove the entire category
				// panel.

				if (shouldBeRemoved) {
					tobeRemoved.add(categoryPanel);
				}

				else {
					// Loop through each row to determine which row is not
					// selected
					List leftOverRowList = new ArrayList();

					for (int j = 1; j < categoryPanel.getComponentCount() - 1; j++) {
						JPanel row = (JPanel) categoryPanel.getComponent(j);
						JCheckBox rowBox = (JCheckBox) row.getComponent(0);

						if (!rowBox.isSelected()) {
							// remember the unchecked row
							leftOverRowList.add(row);
						}
					}

					leftOverMap.put(categoryPanel, leftOverRowList);
				}
			}

		}

		// remove category panels
		for (int i = 0; i < tobeRemoved.size(); i++) {
			JPanel panel = (JPanel) tobeRemoved.get(i);
			categoriesPanel.remove(panel);
		}

		Set leftover = leftOverMap.keySet();
		Iterator it = leftover.iterator();

		// remove unchecked rows
		while (it.hasNext()) {
			JPanel categoryPanel = (JPanel) it.next();
			List leftOverRows = (List) leftOverMap.get(categoryPanel);

			for (int i = 0; i < leftOverRows.size(); i++) {
				JPanel row = (JPanel) leftOverRows.get(i);
				categoryPanel.remove(row);
			}

			JCheckBox categoryCheck = (JCheckBox) ((JPanel) categoryPanel
					.getComponent(0)).getComponent(0);
			// The rows left are the checked ones, so the category counts as fully selected.
			categoryCheck.setSelected(true);
		}
		// check all catetory check box
		JCheckBox allCatgCheckBox = (JCheckBox) ((JPanel) categoriesPanel
				.getComponent(categoriesPanel.getComponentCount() - 1)).getComponent(0);
		// Every remaining row is now checked, so the all-categories box is set.
		allCatgCheckBox.setSelected(true);

		MonitorExchangeViewer.viewerPanel.updateUI();

	}

	/**
	 * Called in pruneSelectedRow to check whether all rows underneath the
	 * category panel are unchecked.
	 * 
	 * @return True : not having any rows checked.
	 */
	private boolean hasNoSelectedChild(JPanel categoryPanel) {
		for (int i = 1; i < categoryPanel.getComponentCount() - 1; i++) {
			JCheckBox rowCheck = (JCheckBox) ((JPanel) categoryPanel
					.getComponent(i)).getComponent(0);
			if (rowCheck.isSelected()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 
	 * @return True if a schedule with the specific ScheduleId is removed.
	 */
	private boolean removeScheduleWithDependencies(final int deleteSchId) {
		boolean ans = false;

		// check dependents
		List dependentsScheduleIdsList = MonitorBroker
				.getInverseDependencies(deleteSchId);

		// With no dependents the schedule is removed without asking.
		if (dependentsScheduleIdsList.size() == 0) {
			// no dependents
			if (SingletonScheduleBroker.removeSchedule(deleteSchId)) {
				ans = true;
			}

		} else {

			JDialog warningDialog = new JDialog();
			int warningAns = JOptionPane.showOptionDialog(warningDialog,
					DialogConstants.MESSAGE_REMOVE_SCHEDULE_DEP,
					removeMonitorTitle, JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE, null,
					DialogConstants.DEPENDENCIES_MONITORS_QUIT_OPTION,
					DialogConstants.DEPENDENCIES_MONITORS_QUIT_OPTION[2]);
			// The third option (the default) and closing the dialog (-1) remove nothing and return
			// false. Option 1 also removes the dependents; option 0 resets their dependency
			// instead.
			if (warningAns == 2) {
				// do nothing
			} else if (warningAns == -1) {
				// do nothing
			} else {
				// remove schedules and dependents
				ans = SingletonScheduleBroker.removeSchedule(deleteSchId);

				if (ans && warningAns == 1) {
					SingletonScheduleBroker
							.removeMonitors(dependentsScheduleIdsList);
					ans = true;
				} else if (ans) {
					SingletonScheduleBroker.resetDependency(deleteSchId);
					ans = true;
				}
			}
		}
		return ans;
	}

	/**
	 * Indicates whether the edit panel show Remove tag
	 */
	@Override
	protected boolean allowsRemove() {
		return true;
	}

}
