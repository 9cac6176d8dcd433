/*
 * Builds one Swing tile for a single interface, keyed by ifIndex: a title label on top, a
 * two-section pie chart with a result label beneath it, and a selectable item at the bottom. The
 * constructor drives the whole build through initPane, which calls createPieChart, which first
 * fills the dataset through initPieDataset. The one tooltip string passed in is set on the pane
 * and its child components, and the pane also registers itself as the plot's tooltip generator, so
 * every pie section shows that same text. initListeners reads the finished chart, so it can only
 * be called after construction.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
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
 * Implements PieToolTipGenerator so the pie plot can call generateToolTip on this pane directly.
 */
public class PortPieChartPane extends JPanel implements PieToolTipGenerator {
    /**
     * Static final variables
     */
    public static final String PIECHART_USED_SECTION = "Used";
    public static final String PIECHART_UNUSED_SECTION = "Unused";
    /**
     * These indexes follow the insertion order in initPieDataset: Used is inserted first and gets
     * index 0, Unused second and gets index 1. setSectionPaint in createPieChart relies on this
     * order.
     */
    public static final int PIECHART_USED_SECTION_INDEX = 0;
    public static final int PIECHART_UNUSED_SECTION_INDEX = 1;
    private static final String LOCAL_PORT = "127.0.0.1";

    private org.jfree.chart.JFreeChart _chart;
    /**
     * Created at field initialisation, so it already exists when the constructor reaches initPane
     * and createPieChart fills it.
     */
    private DefaultPieDataset _pieDataset = new DefaultPieDataset();
    private InterfaceItem _checkBox;
    private String _ipAddress;
    private Integer _ifIndex;
    private JLabel _resultLabel;
    private String _toolTipText;
    private JLabel _titleLabel;

    /**
     * Background color.
     */
    public static final Color BG_COLOR = new Color(0x15428b);

    /**
     * setBackground runs after initPane, so the plot outline in createPieChart takes the pane's
     * background as it was before BG_COLOR was applied.
     */
    public PortPieChartPane(String title, Integer ifIndex, String ipAddress, String toolTipText) {
        super(new BorderLayout());
        this._ipAddress = ipAddress;
        this._ifIndex = ifIndex;
        this._toolTipText = toolTipText;
        initPane(title);
        setBackground(BG_COLOR);
        setPreferredSize(new Dimension(140, 140));
    }

    public void initPane(String title) {
        String[] strArr1 = PortSummaryPane.getSharedStrings();
        StringBuffer subTitle = new StringBuffer();
        subTitle.append("Port");
        TitledBorder titledBorder = new TitledBorder(subTitle.toString());
        titledBorder.setTitleColor(Color.white);
        setBorder(titledBorder);

        // The IP form of the label is used only when getSharedStrings returns null and the address
        // is non-null, non-empty and not "N/A". For example, an address of "N/A" falls through,
        // and the label shows the title argument instead.
        if (strArr1 == null && this._ipAddress != null && this._ipAddress.length() > 0 && !"N/A".equals(this._ipAddress)) {
            this._titleLabel = new JLabel("<html><font color=white>IP: " + this._ipAddress + "</font>");
        } else {
            this._titleLabel = new JLabel("<html><font color=white>" + title + "</font>");
        }
        _titleLabel.setVerticalAlignment(JLabel.CENTER);
        _titleLabel.setHorizontalAlignment(JLabel.CENTER);
        add(_titleLabel, BorderLayout.NORTH);

        // The item is labelled with the ifIndex text from getCheckBoxText and starts out selected.
        _checkBox = new InterfaceItem(getCheckBoxText(), this._ifIndex);
        _checkBox.setBackground(BG_COLOR);
        _checkBox.setSelected(true);
        add(_checkBox, BorderLayout.SOUTH);
        // The chart has to be built here, before the ChartPanel that wraps it; passing true asks
        // ChartPanel to use an off-screen buffer.
        _chart = createPieChart();
        ChartPanel chartPanel = new ChartPanel(_chart, true);
        chartPanel.setBackground(Color.WHITE);

        JPanel resultPanel = new JPanel(new BorderLayout());

        _resultLabel = new JLabel();
        _resultLabel.setVerticalAlignment(JLabel.CENTER);
        _resultLabel.setHorizontalAlignment(JLabel.CENTER);
        _resultLabel.setBackground(chartPanel.getBackground());
        // The same tooltip text goes on the pane, the result panel, the chart panel, the item and
        // the title label, so it appears wherever the pointer rests inside the tile.
        this.setToolTipText(this._toolTipText);
        resultPanel.setToolTipText(this._toolTipText);
        chartPanel.setToolTipText(this._toolTipText);
        _checkBox.setToolTipText(this._toolTipText);
        _titleLabel.setToolTipText(this._toolTipText);

        resultPanel.setBackground(chartPanel.getBackground());
        resultPanel.add(chartPanel, BorderLayout.CENTER);
        resultPanel.add(_resultLabel, BorderLayout.SOUTH);
        add(resultPanel, BorderLayout.CENTER);
    }

    /**
     * Init action listeners.
     *
     * @param listeners the listeners handed to the check box listener
     */
    public void initListeners(List listeners) {
        // Both casts hold because createPieChart builds a PiePlot over _pieDataset, which is a
        // DefaultPieDataset.
        PiePlot plot = (PiePlot) _chart.getPlot();
        DefaultPieDataset dataset = (DefaultPieDataset) plot.getDataset();

        DatasetChangeListener pieDatasetListener = new PieColorListener(plot, dataset);
        this.addDatasetChangeListener(pieDatasetListener);
        ItemListener checkBoxListener = new SeriesVisibilityListener(plot, this, listeners);
        this.addCheckBoxListener(checkBoxListener);
    }

