package com.bratavik.common.performance;

/**
 * Names of the threshold conditions and severities by id, as written to and read from the
 * monitor XML (export, web adaptors). An id out of range gives null, an unknown name -1.
 */
public class PerformanceUtil {
	/** Performance alarm severities, by severity id. */
	public static final String[] SEVERITIES = {"normal", "warning", "minor", "major", "critical"};

	/** Statistical conditions by id: 0 above avg+t, 1 above avg-t, 2 within, 3 outside, 4 below avg-t, 5 at or below avg+t. */
	public static final String[] STAT_CONDITIONS = {">", ">=", "between", "not between", "<", "<="};

	private PerformanceUtil() {
	}

	public static String getSeverityById(short id) {
		return byId(SEVERITIES, id);
	}

	public static String getFixedConditionById(short id) {
		return byId(FixedThreshold.FIXED_CONDITIONS, id);
	}

	public static String getStatconditionById(short id) {
		return byId(STAT_CONDITIONS, id);
	}

	public static String getBaselineConditionById(short id) {
		return byId(FixedThreshold.BASELINE_CONDITIONS, id);
	}

	/** The id of a fixed condition name, -1 when it is none. */
	public static short getFixedCondition(String condition) {
		return indexOf(FixedThreshold.FIXED_CONDITIONS, condition);
	}

	private static String byId(String[] names, int id) {
		return id >= 0 && id < names.length ? names[id] : null;
	}

	private static short indexOf(String[] names, String name) {
		if (name != null) {
			String n = name.trim();
			for (short i = 0; i < names.length; i++)
				if (names[i].equalsIgnoreCase(n))
					return i;
		}
		return -1;
	}
}
