/*
 * Recolours the first pie section when the pie dataset changes, choosing the colour whose percent
 * band holds the first key's share. The value is read as degrees out of 360, and the bands come
 * from PieColorSettings' colour list. Each entry starts a band that ends at the next entry's
 * threshold, and the last entry is the fallback.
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
        _pieDataset = pieDataset;
        _piePlot = piePlot;
    }

    public void datasetChanged(DatasetChangeEvent arg0)
    {
        int []tmp = AbstractPortChartPane.getFlags();
        PiePlot plot = _piePlot;

        if(tmp != null && plot == null)
            return;

        Comparable key = _pieDataset.getKey(0);
        if(key != null)
        {
            // Degrees become a fraction: a stored 90.0 gives 90 / 360 = 0.25.
            double usedPortPiePercent = ((Double)_pieDataset.getValue(key)).doubleValue()/360.00;

            List list = PieColorSettings.getColorObjectList();
            int size = list.size();
            for(int i = 0; i < size; i++)
            {
                ColorObject colorObject = (ColorObject)list.get(i);
                String percent = colorObject.getPercent();
                if(tmp != null)
                {
                    // the last entry applies to everything above its threshold
                    if(i == (size-1))
                    {
                        colorObject = (ColorObject)list.get(list.size() -1);
                        _piePlot.setSectionPaint(0, colorObject.getColor());
                        return;
                    }
                }

                String nextPercent = ((ColorObject)list.get(i+1)).getPercent();
                // Worked example: with thresholds "0%", "50%" and "80%" and a share of 0.6, band
                // [0, 0.5) misses and band [0.5, 0.8) matches, so the second colour is painted.
                float startPercent = Float.parseFloat(percent
                        .substring(0, percent.length()-1))/100.00F;
                float endPercent = Float.parseFloat(nextPercent
                        .substring(0, nextPercent.length()-1))/100.00F;
                if(tmp == null)
                    return;

                if(usedPortPiePercent >= startPercent
                        && usedPortPiePercent < endPercent)
                {
                    _piePlot.setSectionPaint(0, colorObject.getColor());

                    if(tmp != null)
                        break;
                }
            }
        }
    }
}
