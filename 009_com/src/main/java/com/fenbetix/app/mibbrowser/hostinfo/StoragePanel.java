/*
 * Shows storage usage as a grid of 3D pie charts, one for each storage entry. The constructor
 * shows a "getting data" placeholder with a wait cursor. buildContent turns StorageEntry objects
 * into charts through getStorageChartList and createPieChart, and lays them out with
 * getStorageChartPanel. It then installs either that panel or a no-data message through setScroll
 * and restores the default cursor. FramedPanel's legacy mode and isModern() decide whether charts
 * are built and shown.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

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

/**
 * Description: storage panel<p>
 */
public class StoragePanel extends FramedPanel
{
     /**
      * Number format shared by the whole class, limited to one fraction digit. It formats the GB
      * value in pie labels. Because the field is public, static and mutable, changing it can
      * change every chart's labels.
      */
     public static NumberFormat NUMBER_FORMAT_ONE_FRACTION = NumberFormat.getNumberInstance();
     static
     {
         // Runs once when the class loads, so 3.8147 is shown as 3.8.
         NUMBER_FORMAT_ONE_FRACTION.setMaximumFractionDigits(1);
    }//static

    /**
     * Generates labels for plot in pie chart.
     */
    final static StandardPieSectionLabelGenerator
        STANDARD_PIE_ITEM_LABEL = new StandardPieSectionLabelGenerator(
             "{0}: {1}GB ({2})", NUMBER_FORMAT_ONE_FRACTION, NumberFormat.getPercentInstance());
    /**
     * Label format that shows the section name and its share, such as "Used = 42%", with no GB
     * value.
     */
    public static StandardPieSectionLabelGenerator PERCENT_STANDARD_PIE_ITEM_LABEL =
                new StandardPieSectionLabelGenerator(
                "{0} = {2}", NumberFormat.getNumberInstance(), NumberFormat.getPercentInstance());
    private static final String TITLE = MibBrowserUtil.getString("Storage Information");
    /**
     * Font for the chart subtitle and the titled border around each chart.
     */
    public static final Font TITLE_FONT = new Font("SansSerif", Font.PLAIN, 14);

    private JScrollPane _scroll = null;

    public StoragePanel()
    {
        super(TITLE);
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // The white background matches the chart and panel backgrounds that are set later.
        setBackground(Color.white);
        initContent();
    }

    private void setScroll()
    {
        _scroll.getViewport().setOpaque(false);
        _scroll.setOpaque(false);
        _scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        _scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        _scroll.setBorder(BorderFactory.createEmptyBorder(0,0,20,0));
        setContent(_scroll);
    }
    private void initContent()
    {
        JPanel panel = new JPanel();
        MibBrowserUtil.showErrorMessage(panel, "<BR>" +
                                        MibBrowserUtil.GETTING_DATA + "<BR><BR>");
        _scroll = new JScrollPane(panel);
        setScroll();
    }

