/*
 * Shows or hides one interface's series in every TimeSeriesChartPane of a shared list when an
 * InterfaceItem is checked or unchecked. Each pane keeps two maps keyed by ifIndex, one for shown
 * series and one for removed series. Selecting moves the series from the removed map back to the
 * shown map and adds it to the plot; deselecting does the reverse. Because series paint is set by
 * index, paints are reassigned from each pane's key-to-paint map after every change, and
 * deselecting also resets the pie to fully unused.
 */
package com.fenbetix.app.mibbrowser.chart;

import java.awt.Paint;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Listens if the interface's visibility changes
 */

public class SeriesVisibilityListener implements ItemListener
{
   private PiePlot _piePlot;
   private PortPieChartPane _portPieChartPane;
   private List _allTimeSeriesList;
   public SeriesVisibilityListener(PiePlot piePlot, PortPieChartPane portPieChartPane, List allTimeSeriesList)
   {
      _piePlot = piePlot;
      _portPieChartPane = portPieChartPane;
      _allTimeSeriesList = allTimeSeriesList;
   }
   public void itemStateChanged(ItemEvent itemevent)
   {
      String[] armStr = PortSummaryPane.getSharedStrings();
      // The cast assumes the event source is an InterfaceItem, and its ifIndex is the key used in
      // both per-pane maps.
      InterfaceItem item = (InterfaceItem)itemevent.getSource();
      int j;
      j = 0;
      Integer integer = item.getIfIndex();
      int k = itemevent.getStateChange();
      if(armStr == null)
      {
         // A state change of 1 is ItemEvent.SELECTED, i.e. the interface was checked.
         if(k == 1)
         {
            j = 0;
            for(int l = _allTimeSeriesList.size(); j < l; j++)
            {
               Object obj = _allTimeSeriesList.get(j);
               if(armStr != null)
                  return;
               if(armStr == null)
                  if(obj instanceof TimeSeriesChartPane)
                  {
                     TimeSeriesChartPane timeSeriesChartPane = (TimeSeriesChartPane)obj;
                     XYPlot xyPlot = (XYPlot)timeSeriesChartPane.getChart().getPlot();
                     TimeSeriesCollection timeSeriesCollection = (TimeSeriesCollection)xyPlot.getDataset();
                     TimeSeries timeSeries = timeSeriesChartPane.getHadRemoveTimeSeries(integer);
                     // The series is moved back to the shown map first, and it is put into the
                     // plot below only when that map now contains it and it was not null.
                     timeSeriesChartPane.addToTimeSeriesMap(integer, timeSeries);
                     timeSeriesChartPane.removeFromHadRemoveTimeSeriesMap(integer);
                     if(armStr == null)
                     {
                        if(timeSeriesChartPane.isContainInTimeSeriesMap(integer) && timeSeries != null)
                        {
                           timeSeriesCollection.addSeries(timeSeries);
                           // Sorting removes and re-adds every series, which shifts all indices,
                           // so paints are reassigned starting from index 0.
                           sort(timeSeriesCollection);
                           resetSeriesPaint(timeSeriesCollection, 0, timeSeriesChartPane.getSeriesKey2PaintMap(), xyPlot);
                        }
                        if(armStr == null)
                           continue;
                     }
                  }
            }

            if(armStr == null)
               return;
         }
         // Deselection lands here: the pie is zeroed, and k is set to 0 so that j = k makes the
         // loop below start at the first pane.
         resetPieDataset();
         k = 0;
      }
      j = k;
      for(int i1 = _allTimeSeriesList.size(); j < i1; j++)
      {
         Object obj1 = _allTimeSeriesList.get(j);
         if(armStr != null)
            break;
         if(armStr == null)
            if(obj1 instanceof TimeSeriesChartPane)
            {
               TimeSeriesChartPane timeSeriesChartPane1 = (TimeSeriesChartPane)obj1;
               XYPlot xyPlot1 = (XYPlot)timeSeriesChartPane1.getChart().getPlot();
               TimeSeriesCollection ttimeSeriesCollection = (TimeSeriesCollection)xyPlot1.getDataset();
               TimeSeries timeSeries1 = timeSeriesChartPane1.getTimeSeries(integer);
               if(armStr == null)
               {
                  if(timeSeries1 == null)
                     continue;
                  timeSeriesChartPane1.addToHadRemoveTimeSeriesMap(integer, timeSeries1);
                  timeSeriesChartPane1.removeFromTimeSeriesMap(integer);
                  // The index is found before removal, so only series at or after that position
                  // need new paints; the earlier ones keep their index.
                  int i2 = getSeriesLocation(ttimeSeriesCollection, timeSeries1);
                  if(armStr == null)
                  {
                     if(i2 == -1)
                        continue;
                     ttimeSeriesCollection.removeSeries(timeSeries1);
                     resetSeriesPaint(ttimeSeriesCollection, i2, timeSeriesChartPane1.getSeriesKey2PaintMap(), xyPlot1);
                  }
                  if(armStr == null)
                     continue;
               }
            }
      }

   }

