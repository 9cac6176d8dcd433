/*
 * Labels chart items with each value in Celsius followed by its Fahrenheit conversion.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.app.mibbrowser.chart.CiscoSnapshotSettings;

import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class CelsiusLabelGenerator extends StandardCategoryItemLabelGenerator
{
    DefaultCategoryDataset dataset;

    public CelsiusLabelGenerator(DefaultCategoryDataset dataset)
    {
        super();
        this.dataset = dataset;
    }

    // This method is called to get the label for each value
    public String generateLabel(CategoryDataset dataset, int series, int index)
    {
        // Reads from the dataset given to the constructor, not from the argument, so the two must
        // be the same. The label is the value, then "C/", then the converted value, then "F".
        String celsVal = this.dataset.getValue(series, index).toString();
        String fahrenVal = String.valueOf(CiscoSnapshotSettings.convertToFahrenheit(Double.parseDouble(celsVal)));
        return celsVal + "C/" + fahrenVal + "F";
    }

}
