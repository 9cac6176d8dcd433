/*
 * Builds one port's panel with four parts: a titled border, a header showing the port's IP address
 * or the given title, a pie chart of used versus unused share with a result label beneath it, and
 * an ifIndex check box at the bottom. The pie's two-entry dataset starts at 0 used and 360 unused.
 * Every section's tooltip is the same text supplied at construction. The panel reacts to neither
 * data nor check box changes until initListeners hooks a PortPieDatasetListener to the dataset and
 * a PortPieCheckBoxListener to the check box.
 */
package com.fenbetix.app.mibbrowser.interfacestats;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.PieToolTipGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DatasetChangeListener;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.util.Rotation;

/**
 * show bandwidth utilization pie chart for a single port
 * 
 * 
 */
public class PortPieChart extends JPanel implements PieToolTipGenerator
{
    /**
     * initDataset inserts Used and then Unused, so these keys sit at section indexes 0 and 1,
     * which createChart uses to paint them green and white.
     */
    public static final String PIECHART_USED_SECTION = "Used";
    public static final String PIECHART_UNUSED_SECTION = "Unused";
    public static final int PIECHART_USED_SECTION_INDEX = 0;
    public static final int PIECHART_UNUSED_SECTION_INDEX = 1;
    
    
    private JFreeChart chart;
    private DefaultPieDataset dataset = new DefaultPieDataset();    
    private IfIndexCheckBox checkBox;  
    private String ipAddress;    
    private Integer ifIndex; 
    private JLabel resultLabel;    
    private String tooltipText;
    private JLabel headerLabel;
    /**
     * Dark blue background shared by the panel and its check box.
     */
    public static final Color BG_COLOR = new Color(21, 66, 139);
    
    
    public PortPieChart(String title, Integer ifIndex,  String ipAddress, String toolTipText)
    {
        // The fields are set before initPane because initPane reads ipAddress, ifIndex and
        // tooltipText.
        super(new BorderLayout());
        this.ipAddress = ipAddress;
        this.ifIndex = ifIndex;
        this.tooltipText = toolTipText;        
        //init
        initPane(title);
        // This is set after initPane, so the getBackground call in createChart saw the panel's
        // earlier background, not this color.
        setBackground(BG_COLOR);
        setPreferredSize(new Dimension(140, 140));
    }
    
    public void initPane(String title)
    {
        StringBuffer borderText = new StringBuffer();
        borderText.append("Port");
        TitledBorder border = new TitledBorder(borderText.toString());        
        border.setTitleColor(Color.white);
        setBorder(border);   
        
        //north label
        if (this.ipAddress != null
                && ipAddress.length() > 0 && !"N/A".equals(ipAddress))
        {
            // The IP is shown only when it is non-null, non-empty and not "N/A"; otherwise the
            // title is shown. Both are wrapped in HTML with white text.
            this.headerLabel = new JLabel("<html><font color=white>" + "IP: " + ipAddress + "</font>");
        } else
        {
            this.headerLabel = new JLabel("<html><font color=white>" + title + "</font>");
        }

        this.headerLabel.setVerticalAlignment(SwingConstants.CENTER);
        this.headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.add(headerLabel, BorderLayout.NORTH);
        
        //south scheckbox
        this.checkBox = new IfIndexCheckBox(buildIfIndexText(), this.ifIndex);
        checkBox.setBackground(BG_COLOR);
        // The box starts selected, so listeners attached later see the port as checked until the
        // user clears it.
        checkBox.setSelected(true);
        this.add(checkBox, BorderLayout.SOUTH);
        
        //center piechart
        //chart
        chart = createChart();
        ChartPanel chartPanel = new ChartPanel(chart, true);
        chartPanel.setBackground(Color.WHITE);
        JPanel chartHolder = new JPanel(new BorderLayout());
        this.resultLabel = new JLabel();        
        this.resultLabel.setVerticalAlignment(SwingConstants.CENTER);
        this.resultLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.resultLabel.setBackground(chartPanel.getBackground());
        // The same tooltip text is put on the panel and each child, so hovering anywhere in it
        // shows the port details.
        this.setToolTipText(this.tooltipText);
        chartHolder.setToolTipText(this.tooltipText);
        chartPanel.setToolTipText(this.tooltipText);
        checkBox.setToolTipText(this.tooltipText);
        headerLabel.setToolTipText(this.tooltipText);
        chartHolder.setBackground(chartPanel.getBackground());
        chartHolder.add(chartPanel, BorderLayout.CENTER);
        chartHolder.add(this.resultLabel, BorderLayout.SOUTH);
        this.add(chartHolder, BorderLayout.CENTER);
    }
    
