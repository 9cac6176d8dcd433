/*
 * Labels chart bars with both temperature scales. The Celsius value is read from the dataset given
 * at construction, not from the dataset JFreeChart passes in.
 */
package com.fenbetix.app.mibbrowser.cisco;

import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

class FahrenheitLabelGenerator extends StandardCategoryItemLabelGenerator
{
  DefaultCategoryDataset dataset;

  public FahrenheitLabelGenerator(DefaultCategoryDataset dataset)
  {
    this.dataset = dataset;
  }

  public String generateLabel(CategoryDataset dataset, int series, int category)
  {
    // The dataset value is taken as Celsius text. For a value of 25.0 the label is "25.0C/", then
    // CiscoSettings' conversion of 25.0, then "F".
    String celsius = this.dataset.getValue(series, category).toString();

    double cel = Double.parseDouble(celsius);

    String fahrenheit = String.valueOf(CiscoSettings.convertToFahrenheit(cel));

    return celsius + "C/" + fahrenheit + "F";
  }
}
