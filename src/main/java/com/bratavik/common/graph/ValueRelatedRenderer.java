/*
 * Draws time-series points as a line with a marker whose shape and tooltip follow each point's
 * TypedNumber status. Unavailable points get a down triangle, error points a diagonal cross, and
 * all others a diamond.
 */
package com.bratavik.common.graph;

import com.bratavik.server.reportschedule.ReportBundle;

import java.awt.Shape;
import java.io.Serializable;

import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.util.ShapeUtilities;

public class ValueRelatedRenderer extends StandardXYItemRenderer implements Serializable 
{
	private static final Shape NORMAL_SHAPE = ShapeUtilities.createDiamond(3);
	private static final Shape UNKNOWN_SHAPE = ShapeUtilities.createDownTriangle(3);
	private static final Shape ERROR_SHAPE = ShapeUtilities.createDiagonalCross(3, 1);

	private TimeSeriesCollection _dataset;
	
	public ValueRelatedRenderer(TimeSeriesCollection dataset)
	{
		super();
		_dataset = dataset;
		this.setPlotLines(true);
        this.setBaseShapesVisible(true);
        this.setToolTipGenerator(new ErrorToolTipGenerator());
	}
	
	public Shape getItemShape(int series, int item)
	{
		// The shape is read from the collection given to the constructor, not from the plot's
		// dataset. Series and item indexes must therefore refer to that collection, and every
		// value must be a TypedNumber or the cast throws.
		TypedNumber tn = (TypedNumber)_dataset.getSeries(series).getValue(item);
		if(tn.isUnavailable())
		{
			return UNKNOWN_SHAPE;
		}
		else if(tn.isError())
		{
			return ERROR_SHAPE;
		}
		return NORMAL_SHAPE;
	}

	private static class ErrorToolTipGenerator extends StandardXYToolTipGenerator implements Serializable
	{
		private ErrorToolTipGenerator ()
		{
			super();
		}
		
		@Override
		public String generateToolTip(XYDataset dataset, int series, int item)
		{
			TypedNumber yi = (TypedNumber)dataset.getY(series, item);
			
			if(yi.isUnavailable())
			{
				return ReportBundle.UNAVAILABLE;
			}
			else if(yi.isError())
			{
				return ReportBundle.NORESPONSE;
			}
			
			// Plain values show the full double, not the three-digit form that getValue gives.
			return Double.toString(yi.doubleValue());
		}
	}
}
