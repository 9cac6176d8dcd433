/*
 * Shows storage usage as a grid of 3D pie charts, one chart per storage entry. The constructor
 * shows a loading message and a wait cursor. A later buildContent call turns the entries into
 * charts, lays them out two per row inside a scroll pane and restores the cursor. Each chart's
 * title moves from the chart into the titled border of its ChartPanel, and the entry description
 * becomes a subtitle.
 */
package com.fenbetix.app.mibbrowser.cisco;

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

public class StoragePanel extends BasePanel {
  /**
   * Labels each pie section with its key only, so slices read as used or free.
   */
  public static StandardPieSectionLabelGenerator STANDARD_PIE_ITEM_LABEL = new
      StandardPieSectionLabelGenerator("{0}");
  /**
   * Labels a section as key = share of the whole; the percent format turns 0.25 into 25%.
   */
  public static StandardPieSectionLabelGenerator PERCENT_STANDARD_PIE_ITEM_LABEL = new
      StandardPieSectionLabelGenerator("{0} = {2}", NumberFormat.getNumberInstance(),
                                       NumberFormat.getPercentInstance());
  private static final String storageTitle = MibBrowserUtil.getString("Storage Information");

  public static final Font TITLE_FONT = new Font("SansSerif", Font.PLAIN, 14);
  private JScrollPane scrollPane = null;
  /**
   * Holds the cursor that was in place before loading began; buildContent puts it back.
   */
  private Cursor savedCursor = null;

  public StoragePanel() {
    super(storageTitle);

    // The cursor is saved before the wait cursor is set, so it can be restored once the data
    // arrives.
    savedCursor = this.getCursor();
    this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    showLoadingMessage();
  }

  /**
   * Every content swap builds a fresh scroll pane, so this styling runs after each one. It makes
   * the viewport transparent, shows bars only when needed and adds a 20-pixel bottom margin before
   * the pane becomes the panel content.
   */
  private void configureScrollPane() {
    scrollPane.getViewport().setOpaque(false);
    scrollPane.setOpaque(false);
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.
                                            HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setVerticalScrollBarPolicy(
	ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
    setContent(scrollPane);
  }

  private void showLoadingMessage() {
    JPanel panel = new JPanel();
    MibBrowserUtil.showErrorMessage(panel,
	"<BR>" +
	MibBrowserUtil.GETTING_DATA +
	"<BR><BR>");

    scrollPane = new JScrollPane(panel);
    configureScrollPane();
  }

  /**
   * Replaces the loading message with charts, or with a no-data message when no entry yields a
   * chart, which includes an empty list. The saved cursor is restored on both paths.
   */
  public void buildContent(List storage) {
    List charts = this.buildCharts(storage);
    JPanel panel;
    if (charts.size() > 0) {
        panel = this.createChartGrid((List) charts);
        scrollPane = new JScrollPane(panel);
        configureScrollPane();
    }
    else {
        panel = new JPanel();
        MibBrowserUtil.showErrorMessage(panel, MibBrowserUtil.NO_DATA_AVAILABLE);
        scrollPane = new JScrollPane(panel);
        configureScrollPane();
    }
    this.setCursor(savedCursor);
}

  /**
   * The row count is half the chart count, rounded up: 5 charts give 5/2 + 1 = 3 rows, with one
   * chart in the last row. A null list yields an empty panel.
   */
  private JPanel createChartGrid(List charts) {

    JPanel parent = new JPanel();
    if (charts == null){
		return parent;
	}
    int len = charts.size();
    int more = len % 2;
    int rows;

    rows = ( more == 0 ) ?  (len / 2) : (len / 2 + 1);

    int gap = 20;
    int vgap = 10;
    GridLayout grid = new GridLayout(rows, 2, gap, vgap);
    parent.setLayout(grid);
    for(int i=0; i<len; i++){
      JFreeChart theChart = (JFreeChart)charts.get(i);
      // The title is read before it is cleared, because it is shown on the border instead of
      // inside the chart area.
      String title = theChart.getTitle().getText();
      theChart.setTitle("");
      ChartPanel chartPanel = new ChartPanel(theChart);
      chartPanel.setPreferredSize(new Dimension(350,200));
      Border bd= createLoweredBevelTitleBorder(title);
      chartPanel.setBorder(bd);
      chartPanel.setBackground(java.awt.Color.white);
      parent.add(chartPanel);
    }
    return parent;
  }

  /**
   * Skips entries whose used amount exceeds their size or whose size is zero. Size and used must
   * parse as ints; otherwise NumberFormatException propagates out of this method. For size 1000
   * and used 250, the pie gets used 250 and free 750.
   */
  private List buildCharts(List storage) {
    List result = new ArrayList();
    StorageEntry storageItem;
    String name, descr;
    int ii, size, used;
    DefaultPieDataset data;
    int len = storage.size();
    for (ii=0; ii<len; ii++) {
        storageItem = (StorageEntry)storage.get(ii);
        name = storageItem.getName();
        descr = storageItem.getDescr();

        size = Integer.parseInt(storageItem.getSize());
        used = Integer.parseInt(storageItem.getUsed());

        if (size < used){
		continue;
	}

        if (size == 0) {
		continue;
	}

        data = new DefaultPieDataset();

        data.setValue(MibBrowserUtil.getString("used"), used);

        data.setValue(MibBrowserUtil.getString("free"), (size - used));

        JFreeChart theChart = createPieChart(name, data);
        TextTitle title = new TextTitle(descr);
        title.setFont(TITLE_FONT);
        theChart.addSubtitle(title);
        result.add(theChart);
    }
    return result;
  }

  private JFreeChart createPieChart(String name, DefaultPieDataset data) {
      JFreeChart chart = ChartFactory.createPieChart3D(name,
                                                       data,
                                                       true,
                                                       false,
                                                       false);

      PiePlot3D plot = (PiePlot3D) chart.getPlot();
      chart.setBackgroundPaint(Color.white);
      chart.setBorderVisible(false);

      plot.setDepthFactor(0.4);
      plot.setStartAngle(290);

      // Section colours follow dataset order: used is added first, so it is blue, and free is
      // yellow.
      plot.setSectionPaint(0, Color.blue);
      plot.setSectionPaint(1, Color.yellow);
      plot.setSectionPaint(2, Color.red);
      plot.setSectionOutlinePaint(Color.yellow);

      plot.setBackgroundPaint(Color.white);
      plot.setLabelShadowPaint(Color.white);
      plot.setLabelGap(0.01);
      plot.setLabelOutlinePaint(Color.white);
      plot.setLabelBackgroundPaint(Color.white);
      plot.setLabelGenerator(STANDARD_PIE_ITEM_LABEL);
      plot.setLabelFont(TITLE_FONT);
      plot.setForegroundAlpha(0.5f);
      return chart;
  }


  public static Border createLoweredBevelTitleBorder(String title) {
      Border bd= BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.gray,Color.gray), title);
      ((TitledBorder)bd).setTitleFont(TITLE_FONT);
      return  bd;
  }

}