    /**
     * Meant to run once after construction, because each call adds another pair of listeners. The
     * dataset taken from the plot is the same dataset field this panel holds, since createChart
     * passed that field to the chart.
     */
    public void initListeners(List monitorButtonListeners)
    {
        PiePlot plot = (PiePlot)this.chart.getPlot();
        DefaultPieDataset pieDataset = (DefaultPieDataset)plot.getDataset();
        addDatasetChangeListener(new PortPieDatasetListener(plot, pieDataset));
        addCheckBoxListener(new PortPieCheckBoxListener(plot, this, monitorButtonListeners));
    }
    
    public void setResultLabeText(String resultText)
    {
        // A null, empty or literal "null" value leaves the label unchanged, so the last valid
        // value stays shown.
        if (resultText == null || resultText.length() <= 0 || "null".equals(resultText))
        {
            return;            
        }
        StringBuffer buffer = new StringBuffer();
        // The result reads as the localized prefix, a colon, then the text, for example
        // prefix:42%.
        buffer.append(MibBrowserUtil.getString("UtilizationOrErrorPercent", "Value"))
            .append(":");
        buffer.append(resultText);
        this.resultLabel.setText(buffer.toString());
    }
    
    public void setTitleLabelText(String titleLabelText)
    {
    }
    
    private String buildIfIndexText()
    {
        StringBuffer result = new StringBuffer();
        // Produces white HTML text of the ifIndex label, a colon and the index; a null ifIndex is
        // appended as "null".
        result.append("<html><font color=white>").append(MibBrowserUtil.getString("ifIndex"))
                .append(": ");
        result.append(ifIndex);
            
        return result.toString();
    }
    
    private JFreeChart createChart()
    {    
        // Both entries must exist before the paints below are set, so that indexes 0 and 1 resolve
        // to the Used and Unused keys.
        initDataset();
        
        // Arguments turn the legend off, tooltips on and URLs off.
        JFreeChart chart = ChartFactory.createPieChart(
                MibBrowserUtil.getString("PortPieChartTitle", ""), dataset, false, true, false);
        
        //formate piechart 
        PiePlot plot = (PiePlot)chart.getPlot();
        plot.setStartAngle(90.0);
        plot.setDirection(Rotation.CLOCKWISE);
        // No section labels are drawn; values show only through the result label and tooltips.
        plot.setLabelGenerator(null);

        Font noDataFont = plot.getNoDataMessageFont();
        plot.setNoDataMessageFont(noDataFont.deriveFont(noDataFont.getStyle(), 30.0f));
        plot.setNoDataMessagePaint(new Color(0xFF3366));

        // PiePlot draws this enlarged pink-red message in place of the pie when the dataset has
        // nothing to draw.
        plot.setNoDataMessage(MibBrowserUtil.getString("down"));
        
        plot.setCircular(true);      
        plot.setSectionPaint(PIECHART_USED_SECTION_INDEX, Color.green);
        plot.setSectionPaint(PIECHART_UNUSED_SECTION_INDEX, Color.white);
        Font defaultFont = plot.getLabelFont();
        plot.setLabelFont(defaultFont.deriveFont(defaultFont.getStyle(), 23.0f));
        plot.setBackgroundAlpha(1.0f);
        plot.setOutlinePaint(getBackground());
        plot.setLabelLinksVisible(false);
        plot.setInteriorGap(0.25);
        // The plot asks this panel for tooltips, and generateToolTip ignores the section, so both
        // sections show the same text.
        plot.setToolTipGenerator(this);
        
        Font oldTitleFont = chart.getTitle().getFont();
        Font titleFont = oldTitleFont.deriveFont(oldTitleFont.getStyle(), 25.0f);
        chart.getTitle().setFont(titleFont);
        
        chart.setBackgroundPaint(Color.WHITE);
        chart.setBorderVisible(false);
        return chart;
    }
    
    /**
     * Values are relative sizes, not percents. 0 used against 360 unused draws a full white
     * circle; a 90/270 split would draw a quarter green.
     */
    private void initDataset()
    {   
        dataset.setValue(PIECHART_USED_SECTION, new Double(0));
        dataset.setValue(PIECHART_UNUSED_SECTION, new Double(360));
    }
    
    public JFreeChart getChart()
    {
        return this.chart;
    }  
    
    public void setCheckBoxStatus(boolean selected)
    {
        checkBox.setSelected(selected);
    }
    
    public boolean isCheckBoxSelected()
    {
        return checkBox.isSelected();
    }
    
    public void addDatasetChangeListener(DatasetChangeListener listener)
    {
        // Listeners registered here fire on changes to this panel's dataset, including the one
        // added by initListeners.
        dataset.addChangeListener(listener);  
    }
    
    public void removeDatasetChangedListener(DatasetChangeListener listener)
    {
        dataset.removeChangeListener(listener);       
    }

    public void addCheckBoxListener(ItemListener listener)
    {
        checkBox.addItemListener(listener);        
    }
    
    public String generateToolTip(PieDataset dataset, Comparable key)
    {
        return tooltipText;
    }
}
