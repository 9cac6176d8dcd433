/*
 * Serialises a three-level structure of blocks, rows and cells to text and back, extending the
 * two-level TwoDParameter format with one more separator. Cells end with SEPARATOR3, rows with
 * SEPARATOR2 and blocks with the same block terminator the parent uses. fromText rebuilds _list
 * and also fills _parameterList with every cell in reading order.
 */
package com.bratavik.common.performance;

import java.util.ArrayList;
import java.util.List;

public class ThreeDParameter extends TwoDParameter
{

  public static final int GET = 0;
  public static final int POST = 1;
  public static final int HEAD = 2;
  public static final int OPTIONS = 3;
  public static final int PUT = 4;
  /**
   * Lists the five method codes in ascending order, so each code equals its index.
   */
  public static final int[] METHODS = {GET, POST, HEAD, OPTIONS, PUT};

  protected static final String SEPARATOR3 = "Ijkl;";

  /*
   * @see com.bratavik.common.performance.QueryParameter#toText()
   */
  @Override
  public String toText()
  {
    // Example: blocks [[["x",""]],[["y"]]] produce "xIjkl;aB.dIjkl;EfgH,AbCd;yIjkl;EfgH,AbCd;".
    StringBuffer buffer = new StringBuffer();
    for (int i = 0, to = _list.size(); i < to; i++ )
    {
      List block = (List) _list.get(i);
      for (int j = 0, m = block.size(); j < m; j++ )
      {
        List row = (List) block.get(j);
        for (int k = 0, n = row.size(); k < n; k++ )
        {
          // An empty cell is written as a marker, because String.split drops trailing empty
          // strings and an empty last cell would otherwise vanish on reading; a null cell throws
          // NullPointerException here.
          if (row.get(k).toString().length() == 0)
          {
            buffer.append("aB.d");
          }
          else
          {
            buffer.append(row.get(k));
          }
          buffer.append(SEPARATOR3);
        }
        buffer.append(SEPARATOR2);
      }
      buffer.append("AbCd;");
    }
    return buffer.toString();
  }

  /*
   * @see com.bratavik.common.performance.QueryParameter#fromText(java.lang.Object)
   */
  @Override
  public void fromText(Object text)
  {
    // Both lists are cleared first, so a null text leaves the parameter empty rather than
    // unchanged.
    _list.clear();
    _parameterList.clear();
    if (text == null)
    {
      return;
    }
    // The trailing empty string after the last terminator is dropped by split, so no empty block
    // is added.
    String[] threeDArray = text.toString().split("AbCd;");
    for (int i = 0, to = threeDArray.length; i < to; i++ )
    {
      String[] rowTexts = threeDArray[i].split(SEPARATOR2);
      List block = new ArrayList(rowTexts.length);
      for (int j = 0, m = rowTexts.length; j < m; j++ )
      {
        String[] cellTexts = rowTexts[j].split(SEPARATOR3);
        List row = new ArrayList(cellTexts.length);
        for (int k = 0, n = cellTexts.length; k < n; k++ )
        {
          if (cellTexts[k].equals("aB.d"))
          {
            row.add("");
            // _parameterList receives the cells flattened across all blocks and rows, in the same
            // order toText wrote them.
            _parameterList.add("");
          }
          else
          {
            row.add(cellTexts[k]);
            _parameterList.add(cellTexts[k]);
          }

        }

        block.add(row);
      }

      _list.add(block);
    }
  }

}
