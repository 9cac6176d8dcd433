/*
 * Combo box of monitor-type labels read from the class's resource bundle, each paired with a
 * numeric code held as a string. The constructor first fills the code list and the maps in both
 * directions, then adds the labels to the combo ordered by their codes. getMonitorType turns the
 * selected label back into an int through labelToCode. selectMonitorType goes the other way
 * through codeToLabel, falling back to code "0" when the code is not in the list.
 */
package com.bratavik.mainframe.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

import org.openide.util.NbBundle;

/**
 *  监视类型下拉框
 */
public class MonitorTypeComboBox
	extends JComboBox {
	/**
	 * The bundle loads when the class initializes and every label constant below is read from it,
	 * so a key missing from the bundle makes getString throw during class initialization.
	 */
	public static final ResourceBundle bundle =
		NbBundle.getBundle(MonitorTypeComboBox.class);

	public static final String DEFAULT_LABEL = bundle.getString("combo_default");
	public static final String CPU_UTILIZATION_LABEL = bundle.getString(
		"combo_cpu_utilization");
	public static final String CPU_UTILIZATION_OF_PROCESS_LABEL = bundle.
		getString("combo_cpu_utilization_of_process");
	public static final String MEMORY_UTILIZATION_LABEL = bundle.getString(
		"combo_memory_utilization");
	public static final String MEMORY_UTILIZATION_OF_PROCESS_LABEL = bundle.
		getString("combo_memory_utilization_of_process");
	public static final String DISK_UTILIZATION_LABEL = bundle.getString(
		"combo_disk_utilization");
	public static final String PROCESS_STATE_LABEL = bundle.getString(
		"combo_process_state");
	public static final String WINDOW_SERVICE_STATE_LABEL = bundle.getString(
		"combo_window_service_state");
	public static final String BANDWIDTH_LABEL = bundle.getString(
		"combo_bandwidth");
	public static final String INPUT_LABEL = bundle.getString("combo_input");
	public static final String OUTPUT_LABEL = bundle.getString("combo_output");

	/**
	 *  标签对应的监视类型值
	 */
	HashMap labelToCode = new HashMap();
	/**
	 *  监视类型值对应的标签
	 */
	private HashMap codeToLabel = new HashMap();

	/**
	 *  监视类型值列表
	 */
	private List codes = new ArrayList();

	public MonitorTypeComboBox () {
		initMappings();
		populateCombo();
	}

	/**
	 *  初始化标签和监视类型的映射，填充监视值类型列表
	 */
	private void initMappings () {
		// Valid codes that selectMonitorType checks against; this list must hold exactly the keys
		// of codeToLabel, or an accepted code would find no label.
		codes.add("0");
		codes.add("100");
		codes.add("101");
		codes.add("200");
		codes.add("201");
		codes.add("300");

		codes.add("400");
		codes.add("401");
		codes.add("500");
		codes.add("501");
		codes.add("502");

		// Keyed by localized text: if two bundle labels were the same string, the later put would
		// replace the earlier and one code would never appear in the combo.
		labelToCode.put(DEFAULT_LABEL, "0");
		labelToCode.put(CPU_UTILIZATION_LABEL, "100");
		labelToCode.put(CPU_UTILIZATION_OF_PROCESS_LABEL, "101");
		labelToCode.put(MEMORY_UTILIZATION_LABEL, "200");
		labelToCode.put(MEMORY_UTILIZATION_OF_PROCESS_LABEL, "201");
		labelToCode.put(DISK_UTILIZATION_LABEL, "300");
		labelToCode.put(PROCESS_STATE_LABEL, "400");
		labelToCode.put(WINDOW_SERVICE_STATE_LABEL, "401");
		labelToCode.put(BANDWIDTH_LABEL, "500");
		labelToCode.put(INPUT_LABEL, "501");
		labelToCode.put(OUTPUT_LABEL, "502");

		codeToLabel.put("0", DEFAULT_LABEL);
		codeToLabel.put("100", CPU_UTILIZATION_LABEL);
		codeToLabel.put("101", CPU_UTILIZATION_OF_PROCESS_LABEL);
		codeToLabel.put("200", MEMORY_UTILIZATION_LABEL);
		codeToLabel.put("201", MEMORY_UTILIZATION_OF_PROCESS_LABEL);
		codeToLabel.put("300", DISK_UTILIZATION_LABEL);
		codeToLabel.put("400", PROCESS_STATE_LABEL);
		codeToLabel.put("401", WINDOW_SERVICE_STATE_LABEL);
		codeToLabel.put("500", BANDWIDTH_LABEL);
		codeToLabel.put("501", INPUT_LABEL);
		codeToLabel.put("502", OUTPUT_LABEL);
	}

	/**
	 *  填充下拉框
	 */
	private void populateCombo () {
		boolean stop = SwingUtil.stopLoops;
		// HashMap key order is undefined, so the labels are sorted by their codes before being
		// added.
		List strList = new ArrayList(labelToCode.keySet());
		Collections.sort(strList,
						 new Comparator () {
							 public int compare (Object o1, Object o2) {
								 String code1 = (String) labelToCode.get(o1);
								 String code2 = (String) labelToCode.get(o2);
								 // Codes are compared as strings, not numbers: "0" sorts before
								 // "100" because '0' < '1', giving 0, 100, 101, 200 up to 502. A
								 // code of another length, such as "1000", would land between
								 // "100" and "101".
								 return code1.compareTo(code2);
							 }
						 });
		for (int i = 0; i < strList.size(); i++) {
			addItem(strList.get(i).toString());
			if (stop)
				break;
		}
	}

	/**
	 *  得到下拉框当前选中的监视器类型的值
	 */
	public int getMonitorType () {
		// A selection is required here; the label maps to its code string, e.g. the CPU
		// utilization label gives "100", parsed to 100.
		Object item = getSelectedItem();
		return Integer.parseInt(labelToCode.get(item.toString()).toString());
	}

	/**
	 *  按监视器类型的值，选择对应的监视器类型
	 */
	public void selectMonitorType (int monitorType) {
		// An unknown code such as 999 is replaced by 0, so the default label is selected instead.
		if (!codes.contains(String.valueOf(monitorType)))
			monitorType = 0;
		selectItem(codeToLabel.get(String.valueOf(monitorType)).toString());
	}

	/**
	 *  选择指定的下拉框选项
	 */
	private void selectItem (String item) {
		// JComboBox matches the label by equals against the existing items.
		setSelectedItem(item);
	}

}
