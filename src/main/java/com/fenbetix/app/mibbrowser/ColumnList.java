/*
 * Wraps a mutable, initially empty list of column strings that code in the package reaches
 * directly.
 */
package com.fenbetix.app.mibbrowser;

import java.util.ArrayList;
import java.util.List;

class ColumnList {
	List<String> columns = new ArrayList<String>();
}
