/*
 * Shows each storage entry as a 3D pie chart of used versus free gigabytes inside a scrolling
 * grid. The constructor sets a wait cursor and a "getting data" placeholder; setCharts, given
 * StorageEntry objects, builds one chart per entry that passes the size check, lays them out two
 * per row, installs the scroll pane as window content and restores the normal cursor. The title
 * font and the number formats are static, shared by all instances.
 */
package com.fenbetix.app.mibbrowser.device;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.general.DefaultPieDataset;

public class StoragePanel extends ReportWindow
{
  public static final Font titleFont;
  static
  {
    titleFont = new Font("SansSerif", Font.PLAIN, 14);
  }

  public static NumberFormat numberFormat;
  static
  {
    numberFormat = NumberFormat.getNumberInstance();
    // At most one decimal in gigabyte labels, e.g. 3.456 shows as 3.5.
    numberFormat.setMaximumFractionDigits(1);
  }
  /**
   * Labels each slice with its key, its value in GB and its percent, e.g. "Used: 3.5GB (70%)".
   */
  static final StandardPieSectionLabelGenerator sizeLabelGenerator 
    = new StandardPieSectionLabelGenerator("{0}: {1}GB ({2})", 
        numberFormat, NumberFormat.getPercentInstance());
  public static StandardPieSectionLabelGenerator percentLabelGenerator 
    = new StandardPieSectionLabelGenerator("{0} = {2}", NumberFormat.getNumberInstance(), NumberFormat.getPercentInstance());

  /**
   * Replaced on each content change; styleScrollPane must run after every replacement, since it is
   * what installs the new pane through setContent.
   */
  private JScrollPane scrollPane = null;

  private static final String storageTitle = MibBrowserUtil.getString("Storage Information");
  public StoragePanel()
  {
    super(storageTitle);
    // The wait cursor stays until setCharts resets it.
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    buildLayout();
  }

  private void styleScrollPane()
  {
    scrollPane.getViewport().setOpaque(false);
    scrollPane.setOpaque(false);
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
    setContent(scrollPane);
  }

  private void buildLayout()
  {
    JPanel panel = new JPanel();
    // Placeholder shown until setCharts replaces the scroll pane.
    MibBrowserUtil.showErrorMessage(panel, "<BR>" + MibBrowserUtil.GETTING_DATA + "<BR><BR>");
    
    scrollPane = new JScrollPane(panel);
    styleScrollPane();
  }

