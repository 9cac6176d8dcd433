/*
 * Shows storage usage as a grid of 3D pie charts, one per usable storage entry. The constructor
 * shows a loading message under a wait cursor. buildContent takes a list of StorageInfo, turns
 * each entry into used and free gigabytes, and skips entries with zero total or negative free
 * space. It lays the charts out two per row and restores the default cursor. Each content change
 * makes a new scrollPane and installs it through configureScrollPane.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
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

public class StorageChartPanel extends FramedPanel  {
    /**
     * Shared format with at most one fraction digit, used by labelGenerator for gigabyte amounts.
     */
    public static java.text.NumberFormat NUMBER_FORMAT_ONE_FRACTION = java.text.NumberFormat.getNumberInstance();

    static {
        NUMBER_FORMAT_ONE_FRACTION.setMaximumFractionDigits(1);
    }

    /**
     * {0} is the section key, {1} the value in one-decimal GB and {2} its percent, for example
     * "Used: 12.5GB (40%)".
     */
    static final StandardPieSectionLabelGenerator labelGenerator = new StandardPieSectionLabelGenerator("{0}: {1}GB ({2})",
                NUMBER_FORMAT_ONE_FRACTION,
                java.text.NumberFormat.getPercentInstance());
    public static StandardPieSectionLabelGenerator PERCENT_STANDARD_PIE_ITEM_LABEL = new StandardPieSectionLabelGenerator(
            "{0} = {2}",
            java.text.NumberFormat.getNumberInstance(),
            java.text.NumberFormat.getPercentInstance());

    private static final String title = MibBrowserUtil.getString("Storage Information");
    public static final java.awt.Font TITLE_FONT = new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 14);
    private JScrollPane scrollPane = null;

public StorageChartPanel() {
    super(title);

    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    showLoading();
}

/**
 * Installs whatever scrollPane currently holds as the panel content, so scrollPane must be
 * assigned first.
 */
private void configureScrollPane(){
    scrollPane.getViewport().setOpaque(false);
    scrollPane.setOpaque(false);
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
    setContent(scrollPane);

}

// Shows a "getting data" message until the charts are built
private void showLoading(){
    JPanel panel = new JPanel();
    MibBrowserUtil.showErrorMessage(panel, "<BR>" + MibBrowserUtil.GETTING_DATA + "<BR><BR>");
    scrollPane = new JScrollPane(panel);
    configureScrollPane();
}

/**
 * When no entry yields a chart, a no-data message is shown instead of an empty grid.
 */
public void buildContent(List list){

    List chrtList = createCharts(list);

    if (chrtList.size() > 0) {
        JPanel panel = createChartGrid(chrtList);
        scrollPane = new JScrollPane(panel);
    } else {
        JPanel panel = new JPanel();
        MibBrowserUtil.showErrorMessage(panel, MibBrowserUtil.NO_DATA_AVAILABLE);
        scrollPane = new JScrollPane(panel);
    }
    configureScrollPane();
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
}

/**
 * The grid has count/2 rows, rounded up, so 5 charts give 3 rows of two columns.
 */
private JPanel createChartGrid(List chartList){
    JPanel panel = new JPanel();

    if(chartList == null) return panel;
    int count = chartList.size();
    if( count%2 == 0 )
        panel.setLayout( new GridLayout(count/2, 2, 20, 10));
    else
        panel.setLayout( new GridLayout(count/2+1, 2, 20, 10));
    for(int i = 0; i < count; i++){
        JFreeChart chart = (JFreeChart)chartList.get(i);
        String chartTitle = chart.getTitle().getText();
        // The chart's title moves to the panel border and is cleared on the chart, so it is not
        // drawn twice.
        chart.setTitle("");
        ChartPanel chartPanel = new ChartPanel(chart);
        chartPanel.setPreferredSize(new Dimension(350, 200));
        chartPanel.setBorder(createLoweredBevelTitleBorder(chartTitle));
        chartPanel.setBackground(Color.white);
        panel.add(chartPanel);
    }
    return panel;
}

/**
 * Bytes are size times unit, divided by 1024 three times to get GB. Starting with 1f makes the
 * arithmetic float, so the product cannot overflow int. For example, size 262144 and unit 4096
 * give 1.0 GB. Empty or non-numeric size or used text makes parseInt throw out of buildContent.
 */
private List createCharts(List list) {
    List chrtList = new ArrayList();
    int count = list.size();

    for (int i = 0; i < count; i++) {
        StorageInfo info = (StorageInfo) list.get(i);
        String title = info.getName();          // hrStorageTypes
        String descr = info.getDescr();
        int unit = info.getUnit();
        float totalSpace = 1f * Integer.parseInt(info.getSize()) * unit / 1024f / 1024f / 1024f;
        float usedSpace = 1f * Integer.parseInt(info.getUsed()) * unit / 1024f / 1024f / 1024f;
        float remaining = totalSpace - usedSpace;
        if (remaining < 0 || (totalSpace == 0)) // Skip when available space is less than 0 or total space is 0
            continue;

        DefaultPieDataset pieData = new DefaultPieDataset();
        pieData.setValue(MibBrowserUtil.getString("Used"), usedSpace);
        pieData.setValue(MibBrowserUtil.getString("Free"), remaining);
        JFreeChart chart = createPieChart(title, pieData);
        TextTitle subTitle = new TextTitle(descr);
        subTitle.setFont(TITLE_FONT);
        chart.addSubtitle(subTitle);
        chrtList.add(chart);
    }
    return chrtList;
}

/**
 * Legend, tooltips and URLs are off. Section 0 (Used) is green and section 1 (Free) is yellow,
 * because the dataset adds them in that order.
 */
private JFreeChart createPieChart(String title, DefaultPieDataset pieData){
    JFreeChart chart = ChartFactory.createPieChart3D(title, pieData, false, false, false);
    PiePlot3D plot = (PiePlot3D)chart.getPlot();
    chart.setBackgroundPaint(Color.white);
    chart.setBorderVisible(false);
    plot.setDepthFactor(.4);
    plot.setStartAngle(290);
    plot.setSectionPaint(0, Color.green);
    plot.setSectionPaint(1, Color.yellow);
    plot.setSectionPaint(2, Color.red);
    plot.setSectionOutlinePaint(Color.yellow);
    plot.setBackgroundPaint(Color.white);
    plot.setLabelShadowPaint(Color.white);
    plot.setLabelGap(0.01);
    plot.setLabelOutlinePaint(Color.white);
    plot.setLabelBackgroundPaint(Color.white);
    plot.setLabelGenerator(labelGenerator);
    plot.setForegroundAlpha(0.5f);
    return chart;
}

  /**
   * Titled lowered grey bevel border in TITLE_FONT, used to frame each chart with its own title.
   */
  public static Border createLoweredBevelTitleBorder(String name){
      TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.GRAY, Color.GRAY), name);
      border.setTitleFont(StorageChartPanel.TITLE_FONT);
      return border;
   }
}
