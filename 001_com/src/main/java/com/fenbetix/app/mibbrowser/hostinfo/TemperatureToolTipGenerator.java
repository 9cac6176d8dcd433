/*
 * Builds HTML tooltips for a temperature bar chart. Each tooltip shows the column name, the
 * reading in Celsius and Fahrenheit, and a status word. The chart data comes from the dataset
 * given at construction. The status comes from a map keyed by the column key's string, whose
 * values are String arrays holding the status code at index 1.
 */
package com.fenbetix.app.mibbrowser.hostinfo;


import com.fenbetix.app.mibbrowser.MainFrame;
import java.util.Map;

import org.jfree.chart.labels.CategoryToolTipGenerator;
import org.jfree.data.category.CategoryDataset;

public class TemperatureToolTipGenerator implements CategoryToolTipGenerator {

    CategoryDataset dataset;
    /**
     * Keys are column-key strings. Each value is a String[] with at least two entries, and index 1
     * holds a numeric status code.
     */
    Map statusByColumn;

    public TemperatureToolTipGenerator(CategoryDataset dataset, Map statusByColumn) {
        this.dataset = dataset;
        this.statusByColumn = statusByColumn;
    }

	/**
	 * Reads the dataset stored by the constructor, not the categorydataset argument. A column
	 * missing from statusByColumn makes the array lookup throw a NullPointerException.
	 */
	public String generateToolTip(CategoryDataset categorydataset, int rowIndex, int colIndex) {
		int s = MainFrame.flag;
		String columnTitle = dataset.getColumnKey(colIndex).toString();
		// the status code is the second element of the column's entry
		String value = ((String[])statusByColumn.get(columnTitle))[1];
		String temperatureVal = dataset.getValue(rowIndex, colIndex).toString();
		// For example, a stored value of "45.0" becomes "45.0C/" followed by the converted
		// Fahrenheit value and "F". The value must parse as a double.
		temperatureVal += "C/" + String.valueOf(TemperatureUtil.convertToFahrenheit(Double.parseDouble(temperatureVal)))+"F";

		String label = value;
	// When MainFrame.flag is not 0, the tooltip is just the raw status code string.
	if(s == 0){
        // Codes 0 to 6 map to unknown, normal, warning, critical, shutdown, notPresent and
        // notFunctioning. Any other number gives an empty label, and non-numeric text throws
        // NumberFormatException.
        switch (Integer.valueOf(value)) {
        case 0:
            label = "<html><body>" + columnTitle + ": "
                + "<br>" + "temperature: " + temperatureVal
                + "<br>" + " status: " + "unknown" + "</body></html>";
            break;
        case 1:
            label = "<html><body>" + columnTitle + ": "
                + "<br>" + "temperature: " + temperatureVal
                + "<br>" + " status: " + "normal" + "</body></html>";
            break;
        case 2:
            label = "<html><body>" + columnTitle + ": "
                + "<br>" + "temperature: " + temperatureVal
                + "<br>" + " status: " + "warning" + "</body></html>";
            break;
        case 3:
            label = "<html><body>" + columnTitle + ": "
                 + "<br>" + "temperature: " + temperatureVal
                 + "<br>" + " status: " + "critical" + "</body></html>";
            break;
        case 4:
            label = "<html><body>" + columnTitle + ": "
                 + "<br>" + "temperature: " + temperatureVal
                 + "<br>" + " status: " + "shutdown" + "</body></html>";
            break;
        case 5:
            label = "<html><body>" + columnTitle + ": "
                   + "<br>" + "temperature: " + temperatureVal
                   + "<br>" + " status: " + "notPresent" + "</body></html>";
            break;
        case 6:
            label = "<html><body>" + columnTitle + ": "
                    + "<br>" + "temperature: " + temperatureVal
                    + "<br>" + " status: " + "notFunctioning" + "</body></html>";
            break;
        default:
            label = "";
        }
	}
        return label;
    }

}