  public void setCharts(List storgeDataList)
  {
    List charts = createCharts(storgeDataList);
    if (charts.size() > 0)
    {
      JPanel chartPanel = buildChartGrid(charts);
      scrollPane = new JScrollPane(chartPanel);
    }
    // A nonzero flag replaces even a built chart grid with the no-data message.
    if (!(charts.size() > 0) || ReportWindow.controlFlag != 0)
    {
      JPanel panel= new JPanel();
      MibBrowserUtil.showErrorMessage(panel, MibBrowserUtil.NO_DATA_AVAILABLE);
    
      scrollPane = new JScrollPane(panel);
    }
    styleScrollPane();
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

  private JPanel buildChartGrid(List charts)
  {
    int controlFlag = ReportWindow.controlFlag;
    JPanel chartPanel = new JPanel();
    if (charts != null)
    {
      int rowCount;
      int chartCount = charts.size();
      // Two charts per row, rounded up: 5 charts give 3 rows and 4 give 2; with a nonzero flag an
      // even count gets one extra row.
      if (chartCount % 2 == 0)
      {
        rowCount = chartCount/2 ;
        if (controlFlag != 0)
        {
          rowCount = chartCount/2 + 1;
        }
      }
      else
      {
        rowCount = chartCount/2 + 1;
      }
      chartPanel.setLayout(new GridLayout(rowCount, 2, 20, 10));
      for (int i = 0; i < chartCount; i++)
      {
        JFreeChart chart = (JFreeChart)charts.get(i);
        // The chart title moves onto the titled border and the chart's own title is blanked, so
        // the text appears only once.
        String title = chart.getTitle().getText();
        chart.setTitle("");
        ChartPanel chartDisplay = new ChartPanel(chart);
        chartDisplay.setPreferredSize(new Dimension(350, 200));
        chartDisplay.setBorder(createTitledBorder(title));
        chartDisplay.setBackground(Color.white);
        chartPanel.add(chartDisplay);
        if (controlFlag != 0)
        {
          break;
        }
      }
    }
    return chartPanel;
  }

  private JFreeChart createPieChart(String title, DefaultPieDataset dataset)
  {
    // The three false arguments turn off legend, tooltips and URLs. Section colours follow dataset
    // order, so with Used added before Free, Used is green and Free yellow.
    JFreeChart chart = ChartFactory.createPieChart3D(title, dataset, false, false, false);
    PiePlot3D plot3d = (PiePlot3D)chart.getPlot();
    chart.setBackgroundPaint(Color.white);
    chart.setBorderVisible(false);
    plot3d.setDepthFactor(0.4);
    plot3d.setStartAngle(290);
    plot3d.setSectionPaint(0, Color.green);
    plot3d.setSectionPaint(1, Color.yellow);
    plot3d.setSectionPaint(2, Color.red);
    
    plot3d.setSectionOutlinePaint(Color.yellow);
    plot3d.setBackgroundPaint(Color.white);
    plot3d.setLabelShadowPaint(Color.white);
    plot3d.setLabelGap(0.01);
    plot3d.setLabelOutlinePaint(Color.white);
    plot3d.setLabelBackgroundPaint(Color.white);
    plot3d.setLabelGenerator(sizeLabelGenerator);
    plot3d.setForegroundAlpha(0.5f);
    return chart;
  }

  /**
   * Creates a List of charts. Also adds subtitle to the chart.
   * @param storgeDataList list of StorageEntry objects
   * @return list of pie charts
   */
  private List createCharts(List storgeDataList)
  {
    int controlFlag = ReportWindow.controlFlag;
    List charts = new ArrayList();

    int storageCount = storgeDataList.size();
    for (int i = 0; i < storageCount; i++)
    {
      StorageEntry storgeData = (StorageEntry)storgeDataList.get(i);
      String description = storgeData.getType();
      String typeDescription = storgeData.getDescription();
      int allocationUnits = storgeData.getAllocationUnits();
      // The 1.0f factor makes the arithmetic float from the start, so size times units cannot
      // overflow int: 1048576 units of 4096 bytes give 4294967296 bytes, shown as 4.0 GB. A
      // non-numeric size or used string makes parseInt throw out of setCharts.
      float sizeInGigaByte = 1.0f * Integer.parseInt(storgeData.getSize()) * allocationUnits / 1024/ 1024/ 1024;
      float usedInGigaByte = 1.0f * Integer.parseInt(storgeData.getUsed()) * allocationUnits / 1024/ 1024/1024;
      float freeInGigaByte = sizeInGigaByte - usedInGigaByte;
      // Storage with zero size or more used than available is left out of the charts.
      if (freeInGigaByte >= 0 && (sizeInGigaByte != 0 || controlFlag != 0))
      {
        DefaultPieDataset dataset = new DefaultPieDataset();
        dataset.setValue(MibBrowserUtil.getString("Used"), usedInGigaByte);
        dataset.setValue(MibBrowserUtil.getString("Free"), freeInGigaByte);
        
        JFreeChart chart = createPieChart(description, dataset);
        // The storage description is shown under the chart, while the type text becomes the chart
        // title and later the border title.
        TextTitle subtitle = new TextTitle(typeDescription);
        subtitle.setFont(titleFont);
        chart.addSubtitle(subtitle);
        charts.add(chart);
      }
      if (controlFlag != 0)
      {
        break;
      }
    }
    return charts;
  }


  public static Border createTitledBorder(String title)
  {
    // Lowered grey bevel with the given title drawn in titleFont.
    TitledBorder retVal = BorderFactory.createTitledBorder(
        BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.GRAY, Color.GRAY),
            title);
    retVal.setTitleFont(titleFont);
    return retVal;
  }
}
