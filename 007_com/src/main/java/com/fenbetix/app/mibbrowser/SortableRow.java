/*
 * Holds one trap row: its binding, a label, a receive time and an index. compareTo orders rows by
 * the column and direction held in TrapTableModel's static sortColumn and sortState, so a single
 * setting governs every comparison.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.BuildFlags;

import java.io.Serializable;
import java.util.Date;

final class SortableRow implements Comparable, Serializable
{
  private BuildFlags binding;
  private String label;
  private Date timestamp;
  /**
   * Stays -1 until setIndex is called.
   */
  private int index = -1;

  public int compareTo(Object other)
  {
    Object o1 = null, o2 = null;
    SortableRow r2 = (SortableRow)other;
    if (TrapTableModel.sortColumn == 0)
    {
        o1 = TrapTableModel.describeTrap(binding);
        o2 = TrapTableModel.describeTrap(r2.binding);
    }
    else if (TrapTableModel.sortColumn == 1)
    {
        o1 = label;
        o2 = r2.label;
    }
    else
    {
        o1 = timestamp;
        o2 = r2.timestamp;
    }
    int result = 0;
    // Comparable values use their own ordering; any other value falls back to comparing toString
    // results.
    if (o1 instanceof Comparable)
    {
        result = ((Comparable)o1).compareTo(o2);
    }
    else
    {
        result = o1.toString().compareTo(o2.toString());
    }
    	// sortState 1 reverses the order: labels "a" and "b" compare negative, the sign flips to
    	// positive, and "b" sorts first.
    	if (TrapTableModel.sortState == 1)
    {
        result = 0 - result;
    }
    return result;
  }

  public SortableRow(BuildFlags b)
  {
    binding = b;
    // The timestamp defaults to the moment the row is created.
    timestamp = new Date();
  }

  public void setBinding(BuildFlags b)
  {
    binding = b;
  }

  public BuildFlags getBinding()
  {
    return binding;
  }

  public void setLabel(String l)
  {
    label = l;
  }

  public String getLabel()
  {
    return label;
  }

  public void setTimestamp(Date d)
  {
    timestamp = d;
  }

  public Date getTimestamp()
  {
    return timestamp;
  }

  public void setIndex(int index)
  {
    this.index = index;
  }

  public int getIndex()
  {
    return index;
  }
}
