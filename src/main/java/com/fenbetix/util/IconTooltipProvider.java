/*
 * Declares accessors for a tooltip text and an Icon.
 */
package com.fenbetix.util;

import javax.swing.Icon;

public interface IconTooltipProvider
{
  public String getToolTipText();

  public Icon getIcon();
}
