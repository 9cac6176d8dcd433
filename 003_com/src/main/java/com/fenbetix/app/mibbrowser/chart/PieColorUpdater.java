/*
 * Recolors the first pie section each time the pie dataset changes. It takes the first key's value
 * as a fraction of 360 and picks the ColorEntry whose threshold band, from its own percent up to
 * the next entry's percent, contains that fraction.
 */
package com.fenbetix.app.mibbrowser.chart;

import java.util.List;

import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DatasetChangeEvent;
import org.jfree.data.general.DatasetChangeListener;
import org.jfree.data.general.DefaultPieDataset;

public class PieColorUpdater implements DatasetChangeListener
{

  private DefaultPieDataset _pieDataset;

  private PiePlot _piePlot;

  public PieColorUpdater(PiePlot piePlot, DefaultPieDataset pieDataset)
  {
    this._pieDataset = pieDataset;
    this._piePlot = piePlot;
  }

  public void datasetChanged(DatasetChangeEvent event)
  {
    if (_piePlot == null)
    {
      return;
    }
    Comparable key = _pieDataset.getKey(0);
    if (key != null)
    {
      // For example, a value of 198 gives 0.55. With thresholds parsing to 0, 50 and 80, the bands
      // are [0, 0.5) and [0.5, 0.8), so the second entry's color is used.
      double value = ((Double)_pieDataset.getValue(key)).doubleValue() / 360d;
      List lst = PortUtilSettings.getColorObjectList();
      for (int i = 0, size = lst.size(); i < size; i++)
      {
        ColorEntry entry = (ColorEntry)lst.get(i);
        String str1 = entry.getPercent();
        // The last entry has no upper bound, so any value not matched by an earlier band gets the
        // last entry's color, including values at or above the final threshold.
        if (i == size - 1)
        {
          entry = (ColorEntry)lst.get(lst.size() - 1);
          _piePlot.setSectionPaint(0, entry.getColor());
          return;
        }
        String str2 = ((ColorEntry)lst.get(i + 1)).getPercent();
        // The last character of each threshold is dropped before parsing, and the number is
        // divided by 100 to give a fraction.
        float low = Float.parseFloat(str1.substring(0, str1.length() - 1)) / 100;
        float high = Float.parseFloat(str2.substring(0, str2.length() - 1)) / 100;
        if (value >= low && value < high)
        {
          _piePlot.setSectionPaint(0, entry.getColor());
          break;
        }
      }
    }
  }
}
