package com.bratavik.common.trapreceiver;

import java.io.Serializable;

/**
 * A trap category as the trap receiver helper service stores it: its id and its name. The
 * client shows it in the category combo, list and tabs, so toString gives the name. Two
 * objects with the same id stand for the same category.
 */
public class CategoryObject implements Serializable {

	private int _categoryID;
	private String _categoryName;

	public CategoryObject(int categoryID, String categoryName) {
		_categoryID = categoryID;
		_categoryName = categoryName;
	}

	public int getCategoryID() {
		return _categoryID;
	}

	public String getCategoryName() {
		return _categoryName;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof CategoryObject) && ((CategoryObject) o)._categoryID == _categoryID;
	}

	@Override
	public int hashCode() {
		return _categoryID;
	}

	@Override
	public String toString() {
		return _categoryName;
	}
}
