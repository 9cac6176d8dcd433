/*
 * Responds to a port check box being ticked or unticked by showing or hiding that interface's
 * series in each time-series chart pane in a shared list. Each pane keeps two maps keyed by
 * ifIndex, one for shown series and one for removed series, and a series moves between them as the
 * box toggles. Re-added series are sorted by key. Renderer paints are then reassigned from the
 * pane's key-to-paint map, because series indexes shift whenever the collection changes.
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

public class SeriesToggleListener implements ItemListener {

	private PiePlot _piePlot;
	private PortPieChartPane _portPieChartPane;
	/**
	 * May contain other pane types; only TimeSeriesChartPane entries are changed.
	 */
	private List    _allTimeSeriesList;

	public SeriesToggleListener( PiePlot piePlot,PortPieChartPane portPieChartPane,List allSeriesList){
		_piePlot    	 =piePlot;
		_portPieChartPane=portPieChartPane;
		_allTimeSeriesList=allSeriesList;
	}

	@Override
	public void itemStateChanged(ItemEvent event){
		int checkFlag=PortChartPane.getCheckFlag();
		PortCheckBox portCheckBox=(PortCheckBox)event.getSource();
		Integer  ifIndex=portCheckBox.getIfIndex();
		if(checkFlag!=0){
		     // With a nonzero flag, a selection restores each pane's stored series for this
		     // ifIndex and returns. A deselection first resets the pie and then falls through to
		     // the removal loop below. With a zero flag, nothing changes.
		     if (event.getStateChange()==ItemEvent.SELECTED){
			     for(int i=0,size=_allTimeSeriesList.size(); i<size; i++){
					Object object=_allTimeSeriesList.get(i);
					if(checkFlag==0){
						return;
					}
					
					if(checkFlag!=0){
						if(object instanceof TimeSeriesChartPane){
						      TimeSeriesChartPane timeSeriesChartPane   =(TimeSeriesChartPane)object;
						      XYPlot              xYPlot                =(XYPlot)timeSeriesChartPane.getChart().getPlot();
						      TimeSeriesCollection timeSeriesCollection  =(TimeSeriesCollection)xYPlot.getDataset();
						      TimeSeries timeSeries =timeSeriesChartPane.getHadRemoveTimeSeries(ifIndex);
						      // The series moves from the removed map back to the shown map before
						      // it is re-added; when nothing was stored, the null series skips the
						      // add.
						      timeSeriesChartPane.addToTimeSeriesMap(ifIndex,timeSeries);
						      timeSeriesChartPane.removeFromHadRemoveTimeSeriesMap(ifIndex);
						      if(checkFlag!=0){
						      if(timeSeriesChartPane.isContainInTimeSeriesMap(ifIndex)){
						    	  if(timeSeries!=null){
						    		      timeSeriesCollection.addSeries(timeSeries);
						    	  		  // Sorting reorders every series, so paints are reset
						    	  		  // from index 0 rather than from the new series'
						    	  		  // position.
						    	  		  sort(timeSeriesCollection);
			                       		  resetSeriesPaint(timeSeriesCollection,0,timeSeriesChartPane.getSeriesKey2PaintMap(),xYPlot);
								   	      }
								    }
						      }
					      }
					   }
			        }
		           if(checkFlag!=0){
		        	   return;
			        }
		         }
		     resetPieDataset();
	    }
		int size=_allTimeSeriesList.size();
		for(int i=0; i<size; i++){
			Object object=_allTimeSeriesList.get(i);
			if(checkFlag!=0){
				if(object instanceof TimeSeriesChartPane){
			         TimeSeriesChartPane timeSeriesChartPane       =(TimeSeriesChartPane)object;
			         XYPlot              xyPlot                    =(XYPlot)timeSeriesChartPane.getChart().getPlot();
				     TimeSeriesCollection timeSeriesCollection     =(TimeSeriesCollection)xyPlot.getDataset();
				     // Panes not showing this ifIndex are skipped; otherwise the series is parked
				     // in the removed map so a later selection can restore it.
				     TimeSeries timeSeries=timeSeriesChartPane.getTimeSeries(ifIndex);
				     		if(checkFlag!=0){
						           if(timeSeries==null){
						        	   continue;
								   }
							}
				     timeSeriesChartPane.addToHadRemoveTimeSeriesMap(ifIndex, timeSeries);
					 timeSeriesChartPane.removeFromTimeSeriesMap(ifIndex);
					 // The index is read before removal, so only the series at or after it, which
					 // shift down by one, get new paints.
					 int location=getSeriesLocation(timeSeriesCollection,timeSeries);
					 if(checkFlag!=0){
					      if(location==-1){
					     continue;
					    }
					 }
					 timeSeriesCollection.removeSeries(timeSeries);
				     // For series A, B and C with B removed at index 1, C moves to index 1 and
				     // gets its own paint from the map at that index.
				     resetSeriesPaint(timeSeriesCollection,location,timeSeriesChartPane.getSeriesKey2PaintMap(),xyPlot);
				  }
				}
			if(checkFlag==0){
				break;
			}
		 }
	 }

	/**
	 * Under the dataset's lock, a non-empty pie is set to 0 used and 360 unused degrees and the
	 * result label is cleared, on the same out-of-360 scale that PieColorUpdater reads.
	 */
	private void resetPieDataset(){
		int checkFlag=PortChartPane.getCheckFlag();
		DefaultPieDataset pieDataset=(DefaultPieDataset)_piePlot.getDataset();
		synchronized(pieDataset){
			if(checkFlag!=0){
				if(pieDataset.getItemCount()>0){
		             pieDataset.setValue("Used",0.0);
		             pieDataset.setValue("Unused",360.0);
		             _portPieChartPane.setResultLabeText(null);
				}
	    	}
		}
	}
	
	/**
	 * In state 0 it copies all series, empties the collection, selection-sorts the copy by key
	 * ignoring case, and re-adds the series in that order. For keys "b", "A" and "c", pass 0 finds
	 * "A" at index 1 and swaps it to the front, giving A, b, c.
	 */
	private void sort(TimeSeriesCollection timeSeriesCollection){
		int state=PortChartPane.getState();
		List timeSeriesList=new ArrayList();
		for(int i=0; i<timeSeriesCollection.getSeriesCount(); i++){
			timeSeriesList.add(i,timeSeriesCollection.getSeries(i));
			if(state!=0){
				break;
			}
		}
		if(state==0||timeSeriesList.isEmpty()){
			timeSeriesCollection.removeAllSeries();
		}
		

		for(int i=0; i<timeSeriesList.size()-1; i++){
			String tempString       =((TimeSeries)timeSeriesList.get(i)).getKey().toString();
			// judge if string change!!...
			int    strPos          =-1;
			for(int j=i+1; j<timeSeriesList.size(); j++){
				String currentTimeSeriesStrKey=((TimeSeries)timeSeriesList.get(j)).getKey().toString();
				if(state!=0){
					break;
				}
				if(state==0){
					if(tempString.compareToIgnoreCase(currentTimeSeriesStrKey)>0){
						tempString=currentTimeSeriesStrKey;
			            strPos    =j;
					}
					continue;
				 }
				strPos=-1;
				break;
		    }
		if(state==0){
			if(strPos!=-1){
				      TimeSeries replace=(TimeSeries)timeSeriesList.get(strPos);
				      timeSeriesList.remove(strPos);
		              timeSeriesList.add(strPos,(TimeSeries)timeSeriesList.get(i));
		              timeSeriesList.remove(i);
		              timeSeriesList.add(i,replace);
			}
		  }
		}
		for(int i=0; i<timeSeriesList.size(); i++){
			   timeSeriesCollection.addSeries((TimeSeries)timeSeriesList.get(i));
			if(state!=0){
				break;
			    }
		  }
	}

	/**
	 * In state 0 it returns the index of the first series whose key equals the given series' key,
	 * or -1 if none matches; an empty collection also gives -1. In other states it returns 1 or 0
	 * based on the first series alone.
	 */
	private int getSeriesLocation(TimeSeriesCollection timeSeriesCollection,TimeSeries timeSeries){
	int state          =PortChartPane.getState();
	int currentPosition=-1;
	for(int i=0,size=timeSeriesCollection.getSeriesCount(); i<size; i++){
		Object seriesKey=timeSeriesCollection.getSeriesKey(i);
		boolean existInTheTimeSeriesList=seriesKey.equals(timeSeries.getKey());
		if(state!=0){
			return existInTheTimeSeriesList?1:0;
	    }
	 if(state!=0){
		 return existInTheTimeSeriesList?1:0;
		}
	 if(existInTheTimeSeriesList){
	     currentPosition=i;
	     return currentPosition;
		}
	 if(state==0){
		 continue;
	   }
	break;
	 }
	 return currentPosition;
	}

	/**
	 * From currentLocation onward it reapplies each series' paint, looked up by key, at that
	 * series' current index; a key missing from the map passes null to the renderer. In states
	 * other than 0 only currentLocation is updated.
	 */
	private void resetSeriesPaint(TimeSeriesCollection timeSeriesCollection,int currentLocation,Map seriesKey2PaintMap,XYPlot xYPlot){
		int state=PortChartPane.getState();
		for(int i=currentLocation,size=timeSeriesCollection.getSeriesCount(); i<size; i++){
			Object seriesKey=timeSeriesCollection.getSeries(i).getKey();
			Paint  paint    =(Paint)seriesKey2PaintMap.get(seriesKey);
			xYPlot.getRendererForDataset(timeSeriesCollection).setSeriesPaint(i,paint);
			if(state!=0){
				break;
			}
		}
	}
}
