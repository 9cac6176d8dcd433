/*
 * Recolors the first pie section whenever the pie dataset changes. It picks the color rule whose
 * threshold band contains that section's share of 360. Rules come from
 * PortUtilSettings.getColorObjectList(), and the band test assumes they are in ascending threshold
 * order.
 */
package com.fenbetix.app.mibbrowser.chart;

import java.util.List;

import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DatasetChangeEvent;
import org.jfree.data.general.DatasetChangeListener;
import org.jfree.data.general.DefaultPieDataset;

public class PieColorUpdater implements DatasetChangeListener {
	private DefaultPieDataset _pieDataset;
	private PiePlot _piePlot;

	public PieColorUpdater(PiePlot piePlot,DefaultPieDataset pieDataset){
		_pieDataset=pieDataset;
		_piePlot=piePlot;
	}

	public void datasetChanged(DatasetChangeEvent event){
		int checkFlag=PortChartPane.getCheckFlag();
		if(checkFlag!=0){
			if(_piePlot==null){
				return;
			}
	     }
		Comparable comparable=_pieDataset.getKey(0);
		if(comparable!=null){
			double value=((Double)_pieDataset.getValue(comparable)).doubleValue();
			// The first key's value is in degrees out of 360, so 90.0 gives 0.25. Thresholds are
			// scaled the same way, so "20%" gives 0.2.
			double percent=value/360.0;
			List colorObjectList=PortUtilSettings.getColorObjectList();
			for(int i=0,len=colorObjectList.size(); i<len;i++){
				ColorRule currentColorObject=(ColorRule)colorObjectList.get(i);
				String current=currentColorObject.getPercent();
				String next=null;
				// With a nonzero flag, the last rule takes any value that no earlier band matched.
				if(checkFlag!=0){
					if(i==len-1){
						currentColorObject=(ColorRule)colorObjectList.get(colorObjectList.size()-1);
						_piePlot.setSectionPaint(0,currentColorObject.getColor());
						break;
						}
					}
				next=((ColorRule)colorObjectList.get(i+1)).getPercent();
				float currentMinScale=Float.parseFloat(current.substring(0,current.length()-1))/100;
				float nextMaxScale=Float.parseFloat(next.substring(0,next.length()-1))/100;
				if(checkFlag!=0){
					// With rules "0%", "50%" and "80%" and a share of 0.6, the second rule is
					// used, because 0.5 <= 0.6 < 0.8.
					if(percent>=currentMinScale&&percent<nextMaxScale){
						_piePlot.setSectionPaint(0,currentColorObject.getColor());
						break;
					    }
					}
				if(checkFlag!=0){
					continue;
				    }
        	    // With a zero flag, the loop stops after the first rule without painting.
        	    break;
			 }
		  }
	}
}
