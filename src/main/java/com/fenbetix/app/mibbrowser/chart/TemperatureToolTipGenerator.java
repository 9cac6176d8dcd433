/*
 * Builds HTML tooltips for a JFreeChart category chart of temperatures. Each column key is looked
 * up in a map of string arrays whose second entry is a numeric status code. The dataset value is
 * shown in Celsius together with its Fahrenheit conversion. The status code becomes a status word
 * only when FramedPanel.getState() returns non-null.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.util.Logger2;

import java.util.Map;

import org.jfree.chart.labels.CategoryToolTipGenerator;
import org.jfree.data.category.CategoryDataset;

public class TemperatureToolTipGenerator implements CategoryToolTipGenerator {
    CategoryDataset _dataset;

    Map _tempeMap;

    public TemperatureToolTipGenerator(CategoryDataset dataset,Map tempMap) {
        _dataset = dataset;
        _tempeMap = tempMap;
    }

    public String generateToolTip(CategoryDataset cdataset, int row, int column) {
        // The key comes from the dataset given to the constructor, not from the cdataset argument
        // JFreeChart passes in.
        String key =_dataset.getColumnKey(column).toString();
        Logger2[] state = FramedPanel.getState();

        // The map must hold an array with at least two entries for every column key, or the next
        // line fails.
        String[] temp = (String[]) _tempeMap.get(key);

        //temp[1] holds the status code; it is returned as is when there is no state
        String tempStr = temp[1];
        String value = _dataset.getValue(row, column).toString();
        // For a value of "40.0" this gives "40.0C/" followed by convertToFahrenheit(40.0) and "F".
        String temperature = value+"C/"+String.valueOf(CiscoSnapshotSettings.convertToFahrenheit(Double.parseDouble(value)))+"F";
        if(state!=null){
        // Integer.valueOf throws NumberFormatException for a non-numeric code; codes 0 to 6 each
        // get their own status word.
        switch(Integer.valueOf(tempStr)){
            case 0:
                return "<html><body>" + key +": "+ "<br>temperature: " + temperature+"<br> status: unknown"+"</body></html>";
            case 1:
                return "<html><body>" + key +": "+ "<br>temperature: " + temperature+"<br> status: normal"+"</body></html>";
            case 2:
                return "<html><body>" + key +": "+ "<br>temperature: " + temperature+"<br> status: warning"+"</body></html>";
            case 3:
                return "<html><body>" + key +": "+ "<br>temperature: " + temperature+"<br> status: critical"+"</body></html>";
            case 4:
                return "<html><body>" + key +": "+  "<br>temperature: " + temperature+"<br> status: shutdown"+"</body></html>";
            case 5:
                return "<html><body>" + key +": "+  "<br>temperature: " + temperature+"<br> status: notPresent"+"</body></html>";
            case 6:
                return "<html><body>" + key +": "+ "<br>temperature: " + temperature+"<br> status: notFunctioning"+"</body></html>";
            default:
                tempStr="";
                break;
        }
        }
        
        // Reached with the raw code when state is null, or with an empty string for a code outside
        // 0 to 6.
        return tempStr;

       
    }

}