    /**
     * Set the result label text. A null, empty or "null" text is ignored.
     *
     * @param text
     */
    public void setResultLabeText(String text) {
        // When getSharedStrings returns null, the method returns early for null text, for empty
        // text and for the literal "null". For example, "42%" becomes the localized prefix
        // (default "Value"), a colon, then "42%".
        String[] strArr1 = PortSummaryPane.getSharedStrings();
        if (strArr1 == null && text == null) {
            return;
        }
        int length = text.length();
        boolean isReturned = length != 0;
        if (strArr1 == null) {
            if (length <= 0) {
                return;
            }
            isReturned = "null".equals(text);
        }
        if (isReturned) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(MibBrowserUtil.getString("UtilizationOrErrorPercent", "Value")).append(":");
        buffer.append(text);
        this._resultLabel.setText(buffer.toString());
    }

    /**
     * Does nothing; the title label keeps the text it was built with.
     *
     * @param text
     */
    public void setTitleLabelText(String text) {

    }

    /**
     * Format the ifIndex for using as text label for checkbox and labelItem.
     *
     * @return String of ifIndex.
     */
    private String getCheckBoxText() {
        StringBuffer buffer = new StringBuffer();
        // The prefix comes from MibBrowserUtil.getString with the "ifIndex" key; the index number
        // is appended after a colon and a space.
        buffer.append("<html><font color=white>").append(MibBrowserUtil.getString("ifIndex")).append(": ");
        buffer.append(_ifIndex);
        return (buffer.toString());
    }

    /**
     * Create pie chart for network interface
     */
    private org.jfree.chart.JFreeChart createPieChart() {
        // The dataset must hold its two sections before ChartFactory receives it.
        initPieDataset(); //init data model, so createPieChart can apply it
        // The flags turn the legend off, tooltips on and URLs off. The tooltips flag is what lets
        // the generator set below take effect.
        JFreeChart localChart = ChartFactory.createPieChart(MibBrowserUtil.getString("PortPieChartTitle", ""), _pieDataset, false, true, false);
        PiePlot plot = (PiePlot) localChart.getPlot();
        plot.setStartAngle(90.00);
        plot.setDirection(Rotation.CLOCKWISE);
        // A null label generator turns off the section labels drawn around the pie.
        plot.setLabelGenerator(null);
        Font font = plot.getNoDataMessageFont();
        // The no-data message, drawn at size 30 with the "down" text, appears in place of the pie
        // when the plot finds nothing to draw.
        plot.setNoDataMessageFont(font.deriveFont(font.getStyle(), 30));
        plot.setNoDataMessagePaint(new Color(0xff3366));
        plot.setNoDataMessage(MibBrowserUtil.getString("down"));
        plot.setCircular(true);
        plot.setSectionPaint(PIECHART_USED_SECTION_INDEX, Color.green);
        plot.setSectionPaint(PIECHART_UNUSED_SECTION_INDEX, Color.white);
        Font font3 = plot.getLabelFont();
        plot.setLabelFont(font3.deriveFont(font3.getStyle(), 23));
        plot.setBackgroundAlpha(1.0f);
        plot.setOutlinePaint(this.getBackground());
        plot.setLabelLinksVisible(false);//hides the label links
        // An interior gap of 0.25 keeps a quarter of the plot area as margin around the pie, which
        // shrinks it inside the 140-pixel tile.
        plot.setInteriorGap(0.25);
        plot.setToolTipGenerator(this);

        // Enlarge the chart title font
        Font font2 = localChart.getTitle().getFont();
        // The chart title is enlarged to size 25 while keeping the style of its existing font.
        Font font3_title = font2.deriveFont(font2.getStyle(), 25.0f);
        localChart.getTitle().setFont(font3_title);
        localChart.setBackgroundPaint(Color.WHITE);
        localChart.setBorderVisible(false);
        return (localChart);
    }

    private void initPieDataset() {
        // Used starts at 0 and Unused at 360, so the first render shows a full circle of the
        // Unused section.
        _pieDataset.setValue(PIECHART_USED_SECTION, new Double(0.0));
        _pieDataset.setValue(PIECHART_UNUSED_SECTION, new Double(360.0));
    }

    /**
     * Get the chart.
     */
    public org.jfree.chart.JFreeChart getChart() {
        return (_chart);
    }

    /**
     * Change the status of check box
     */
    public void setCheckBoxStatus(boolean isBeSelected) {
        _checkBox.setSelected(isBeSelected);
    }

    public boolean isCheckBoxSelected() {
        return (_checkBox.isSelected());
    }

    /**
     * Add a listener for JFreeChart's dataset.
     *
     * @param listener the listener instance.
     */
    public void addDatasetChangeListener(DatasetChangeListener listener) {
        _pieDataset.addChangeListener(listener);
    }

    /**
     * Remove the listener from the JFreeChart's dataset.
     *
     * @param listener the lister instance.
     */
    public void removeDatasetChangedListener(DatasetChangeListener listener) {
        _pieDataset.removeChangeListener(listener);
    }

    /**
     * Add a listener to the check box of this pane.
     *
     * @param itemListener listener
     */
    public void addCheckBoxListener(ItemListener itemListener) {
        _checkBox.addItemListener(itemListener);
    }


    /**
     * Returns the text given to the constructor, whatever the dataset or section key.
     */
    public String generateToolTip(PieDataset data, Comparable key) {
        return (this._toolTipText);
    }
}