   /**
    * Runs under the dataset lock and sets Used to 0 and Unused to 360 degrees, a fully unused
    * circle, then clears the result label; an empty dataset is left unchanged.
    */
   private void resetPieDataset()
   {
      String[] armStr;
      armStr = PortSummaryPane.getSharedStrings();
      DefaultPieDataset pieDataset = (DefaultPieDataset)_piePlot.getDataset();
      synchronized(pieDataset)
      {
         if(armStr == null)
            if(pieDataset.getItemCount() > 0)
            {
               pieDataset.setValue("Used", 0D);
               pieDataset.setValue("Unused", 360D);
               _portPieChartPane.setResultLabeText(null);
            }
      }
   }
   //Sort the series by key name, ignoring case
   private void sort(TimeSeriesCollection dataset)
   {
      String[] armStr = PortSummaryPane.getSharedStrings();
      // Copies every series out and clears the dataset, then selection-sorts the copies by key
      // while ignoring case, then adds them back. Keys "b", "A", "c" become "A", "b", "c" after
      // the first pass swaps index 0 with index 1.
      List list1 = new ArrayList();
      int i, j, k, l;
      i = 0;
      l = 0;
      k = 0;
      j = 0;
      do
      {
         if(i < dataset.getSeriesCount())
         {
            list1.add(i, dataset.getSeries(i));
            i++;
            if(armStr != null)
               break;
            if(armStr == null)
               continue;
         }
         dataset.removeAllSeries();
         break;
      }while(true);
      k = 0;
      for(i = list1.size(); k < i - 1;)
      {
         String s = ((TimeSeries)list1.get(k)).getKey().toString();
         l = -1;
         j = k + 1;
         if(armStr == null)
         {
            j = k + 1;
            do
            {
               if(j >= list1.size())
                  break;
               String s1 = ((TimeSeries)list1.get(j)).getKey().toString();
               if(armStr != null)
                  break;
               if(armStr == null)
               {
                  int i1 = s.compareToIgnoreCase(s1);
                  if(armStr != null)
                     break;
                  if(i1 > 0)
                  {
                     l = j;
                     s = s1;
                  }
               }
               j++;
            } while(armStr == null);
         }

         // Swaps the two entries through remove and add; since l is greater than k, removing at l
         // does not shift the entry at k.
         if(l != -1)
         {
            TimeSeries timeSeries = (TimeSeries)list1.get(l);
            list1.remove(l);
            list1.add(l, (TimeSeries)list1.get(k));
            list1.remove(k);
            list1.add(k, timeSeries);
         }
         k++;
      }

      k = 0;
      for(l = list1.size(); k < l; k++)
      {
         dataset.addSeries((TimeSeries)list1.get(k));
         if(armStr != null)
            return;
      }

   }

   /**
    * Matches by key equality rather than identity, and returns -1 when no series in the collection
    * has that key.
    */
   private int getSeriesLocation(TimeSeriesCollection dataset, TimeSeries timeSeries)
   {
      String[] armStr;
      armStr = PortSummaryPane.getSharedStrings();
      for(int i = 0; i < dataset.getSeriesCount(); i++)
      {
         int flag = dataset.getSeriesKey(i).equals(timeSeries.getKey()) ? 1 : 0;
         if(armStr != null)
            return flag;
         if(armStr != null)
            return flag;
         if(flag != 0)
            return i;
      }

      return -1;
   }

   /**
    * The renderer colors series by index, so every series from startIndex on gets the paint mapped
    * to its key again; a key missing from the map passes a null paint.
    */
   private void resetSeriesPaint(TimeSeriesCollection dataset, int startIndex, Map key2paintMap, XYPlot xyPlot)
   {
      String[] armStr = PortSummaryPane.getSharedStrings();
      for(int i = startIndex; i < dataset.getSeriesCount(); i++)
      {
         Paint paint = (Paint)key2paintMap.get(dataset.getSeries(i).getKey());
         xyPlot.getRendererForDataset(dataset).setSeriesPaint(i, paint);
         if(armStr != null)
            break;
      }
   }
}
