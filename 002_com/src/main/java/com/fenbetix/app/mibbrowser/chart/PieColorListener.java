/*
 * Recolours the first pie section whenever the pie dataset changes. The first slice's value is
 * read as degrees out of 360 and matched against the threshold bands of the list from
 * ColorObjectRegistry. The section then takes the color of the band it falls into.
 */
package com.fenbetix.app.mibbrowser.chart;

import java.util.List;

import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DatasetChangeEvent;
import org.jfree.data.general.DatasetChangeListener;
import org.jfree.data.general.DefaultPieDataset;

/**
 * This listener keeps updating the current pie chart color according to the color settinge of how many percentage of the usage.
 */
public class PieColorListener implements DatasetChangeListener
{
   private DefaultPieDataset _pieDataset;
   private PiePlot _piePlot;

   public PieColorListener(PiePlot piePlot, DefaultPieDataset pieDataset)
   {
      _pieDataset = pieDataset;
      _piePlot = piePlot;
   }
   public void datasetChanged(DatasetChangeEvent event)
   {
      String[] armStr = PortSummaryPane.getSharedStrings();
      if(armStr == null)
      if(_piePlot == null)
         return;
      Comparable key = _pieDataset.getKey(0);
      ColorEntry colorObj = null;
      if(key != null)
      {
         Object obj = _pieDataset.getValue(key);
         double percent;
         float first;
         // Slice values are degrees, so dividing by 360 gives a fraction, e.g. 90 becomes 0.25;
         // the cast assumes the value is a Double.
         percent = ((Double)obj).doubleValue() / 360D;
         List list = ColorObjectRegistry.getColorObjectList();
         int j = list.size();
         int i = 0;

         // Compares the value with consecutive pairs of entries, and entry i applies when the
         // value is at least its threshold and below the next one. With thresholds "0%", "50%" and
         // "80%", 0.25 falls in [0, 0.5) and takes the first color. If no earlier band matches,
         // the last entry's color is set, and this also holds for values below the first
         // threshold.
         do
         {
            if (i >= j)
               break;

            colorObj = (ColorEntry) list.get(i);
            String temp = colorObj.getPercent();
            String nextTemp;
            if (armStr == null)
               if (i == j - 1)
               {
                  colorObj = (ColorEntry) list.get(list.size() - 1);
                  _piePlot.setSectionPaint(0, colorObj.getColor());
                  break;
               }
            nextTemp = ((ColorEntry) list.get(i + 1)).getPercent();
            // Threshold texts lose their last character and are divided by 100, so "50%" becomes
            // 0.5; this relies on the list being in ascending threshold order.
            float first1 = Float.parseFloat(temp.substring(0, temp.length() - 1)) / 100F;
            first = Float.parseFloat(nextTemp.substring(0, nextTemp.length() - 1)) / 100F;
            if (armStr == null)
               if (percent >= (double)first1 && percent < (double)first)
               {
                  _piePlot.setSectionPaint(0, colorObj.getColor());
                  if (armStr == null)
                     break;
               }
            i++;
         } while (armStr == null);
      }
   }
}
