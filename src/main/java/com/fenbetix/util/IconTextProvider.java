package com.fenbetix.util;

import javax.swing.Icon;

/**
 * Implementations supply an icon and its tooltip text as a pair.
 */
public interface IconTextProvider {
	public Icon getIcon();// for icon

	public String getToolTipText();// for text
}
