/*
 * Recolours the first section of a pie chart each time its dataset changes. The first key's value
 * is read as degrees out of 360 and turned into a fraction. That fraction picks a colour from
 * PortUtilSettings' threshold list.
 */
package com.fenbetix.app.mibbrowser.chart2;

import java.util.List;

import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DatasetChangeEvent;
import org.jfree.data.general.DatasetChangeListener;
import org.jfree.data.general.DefaultPieDataset;

public class PieChartColorizer implements DatasetChangeListener
{
    private DefaultPieDataset _pieDataset;
    private PiePlot _piePlot;
    
    public PieChartColorizer(final PiePlot piePlot, final DefaultPieDataset pieDataset) {
        this._pieDataset = pieDataset;
        this._piePlot = piePlot;
    }
    
    @Override
    public void datasetChanged(final DatasetChangeEvent datasetChangeEvent) {
        final boolean otherFlg = PortChartPane.isNotInverted();
        if (otherFlg && this._piePlot == null) {
            return;
        }
        // The first key is treated as the used share; a null key leaves the colours unchanged.
        final Comparable key = this._pieDataset.getKey(0);
        if (key == null) {
            return;
        }
        // For example, a used value of 90 gives 0.25; with thresholds "0%", "20%" and "50%" it
        // falls in the range from 0.2 up to but not including 0.5, so the "20%" entry's colour is
        // used.
        final double doubleValue = ((Double)this._pieDataset.getValue(key)) / 360.0;
        final List colorObjectList = PortUtilSettings.getColorObjectList();
        int i = 0;
        final int size = colorObjectList.size();
        // paint the first section with the color of the threshold range the used share falls into
        do {
            // An empty threshold list leaves the colours unchanged.
            if (i >= size) {
                return;
            }
            final ColorEntry colorEntry = (ColorEntry)colorObjectList.get(i);
            final String percent = colorEntry.getPercent();
            // The last entry has no next threshold, so it colours any value that matched no
            // earlier range.
            if (otherFlg && i == size - 1) {
                this._piePlot.setSectionPaint(0, colorEntry.getColor());
                return;
            }
            // Ranges run from each threshold up to but not including the next one, so they only
            // line up when the list is in ascending percent order, as ColorEntry's ordering gives.
            final String nextPercent = ((ColorEntry) colorObjectList.get(i + 1)).getPercent();
            final float n = Float.parseFloat(percent.substring(0, percent.length() - 1)) / 100.0f;
            final float n2 = Float.parseFloat(nextPercent.substring(0, nextPercent.length() - 1)) / 100.0f;
            if (otherFlg) {
                if (doubleValue >= n && doubleValue < n2) {
                    this._piePlot.setSectionPaint(0, colorEntry.getColor());
                    return;
                }
                ++i;
            }
        } while (otherFlg);
    }
}
