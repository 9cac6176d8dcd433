package com.bratavik.server.trapreceiver;

import com.bratavik.common.util.AppUtil;

import java.io.File;

/**
 * Clean-up of the trap receiver's server side. The web tier writes its temporary charts and
 * reports (PNG, PDF) into TEMP_CHART_PATH and hands out the bare file names.
 */
public class DBClear {

	/**
	 * The temporary chart folder under the application server's tmp folder, ending with a
	 * separator so a file name can be appended directly. Callers create the last folder
	 * themselves when it is missing.
	 */
	public static final String TEMP_CHART_PATH = AppUtil.getAppServerHomeDirectory() + File.separator + "tmp"
			+ File.separator + "chart" + File.separator;
}
