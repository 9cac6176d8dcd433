/*
 * Supplies tooltips for a temperature bar chart. For a given cell it looks up the sensor by its
 * column key, pairs the Celsius value with its Fahrenheit conversion and describes the sensor's
 * numeric status code in words. The dataset and the map from sensor name to temperature-and-status
 * strings are fixed at construction.
 */
package com.fenbetix.app.mibbrowser.dialogs;

import java.util.Map;

import org.jfree.chart.labels.CategoryToolTipGenerator;
import org.jfree.data.category.CategoryDataset;

//generate tooltips for chart
public class TemperatureToolTipGenerator implements CategoryToolTipGenerator {
    CategoryDataset _dataset;
    /**
     * Keyed by sensor name; each value is a String array whose element 1 is the status code as a
     * decimal string.
     */
    Map _tempeMap;

    public TemperatureToolTipGenerator(CategoryDataset dataset, Map tempeMap) {
        this._dataset = dataset;
        this._tempeMap = tempeMap;
    }

    public String generateToolTip(CategoryDataset dataset, int row, int column) {
        // The stored _dataset is used, not the dataset argument JFreeChart passes in. A sensor
        // missing from the map leaves tempeAndStatus null, and reading its element 1 throws
        // NullPointerException.
        String sensorName = _dataset.getColumnKey(column).toString();
        String[] tempeAndStatus = (String[]) _tempeMap.get(sensorName);
        String[] cellD = AbstractInfoPanel.getStatusFlags();
        String status = tempeAndStatus[1];
        String ret = "";
        String tempeC = _dataset.getValue(row, column).toString();
        String tempeF = String.valueOf(HealthSettings.convertToFahrenheit(Double.parseDouble(tempeC)));
        // For example, a value of 25.0 gives "25.0C/" followed by the converted value and "F".
        String tempeCF = tempeC + "C/" + tempeF + "F";
        if(cellD != null){
            // A non-numeric status throws NumberFormatException, and codes outside 0 to 6 match no
            // case, so the tooltip comes back empty.
            int statusNum = Integer.valueOf(status).intValue();
            switch (statusNum) {
                case 0://UNKNOWN
                    ret = "<html><body>" + sensorName + ": <br>" + "temperature: " + tempeCF + "<br>" +
                          " status: unknown" + "</body></html>";
                    break;
                case 1://NORMAL
                    ret = "<html><body>" + sensorName + ": <br>" + "temperature: " + tempeCF + "<br>" +
                          " status: normal" + "</body></html>";
                    break;
                case 2://WARNING
                    ret = "<html><body>" + sensorName + ": <br>" + "temperature: " + tempeCF + "<br>" +
                          " status: warning" + "</body></html>";
                    break;
                case 3://CRITICAL
                    ret = "<html><body>" + sensorName + ": <br>" + "temperature: " + tempeCF + "<br>" +
                          " status: critical" + "</body></html>";
                    break;
                case 4://SHUTDOWN
                    ret = "<html><body>" + sensorName + ": <br>" + "temperature: " + tempeCF + "<br>" +
                          " status: shutdown" + "</body></html>";
                    break;
                case 5://NOT_PRESENT
                    ret = "<html><body>" + sensorName + ": <br>" + "temperature: " + tempeCF + "<br>" +
                          " status: notPresent" + "</body></html>";
                    break;
                case 6://NOT_FUNCTIONING
                    ret = "<html><body>" + sensorName + ": <br>" + "temperature: " + tempeCF + "<br>" +
                          " status: notFunctioning" + "</body></html>";
                    break;
            }

            return ret;
        } else {
            return status;
        }
    }
}