    /**
     * trigger to build content.
     */
    public void buildContent(List content)
    {
        // Both the chart list and the panel are built before the legacy check. Charts are shown
        // only when legacy mode is off and at least one chart exists.
        boolean flag = getLegacyMode();
        List chartList = getStorageChartList(content);
        boolean chartsShown = false;
        if(chartList.size()>0)
        {
            JPanel chartPanel = getStorageChartPanel(chartList);
            _scroll = new JScrollPane(chartPanel);
            chartsShown = !flag;
        }
        if(!chartsShown)
        {
            JPanel panel = new JPanel();
            MibBrowserUtil.showErrorMessage(panel,MibBrowserUtil.NO_DATA_AVAILABLE);
            _scroll = new JScrollPane(panel);
        }

        setScroll();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Get panel with storage statistics graphs. Pie chart is used to graph information about storage.
     * @param chartList List of charts.
     * @return Panel with graphs.
     */
    private JPanel getStorageChartPanel(List chartList)
    {
        // When legacy mode is on, an empty panel with the default background is returned.
        boolean flag = getLegacyMode();
        JPanel chartPanel = new JPanel();
        if(!flag)
        {
          chartPanel.setBackground(Color.white);
          if(chartList!=null)
          {
              int chartNbr = chartList.size();
              int columns = 1;
              // Two charts go in each row, so the row count is n/2 rounded up. For example, 5
              // charts give 5/2+1 = 3 rows and 4 charts give 2 rows.
              boolean moduleFlag = chartNbr%2==0;
              int rows;
              if (!flag) {
                  if (moduleFlag)
                      rows = (chartNbr/2);
                  else
                      rows = (chartNbr/2+1);
                  if(flag)
                  rows = (chartNbr/2+1);
              }
              else
                  rows = 1;
              // Two columns, with a 20-pixel horizontal gap and a 10-pixel vertical gap. An empty
              // list would give zero rows, but buildContent only calls this method when the list
              // is not empty.
              chartPanel.setLayout(new GridLayout(rows,columns*2,20,10));

              JFreeChart c;
              ChartPanel cPanel;
              String title;
              for(int i=0;i<chartNbr;i++) {
                  c = (JFreeChart)chartList.get(i);
                  // The title is read as a TextTitle, which is what createPieChart3D sets. It is
                  // then removed from the chart and shown instead as the border caption, so it
                  // does not appear twice.
                  title = ((TextTitle)c.getTitle()).getText();
                  //remove title for the chart
                  c.setTitle("");
                  cPanel = new ChartPanel(c);
                  // Each chart asks for 350 by 200 pixels. A GridLayout gives every cell the same
                  // size.
                  cPanel.setPreferredSize(new Dimension(350,200));
                  cPanel.setBorder(createLoweredBevelTitleBorder(title));
                  cPanel.setBackground(Color.white);
                  if(!flag)
                      chartPanel.add(cPanel);
                  if(flag)
                      break;
              }
          }//if
        }//if

        return chartPanel;
    }

    /**
     * Builds one pie chart per StorageEntry, showing used and free space in GB. Size and used are
     * counts of allocation units, so each is multiplied by the unit in bytes and divided by 1024
     * three times. For example, 1,000,000 units of 4096 bytes come to about 3.81 GB.
     */
    private List getStorageChartList(List content)
    {
        boolean flag = isModern();
        List chartList = new ArrayList();
        for(int i=0, size=content.size(); i<size; i++)
        {
            StorageEntry storageEntry = (StorageEntry)content.get(i);
            String name = storageEntry.getName();
            String descr = storageEntry.getDescr();
            int unit = storageEntry.getUnit();
            // Integer.parseInt throws NumberFormatException for text that is not a number or that
            // is above Integer.MAX_VALUE. The multiplication by 1f turns the value into a float
            // before it is multiplied by unit, so the product cannot overflow an int.
            float totalSpaceT = Integer.parseInt(storageEntry.getSize())*1f*unit/1024/1024/1024;
            float usedSpaceT = Integer.parseInt(storageEntry.getUsed())*1f*unit/1024/1024/1024;
            float freeSpaceT = totalSpaceT - usedSpaceT;
            // An entry is charted only when isModern() is true, used space does not exceed total,
            // and total is not zero. This avoids a negative Free section and an empty pie.
            if(flag && freeSpaceT>=0 && totalSpaceT != 0){
                // create a dataset
                DefaultPieDataset data = new DefaultPieDataset();
                data.setValue(MibBrowserUtil.getString("Used"), usedSpaceT);
                data.setValue(MibBrowserUtil.getString("Free"), freeSpaceT);

                //create title and chart
                JFreeChart chart = createPieChart(name, data);
                // Rounds the total to one decimal place. For example, 3.81 + 0.05 = 3.86, times 10
                // is 38.6, truncated to 38, giving "3.8GB". 3.96 gives 40.1, truncated to 40,
                // giving "4.0GB".
                String subtitleStr = descr+" ("+(((int)((totalSpaceT+0.05)*10))/10.0)+"GB)";
                TextTitle subtitle1 = new TextTitle(subtitleStr);
                subtitle1.setFont(TITLE_FONT);
                chart.addSubtitle(subtitle1);
                chartList.add(chart);
            }
            // When isModern() is false the loop stops after the first entry. Since nothing is
            // charted in that case, the list returned is empty.
            if(!flag)
                break;
        }//for
        return chartList;
    }

    /**
     * Returns pie chart.
     * @param title Chart title.
     * @param data Dataset with values.
     * @return Pie chart.
     */
    private JFreeChart createPieChart(String title,DefaultPieDataset data)
    {
        // create a chart
        JFreeChart chart = ChartFactory.createPieChart3D(title,  //String title
                                                         data,         // data
                                                        false,
                                                        false,
                                                        false);
        // createPieChart3D builds a PiePlot3D, so the cast matches. The three false arguments turn
        // off the legend, tooltips and URLs.
        PiePlot3D plot = (PiePlot3D)chart.getPlot();

        //set  background color to white
        chart.setBackgroundPaint(Color.white);
        //remove chart border
        chart.setBorderVisible(false);

        plot.setDepthFactor(0.4);
        // The first section, Used, starts at 290 degrees.
        plot.setStartAngle(290);
        // Colours are set by section index. Used is added first and is green, and Free is added
        // second and is yellow.
        plot.setSectionPaint(0,Color.green);
        plot.setSectionPaint(1,Color.yellow);
        plot.setSectionPaint(2,Color.red);
        plot.setSectionOutlinePaint(Color.yellow);

        plot.setBackgroundPaint(Color.white);
        plot.setLabelShadowPaint(Color.white);
        plot.setLabelGap(0.01);
        plot.setLabelOutlinePaint(Color.white);
        plot.setLabelBackgroundPaint(Color.white);

        // Labels read like "Used: 3.8GB (42%)", showing the key, the value with one fraction digit
        // and the percentage of the total.
        plot.setLabelGenerator(STANDARD_PIE_ITEM_LABEL);
        // Half-transparent sections, so the 3D depth shows through.
        plot.setForegroundAlpha(0.5f);

        return chart;
    }

    /**
     * Creates titled border panel for storage graph.
     * @param title Title of border.
     * @return Border panel.
     */
    public static Border createLoweredBevelTitleBorder(String title)
    {
        // createTitledBorder returns a TitledBorder, which allows the cast on the next line to set
        // the caption font.
        Border border = BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.GRAY,Color.GRAY), title);
        ((TitledBorder)border).setTitleFont(TITLE_FONT);
        return border;
    }
}
