/*
 * Turns storage entries into 3D pie charts of used versus free space and lays them out two per row
 * inside the panel's scroll pane. showStorage drives the work: buildCharts makes a chart for each
 * entry that passes its checks, using createChart, and createChartGrid then moves each chart's
 * title into a bevelled titled border around its ChartPanel. When no chart survives, or
 * InfoPanel.mode is not 0, a no-data header is shown instead. Both exits of showStorage restore
 * the cursor saved in the constructor.
 */
package com.fenbetix.app.mibbrowser.info;

import com.fenbetix.util.AppUtils;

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

public class StorageInfoPanel extends InfoPanel {      
  /**
   * Labels each pie section with its key only, so slices read as the localized "used" or "free"
   * with no numbers.
   */
  public static StandardPieSectionLabelGenerator valueLabelGenerator = new StandardPieSectionLabelGenerator("{0}");       
  /**
   * In JFreeChart's pattern, {0} is the section key and {2} its percentage; for example, a free
   * slice of 750 out of 1000 would read "free = 75%".
   */
  public static StandardPieSectionLabelGenerator percentLabelGenerator = new StandardPieSectionLabelGenerator("{0} = {2}", NumberFormat.getNumberInstance(), NumberFormat.getPercentInstance());   
  
  private static final String TITLE = AppUtils.getMessage("Storage Information");
  /**
   * Shared by the pie subtitles, the slice labels and the border titles.
   */
  public static final Font titleFont = new Font("SansSerif", Font.PLAIN, 14);  
  private JScrollPane scrollPane = null;
  private Cursor defaultCursor = null;
  
  public StorageInfoPanel() {
    super (TITLE);  
    defaultCursor = getCursor();
    setCursor(new Cursor (Cursor.WAIT_CURSOR ));
    showPlaceholder();
  }
    
  private void applyScrollStyle(){
    scrollPane.getViewport().setOpaque(false);
    scrollPane.setOpaque(false);
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);  
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);        
    scrollPane.setBorder(BorderFactory.createEmptyBorder(0,0,20,0));  
    
    setContent(scrollPane);
  }  
  
  private void showPlaceholder() {
    JPanel placeholder = new JPanel();
    AppUtils.addTitleHeader(placeholder, "<BR>" + AppUtils.msgGettingData + "<BR><BR>");
    scrollPane = new JScrollPane(placeholder);
    
    applyScrollStyle();
  }
    
  /**
   * Even when charts exist, a mode other than 0 skips the early return, and the grid pane is
   * replaced by the no-data panel.
   */
  public void showStorage(List storageInfo){
      List charts = buildCharts(storageInfo);
      JPanel placeholder = null;
      if(charts.size() > 0){
          placeholder = createChartGrid(charts);          
          scrollPane = new JScrollPane(placeholder);
          if(InfoPanel.mode == 0){
              applyScrollStyle();
              setCursor(defaultCursor);
              return;
          }
      }
      placeholder = new JPanel();
      AppUtils.addTitleHeader(placeholder, AppUtils.msgNoData);
      scrollPane = new JScrollPane(placeholder);
      applyScrollStyle(); 
      setCursor(defaultCursor);
  }
   
  private JPanel createChartGrid(List charts) {      
      int x = InfoPanel.mode;
      JPanel placeholder = new JPanel();
      if(charts == null ){
          return placeholder;
      }
	  int len = charts.size();  
      
	  // two charts per row
	  int row = (len % 2 == 0) ? (len / 2) : (len / 2 + 1);	
	  // In mode 0 the row count rounds up, so 5 charts need 3 rows and 4 need 2. In any other mode
	  // it becomes len / 2 + 1, even though the loop below adds only the first chart.
	  if(x != 0){
	      row = len / 2 + 1;
      }	 
	  placeholder.setLayout(new GridLayout(row, 2, 20, 10));
      
      JFreeChart chart;      
      for (int i = 0; i < len; i++) {          
          chart = (JFreeChart) charts.get(i);
          // The title is taken off the chart and shown in the panel border instead, so the name
          // appears once, outside the plot area.
          String title = chart.getTitle().getText();
          chart.setTitle("");
          ChartPanel chartPanel = new ChartPanel(chart);
          chartPanel.setPreferredSize(new Dimension(350, 200));                
          chartPanel.setBorder(createBorder(title));
          chartPanel.setBackground(Color.white);
          placeholder.add(chartPanel);
          if(x != 0){
              break;
          }
      }
      return placeholder;
  }
  
  private List buildCharts(List storageInfo) {	

	  int x = InfoPanel.mode;
	  
	  List charts = new ArrayList();
	  
      int len = storageInfo.size();
      for (int i = 0; i < len; i++) {
          StorageEntry entry = (StorageEntry) storageInfo.get(i); 
          
          String name = entry.getName();          
          String type = entry.getType();
          // Integer.parseInt throws NumberFormatException when a total or used value is not a
          // plain int, and nothing here catches it, so it escapes showStorage.
          int total = Integer.parseInt(entry.getTotal());
          int used = Integer.parseInt(entry.getUsed());
          
          // total can't be smaller than used
          if (total >= used && (total != 0|| x != 0)) {
            // Entries whose used value exceeds the total are skipped, and a zero total is skipped
            // in mode 0 only. Example: total 1000 and used 250 give a used slice of 250 and a free
            // slice of 750.
            DefaultPieDataset dataset = new DefaultPieDataset();
            dataset.setValue(AppUtils.getMessage("used"), used);
            dataset.setValue(AppUtils.getMessage("free"), total - used);
  
            JFreeChart chart = createChart(name, dataset);
            TextTitle subTitle = new TextTitle(type);
            subTitle.setFont(titleFont);
            chart.addSubtitle(subTitle);
            charts.add(chart);
          }           
          
          // Outside mode 0, only the first entry is examined.
          if(x != 0){
              break;
          }
        }        
      return charts;
  }
  
  private JFreeChart createChart(String title, DefaultPieDataset dataset) {
    // The three flags ask for a legend and for no tooltips or URLs.
    JFreeChart chart = ChartFactory.createPieChart3D(title, dataset, true,
        false, false);
    
    PiePlot3D plot = (PiePlot3D) chart.getPlot();
    chart.setBackgroundPaint(Color.white);
    chart.setBorderVisible(false);

    plot.setDepthFactor(0.4);
    plot.setStartAngle(290);
    // Section indexes follow the order in which buildCharts inserts values, so the used slice is
    // blue and the free slice yellow.
    plot.setSectionPaint(0, Color.blue);
    plot.setSectionPaint(1, Color.yellow);
    plot.setSectionPaint(2, Color.red);
    plot.setSectionOutlinePaint(Color.yellow);
    plot.setBackgroundPaint(Color.white);
    plot.setLabelShadowPaint(Color.white);
    plot.setLabelGap(0.01);
    plot.setLabelOutlinePaint(Color.white);
    plot.setLabelBackgroundPaint(Color.white);
    plot.setLabelGenerator(valueLabelGenerator);  
    plot.setLabelFont(titleFont);       
    plot.setForegroundAlpha(0.5f);
    return chart;
  }  
  
  /**
   * Public and static, so any caller can build the same grey lowered-bevel titled border in
   * titleFont.
   */
  public static Border createBorder(String title) {     
    TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.GRAY, Color.GRAY), title);   
    border.setTitleFont(titleFont);
    return border;
  }
  
}
